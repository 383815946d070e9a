/*
 * Builds the card list for one calendar day from the local diary database, and answers calendar
 * lookups for the same date. setDate must be called before loading, because year, month and day
 * start at zero and the day-based queries read them. requestInitialPostData reads the day's posts
 * on an I/O thread, merges them into the inherited mCardDataList by key and sorts them newest
 * first. On completion or error it then calls sendResultList on the main thread. The month,
 * schedule and category helpers query the database directly and return new lists without touching
 * the card list.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;

import app.database.DiaryDatabase;
import app.feed.DiaryItem;
import app.feed.PostItem;
import app.feed.ScheduleItem;
import app.util.Logger;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import parcel.Config;
import parcel.Schedule;

public class DailyPostDataLoader extends PostDataLoader {

    private static final String TAG = "e";

    private DiaryDatabase repository;

    public int year;
    /**
     * month is 1-based: the Calendar code subtracts one from it, so 1 means January.
     */
    public int month;
    public int day;


    public DailyPostDataLoader(Context context) {
        super(context);
        repository = DiaryDatabase.getInstance();
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void refreshData() {
        // Clearing first drops the cards of the previously loaded date, so a date change does not
        // leave them mixed with the new day's posts.
        cleanup();
        requestInitialPostData();
    }

    @Override
    public boolean requestPostDataMore(int page) {
        // The whole day is loaded in one pass, so a further page is never requested.
        return false;
    }

    @Override
    public void requestInitialPostData() {
        Logger.logNoop(TAG, "requestInitialFollowData ");
        // No item is ever emitted, so consumeResult is never reached. Completion and error both
        // end in sendResultList on the main thread, and an error delivers whatever cards were
        // merged before it.
        Observable.create(emitter -> loadPostsOfDay(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> consumeResult(result), error -> { error.printStackTrace(); sendResultList(); }, () -> sendResultList());
    }

    private void loadPostsOfDay(ObservableEmitter emitter) throws Throwable {
        List<Post> posts = repository.getPostsByDate(year, month, day);
        // Runs on the I/O thread and changes mCardDataList there, before onComplete hands control
        // back to the main thread.
        updatePostCards(posts);
        emitter.onComplete();
    }

    private static void consumeResult(Object result) throws Throwable {
    }

    private void updatePostCards(List<Post> posts){
        // Cards are matched by key. A post already in the list replaces its old card at the same
        // index and a new one is appended, so loading the same day twice creates no duplicates.
        for (Post post : posts) {
            PostItem card = new DiaryItem(post);
            int index = getIndexForKey(card.getKey());
            if (index == -1) {
                addPostCard(card);
            } else {
                replacePostCard(index, card);
            }
        }

        // Sorting once after the whole batch makes the order independent of the order the database
        // returns.
        sortPostCard(mCardDataList);
    }

    @Override
    protected void sortPostCard(List<PostItem> cardList) {
        Collections.sort(cardList, (o1, o2) -> compareByTimeStampDesc(o1, o2));
    }

    private static int compareByTimeStampDesc(PostItem o1, PostItem o2) {
        // Puts newer posts first: with timestamps 200 and 100 the result is -1, so the 200 card
        // comes first. Equal stamps return 0.
        return (o1.getPost().timeStamp > o2.getPost().timeStamp ? -1: (o1.getPost().timeStamp < o2.getPost().timeStamp ? 1 : 0));
    }


    @Override
    public void cleanup() {
        super.cleanup();
    }


    public long getDateInMillis() {
        // Only the date fields are set, so hour, minute, second and millisecond stay those of the
        // moment of the call. Month 5 becomes Calendar.MONTH 4.
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, month - 1);
        myCalendar.set(Calendar.DAY_OF_MONTH, day);
        return myCalendar.getTimeInMillis();
    }

    @Override
    public List<PostItem> getPostDetailCardList() {
        List<PostItem> cardList = new ArrayList<>();
        // Reads only year and month, so it returns every post of the month as new DiaryItem cards,
        // independent of mCardDataList.
        List<Post> posts = repository.getPostsByMonth(year, month);
        for (Post post : posts) {
            cardList.add(new DiaryItem(post));
        }
        return cardList;
    }

    public Config loadPostTime() {
        Logger.logNoop(TAG, "loadPostTimeInMonth ");
        return repository.getAnniversaryOn(year, month, day);
    }

    public List<Post> loadPostsByMonth(int year, int month) {
        Logger.logNoop(TAG, "loadPostTimeInMonth ");
        return repository.getPostsByMonth(year, month);
    }

    public List<Schedule> loadDaysInMonth(int year, int month) {
        Logger.logNoop(TAG, "loadPostTimeInMonth ");

        Calendar startOfMonth = Calendar.getInstance();

        // Set startOfMonth to the first day of the month at 00:00:00
        startOfMonth.set(Calendar.YEAR, year);
        startOfMonth.set(Calendar.MONTH, month - 1);
        startOfMonth.set(Calendar.DAY_OF_MONTH, 1);
        startOfMonth.set(Calendar.HOUR_OF_DAY, 0);
        startOfMonth.set(Calendar.MINUTE, 0);
        startOfMonth.set(Calendar.SECOND, 0);
        // Dividing by 1000 drops the milliseconds, which were never cleared, so the start is the
        // month's first second.
        int startSec = (int) (startOfMonth.getTimeInMillis() /1000);

        // Setting MONTH to the 1-based value moves to the first day of the next month, and for
        // month 12 the lenient Calendar rolls over to January of the next year. Subtracting one
        // second gives the month's last second, so for March the range runs from March 1 00:00:00
        // to March 31 23:59:59.
        startOfMonth.set(Calendar.MONTH, month);
        int endSec = (int)(startOfMonth.getTimeInMillis() / 1000) - 1;
        return repository.getEmojisInRange(startSec, endSec);
    }

    public List<ScheduleItem> getDayList(int categoryId) {
        List<ScheduleItem> cardList = new ArrayList<>();
        // Wraps each schedule of the category in a new ScheduleItem, keeping the database order.
        List<Schedule> days = repository.getEmojisByCategory(categoryId);
        for (Schedule day : days) {
            cardList.add(new ScheduleItem(day));
        }
        return cardList;
    }
}
