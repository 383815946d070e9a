package holidayserver;

import org.junit.rules.ExternalResource;

/**
 * Runs the holiday server's replacement for each test and points the app's holiday client at it
 * ("holiday.root.url"): the My diary calendar tab, which the main screen builds at its start,
 * fetches the public holidays of a new user's country.
 */
public class HolidayServerRule extends ExternalResource {
    private HolidayServer server;

    @Override
    protected void before() throws Throwable {
        server = HolidayServer.start();
        System.setProperty("holiday.root.url", server.rootUrl());
    }

    @Override
    protected void after() {
        System.clearProperty("holiday.root.url");
        server.stop();
    }
}
