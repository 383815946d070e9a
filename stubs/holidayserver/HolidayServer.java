// Replacement for the public holiday server that holiday.api.HolidayApiFactory names, which cannot
// be reached here. It serves HTTP on this machine's loopback, on a free port, and answers the one
// request the app makes (GET ?action=getHolidaysForDateRange&holidayType=public_holiday with
// fromDate and toDate as dd-MM-yyyy and country as ISO 3166 alpha-3) with the JSON list that
// HolidayModel reads: each public holiday of the country between the two dates, its date
// {day, month, year, dayOfWeek 1 = Monday .. 7 = Sunday} and its English name [{lang, text}].
// The holidays are computed by the jollyday library; a country it does not know answers [].
// The app takes the server's address from the "holiday.root.url" system property; set it to
// rootUrl() to point it here.
package holidayserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.jollyday.Holiday;
import de.jollyday.HolidayManager;
import de.jollyday.ManagerParameters;

import drive.DriveServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HolidayServer {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private final HttpServer server;

    private HolidayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static HolidayServer start() throws IOException {
        return new HolidayServer();
    }

    public String rootUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // jollyday loads its classes and reads its country files (JAXB) through the thread's
            // context class loader, which must be the one that loaded jollyday here (under
            // Robolectric, the sandbox's), whichever thread started the server.
            Thread.currentThread().setContextClassLoader(HolidayManager.class.getClassLoader());
            Map<String, String> query = DriveServer.query(exchange.getRequestURI().getRawQuery());
            if (!"getHolidaysForDateRange".equals(query.get("action"))) {
                DriveServer.error(exchange, 404, "Unknown action");
                return;
            }
            LocalDate from = LocalDate.parse(query.get("fromDate"), DATE);
            LocalDate to = LocalDate.parse(query.get("toDate"), DATE);
            DriveServer.send(exchange, 200, holidays(query.get("country"), from, to));
        } catch (RuntimeException e) {
            DriveServer.error(exchange, 400, "Bad Request");
        } finally {
            exchange.close();
        }
    }

    /** The public holidays of the alpha-3 country between the two dates, in date order. */
    private static JsonArray holidays(String country, LocalDate from, LocalDate to) {
        JsonArray list = new JsonArray();
        String code = null;
        for (String alpha2 : Locale.getISOCountries()) {
            if (new Locale("", alpha2).getISO3Country().equalsIgnoreCase(country)) {
                code = alpha2;
            }
        }
        if (code == null || !HolidayManager.getSupportedCalendarCodes().contains(code)) {
            return list;
        }
        List<Holiday> holidays = new ArrayList<>(HolidayManager.getInstance(ManagerParameters.create(code)).getHolidays(from, to));
        holidays.sort(null);
        for (Holiday holiday : holidays) {
            if (!holiday.getType().isOfficialHoliday()) {
                continue;
            }
            JsonObject date = new JsonObject();
            date.addProperty("day", holiday.getDate().getDayOfMonth());
            date.addProperty("month", holiday.getDate().getMonthValue());
            date.addProperty("year", holiday.getDate().getYear());
            date.addProperty("dayOfWeek", holiday.getDate().getDayOfWeek().getValue());
            JsonObject name = new JsonObject();
            name.addProperty("lang", "en");
            name.addProperty("text", holiday.getDescription(Locale.ENGLISH));
            JsonArray names = new JsonArray();
            names.add(name);
            JsonObject item = new JsonObject();
            item.add("date", date);
            item.add("name", names);
            list.add(item);
        }
        return list;
    }
}
