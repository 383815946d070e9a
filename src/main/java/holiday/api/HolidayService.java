package holiday.api;

import com.obletro.communication.common.holiday.model.HolidayModel;

import java.util.List;

import qn.f_2;
import qn.t_2;

public interface HolidayService {

    /**
     * The action and holiday type are fixed in the path, so callers supply only the date range and
     * the country.
     */
    @f_2("?action=getHolidaysForDateRange&holidayType=public_holiday")
    on.b_2<List<HolidayModel>> fetchHolidays(
            @t_2("fromDate") String fromDate,
            @t_2("toDate") String toDate,
            @t_2("country") String country
    );
}
