/*
 * Extracts a zip archive into a directory and builds a flat archive from a list of files. Bytes
 * are copied through 1 KB buffers, and streams are closed in finally blocks even when a read or
 * write fails.
 */
package zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static void unzip(String archiveFile, String toLocation) throws IOException {
        File dir = new File(toLocation);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        // The canonical form resolves .. and symlinks, so the prefix check below compares real
        // paths; appending File.separator there stops a sibling such as /out2 passing for /out.
        String dirPath = dir.getCanonicalPath();

        ZipInputStream zin = new ZipInputStream(new FileInputStream(archiveFile));
        try {
        ZipEntry entry = null;
        while ((entry = zin.getNextEntry()) != null) {
            final String fileName = entry.getName();
            String filePath = toLocation+"/"+fileName;
            // reject entries that would be written outside the target directory
            String entryPath = new File(filePath).getCanonicalPath();
            if (!entryPath.equals(dirPath) && !entryPath.startsWith(dirPath + File.separator)) {
                zin.close();
                throw new IOException("Entry is outside of the target directory: " + fileName);
            }
            // Directory entries only create the folder and write no data.
            if (entry.isDirectory()) {
                File newDir = new File(filePath);
                if (!newDir.isDirectory()) {
                    newDir.mkdirs();
                }
                continue;
            }
            // Passing false means an existing file at that path is truncated and overwritten.
            FileOutputStream fout = new FileOutputStream(filePath, false);
            try {
            byte[] buffer = new byte[1024];
            int count;
            // Reading from ZipInputStream yields only the current entry's bytes and returns -1 at
            // the entry boundary, which the > 0 test treats as the end.
            while((count = zin.read(buffer)) > 0)
            {
                fout.write(buffer, 0, count);
            }
            } finally {
                fout.close();
            }
            zin.closeEntry();
        }
        } finally {
            zin.close();
        }
    }

    public static void zip(List<String> filePaths, String toLocation) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(toLocation)));
        try {
            byte[] data = new byte[1024];
            for (String filePath : filePaths) {
                FileInputStream fileInputStream = new FileInputStream(filePath);
                BufferedInputStream origin = new BufferedInputStream(fileInputStream, 1024);
                try {
                    // Entry names keep only the text after the last '/', so /a/b/c.txt is stored
                    // as c.txt and the archive has no folders.
                    ZipEntry entry = new ZipEntry(filePath.substring(filePath.lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, 1024)) != -1) {
                        out.write(data, 0, count);
                    }
                }
                finally {
                    origin.close();
                }
            }
        }
        finally {
            out.close();
        }
    }
}
