package holiday.api;

import network.RetrofitClient;

public class HolidayApiFactory {

    private static final String BASE_URL = "https://kayaposoft.com/enrico/json/v2.0/";

    /**
     * Each call returns a service whose relative request paths resolve against BASE_URL, or against
     * the "holiday.root.url" system property when it is set.
     */
    public static HolidayService createService() {
        return RetrofitClient.getClient(System.getProperty("holiday.root.url", BASE_URL)).create(HolidayService.class);
    }
}
