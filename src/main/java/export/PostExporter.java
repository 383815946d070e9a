/*
 * Produces, as a one-shot RxJava stream, the keys of posts to export. On subscription it reads the
 * sort and period choices from default shared preferences and turns the period into epoch-second
 * bounds. It then queries DiaryDatabase for posts in that range, keeps those matching the
 * configured memory category, and emits the key list once before completing. The constructor's
 * start and end times matter only for the Custom period.
 */
package export;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.database.DiaryDatabase;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public class PostExporter {
    private final Context context;
    /**
     * Ordinal order matters because the stored period preference is an index into values(): 0 is
     * RecentWeek and 5 is Custom, so reordering constants changes which range a saved setting
     * selects.
     */
    private enum ExportPeriod {
        RecentWeek, RecentMonth, BeforeWeek, BeforeMonth, AllTime, Custom
    }

    private final int memoryCategory;
    private final long startTime;
    private final long endTime;

    public PostExporter(Context context, long startTime, long endTime, int memoryCategory) {
        this.context = context;
        this.startTime = startTime;
        this.endTime = endTime;
        this.memoryCategory = memoryCategory;
    }

    /**
     * Returns {start, end} in epoch seconds, where end is the last second inside the range; the
     * Before cases subtract one second from the next period's start. Fields below seconds are
     * never cleared, but dividing by 1000 drops the leftover milliseconds. An index outside 0..5
     * throws ArrayIndexOutOfBoundsException from values().
     */
    private int[] computeTimeRange(int exportPeriod){
        int[] result = new int[2];

        final long now = System.currentTimeMillis();
        Calendar toCal = Calendar.getInstance();
        toCal.setTimeInMillis(now);

        switch (ExportPeriod.values()[exportPeriod]){
            case RecentWeek: {
                Calendar fromCal = Calendar.getInstance();
                // Six days back plus today gives seven calendar days. Run on a Friday, the range
                // is the previous Saturday 00:00:00 through Friday 23:59:59.
                fromCal.add(Calendar.DATE, - 6);
                fromCal.set(Calendar.HOUR_OF_DAY, 0);
                fromCal.set(Calendar.MINUTE, 0);
                fromCal.set(Calendar.SECOND, 0);

                toCal.set(Calendar.HOUR_OF_DAY, 23);
                toCal.set(Calendar.MINUTE, 59);
                toCal.set(Calendar.SECOND, 59);

                result[0] = (int) (fromCal.getTimeInMillis() / 1000L);
                result[1] = (int) (toCal.getTimeInMillis() / 1000L);
                break;
            }
            case RecentMonth: {
                Calendar fromCal = Calendar.getInstance();
                fromCal.add(Calendar.DATE, - 29);
                fromCal.set(Calendar.HOUR_OF_DAY, 0);
                fromCal.set(Calendar.MINUTE, 0);
                fromCal.set(Calendar.SECOND, 0);
                fromCal.getTimeInMillis();

                toCal.set(Calendar.HOUR_OF_DAY, 23);
                toCal.set(Calendar.MINUTE, 59);
                toCal.set(Calendar.SECOND, 59);

                result[0] = (int) (fromCal.getTimeInMillis() / 1000L);
                result[1] = (int) (toCal.getTimeInMillis() / 1000L);
                break;
            }
            case BeforeWeek: {
                Calendar fromCal = Calendar.getInstance();
                // Steps back one week and moves to that week's Sunday at midnight. The end is the
                // current week's Sunday at midnight minus one second. Which Sunday DAY_OF_WEEK
                // lands on follows the Calendar's locale-dependent first day of week.
                fromCal.add(Calendar.WEEK_OF_MONTH, - 1);
                fromCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                fromCal.set(Calendar.HOUR_OF_DAY, 0);
                fromCal.set(Calendar.MINUTE, 0);
                fromCal.set(Calendar.SECOND, 0);
                fromCal.getTimeInMillis();

                toCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                toCal.set(Calendar.HOUR_OF_DAY, 0);
                toCal.set(Calendar.MINUTE, 0);
                toCal.set(Calendar.SECOND, 0);

                result[0] = (int) (fromCal.getTimeInMillis() / 1000L);
                result[1] = (int) (toCal.getTimeInMillis() / 1000L) - 1;
                break;
            }
            case BeforeMonth: {
                Calendar fromCal = Calendar.getInstance();
                // Run on any day in March, start is 1 February 00:00:00 and end is 1 March
                // 00:00:00 minus one second, the last second of February.
                fromCal.add(Calendar.MONTH, - 1);
                fromCal.set(Calendar.DAY_OF_MONTH, 1);
                fromCal.set(Calendar.HOUR_OF_DAY, 0);
                fromCal.set(Calendar.MINUTE, 0);
                fromCal.set(Calendar.SECOND, 0);
                fromCal.getTimeInMillis();

                toCal.set(Calendar.DAY_OF_MONTH, 1);
                toCal.set(Calendar.HOUR_OF_DAY, 0);
                toCal.set(Calendar.MINUTE, 0);
                toCal.set(Calendar.SECOND, 0);

                result[0] = (int) (fromCal.getTimeInMillis() / 1000L);
                result[1] = (int) (toCal.getTimeInMillis() / 1000L) - 1;
                break;
            }
            case AllTime: {
                result[0] = 0;
                result[1] = Integer.MAX_VALUE;
                break;
            }
            case Custom: {
                // Uses the constructor's millisecond bounds, truncated to whole seconds.
                result[0] = (int) (startTime / 1000L);
                result[1] = (int) (endTime / 1000L);
            }
        }

        return result;
    }

    /**
     * A non-numeric preference string throws NumberFormatException here, which Observable.create
     * delivers to the subscriber's onError. Any nonzero sort value passes true to getPostsBetween.
     */
    private void emitPostKeys(ObservableEmitter emitter) throws Throwable {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int exportSort = Integer.parseInt(sharedPreferences.getString("keyExportSort", "0"));
        int exportPeriod = Integer.parseInt(sharedPreferences.getString("keyExportPeriod", "0"));

        final int[] period = computeTimeRange(exportPeriod);
        final List<Post> posts = DiaryDatabase.getInstance().getPostsBetween(period[0], period[1], exportSort != 0);

        final List<String> postKeys = new ArrayList<>();
        for (Post post : posts) {
            // category 0 exports every post
            if (memoryCategory == 0){
                postKeys.add(post.key);
            } else if (memoryCategory == post.memoryCategoryId){
                postKeys.add(post.key);
            }
        }

        // The whole filtered list, possibly empty, goes out as a single item followed by
        // completion.
        emitter.onNext(postKeys);
        emitter.onComplete();
    }

    /**
     * Nothing is read until subscription; each subscriber triggers its own preference read and
     * database query on the subscribing thread.
     */
    public Observable<List<String>> observePostKeys() {
        return Observable.create(this::emitPostKeys);
    }
}
