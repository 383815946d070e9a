/*
 * Shows hint tooltips anchored to views, each meant to appear once. Each public show method checks
 * a stored preference flag, starts an RxJava timer and, on the main thread, calls its private
 * build method. That build method may still skip before it builds a modal SimpleTooltip. The flags
 * in the SHOWCASE_PREF and POST_PREF groups are the only state. Most build methods cast the
 * context to Activity, so callers must pass an Activity. No error consumer is given to subscribe,
 * so an exception in a build method goes to RxJava's global error handler.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.obletro.communication.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

/**
 * Each show method records its preference flag right after the Observable chain is set up, regardless
 * of whether the build method later returns early. A skipped tooltip therefore still counts as
 * shown.
 */
public class TooltipHelper {

    /**
     * The cast and the isFinishing check run after the delay, so a screen that closed in the
     * meantime gets no popup. A non-Activity context throws ClassCastException here. The declared
     * Throwable matches RxJava 3's Consumer, so the method can be the subscribe lambda's body.
     */
    private static void buildCalendarTooltip(final Context context, final View view, final Long along) throws Throwable {
        if(((Activity)context).isFinishing())
            return;

        new SimpleTooltip.Builder(context)
                .anchorView(view)
                .text(context.getString(R.string.changeDisplayCalendar))
                .gravity(Gravity.TOP)
                .backgroundColor(context.getResources().getColor(R.color.simple_tooltip_background))
                .textColor(context.getResources().getColor(R.color.white))
                .arrowColor(context.getResources().getColor(R.color.simple_tooltip_background))
                .maxWidth(R.dimen.simple_tooltip_width)
                .animated(true)
                .transparentOverlay(true)
                .modal(true)
                .build()
                .show();
    }

    /**
     * Same layout as the calendar hint but with the tab-order text.
     */
    private static void buildDragTabTooltip(final Context context, final View view, final Long along) throws Throwable {
        if(((Activity)context).isFinishing())
            return;

        new SimpleTooltip.Builder(context)
                .anchorView(view)
                .text(context.getString(R.string.changeTabOrder))
                .gravity(Gravity.TOP)
                .backgroundColor(context.getResources().getColor(R.color.simple_tooltip_background))
                .textColor(context.getResources().getColor(R.color.white))
                .arrowColor(context.getResources().getColor(R.color.simple_tooltip_background))
                .maxWidth(R.dimen.simple_tooltip_width)
                .animated(true)
                .transparentOverlay(true)
                .modal(true)
                .build()
                .show();
    }

    /**
     * Adds a null-context check before the cast. Unlike the TOP hints, this one sits below its
     * anchor, is not animated, and sets its own arrow direction and margin.
     */
    private static void buildDateChangeTooltip(final Context context, final View view, final Long along) throws Throwable {
        if(context == null || ((Activity)context).isFinishing())
            return;

        new SimpleTooltip.Builder(context)
                .anchorView(view)
                .text(context.getString(R.string.tooltipChangeDate))
                .gravity(Gravity.BOTTOM)
                .arrowDirection(1)
                .backgroundColor(context.getResources().getColor(R.color.simple_tooltip_background))
                .textColor(context.getResources().getColor(R.color.white))
                .arrowColor(context.getResources().getColor(R.color.simple_tooltip_background))
                .maxWidth(R.dimen.simple_tooltip_width)
                .margin(-200)
                .animated(false)
                .transparentOverlay(true)
                .modal(true)
                .build()
                .show();
    }

    /**
     * Same settings as buildDateChangeTooltip; only the text differs.
     */
    private static void buildDoubleTapTooltip(final Context context, final View view, final Long along) throws Throwable {
        if(context == null || ((Activity)context).isFinishing())
            return;

        new SimpleTooltip.Builder(context)
                .anchorView(view)
                .text(context.getString(R.string.tooltipDoubleTap))
                .gravity(Gravity.BOTTOM)
                .arrowDirection(1)
                .backgroundColor(context.getResources().getColor(R.color.simple_tooltip_background))
                .textColor(context.getResources().getColor(R.color.white))
                .arrowColor(context.getResources().getColor(R.color.simple_tooltip_background))
                .maxWidth(R.dimen.simple_tooltip_width)
                .margin(-200)
                .animated(false)
                .transparentOverlay(true)
                .modal(true)
                .build()
                .show();
    }

    /**
     * Checks only the anchor's position, not the activity state, and makes no Activity cast, so
     * any Context is accepted.
     */
    private static void buildLikeTooltip(final View view, final Context appContext, final Long along) throws Throwable {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int yOnScreen = location[1];

        // For example, with a screen height of 2000 px an anchor at y 2100 is skipped, one at y
        // 1500 is shown, and one at exactly 0 is also skipped.
        if(yOnScreen == 0 || yOnScreen > DeviceUtil.getScreenHeight(appContext))
            return;

        new SimpleTooltip.Builder(appContext)
                .anchorView(view)
                .text(appContext.getString(R.string.recommendLike))
                .gravity(Gravity.TOP)
                .backgroundColor(appContext.getResources().getColor(R.color.simple_tooltip_background))
                .textColor(appContext.getResources().getColor(R.color.white))
                .arrowColor(appContext.getResources().getColor(R.color.simple_tooltip_background))
                .maxWidth(R.dimen.simple_tooltip_width)
                .animated(true)
                .transparentOverlay(true)
                .modal(true)
                .build()
                .show();
    }

    private static void buildProfileBackgroundTooltip(final Context context, final View view, final Long along) throws Throwable {
        if(((Activity)context).isFinishing())
            return;

        new SimpleTooltip.Builder(context)
                .anchorView(view)
                .text(context.getString(R.string.toolTipProfileBackground))
                .gravity(Gravity.TOP)
                .backgroundColor(context.getResources().getColor(R.color.simple_tooltip_background))
                .textColor(context.getResources().getColor(R.color.white))
                .arrowColor(context.getResources().getColor(R.color.simple_tooltip_background))
                .maxWidth(R.dimen.simple_tooltip_width)
                .animated(true)
                .transparentOverlay(true)
                .modal(true)
                .build()
                .show();
    }

    /**
     * Also skips when CommonUtils.isViewVisibleOnScreen reports the view as not visible.
     */
    private static void buildShuffleTooltip(final Context context, final View view, final Long along) throws Throwable {
        if(((Activity)context).isFinishing())
            return;

        // The anchor must be on screen when the one-second timer fires, not just when the hint was
        // scheduled.
        if(!CommonUtils.isViewVisibleOnScreen(view))
            return;

        new SimpleTooltip.Builder(context)
                .anchorView(view)
                .text(context.getString(R.string.guideShuffle))
                .gravity(Gravity.BOTTOM)
                .backgroundColor(context.getResources().getColor(R.color.simple_tooltip_background))
                .textColor(context.getResources().getColor(R.color.white))
                .arrowColor(context.getResources().getColor(R.color.simple_tooltip_background))
                .maxWidth(R.dimen.simple_tooltip_width)
                .animated(true)
                .transparentOverlay(true)
                .modal(true)
                .build()
                .show();
    }

    private static void buildSubscribeTooltip(final Context context, final View view, final Long along) throws Throwable {
        if(((Activity)context).isFinishing())
            return;

        new SimpleTooltip.Builder(context)
                .anchorView(view)
                .text(context.getString(R.string.toolTipSubscribe))
                .gravity(Gravity.TOP)
                .backgroundColor(context.getResources().getColor(R.color.simple_tooltip_background))
                .textColor(context.getResources().getColor(R.color.white))
                .arrowColor(context.getResources().getColor(R.color.simple_tooltip_background))
                .maxWidth(R.dimen.simple_tooltip_width)
                .animated(true)
                .transparentOverlay(true)
                .modal(true)
                .build()
                .show();
    }

    /**
     * The flag is set right away, before the 200 ms timer fires, so a second call made during the
     * delay is already refused.
     */
    public static void showCalendarTooltip(final Context context, final View target) {
        final boolean isShown = PrefUtils.getBoolean(context, "SHOWCASE_PREF", "IS_SHOWN_SETTING_CALENDAR_TOOLTIP", false);

        if(isShown)
            return;

        Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((along) -> buildCalendarTooltip(context, target, along));
        PrefUtils.putBoolean(context, "SHOWCASE_PREF", "IS_SHOWN_SETTING_CALENDAR_TOOLTIP", true);
    }

    /**
     * Same once-only flow, keyed on IS_SHOWN_DRAG_MAINTAB, with a one-second delay.
     */
    public static void showDragTabTooltip(final Context appContext, final View target) {
        if(PrefUtils.getBoolean(appContext, "SHOWCASE_PREF", "IS_SHOWN_DRAG_MAINTAB", false))
            return;

        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((along) -> buildDragTabTooltip(appContext, target, along));

        PrefUtils.putBoolean(appContext, "SHOWCASE_PREF", "IS_SHOWN_DRAG_MAINTAB", true);
    }

    /**
     * Reads no flag first, so every call schedules another hint after 100 ms. The flag it writes
     * is not read anywhere in this class.
     */
    public static void showDateChangeTooltip(final Context appContext, final View target) {
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((along) -> buildDateChangeTooltip(appContext, target, along));
        PrefUtils.putBoolean(appContext, "POST_PREF", "SHOWN_DATE_CHANGE_TOOLTIP", true);
    }

    /**
     * Once-only by SHOWN_DOUBLE_TAP_TOOLTIP, a key in POST_PREF rather than SHOWCASE_PREF, with a
     * 100 ms delay.
     */
    public static void showDoubleTapTooltip(final Context appContext, final View target) {
        if(PrefUtils.getBoolean(appContext, "POST_PREF", "SHOWN_DOUBLE_TAP_TOOLTIP", false))
            return;

        Observable.timer(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((along) -> buildDoubleTapTooltip(appContext, target, along));
        PrefUtils.putBoolean(appContext, "POST_PREF", "SHOWN_DOUBLE_TAP_TOOLTIP", true);
    }

    public static void showLikeTooltip(final Context appContext, final View target) {
        if(PrefUtils.getBoolean(appContext, "POST_PREF", "SHOWN_LIKE_TOOLTIP", false))
            return;

        // buildLikeTooltip takes the view before the context, so the lambda passes them in that
        // order; its position check runs 500 ms after this call.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((along) -> buildLikeTooltip(target, appContext, along));
        PrefUtils.putBoolean(appContext, "POST_PREF", "SHOWN_LIKE_TOOLTIP", true);
    }

    public static void showProfileBackgroundTooltip(final Context appContext, final View target) {
        // Key strings here must stay exactly as written, because a changed key reads as false and
        // shows the hint again to users who have already seen it.
        if(PrefUtils.getBoolean(appContext, "POST_PREF", "SHOWN_BACKGROUND_PROPILE_TOOLTIP", false))
            return;

        Observable.timer(1400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((along) -> buildProfileBackgroundTooltip(appContext, target, along));
        PrefUtils.putBoolean(appContext, "POST_PREF", "SHOWN_BACKGROUND_PROPILE_TOOLTIP", true);
    }

    /**
     * Two gates apply: the flag, then a post count of at least 6 from DiaryDatabase. With 5 posts
     * the method returns before writing the flag, so the hint can still appear once a sixth post
     * exists.
     */
    public static void showShuffleTooltip(final Context context, final View target) {
        if(PrefUtils.getBoolean(context, "SHOWCASE_PREF", "IS_SHOWN_SHUFFLE_TOOLTIP", false))
            return;

        if(app.database.DiaryDatabase.getInstance().getPostCount() < 6)
            return;

        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((along) -> buildShuffleTooltip(context, target, along));
        PrefUtils.putBoolean(context, "SHOWCASE_PREF", "IS_SHOWN_SHUFFLE_TOOLTIP", true);
    }

    public static void showSubscribeTooltip(final Context appContext, final View target) {
        if(PrefUtils.getBoolean(appContext, "POST_PREF", "SHOWN_SUBCRIBE_DETAIL_TOOLTIP", false))
            return;

        // Delayed 1300 ms, then handed to buildSubscribeTooltip, which checks isFinishing at that
        // point.
        Observable.timer(1300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((along) -> buildSubscribeTooltip(appContext, target, along));
        PrefUtils.putBoolean(appContext, "POST_PREF", "SHOWN_SUBCRIBE_DETAIL_TOOLTIP", true);
    }
}
