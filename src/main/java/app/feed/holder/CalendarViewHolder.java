/*
 * Drives a month calendar widget that marks days with posts, anniversaries and scheduled events.
 * bind takes posts and anniversary info per day, clears all decorators and builds new ones
 * according to a display mode read from preferences. One mode builds its decorators on a
 * background thread and applies them later; the other modes apply theirs at once. bindEvents then
 * adds event dots on top, and the add/edit anniversary button follows whether the selected day has
 * an entry in the info map.
 */
package app.feed.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;

import app.decorators.CategoryDotDecorator;
import app.decorators.DotListDecorator;
import app.decorators.EmojiDecorator;
import app.decorators.HighlightColorDecorator;
import app.decorators.ImageDecorator;
import app.decorators.TitleDecorator;
import app.decorators.TodayDecorator;
import app.post.popup.MonthPickerDialogFragment;
import app.util.CommonUtils;
import app.util.PrefUtils;
import app.util.StorageUtils;
import app.util.TooltipHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;


import parcel.Config;
import parcel.Schedule;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

public class CalendarViewHolder extends RecyclerView.ViewHolder {

    private final Context context;
    /**
     * Read once in the constructor: 1 shows titles, 2 (the default) shows titles plus emoji, 3
     * shows images or titles built in the background, and any other value shows emoji only. A
     * changed preference applies only to holders created afterwards.
     */
    private final int displayMode;

    private CalendarActionListener actionListener;
    private AnniversaryListener anniversaryListener;

    private final MaterialCalendarView calendarView;
    private final View settingView;
    private final View addAnniversaryView;
    private final ImageView anniversaryIcon;
    private final TextView anniversaryText;

    private Disposable disposable;
    /**
     * Set by bind and read by the anniversary button, date change and selected-info methods, so
     * those hit a null map if they run before the first bind.
     */
    private Map<CalendarDay, Config> infoByDate;
    /**
     * Read once per holder. When true, emoji decorators are still built, but with -1 for both
     * emoji indexes.
     */
    private final boolean hideMood = PrefUtils.getBoolean(AppDailyLife.getAppContext(), "SETTING_PREF", "HIDE_MOOD", false);

    public interface CalendarActionListener {
        void goToToday();

        void openSettings();
    }

    public interface AnniversaryListener {
        void onAnniversaryClick(CalendarDay day, Config info);
    }

    public CalendarViewHolder(View view) {
        super(view);
        context = view.getContext();
        displayMode = PrefUtils.getInt(context, "SETTING_PREF", "CALENDAR_DISPLAY_MODE", 2);

        calendarView = view.findViewById(R.id.calendarView);
        view.findViewById(R.id.gotoToday).setOnClickListener(this::onGotoTodayClick);
        settingView = view.findViewById(R.id.settingCalendar);
        settingView.setOnClickListener(this::onSettingClick);
        addAnniversaryView = view.findViewById(R.id.addAnniversary);
        addAnniversaryView.setOnClickListener(this::onAddAnniversaryClick);
        anniversaryIcon = view.findViewById(R.id.anniversaryIcon);
        anniversaryText = view.findViewById(R.id.anniversaryText);

        String monthYearFormat = DateFormat.getBestDateTimePattern(context.getResources().getConfiguration().locale, "LLL yyyy");
        // The stored string "0" leaves the widget's first weekday as it is, "1" makes it Sunday
        // and any other number makes it Monday. A non-numeric value makes parseInt throw.
        int startWeekOfCalendar = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("keyCalendarStartWeek", "0"));
        if (startWeekOfCalendar != 0) {
            calendarView.state().edit().setFirstDayOfWeek(startWeekOfCalendar == 1 ? Calendar.SUNDAY : Calendar.MONDAY).commit();
        }
        // Uses the locale's best pattern for an abbreviated month and year, so the title's word
        // order follows the device locale.
        calendarView.setTitleFormatter(new DateFormatTitleFormatter(new SimpleDateFormat(monthYearFormat, context.getResources().getConfiguration().locale)));
        calendarView.setTileHeightDp(75);
        calendarView.setSelectionColor(CommonUtils.getPrimaryColor(context));
        calendarView.setOnTitleClickListener(this::onTitleClick);
        calendarView.removeDecorators();

        // Raw list because it mixes decorator types; bind clears these and builds its own.
        List decorators = new ArrayList<>();
        decorators.add(new TodayDecorator());
        int[] colorCode = context.getResources().getIntArray(R.array.anniversary_color_array);
        for (int i = 0; i < colorCode.length; i++)
            decorators.add(new HighlightColorDecorator(colorCode[i], i == 0, infoByDate));
        calendarView.addDecorators(decorators);
    }

    private void showMonthYearPicker() {
        CalendarDay currentDate = calendarView.getCurrentDate();
        MonthPickerDialogFragment fragment = new MonthPickerDialogFragment();

        Bundle args = new Bundle();
        args.putInt("EXTRA_INIT_YEAR", currentDate.getYear());
        // The dialog gets a 1-based month and onMonthYearPicked subtracts one again: widget month
        // 2 opens the picker on 3, and picking 3 lands back on 2.
        args.putInt("EXTRA_INIT_MONTH", currentDate.getMonth() + 1);
        fragment.setArguments(args);
        fragment.setOnDateSetListener(this::onMonthYearPicked);
        // Requires the view's context to be an AppCompatActivity; any other context makes this
        // cast throw.
        fragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "MonthYearPickerDialog");
    }

    /**
     * canEdit is true when the selected day already has an entry in infoByDate.
     */
    private void updateAnniversaryButton(boolean canEdit) {
        if (canEdit) {
            anniversaryIcon.setImageResource(R.drawable.ic_edit_primary_color_vector);
            anniversaryText.setText(R.string.editAnniversary);
        } else {
            anniversaryIcon.setImageResource(R.drawable.ic_plus_primary_color_vector);
            anniversaryText.setText(R.string.addAnniversary);
        }
    }

    // Decorators with post images are built in the background and applied on the main thread
    private void loadAnniversaryPosts(Map<CalendarDay, Post> posts) {
        // The handle is kept so bind can dispose a load that is still running before it starts
        // another. Errors are printed, and only the today and highlight decorators are applied then.
        disposable = Single.create(emitter -> buildItems(posts, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showItems, this::onItemsError);
    }

    /**
     * Builds the same tail list as buildItems and hands it to showItems, which also refreshes the
     * anniversary button.
     */
    private void onItemsError(Throwable error) throws Throwable {
        error.printStackTrace();
        List decorators = new ArrayList<>();
        decorators.add(new TodayDecorator());
        int[] colorCode = context.getResources().getIntArray(R.array.anniversary_color_array);
        for (int i = 0; i < colorCode.length; i++)
            decorators.add(new HighlightColorDecorator(colorCode[i], i == 0, infoByDate));
        showItems(decorators);
    }

    private void onGotoTodayClick(View v) {
        if (actionListener != null)
            actionListener.goToToday();
    }

    private void onSettingClick(View v) {
        if (actionListener != null)
            actionListener.openSettings();
    }

    private void onAddAnniversaryClick(View v) {
        if (anniversaryListener != null) {
            CalendarDay selectedDay = calendarView.getSelectedDate();
            // Passes the selected day with its info, or with null when the day has none, so the
            // listener can decide between adding and editing.
            anniversaryListener.onAnniversaryClick(selectedDay, infoByDate.get(selectedDay));
        }
    }

    private void onTitleClick(View v) {
        showMonthYearPicker();
    }

    /**
     * Refreshes the button before forwarding, so the owner's listener already sees the button that
     * matches the new date.
     */
    private void onDateChanged(OnDateSelectedListener dateChangedListener, MaterialCalendarView widget, CalendarDay date, boolean selected) {
        updateAnniversaryButton(infoByDate.get(date) != null);
        dateChangedListener.onDateSelected(widget, date, selected);
    }

    private void onMonthYearPicked(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Always lands on the first day of the picked month, selects it and animates the page
        // there.
        CalendarDay currentDate = CalendarDay.from(year, month - 1, 1);
        calendarView.setSelectedDate(currentDate);
        calendarView.setCurrentDate(currentDate, true);
    }

    /**
     * Runs on an io thread via loadAnniversaryPosts. For each post it makes an image decorator
     * from the first image, which is loaded and scaled synchronously here. Otherwise it makes a
     * title decorator from the title, or from the body when the title is empty, and a post with
     * neither gets none. Any exception thrown here reaches the Single as an error and ends in
     * onItemsError.
     */
    private void buildItems(Map<CalendarDay, Post> result, SingleEmitter emitter) throws Throwable {
        List decorators = new ArrayList<>();

        for (CalendarDay day : result.keySet()) {
            Post post = result.get(day);
            if (post == null) continue;

            if (post.imageUrlList.size() > 0) {
                Bitmap bitmap = StorageUtils.loadScaledImage(context, post.imageUrlList.get(0));
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                ImageDecorator item = new ImageDecorator(context, post.imageUrlList.get(0), drawable, result);
                decorators.add(item);
            } else {
                String msg = TextUtils.isEmpty(post.title) ? post.body : post.title;
                if (!TextUtils.isEmpty(msg)) {
                    TitleDecorator item = new TitleDecorator(context, Html.fromHtml(msg).toString(), post.textColorInt, result);
                    decorators.add(item);
                }
            }

            // A category dot is added only when a category id is set and CommonUtils maps it to a
            // color other than -1.
            if (post.memoryCategoryId != -1) {
                int color = CommonUtils.getValueById(post.memoryCategoryId);
                if (color != -1) {
                    CategoryDotDecorator categoryDotDecorator = new CategoryDotDecorator(post.memoryCategoryId, color, result);
                    decorators.add(categoryDotDecorator);
                }
            }
        }

        // Today and highlight decorators follow the post decorators, as on the synchronous path in
        // bind.
        decorators.add(new TodayDecorator());
        int[] colorCode = context.getResources().getIntArray(R.array.anniversary_color_array);
        for (int i = 0; i < colorCode.length; i++)
            decorators.add(new HighlightColorDecorator(colorCode[i], i == 0, infoByDate));
        emitter.onSuccess(decorators);
    }

    /**
     * Takes Object because the Single is untyped, and the value must be a List of decorators. It
     * adds to the widget without clearing, relying on bind having removed the old decorators.
     */
    private void showItems(Object object) throws Throwable {
        calendarView.addDecorators((List) object);

        CalendarDay selectedDay = getSelectedDate();
        updateAnniversaryButton(infoByDate.get(selectedDay) != null);
    }

    /**
     * Changes only the selection; the visible month stays where it is, unlike showToday.
     */
    public void resetSelectionToToday() {
        calendarView.setSelectedDate(CalendarDay.today().getDate());
    }

    /* ================== Public API Methods ================== */

    public void setActionListener(CalendarActionListener listener) {
        this.actionListener = listener;
    }

    public void setAnniversaryListener(AnniversaryListener listener) {
        this.anniversaryListener = listener;
    }

    /**
     * Replaces any earlier date listener, routing each change through onDateChanged.
     */
    public void setDateChangedListener(OnDateSelectedListener listener) {
        calendarView.setOnDateChangedListener((widget, date, selected) -> onDateChanged(listener, widget, date, selected));
    }

    public void setMonthChangedListener(OnMonthChangedListener listener) {
        calendarView.setOnMonthChangedListener(listener);
    }

    public void setAddAnniversaryVisible(boolean visible) {
        addAnniversaryView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void bind(Map<CalendarDay, Post> result, Map<CalendarDay, Config> info) {
        // Disposing a background build that is still running keeps it from adding decorators for
        // the previous data after the clear below.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }

        TooltipHelper.showCalendarTooltip(context, settingView);

        infoByDate = info;
        List decorators = new ArrayList<>();
        // This removes every decorator, including event dots from bindEvents, so bindEvents has to
        // be called again after each bind.
        calendarView.removeDecorators();

        // Mode 3 returns here, and showItems refreshes the button once the background build
        // finishes.
        if (displayMode == 3) {
            loadAnniversaryPosts(result);
            return;
        }

        // Because this is a set, emoji decorators that EmojiDecorator's equals treats as equal are
        // added once.
        Set<EmojiDecorator> emojiItems = new HashSet<>();
        for (CalendarDay key : result.keySet()) {
            Post post = result.get(key);
            if (post == null) continue;

            if (displayMode == 1) {
                String msg = TextUtils.isEmpty(post.title) ? post.body : post.title;
                // Only a null message skips the post, so an empty body still gives a title
                // decorator. This continue also skips the post's category dot.
                if (msg == null) continue;
                TitleDecorator item = new TitleDecorator(context, Html.fromHtml(msg).toString(), post.textColorInt, result);
                decorators.add(item);
            } else if (displayMode == 2) {
                String msg = TextUtils.isEmpty(post.title) ? post.body : post.title;
                if (!TextUtils.isEmpty(msg)) {
                    TitleDecorator item2 = new TitleDecorator(context, Html.fromHtml(msg).toString(), post.textColorInt, result);
                    decorators.add(item2);
                }

                EmojiDecorator item;
                // Same as the emoji-only branch below except for the trailing true argument.
                if (hideMood)
                    item = new EmojiDecorator(context, -1, -1, result, true);
                else
                    item = new EmojiDecorator(context, post.newEmojiIndex, post.secondEmojiIndex, result, true);
                emojiItems.add(item);
            } else {
                EmojiDecorator item;
                if (hideMood)
                    item = new EmojiDecorator(context, -1, -1, result);
                else
                    item = new EmojiDecorator(context, post.newEmojiIndex, post.secondEmojiIndex, result);
                emojiItems.add(item);
            }

            if (post.memoryCategoryId != -1) {
                int color = CommonUtils.getValueById(post.memoryCategoryId);
                if (color != -1) {
                    CategoryDotDecorator categoryDotDecorator = new CategoryDotDecorator(post.memoryCategoryId, color, result);
                    decorators.add(categoryDotDecorator);
                }
            }
        }

        decorators.add(new TodayDecorator());
        int[] colorCode = context.getResources().getIntArray(R.array.anniversary_color_array);
        for (int i = 0; i < colorCode.length; i++)
            decorators.add(new HighlightColorDecorator(colorCode[i], i == 0, infoByDate));

        // Emoji decorators are added last, after the today and highlight ones.
        if (emojiItems.size() > 0)
            decorators.addAll(emojiItems);
        calendarView.addDecorators(decorators);
        // Needs the info map from this call; a null map throws here.
        updateAnniversaryButton(infoByDate.get(getSelectedDate()) != null);
    }

    /**
     * Adds one dot-list decorator per day that has at least one schedule and keeps the decorators
     * bind applied. Days with a null or empty list get none. Calling this twice without a bind in
     * between stacks a second set.
     */
    public void bindEvents(Map<CalendarDay, List<Schedule>> result) {
        List decorators = new ArrayList<>();
        Set<CalendarDay> keys = result.keySet();
        for (CalendarDay key : keys) {
            List<Schedule> list = result.get(key);
            if (list == null || list.size() == 0) continue;

            DotListDecorator dotListDecorator = new DotListDecorator(result, list);
            decorators.add(dotListDecorator);
        }
        calendarView.addDecorators(decorators);
    }

    /* ================== Getter / Action Methods ================== */

    public CalendarDay getCurrentDate() {
        return calendarView.getCurrentDate();
    }

    public CalendarDay getSelectedDate() {
        return calendarView.getSelectedDate();
    }

    /**
     * Returns null when the selected day has no entry in the map given to bind.
     */
    public Config getSelectedInfo() {
        return infoByDate.get(calendarView.getSelectedDate());
    }

    /**
     * Moves the calendar to the specified date without changing selection.
     */
    public void focusDate(CalendarDay date) {
        calendarView.setCurrentDate(date, false);
    }

    /**
     * Sets the selected date and moves the calendar to it.
     */
    public void selectAndFocusDate(CalendarDay date) {
        calendarView.setSelectedDate(date.getDate());
        // false moves the page without animation, unlike showToday.
        calendarView.setCurrentDate(date, false);
    }

    /**
     * Selects today and animates to it.
     */
    public void showToday() {
        calendarView.setSelectedDate(CalendarDay.today().getDate());
        // Reads the selection back, so the page moves to the day that was just selected.
        calendarView.setCurrentDate(calendarView.getSelectedDate(), true);
    }
}
