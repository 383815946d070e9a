// Replacement for Google Drive's server (the Drive v3 REST API that the app's real
// google-api-services-drive client calls), which cannot be reached here. It serves HTTP on this
// machine's loopback, on a free port, and keeps each account's files on disk under the folder it
// is started with (<folder>/<account>/<id> and <id>.properties). It does what the app asks of
// Drive: files.list by name, MIME type and trashed in a space (appDataFolder), files.create and
// files.update with a resumable media upload, files.get with alt=media (byte ranges too) and
// files.delete. The account is the bearer token that the GoogleAccountCredential stand-in sends.
// The app's Drive clients take their root URL from the "drive.root.url" system property; set it to
// rootUrl() to point them here.
package drive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class DriveServer {
    private static final Pattern CLAUSE = Pattern.compile("(\\w+)\\s*=\\s*('((?:[^'\\\\]|\\\\.)*)'|true|false)");
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)|bytes \\*/(\\d+)");

    private final File folder;
    private final HttpServer server;
    /** Resumable uploads under way: upload id to the file's metadata, its id and the bytes so far. */
    private final Map<String, Upload> uploads = new HashMap<>();

    private static final class Upload {
        final String id;
        final Properties metadata;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        Upload(String id, Properties metadata) {
            this.id = id;
            this.metadata = metadata;
        }
    }

    private DriveServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static DriveServer start(File folder) throws IOException {
        return new DriveServer(folder);
    }

    public String rootUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) {
                error(exchange, 401, "Login Required.");
                return;
            }
            // Any bearer value is accepted and taken as the account name, whereas Drive rejects a
            // token that is not a valid OAuth access token.
            String account = URLEncoder.encode(auth.substring(7), "UTF-8");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            String method = override != null ? override : exchange.getRequestMethod();

            if (path.equals("/drive/v3/files") && method.equals("GET")) {
                list(exchange, account, query);
            } else if (path.startsWith("/drive/v3/files/") && method.equals("GET") && "media".equals(query.get("alt"))) {
                download(exchange, account, path.substring("/drive/v3/files/".length()));
            } else if (path.startsWith("/drive/v3/files/") && method.equals("DELETE")) {
                String id = path.substring("/drive/v3/files/".length());
                if (!metadataFile(account, id).exists()) {
                    error(exchange, 404, "File not found: " + id + ".");
                    return;
                }
                contentFile(account, id).delete();
                metadataFile(account, id).delete();
                exchange.sendResponseHeaders(204, -1);
            } else if (path.equals("/upload/drive/v3/files") && method.equals("PUT") && query.containsKey("upload_id")) {
                receive(exchange, account, query.get("upload_id"));
            } else if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
                Properties metadata = new Properties();
                metadata.setProperty("parent", "root");
                begin(exchange, account, UUID.randomUUID().toString().replace("-", ""), metadata);
            } else if (path.startsWith("/upload/drive/v3/files/") && method.equals("PATCH")) {
                String id = path.substring("/upload/drive/v3/files/".length());
                if (!metadataFile(account, id).exists()) {
                    error(exchange, 404, "File not found: " + id + ".");
                    return;
                }
                begin(exchange, account, id, readMetadata(account, id));
            } else {
                // Other calls, such as files.get without alt=media or a metadata-only files.create
                // or files.update, answer 404 here, though Drive serves them.
                error(exchange, 404, "Not Found");
            }
        } catch (RuntimeException e) {
            error(exchange, 400, "Bad Request: " + e.getMessage());
        } finally {
            exchange.close();
        }
    }

    /** Files of the space whose name, MIME type and trashed state match q, newest first. */
    private void list(HttpExchange exchange, String account, Map<String, String> query) throws IOException {
        String space = query.containsKey("spaces") ? query.get("spaces") : "drive";
        Map<String, String> wanted = new HashMap<>();
        String q = query.get("q");
        if (q != null) {
            // Only name, mimeType and trashed, compared with = and joined by and, are understood;
            // Drive's query language also has contains, or, not, parents and more.
            for (String clause : q.trim().split("(?i)\\s+and\\s+")) {
                Matcher m = CLAUSE.matcher(clause.trim());
                if (!m.matches() || !(m.group(1).equals("name") || m.group(1).equals("mimeType") || m.group(1).equals("trashed"))) {
                    error(exchange, 400, "Invalid Value");
                    return;
                }
                wanted.put(m.group(1), m.group(3) != null ? m.group(3).replaceAll("\\\\(.)", "$1") : m.group(2));
            }
        }
        List<Properties> found = new ArrayList<>();
        File[] files = new File(folder, account).listFiles((dir, name) -> name.endsWith(".properties"));
        for (File file : files != null ? files : new File[0]) {
            String id = file.getName().substring(0, file.getName().length() - ".properties".length());
            Properties metadata = readMetadata(account, id);
            boolean inSpace = space.contains("appDataFolder") == metadata.getProperty("parent").equals("appDataFolder");
            // A query for trashed = true always finds nothing, since a delete here removes files
            // outright and nothing is ever in the trash.
            if (inSpace && !"true".equals(wanted.get("trashed"))
                    && (!wanted.containsKey("name") || wanted.get("name").equals(metadata.getProperty("name")))
                    && (!wanted.containsKey("mimeType") || wanted.get("mimeType").equals(metadata.getProperty("mimeType")))) {
                metadata.setProperty("id", id);
                found.add(metadata);
            }
        }
        // Every orderBy sorts by modified time, reversed when its value contains desc anywhere,
        // whatever field it names; pageSize and pageToken are ignored and no nextPageToken is
        // sent.
        Comparator<Properties> byTime = Comparator.comparingLong(p -> Long.parseLong(p.getProperty("modifiedTime")));
        String orderBy = query.containsKey("orderBy") ? query.get("orderBy") : "";
        found.sort(orderBy.contains("desc") ? byTime.reversed() : byTime);
        JsonArray array = new JsonArray();
        for (Properties metadata : found) {
            array.add(json(account, metadata.getProperty("id"), metadata));
        }
        JsonObject body = new JsonObject();
        body.add("files", array);
        send(exchange, 200, body);
    }

    /** The file's bytes, or the asked range of them. */
    private void download(HttpExchange exchange, String account, String id) throws IOException {
        File content = contentFile(account, id);
        if (!metadataFile(account, id).exists()) {
            error(exchange, 404, "File not found: " + id + ".");
            return;
        }
        long length = content.length();
        long first = 0;
        long last = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range != null ? Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range) : null;
        boolean partial = m != null && m.matches() && length > 0;
        if (partial) {
            first = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                last = Math.min(last, Long.parseLong(m.group(2)));
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", readMetadata(account, id).getProperty("mimeType"));
        long count = last - first + 1;
        exchange.sendResponseHeaders(partial ? 206 : 200, count > 0 ? count : -1);
        try (RandomAccessFile in = new RandomAccessFile(content, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(first);
            byte[] buffer = new byte[8192];
            while (count > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                out.write(buffer, 0, read);
                count -= read;
            }
        }
    }

    /** Starts a resumable upload of a new file or of one that exists, with the sent metadata. */
    private void begin(HttpExchange exchange, String account, String id, Properties metadata) throws IOException {
        byte[] body = body(exchange);
        if (body.length > 0) {
            JsonObject sent = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            if (sent.has("name")) {
                metadata.setProperty("name", sent.get("name").getAsString());
            }
            if (sent.has("mimeType")) {
                metadata.setProperty("mimeType", sent.get("mimeType").getAsString());
            }
            // Here an update's parents replace the stored parent, whereas Drive's files.update
            // refuses a parents field and moves files only with addParents and removeParents.
            if (sent.has("parents") && sent.getAsJsonArray("parents").size() > 0) {
                metadata.setProperty("parent", sent.getAsJsonArray("parents").get(0).getAsString());
            }
        }
        if (!metadata.containsKey("mimeType")) {
            String type = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
            metadata.setProperty("mimeType", type != null ? type : "application/octet-stream");
        }
        if (!metadata.containsKey("name")) {
            metadata.setProperty("name", "Untitled");
        }
        String uploadId = UUID.randomUUID().toString().replace("-", "");
        synchronized (uploads) {
            uploads.put(uploadId, new Upload(id, metadata));
        }
        exchange.getResponseHeaders().set("Location", rootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
        exchange.sendResponseHeaders(200, -1);
    }

    /** A chunk of a resumable upload; the last one stores the file and answers its metadata. */
    private void receive(HttpExchange exchange, String account, String uploadId) throws IOException {
        Upload upload;
        synchronized (uploads) {
            upload = uploads.get(uploadId);
        }
        if (upload == null) {
            error(exchange, 404, "No such upload.");
            return;
        }
        byte[] chunk = body(exchange);
        String contentRange = exchange.getRequestHeaders().getFirst("Content-Range");
        Matcher m = contentRange != null ? RANGE.matcher(contentRange) : null;
        long total;
        if (m == null || !m.matches()) {
            total = upload.received.size() + chunk.length;
        } else if (m.group(4) != null) {
            total = Long.parseLong(m.group(4));
        } else {
            total = Long.parseLong(m.group(3));
        }
        upload.received.write(chunk);
        if (upload.received.size() < total) {
            exchange.getResponseHeaders().set("Range", "bytes=0-" + (upload.received.size() - 1));
            exchange.sendResponseHeaders(308, -1);
            return;
        }
        synchronized (uploads) {
            uploads.remove(uploadId);
        }
        new File(folder, account).mkdirs();
        try (OutputStream out = new FileOutputStream(contentFile(account, upload.id))) {
            upload.received.writeTo(out);
        }
        upload.metadata.setProperty("modifiedTime", Long.toString(System.currentTimeMillis()));
        try (OutputStream out = new FileOutputStream(metadataFile(account, upload.id))) {
            upload.metadata.store(out, null);
        }
        send(exchange, 200, json(account, upload.id, upload.metadata));
    }

    /**
     * Always answers this fixed set of fields, whatever the request's fields parameter asks,
     * unlike Drive, which returns only the fields named.
     */
    private JsonObject json(String account, String id, Properties metadata) {
        JsonObject file = new JsonObject();
        file.addProperty("kind", "drive#file");
        file.addProperty("id", id);
        file.addProperty("name", metadata.getProperty("name"));
        file.addProperty("mimeType", metadata.getProperty("mimeType"));
        // Drive writes 64-bit numbers as strings.
        file.addProperty("size", Long.toString(contentFile(account, id).length()));
        file.addProperty("modifiedTime", Instant.ofEpochMilli(Long.parseLong(metadata.getProperty("modifiedTime"))).toString());
        file.addProperty("trashed", false);
        JsonArray parents = new JsonArray();
        parents.add(metadata.getProperty("parent"));
        file.add("parents", parents);
        return file;
    }

    private File contentFile(String account, String id) {
        return new File(new File(folder, account), id);
    }

    private File metadataFile(String account, String id) {
        return new File(new File(folder, account), id + ".properties");
    }

    private Properties readMetadata(String account, String id) throws IOException {
        Properties metadata = new Properties();
        try (InputStream in = new FileInputStream(metadataFile(account, id))) {
            metadata.load(in);
        }
        return metadata;
    }

    /** The request body, unzipped when the client sent it gzip-encoded. */
    private static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The query's parameters, decoded; the holiday server's replacement reads its request with it too. */
    public static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    public static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void error(HttpExchange exchange, int status, String message) throws IOException {
        // The error body has only code and message, without the errors array of domain and reason
        // entries that Google's APIs add.
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        send(exchange, status, body);
    }
}
