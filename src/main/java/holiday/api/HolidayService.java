/*
 * Declares one Retrofit GET for public holidays between two dates in one country; the action and
 * holiday type are fixed, the rest are query parameters.
 */
package holiday.api;

import com.obletro.communication.common.holiday.model.HolidayModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HolidayService {

    @GET("?action=getHolidaysForDateRange&holidayType=public_holiday")
    Call<List<HolidayModel>> fetchHolidays(
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate,
            @Query("country") String country
    );
}
