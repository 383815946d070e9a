/*
 * Fetches public holidays from a web service, turns each into a Config record and stores them
 * through DiaryDatabase, and also deletes holidays and sets or cancels their alarms.
 * shouldFetchHolidays gates fetchHolidays. A fetch is allowed only while the database holds no
 * anniversaries, the remote config flag is on, and a day has passed since the last unsuccessful
 * request. A successful response saves data instead of recording a time, so the stored rows are
 * what stop later fetches. Alarms are keyed by a date key built from the year, month and day
 * fields of each Config.
 */
package app.holiday;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import holiday.api.HolidayApiFactory;
import holiday.api.HolidayService;

import com.obletro.communication.common.holiday.model.HolidayModel;

import app.database.DiaryDatabase;

import config.RemoteConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;

import parcel.Config;

public class HolidayManager {
    private HolidayService holidayApi;
    private DiaryDatabase database;
    private Context context;

    public HolidayManager(Context context) {
        this.context = context;
        holidayApi = HolidayApiFactory.createService();
        database = DiaryDatabase.getInstance();
    }

    private Config toHolidayEvent(HolidayModel holidayModel) {
        Config config = new Config();
        // Config's fields carry the date: widthPx is the day, heightPx the month, marginTop the
        // year and marginBottom the weekday. The alarm keys below read them back in that sense.
        config.widthPx = holidayModel.getDate().getDay();
        config.heightPx = holidayModel.getDate().getMonth();
        config.marginTop = holidayModel.getDate().getYear();
        config.marginBottom = holidayModel.getDate().getDayOfWeek();
        // One name sets the title, and two set both title and subtitle; zero names or more than
        // two leave both unset.
        if (holidayModel.getName().size() == 1) {
            config.title = holidayModel.getName().get(0).getText();
        } else if(holidayModel.getName().size() == 2) {
            config.title = holidayModel.getName().get(0).getText();
            config.subtitle = holidayModel.getName().get(1).getText();
        }

        if(!TextUtils.isEmpty(config.title) && (DeviceUtil.isJapanese(context) || DeviceUtil.isKorean(context))) {
            // On Japanese or Korean devices this drops ASCII letters and "ō" from the title. The
            // A-z range also drops the six symbols between Z and a, such as underscore.
            config.title = config.title.replaceAll("[A-z]", "");
            config.title = config.title.replace("ō", "");
        }
        return config;
    }

    private void saveHolidays(List<HolidayModel> holidayModels) {
        if(holidayModels.size() == 0) return;

        List<Config> holidayEvents = new ArrayList<>();
        for (HolidayModel holidayModel : holidayModels) {
            holidayEvents.add(toHolidayEvent(holidayModel));
        }

        database.saveAnniversaries(holidayEvents);
    }

    public void deleteHolidays(List<Config> holidays) {
        for(Config holiday : holidays) {
            database.removeAnniversaryOnDate(holiday);
            if(holiday.colorEnd > 0) {
                CommonUtils.cancelAnniversaryAlarm(context, CommonUtils.formatDateKey(holiday.marginTop, holiday.heightPx, holiday.widthPx));
            }
        }
    }

    public void deleteHoliday(Config holiday) {
        database.removeAnniversary(holiday);
        if(holiday.colorEnd > 0) {
            CommonUtils.cancelAnniversaryAlarm(context, CommonUtils.formatDateKey(holiday.marginTop, holiday.heightPx, holiday.widthPx));
        }
    }

    public void saveHolidaysAndSchedule(List<Config> holidays) {
        database.saveAnniversaries(holidays);
        for (Config holiday : holidays) {
            // colorEnd holds seconds, and multiplying by 1000L makes the math long. Only alarms
            // still in the future are scheduled.
            if(holiday.colorEnd > 0 && holiday.colorEnd * 1000L > System.currentTimeMillis()) {
                CommonUtils.scheduleAnniversaryAlarm(context, CommonUtils.formatDateKey(holiday.marginTop, holiday.heightPx, holiday.widthPx), holiday.colorEnd * 1000L);
            }
        }
    }

    public boolean shouldFetchHolidays() {
        if (database.getAnniversaryCount() > 0)
        {
            return false;
        }

        // Any flag value other than "true" (case ignored) parses to false and blocks the fetch.
        if (!Boolean.parseBoolean(RemoteConfigManager.getInstance().getString("is_support_holiday_in_calendar")))
        {
            return false;
        }

        long lastTime = PrefUtils.getLong(context, "Common_pref", "LAST_HOLIDAY_REQUEST_TIME", 0L);

        // With no stored time the default 0 makes the gap huge, so the first check passes; after
        // that, 86,400,000 ms must pass.
        return System.currentTimeMillis() - lastTime >= 24 * 60 * 60 * 1000;
    }



    public List<Config> getHolidaysForMonth(int year, int month) {
        return database.getEventRange(year, month);
    }

    public List<Config> getHolidaysForYear(int startDate, int endDate) {
        return database.getAnniversaryRange(startDate, endDate);
    }

    public void fetchHolidays() {
        Locale locale = context.getResources().getConfiguration().locale;

        // The date range is fixed, and the country is the three-letter ISO code of the current
        // locale.
        holidayApi.fetchHolidays("01-01-2017", "31-12-2024", locale.getISO3Country()).enqueue(new Callback<List<HolidayModel>>() {
            @Override
            public void onResponse(Call<List<HolidayModel>> call, Response<List<HolidayModel>> response) {
                if(response == null) {
                    PrefUtils.putLong(context, "Common_pref", "LAST_HOLIDAY_REQUEST_TIME", System.currentTimeMillis());
                    return;
                }

                if(response.isSuccessful()) {
                    Log.d("MainActivity", "posts loaded from API");
                    // Success records no request time, and an empty body saves nothing, so the
                    // next check may fetch again at once.
                    saveHolidays(response.body());
                }else {
                    response.code();
                    PrefUtils.putLong(context, "Common_pref", "LAST_HOLIDAY_REQUEST_TIME", System.currentTimeMillis());
                }
            }

            @Override
            public void onFailure(Call<List<HolidayModel>> call, Throwable t) {
                Log.d("MainActivity", "error loading from API");
                PrefUtils.putLong(context, "Common_pref", "LAST_HOLIDAY_REQUEST_TIME", System.currentTimeMillis());
            }
        });
    }
}
