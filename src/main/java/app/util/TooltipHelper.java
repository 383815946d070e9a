package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.obletro.communication.R;

import java.util.concurrent.TimeUnit;

/**
 * Each show method records its preference flag right after the nj.h_2 chain is set up, regardless
 * of whether the build method later returns early. A skipped tooltip therefore still counts as
 * shown.
 */
public class TooltipHelper {

    /**
     * Requires an Activity context, since the cast throws ClassCastException otherwise. Nothing is
     * shown once the activity is finishing.
     */
    private static void buildCalendarTooltip(final Context context, final View view, final Long along) throws Throwable {
        if(((Activity)context).isFinishing())
            return;

        new bj.g_2.j_2(context)
                .B(view)
                .M(context.getString(R.string.changeDisplayCalendar))
                .H(Gravity.TOP)
                .F(context.getResources().getColor(R.color.simple_tooltip_background))
                .N(context.getResources().getColor(R.color.white))
                .D(context.getResources().getColor(R.color.simple_tooltip_background))
                .J(R.dimen.simple_tooltip_width)
                .C(true)
                .O(true)
                .K(true)
                .G()
                .P();
    }

    private static void buildDragTabTooltip(final Context context, final View view, final Long along) throws Throwable {
        if(((Activity)context).isFinishing())
            return;

        new bj.g_2.j_2(context)
                .B(view)
                .M(context.getString(R.string.changeTabOrder))
                .H(Gravity.TOP)
                .F(context.getResources().getColor(R.color.simple_tooltip_background))
                .N(context.getResources().getColor(R.color.white))
                .D(context.getResources().getColor(R.color.simple_tooltip_background))
                .J(R.dimen.simple_tooltip_width)
                .C(true)
                .O(true)
                .K(true)
                .G()
                .P();
    }

    /**
     * Unlike the calendar and drag-tab versions, a null context also returns here, before the
     * cast.
     */
    private static void buildDateChangeTooltip(final Context context, final View view, final Long along) throws Throwable {
        if(context == null || ((Activity)context).isFinishing())
            return;

        new bj.g_2.j_2(context)
                .B(view)
                .M(context.getString(R.string.tooltipChangeDate))
                .H(Gravity.BOTTOM)
                .E(1)
                .F(context.getResources().getColor(R.color.simple_tooltip_background))
                .N(context.getResources().getColor(R.color.white))
                .D(context.getResources().getColor(R.color.simple_tooltip_background))
                .J(R.dimen.simple_tooltip_width)
                .I(-200)
                .C(false)
                .O(true)
                .K(true)
                .G()
                .P();
    }

    private static void buildDoubleTapTooltip(final Context context, final View view, final Long along) throws Throwable {
        if(context == null || ((Activity)context).isFinishing())
            return;

        new bj.g_2.j_2(context)
                .B(view)
                .M(context.getString(R.string.tooltipDoubleTap))
                .H(Gravity.BOTTOM)
                .E(1)
                .F(context.getResources().getColor(R.color.simple_tooltip_background))
                .N(context.getResources().getColor(R.color.white))
                .D(context.getResources().getColor(R.color.simple_tooltip_background))
                .J(R.dimen.simple_tooltip_width)
                .I(-200)
                .C(false)
                .O(true)
                .K(true)
                .G()
                .P();
    }

    /**
     * Takes the View first and never casts the context. Skips when the view's top sits at y 0 or
     * below the screen's bottom edge.
     */
    private static void buildLikeTooltip(final View view, final Context appContext, final Long along) throws Throwable {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int yOnScreen = location[1];

        if(yOnScreen == 0 || yOnScreen > DisplayUtils.getScreenHeight(appContext))
            return;

        new bj.g_2.j_2(appContext)
                .B(view)
                .M(appContext.getString(R.string.recommendLike))
                .H(Gravity.TOP)
                .F(appContext.getResources().getColor(R.color.simple_tooltip_background))
                .N(appContext.getResources().getColor(R.color.white))
                .D(appContext.getResources().getColor(R.color.simple_tooltip_background))
                .J(R.dimen.simple_tooltip_width)
                .C(true)
                .O(true)
                .K(true)
                .G()
                .P();
    }

    private static void buildProfileBackgroundTooltip(final Context context, final View view, final Long along) throws Throwable {
        if(((Activity)context).isFinishing())
            return;

        new bj.g_2.j_2(context)
                .B(view)
                .M(context.getString(R.string.toolTipProfileBackground))
                .H(Gravity.TOP)
                .F(context.getResources().getColor(R.color.simple_tooltip_background))
                .N(context.getResources().getColor(R.color.white))
                .D(context.getResources().getColor(R.color.simple_tooltip_background))
                .J(R.dimen.simple_tooltip_width)
                .C(true)
                .O(true)
                .K(true)
                .G()
                .P();
    }

    /**
     * Also skips when CommonUtils.isViewVisible reports the view as not visible.
     */
    private static void buildShuffleTooltip(final Context context, final View view, final Long along) throws Throwable {
        if(((Activity)context).isFinishing())
            return;

        if(!CommonUtils.isViewVisible(view))
            return;

        new bj.g_2.j_2(context)
                .B(view)
                .M(context.getString(R.string.guideShuffle))
                .H(Gravity.BOTTOM)
                .F(context.getResources().getColor(R.color.simple_tooltip_background))
                .N(context.getResources().getColor(R.color.white))
                .D(context.getResources().getColor(R.color.simple_tooltip_background))
                .J(R.dimen.simple_tooltip_width)
                .C(true)
                .O(true)
                .K(true)
                .G()
                .P();
    }

    private static void buildSubscribeTooltip(final Context context, final View view, final Long along) throws Throwable {
        if(((Activity)context).isFinishing())
            return;

        new bj.g_2.j_2(context)
                .B(view)
                .M(context.getString(R.string.toolTipSubscribe))
                .H(Gravity.TOP)
                .F(context.getResources().getColor(R.color.simple_tooltip_background))
                .N(context.getResources().getColor(R.color.white))
                .D(context.getResources().getColor(R.color.simple_tooltip_background))
                .J(R.dimen.simple_tooltip_width)
                .C(true)
                .O(true)
                .K(true)
                .G()
                .P();
    }

    /**
     * Shows at most once while IS_SHOWN_SETTING_CALENDAR_TOOLTIP stays true in SHOWCASE_PREF.
     */
    public static void showCalendarTooltip(final Context context, final View target) {
        final boolean isShown = PreferenceUtils.getBoolean(context, "SHOWCASE_PREF", "IS_SHOWN_SETTING_CALENDAR_TOOLTIP", false);

        if(isShown)
            return;

        nj.h_2.l(200, TimeUnit.MILLISECONDS)
                .f(mj.b_2.c())
                .h((along) -> buildCalendarTooltip(context, target, along));
        PreferenceUtils.putBoolean(context, "SHOWCASE_PREF", "IS_SHOWN_SETTING_CALENDAR_TOOLTIP", true);
    }

    /**
     * Despite the name, appContext reaches an Activity cast in buildDragTabTooltip, so an Activity
     * must be passed. The same holds for every show method except showLikeTooltip.
     */
    public static void showDragTabTooltip(final Context appContext, final View target) {
        if(PreferenceUtils.getBoolean(appContext, "SHOWCASE_PREF", "IS_SHOWN_DRAG_MAINTAB", false))
            return;

        nj.h_2.l(1000, TimeUnit.MILLISECONDS)
                .f(mj.b_2.c())
                .h((along) -> buildDragTabTooltip(appContext, target, along));

        PreferenceUtils.putBoolean(appContext, "SHOWCASE_PREF", "IS_SHOWN_DRAG_MAINTAB", true);
    }

    /**
     * There is no flag check here, so every call reaches the build method.
     * SHOWN_DATE_CHANGE_TOOLTIP is only written.
     */
    public static void showDateChangeTooltip(final Context appContext, final View target) {
        nj.h_2.l(100, TimeUnit.MILLISECONDS)
                .f(mj.b_2.c())
                .h((along) -> buildDateChangeTooltip(appContext, target, along));
        PreferenceUtils.putBoolean(appContext, "POST_PREF", "SHOWN_DATE_CHANGE_TOOLTIP", true);
    }

    public static void showDoubleTapTooltip(final Context appContext, final View target) {
        if(PreferenceUtils.getBoolean(appContext, "POST_PREF", "SHOWN_DOUBLE_TAP_TOOLTIP", false))
            return;

        nj.h_2.l(100, TimeUnit.MILLISECONDS)
                .f(mj.b_2.c())
                .h((along) -> buildDoubleTapTooltip(appContext, target, along));
        PreferenceUtils.putBoolean(appContext, "POST_PREF", "SHOWN_DOUBLE_TAP_TOOLTIP", true);
    }

    public static void showLikeTooltip(final Context appContext, final View target) {
        if(PreferenceUtils.getBoolean(appContext, "POST_PREF", "SHOWN_LIKE_TOOLTIP", false))
            return;

        nj.h_2.l(500, TimeUnit.MILLISECONDS)
                .f(mj.b_2.c())
                .h((along) -> buildLikeTooltip(target, appContext, along));
        PreferenceUtils.putBoolean(appContext, "POST_PREF", "SHOWN_LIKE_TOOLTIP", true);
    }

    public static void showProfileBackgroundTooltip(final Context appContext, final View target) {
        // The key spelling is persisted as is. Changing it resets the shown state on existing
        // installs.
        if(PreferenceUtils.getBoolean(appContext, "POST_PREF", "SHOWN_BACKGROUND_PROPILE_TOOLTIP", false))
            return;

        nj.h_2.l(1400, TimeUnit.MILLISECONDS)
                .f(mj.b_2.c())
                .h((along) -> buildProfileBackgroundTooltip(appContext, target, along));
        PreferenceUtils.putBoolean(appContext, "POST_PREF", "SHOWN_BACKGROUND_PROPILE_TOOLTIP", true);
    }

    public static void showShuffleTooltip(final Context context, final View target) {
        if(PreferenceUtils.getBoolean(context, "SHOWCASE_PREF", "IS_SHOWN_SHUFFLE_TOOLTIP", false))
            return;

        // Returning here leaves the flag unset, so a later call with 6 or more items can still
        // show the tooltip.
        if(data.DataManager.getInstance().getCount() < 6)
            return;

        nj.h_2.l(1000, TimeUnit.MILLISECONDS)
                .f(mj.b_2.c())
                .h((along) -> buildShuffleTooltip(context, target, along));
        PreferenceUtils.putBoolean(context, "SHOWCASE_PREF", "IS_SHOWN_SHUFFLE_TOOLTIP", true);
    }

    public static void showSubscribeTooltip(final Context appContext, final View target) {
        // The key spelling is persisted as is. Changing it resets the shown state on existing
        // installs.
        if(PreferenceUtils.getBoolean(appContext, "POST_PREF", "SHOWN_SUBCRIBE_DETAIL_TOOLTIP", false))
            return;

        nj.h_2.l(1300, TimeUnit.MILLISECONDS)
                .f(mj.b_2.c())
                .h((along) -> buildSubscribeTooltip(appContext, target, along));
        PreferenceUtils.putBoolean(appContext, "POST_PREF", "SHOWN_SUBCRIBE_DETAIL_TOOLTIP", true);
    }
}
