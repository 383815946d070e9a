/*
 * Shows a month calendar header above a list of the selected day's posts, schedules and
 * anniversaries, and keeps the two in step. The month loaders in DailyPostDataLoader and
 * HolidayManager feed three day-keyed maps, which refreshCalendarMarks binds to the
 * CalendarViewHolder as marks. Day selection and the loader's onDataLoaded callback rebuild the
 * list below it. The isActivityCreated flag splits behaviour: while it is false, selecting a day
 * reloads the list in place; once onActivityCreated has run, selecting a day opens a
 * CalendarDetailBottomSheetDialog instead. Loading starts locked until onTabSelected fires, unless
 * the recent tab is switched off in preferences.
 */
package com.obletro.communication.scene.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DiaryDatabase;
import app.feed.AddDiaryItem;
import app.feed.CalendarBottomItem;
import app.feed.CalendarItem;
import app.feed.DiaryOptionItem;
import app.feed.ListItem;
import app.feed.ScheduleAddItem;
import app.feed.ScheduleItem;
import app.feed.holder.AnniversaryHolder;
import app.feed.holder.CalendarViewHolder;
import app.feed.holder.LabelViewHolder;
import app.feed.holder.NewPostViewHolder;
import app.feed.holder.PostViewHolder3;
import app.feed.holder.ScheduleViewHolder;
import app.feed.holder.SwitchDateViewHolder;
import app.guide.GuideType;
import app.holiday.HolidayManager;
import app.util.CommonUtils;
import app.util.Logger;
import app.util.PrefUtils;

import calendar.schedule.AnniversaryDialog;
import calendar.schedule.CalendarDetailBottomSheetDialog;
import calendar.schedule.EditScheduleDialog;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.main.adapter.CardAdapter;
import com.obletro.communication.scene.main.dataloader.DailyPostDataLoader;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.setting.SettingCalendarActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import parcel.Config;
import parcel.Schedule;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

public class CalendarPostFragment extends AbstractPostListFragment implements
        OnDateSelectedListener, OnMonthChangedListener, CalendarViewHolder.CalendarActionListener, CalendarViewHolder.AnniversaryListener, EditScheduleDialog.ScheduleChangeListener {
    /**
     * Header holder bound by the adapter; null until the calendar row is first bound, and most
     * header calls check for that.
     */
    private CalendarViewHolder calendarHeader;
    /**
     * Single CalendarItem reused as the first row of every list so the header row is not recreated
     * on each load.
     */
    private CalendarItem loadingItem;
    /**
     * The same object as mPostsLoader, cast so that day-level methods such as setDate and
     * getDayList can be called.
     */
    private DailyPostDataLoader calendarDataLoader;
    private HolidayManager anniversaryRepository;
    /**
     * Non-null while a day bottom sheet is showing; this blocks a second sheet, and the dismiss
     * listener clears it.
     */
    private CalendarDetailBottomSheetDialog selectDayDialog;

    /**
     * Becomes true in onActivityCreated and switches onDateSelected, onDataLoaded and
     * requestRefresh into their dialog-based mode.
     */
    private boolean isActivityCreated = false;

    /**
     * Builds a map of anniversaries for the month of calendarDay; an empty or null repository
     * result gives an empty map. Each Config is keyed by a CalendarDay made from marginTop as the
     * year, heightPx minus one as the zero-based month, and widthPx as the day, so a Config with
     * heightPx 3 lands in CalendarDay month 2. If two entries share a day, the later one replaces
     * the earlier.
     */
    private Map<CalendarDay, Config> getAnniversaryMap(CalendarDay calendarDay) {
        long st = System.currentTimeMillis();
        List<Config> anniversaries = anniversaryRepository.getHolidaysForMonth(calendarDay.getYear(), calendarDay.getMonth() + 1);
        Map<CalendarDay, Config> mapPost = new HashMap<>();

        if (anniversaries == null || anniversaries.size() == 0) {
            return mapPost;
        }

        for (Config config : anniversaries) {
            CalendarDay day1 = CalendarDay.from(config.marginTop, config.heightPx - 1, config.widthPx);
            mapPost.put(day1, config);
        }

        Logger.logNoop("CalendarPostFragment", " getCalenday tiem : " + (System.currentTimeMillis() - st));
        return mapPost;
    }

    /**
     * Maps each day of the month to a post, converting the post's seconds timestamp to a local
     * date. Because a HashMap keeps one value per key, only the last post in the loader's list
     * survives for each day, which is enough for a per-day mark.
     */
    private Map<CalendarDay, Post> getPostMap(CalendarDay month) {
        long st = System.currentTimeMillis();
        List<Post> allPosts = calendarDataLoader.loadPostsByMonth(month.getYear(), month.getMonth() + 1);
        Map<CalendarDay, Post> mapPost = new HashMap<>();

        Calendar cal = Calendar.getInstance();
        for (Post post : allPosts) {
            cal.setTimeInMillis(post.timeStamp * 1000L);
            CalendarDay day1 = CalendarDay.from(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            mapPost.put(day1, post);
        }

        Logger.logNoop("CalendarPostFragment", " getCalenday tiem : " + (System.currentTimeMillis() - st));
        return mapPost;
    }

    /**
     * Maps each day of the viewed month to every schedule covering it. The start is cut back to
     * local midnight, then the loop steps one day at a time while that midnight is at or before
     * the end time. Days outside the viewed month are walked but not stored. Example: a schedule
     * from Jan 30 15:00 to Feb 2 10:00, viewed in January, visits Jan 30, Jan 31, Feb 1 and Feb 2,
     * but only the two January days get an entry.
     */
    private Map<CalendarDay, List<Schedule>> getScheduleMap(CalendarDay month) {
        long st = System.currentTimeMillis();
        List<Schedule> allSchedules = calendarDataLoader.loadDaysInMonth(month.getYear(), month.getMonth() + 1);
        Map<CalendarDay, List<Schedule>> mapPost = new HashMap<>();
        Calendar cal = Calendar.getInstance();
        for (Schedule schedule : allSchedules) {
            cal.setTimeInMillis(schedule.getStartScheduleTime() * 1000L);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long startTime = cal.getTimeInMillis();
            long endTime = schedule.getEndScheduleTime() * 1000L;
            for (; startTime <= endTime; cal.add(Calendar.DATE, 1), startTime = cal.getTimeInMillis()) {
                cal.setTimeInMillis(startTime);
                CalendarDay day1 = CalendarDay.from(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                if (month.getYear() == day1.getYear() && month.getMonth() == day1.getMonth()) {
                    List<Schedule> scheduleList = mapPost.get(day1);
                    if (scheduleList == null) {
                        scheduleList = new ArrayList<>();
                        mapPost.put(day1, scheduleList);
                    }
                    scheduleList.add(schedule);
                }
            }
        }
        Logger.logNoop("CalendarPostFragment", " getCalenday tiem : " + (System.currentTimeMillis() - st));

        return mapPost;
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        refreshCalendarMarks(date);
    }

    /**
     * Returns 0 before the header is bound. Only year, month and day are overwritten, so the
     * result keeps the current time of day; callers divide it by 1000 to pass seconds.
     */
    public long getSelectedDayMillis() {
        if (calendarHeader == null) {
            return 0L;
        }
        CalendarDay selectedDay = calendarHeader.getSelectedDate();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, selectedDay.getYear());
        cal.set(Calendar.MONTH, selectedDay.getMonth());
        cal.set(Calendar.DATE, selectedDay.getDay());
        return cal.getTimeInMillis();
    }

    private void openAddAnniversary(View view) {
        this.onAnniversaryClick(calendarHeader.getSelectedDate(), calendarHeader.getSelectedInfo());
    }

    /**
     * Ignores a null day. Otherwise opens the anniversary editor for that day, with the existing
     * entry or null, and wires its save and delete callbacks to the repository and to
     * requestRefresh.
     */
    @Override
    public void onAnniversaryClick(CalendarDay selectedDate, Config anniversary) {
        if (selectedDate == null) {
            return;
        }

        AnniversaryDialog dialog = new AnniversaryDialog(requireContext(), selectedDate, anniversary);
        dialog.setListener(new AnniversaryDialog.Listener() {
            @Override
            public void onSaveEntries(List<? extends Config> entries, boolean lunarConverted) {
                // Entries are deleted and then saved again, so the stored set matches what the
                // dialog returns.
                anniversaryRepository.deleteHolidays((List<Config>) entries);
                anniversaryRepository.saveHolidaysAndSchedule((List<Config>) entries);
                if (lunarConverted) {
                    Toast.makeText(requireContext(), R.string.doneConvertLunarCalendar, Toast.LENGTH_SHORT).show();
                }
                CommonUtils.logAnalyticsEvent(requireContext(), "add_anniversary", null);
                requestRefresh();
            }

            @Override
            public void onDeleteEntry(Config entry) {
                // Looks up holidays that use the same heightPx and widthPx fields read as month
                // and day in getAnniversaryMap. With more than one match the user chooses in a
                // dialog; otherwise the matches are deleted at once.
                List<Config> deletable = anniversaryRepository.getHolidaysForYear(entry.heightPx, entry.widthPx);
                if (deletable.size() > 1) {
                    showDeleteHolidayDialog(entry);
                } else {
                    anniversaryRepository.deleteHolidays(deletable);
                    requestRefresh();
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * The positive button passes the single entry to deleteHoliday, and the neutral button passes
     * a one-element list to deleteHolidays. Both refresh afterwards.
     */
    private void showDeleteHolidayDialog(Config entry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle)
                .setMessage(getContext().getString(R.string.deleteOtherYearHoliday))
                .setPositiveButton(getContext().getString(R.string.confirm), (dialog, which) -> {
                    anniversaryRepository.deleteHoliday(entry);
                    requestRefresh();
                })
                .setNeutralButton(R.string.deleteCurrentHoliday, (dialog, which) -> {
                    List<Config> deleteList = new ArrayList<>();
                    deleteList.add(entry);
                    anniversaryRepository.deleteHolidays(deleteList);
                    requestRefresh();
                });
        builder.show();
    }

    /**
     * Waits 400 ms, then moves header focus to the day on the main thread; updateHeaderDay ignores
     * the call if no header is bound.
     */
    public void scheduleHeaderUpdate(CalendarDay day) {
        Completable.timer(400L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    updateHeaderDay(day);
                });
    }

    /**
     * Three cases, checked in order. An explicit schedule is edited. Otherwise a requestScheduleId
     * other than -1 is looked up, and the method returns without showing anything if it is not
     * found. Otherwise a new schedule is started on the header's selected day, which needs
     * calendarHeader to be bound.
     */
    public void openScheduleEditor(Schedule scheduleItem, int requestScheduleId) {
        EditScheduleDialog dialog = new EditScheduleDialog();

        Bundle args = new Bundle();
        if (scheduleItem != null) {
            args.putParcelable("EXTRA_SCHEDULE", scheduleItem);
            args.putParcelable("EXTRA_SELECT_CALENDAR_DAY", CalendarDay.from(new Date(scheduleItem.getStartScheduleTime() * 1000L)));
        } else if (requestScheduleId != -1) {
            Schedule item = DiaryDatabase.getInstance().getEmojiItem(requestScheduleId);
            if (item == null) {
                return;
            }
            args.putParcelable("EXTRA_SCHEDULE", item);
            args.putParcelable("EXTRA_SELECT_CALENDAR_DAY", CalendarDay.from(new Date(item.getStartScheduleTime() * 1000L)));
        } else {
            args.putParcelable("EXTRA_SELECT_CALENDAR_DAY", calendarHeader.getSelectedDate());
        }
        dialog.setArguments(args);
        dialog.setScheduleChangeListener(this);
        dialog.show(getActivity().getSupportFragmentManager(), dialog.getTag());
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        if (!isActivityCreated) {
            calendarDataLoader.setDate(date.getYear(), date.getMonth() + 1, date.getDay());
            calendarDataLoader.cleanup();
            calendarDataLoader.requestInitialPostData();
            // The list is cut down to the calendar row alone and animations are locked until
            // onDataLoaded delivers the new day.
            mProgress.setVisibility(View.VISIBLE); // Hide is processing by recycler data loaded
            List<ListItem> emptyItems = new ArrayList<>();
            emptyItems.add(loadingItem);
            mAdapter.onDataLoaded(emptyItems);
            mAdapter.setAnimationLock(true);

            calendarDataLoader.setDate(date.getYear(), date.getMonth() + 1, date.getDay());
        } else {
            // Returns while a sheet is already open, so repeated taps cannot stack sheets or move
            // the loader's date.
            if (selectDayDialog != null) {
                return;
            }

            selectDayDialog = new CalendarDetailBottomSheetDialog();
            Bundle args = new Bundle();
            args.putParcelable("EXTRA_SELECT_CALENDAR_DAY", date);
            selectDayDialog.setArguments(args);
            selectDayDialog.show((((AppCompatActivity) requireActivity()).getSupportFragmentManager()), selectDayDialog.getTag());
            selectDayDialog.setListener(this::requestRefresh);
            selectDayDialog.setDismissListener(this::clearSelectDayDialog);
            selectDayDialog.setAnniversaryListener(this);

            calendarDataLoader.setDate(date.getYear(), date.getMonth() + 1, date.getDay());
        }

        // A selected date is also selected and focused in the header after a 400 ms delay on the
        // main thread.
        if (selected) {
            Completable.timer(400L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> updateHeaderSelectionDelayed(date));
        }
    }

    private void clearSelectDayDialog() {
        selectDayDialog = null;
    }

    @Override
    protected PostDataLoader initPostDataLoader() {
        return new DailyPostDataLoader(getContext());
    }

    @Override
    protected void initRecyclerAdapter() {
        // Binds each holder type by instanceof. Schedule and anniversary holders read their item
        // by position, so the list built in onDataLoaded must place matching item types there.
        mAdapter = new CardAdapter(getContext()) {

            @Override
            protected void populateViewHolder(RecyclerView.ViewHolder holder1, Post model, int position) {
                if (holder1 instanceof PostViewHolder3) {
                    PostViewHolder3 holder = (PostViewHolder3) holder1;
                    CalendarPostFragment.this.generateViewHolder(holder, model, position);
                } else if (holder1 instanceof CalendarViewHolder) {
                    CalendarViewHolder calendarHeader = (CalendarViewHolder) holder1;
                    calendarHeader.setActionListener(CalendarPostFragment.this);
                    calendarHeader.setAnniversaryListener(CalendarPostFragment.this);

                    // Only set up the header again when a different holder is bound
                    boolean bindAdapter = CalendarPostFragment.this.calendarHeader == null
                            || !CalendarPostFragment.this.calendarHeader.equals(calendarHeader);
                    if (bindAdapter) {
                        CalendarPostFragment.this.calendarHeader = calendarHeader;
                        CalendarPostFragment.this.calendarHeader.resetSelectionToToday();
                        refreshCalendarMarks(CalendarDay.today());
                        CalendarPostFragment.this.calendarHeader.setDateChangedListener(CalendarPostFragment.this);
                        CalendarPostFragment.this.calendarHeader.setMonthChangedListener(CalendarPostFragment.this);
                    }
                    // The field is reassigned even when it is the same holder, and the
                    // add-anniversary control is hidden on every bind.
                    CalendarPostFragment.this.calendarHeader = calendarHeader;
                    CalendarPostFragment.this.calendarHeader.setAddAnniversaryVisible(false);
                } else if (holder1 instanceof SwitchDateViewHolder) {
                    CalendarPostFragment.this.bindScheduleItem((SwitchDateViewHolder) holder1, position);
                } else if (holder1 instanceof NewPostViewHolder) {
                    ((NewPostViewHolder) holder1).setOnNewPostClickListener(view -> onNewPostClick(view));
                } else if (holder1 instanceof LabelViewHolder) {
                    holder1.itemView.setOnClickListener(view -> onEmptyPostClick(view));
                    TextView textView = ((LabelViewHolder) holder1).titleText;
                    textView.setText(R.string.writeSelectDayPost);
                } else if (holder1 instanceof ScheduleViewHolder) {
                    ScheduleItem scheduleItem = (ScheduleItem) getCardItem(position);
                    ((ScheduleViewHolder) holder1).bind(scheduleItem);
                    holder1.itemView.setOnClickListener(view -> onScheduleItemClick(scheduleItem, view));
                } else if (holder1 instanceof AnniversaryHolder) {
                    ScheduleAddItem addItem = (ScheduleAddItem) getCardItem(position);
                    ((AnniversaryHolder) holder1).bind(addItem);
                    holder1.itemView.setOnClickListener(view -> onScheduleAddClick(addItem, view));
                }
            }

            private void onNewPostClick(View view) {
                mPostCardActionHandler.launchNewPostWithMedia(view, GuideType.NONE, (int) (getSelectedDayMillis() / 1000L));
            }

            private void onEmptyPostClick(View view) {
                mPostCardActionHandler.launchNewPostWithMedia(view, GuideType.NONE, (int) (getSelectedDayMillis() / 1000L));
            }

            private void onScheduleItemClick(ScheduleItem scheduleItem, View view) {
                openScheduleEditor(scheduleItem.getSchedule(), -1);
            }

            private void onScheduleAddClick(ScheduleAddItem addItem, View view) {
                // All-day add items open the anniversary dialog with the item's Config; timed ones
                // open a blank schedule editor.
                if (addItem.isAllDay()) {
                    onAnniversaryClick(calendarHeader.getSelectedDate(), addItem.getSchedule());
                } else {
                    openScheduleEditor(null, -1);
                }
            }

        };

        boolean isEnabledTab = PrefUtils.getBoolean(getContext(), "SETTING_MAIN_TAB_PREF",
                "SHOW_RECENT_TAB", true);


        // With the recent tab turned off, loading is unlocked straight away so the first request
        // below goes out now rather than waiting for onTabSelected.
        if (!isEnabledTab) {
            mIsDataLoadLock = false;
        }

        mRecycler.setAdapter(mAdapter);

        mPostsLoader = initPostDataLoader();
        mPostsLoader.setOnDataChangeListner(this);
        calendarDataLoader = (DailyPostDataLoader) mPostsLoader;

        Calendar now = Calendar.getInstance();
        calendarDataLoader.setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        if (!mIsDataLoadLock) {
            calendarDataLoader.requestInitialPostData();
        }
        // The spinner is shown whatever the lock state; onDataLoaded hides it.
        mProgress.setVisibility(View.VISIBLE);

        // Diary view mode 0 is used when the diary switch is on and 2 when it is off;
        // onCheckedChanged uses the same mapping.
        mAdapter.setDiaryViewMode(mIsDiarySwitchChecked ? 0 : 2);
        anniversaryRepository = new HolidayManager(getContext());
        // Holidays are fetched only when the repository reports that it should.
        if (anniversaryRepository.shouldFetchHolidays()) {
            anniversaryRepository.fetchHolidays();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Both values are set before super.onActivityCreated runs, so any code it calls already
        // sees the flag as true and the stored switch state.
        isActivityCreated = true;
        mIsDiarySwitchChecked = PrefUtils.getBoolean(getContext(), "SWITCH_SAVE_PREF", "CALENDAR_DIARY_SWITCH_KEY", false);
        super.onActivityCreated(savedInstanceState);
        mProgress.setVisibility(View.GONE);
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.mySwitch) {
            // Returns when the state is unchanged, which skips a rebind and a preference write,
            // for example when bindScheduleCard reapplies the same state.
            if (mIsDiarySwitchChecked == isChecked) {
                return; // same data
            }
            mIsDiarySwitchChecked = isChecked;
            mAdapter.setDiaryViewMode(isChecked ? 0 : 2);
            mAdapter.notifyDataSetChanged();

            PrefUtils.putBoolean(getContext(), "SWITCH_SAVE_PREF", "CALENDAR_DIARY_SWITCH_KEY", mIsDiarySwitchChecked);
        }
    }

    /**
     * Binds the option row for the loader's current date, hides the switch when the row is
     * disabled (no posts loaded), and wires the row's click to the anniversary dialog for the
     * selected day.
     */
    protected void bindScheduleItem(SwitchDateViewHolder holder, int pos) {
        DiaryOptionItem cardItem = (DiaryOptionItem) mAdapter.getCardItem(pos);
        holder.setChecked(mIsDiarySwitchChecked);
        holder.setSwitchVisible(cardItem.isEnabled());
        holder.bind(calendarDataLoader.getDateInMillis(), cardItem.getLabel(), cardItem.getOptionId());
        holder.setClickListener(this::openAddAnniversary);

        // Re-apply the checked state on the main thread before attaching the listener
        Observable.timer(1L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> bindScheduleCard(holder, aLong));
    }

    /**
     * Because the state is set before this fragment becomes the listener, and onCheckedChanged
     * ignores an unchanged value, rebinding does not toggle the stored preference.
     */
    private void bindScheduleCard(SwitchDateViewHolder holder, Long aLong) throws Throwable {
        holder.setChecked(mIsDiarySwitchChecked);
        holder.setCheckedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRecycler = view.findViewById(R.id.messages_list);
        mProgress = view.findViewById(R.id.progress);
        return view;
    }

    @Override
    protected int getFragmentLayoutResId() {
        return R.layout.fragment_common_posts;
    }

    @Override
    public String getFragmentTag() {
        return "CalendarPostFragment";
    }

    @Override
    protected boolean isDataLoadLockFragment() {
        return true;
    }

    @Override
    public void onDataLoaded(List<? extends ListItem> posts) {
        mProgress.setVisibility(View.GONE);
        if (loadingItem == null) {
            loadingItem = new CalendarItem();
        }
        List<ListItem> items = new ArrayList<>();
        items.add(loadingItem);

        Config config = calendarDataLoader.loadPostTime();

        if (!isActivityCreated) {
            DiaryOptionItem optionItem = new DiaryOptionItem();
            if (config != null) {
                optionItem.setLabel(config.title);
                optionItem.setOptionId(config.colorStart);
            }
            // The option row is enabled only when the day has posts; bindScheduleItem uses this to
            // show or hide the switch.
            optionItem.setEnabled(posts.size() > 0);
            items.add(optionItem);

            ScheduleAddItem scheduleItem = new ScheduleAddItem(true);
            if (config != null) {
                scheduleItem.setSchedule(config);
            }
            items.add(scheduleItem);

            ScheduleAddItem scheduleItem2 = new ScheduleAddItem(false);
            items.add(scheduleItem2);

            // getDateInMillis is converted to seconds for getDayList.
            items.addAll(calendarDataLoader.getDayList((int) (calendarDataLoader.getDateInMillis() / 1000)));

        } else {
            posts.clear();
        }

        items.addAll(posts);

        // An empty day gets a CalendarBottomItem, flagged by whether the in-place mode is still
        // active; a day with posts gets an add-diary row instead.
        if (posts.size() == 0) {
            items.add(new CalendarBottomItem(!isActivityCreated));
        } else {
            items.add(new AddDiaryItem());
        }
        mAdapter.onDataLoaded(items);

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mAdapter.setLoading(false);
    }

    private void updateHeaderDay(CalendarDay day) throws Throwable {
        if (calendarHeader != null) {
            calendarHeader.focusDate(day);
        }
    }

    private void updateHeaderSelectionDelayed(CalendarDay day) throws Throwable {
        if (calendarHeader != null) {
            calendarHeader.selectAndFocusDate(day);
        }
    }

    @Override
    public void onTabSelected() {
        if (!mIsDataLoadLock) {
            return;
        }

        Observable.timer(350L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::reloadPostsDelayed);
    }

    private void reloadPostsDelayed(Long aLong) throws Throwable {
        if (calendarDataLoader != null) {
            calendarDataLoader.requestInitialPostData();
            mIsDataLoadLock = false;
        }
    }

    @Override
    public void requestRefresh() {
        if (mIsDataLoadLock) {
            return;
        }
        if (calendarHeader != null) {
            refreshCalendarMarks(calendarHeader.getCurrentDate());
        }
        if (!isActivityCreated) {
            super.requestRefresh();
        } else {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

        }
        if (selectDayDialog != null && selectDayDialog.isAdded()) {
            selectDayDialog.requestRefresh();
        }
    }

    /**
     * Requires calendarHeader to be non-null because it is dereferenced without a check. Post and
     * anniversary marks are bound together, then schedule events separately.
     */
    private void refreshCalendarMarks(CalendarDay calendarDay) {
        Map<CalendarDay, Post> calendarPostMap = this.getPostMap(calendarDay);
        Map<CalendarDay, Config> anniversaryMap = this.getAnniversaryMap(calendarDay);
        this.calendarHeader.bind(calendarPostMap, anniversaryMap);
        Map<CalendarDay, List<Schedule>> calendarScheduleMap = this.getScheduleMap(calendarDay);
        this.calendarHeader.bindEvents(calendarScheduleMap);
    }

    @Override
    public void goToToday() {
        this.calendarHeader.showToday();
        Calendar now = Calendar.getInstance();
        calendarDataLoader.setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        mPostsLoader.cleanup();
        mPostsLoader.requestInitialPostData();
    }

    @Override
    public void onScheduleChanged() {
        requestRefresh();
    }

    @Override
    public void openSettings() {
        Intent intent = new Intent(getContext(), SettingCalendarActivity.class);
        // The request is started on the activity, so its result arrives in the activity's
        // onActivityResult, with request code 11.
        requireActivity().startActivityForResult(intent, 11);
    }
}
