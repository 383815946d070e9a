/*
 * Decides when a user sees purchase prompts: a free-trial offer, an automatically launched
 * purchase screen, and a time-limited sale page. The thresholds are remote config strings read
 * once in init, so an instance keeps the values it was built with. A non-numeric string throws
 * NumberFormatException at construction. Each check combines premium status, the diary's post
 * count, and flags under PURCHASE_PREF. shouldShowSalePage opens a one-day sale window by storing
 * its start and end times, and getSaleRemainingMillis reads that window back to count down.
 */
package purchase2

import android.content.Context
import com.obletro.communication.base.AppDailyLife
import config.RemoteConfigManager
import app.user.UserManager
import app.database.DiaryDatabase
import app.util.PrefUtils

class SalePromotion {

    /**
     * Days that must pass before a new sale window opens. A value of 0 means no window opens again
     * once one is stored.
     */
    private val pageDayInterval: Int
    /**
     * Number of days after registration during which the sale page can appear.
     */
    private val premiumLimitDay: Int
    /**
     * Read from Common_pref with a default of 0 when unset, in which case elapsed time is measured
     * from the epoch.
     */
    private val registrationTime: Long
    /**
     * A value of 0 turns the sale page off. A negative value lets any post count pass.
     */
    private val saleMinPostCount: Int
    /**
     * A negative value turns off auto-launch.
     */
    private val autoLaunchMinPostCount: Int
    /**
     * A negative value turns off the free trial and the free-trial range check.
     */
    private val freeTrialMinPostCount: Int

    init {
        pageDayInterval = RemoteConfigManager.getInstance().getString("show_discount_page_day_interval").toInt()
        premiumLimitDay = RemoteConfigManager.getInstance().getString("premium_discount_limit_day").toInt()
        registrationTime = PrefUtils.getLong(AppDailyLife.getAppContext(), "Common_pref", "USER_REGISTRATION_TIME", 0L)
        saleMinPostCount = RemoteConfigManager.getInstance().getString("subscription_sale_min_post_count").toInt()
        autoLaunchMinPostCount = RemoteConfigManager.getInstance().getString("auto_launch_purchase_post_min_count").toInt()
        freeTrialMinPostCount = RemoteConfigManager.getInstance().getString("free_trial_sub_min_post_count").toInt()
    }

    /**
     * Stores a window of exactly one day, with end = start + 86,400,000 ms. The constant is
     * computed as an Int, which fits, and widens to Long when added to startTime.
     */
    private fun saveSaleWindow(startTime: Long) {
        PrefUtils.putLong(AppDailyLife.getAppContext(), "PURCHASE_PREF", "SALE_START_TIME", startTime)
        PrefUtils.putLong(AppDailyLife.getAppContext(), "PURCHASE_PREF", "SALE_END_TIME", startTime + 24 * 60 * 60 * 1000)
    }

    /**
     * Returns true only for non-premium users whose post count reaches the threshold while
     * IS_PURCHASE_FREE_TRIAL_LAUNCHED is unset. This method reads that flag but never sets it, so
     * it keeps returning true until the flag is written.
     */
    fun shouldShowFreeTrial(context: Context): Boolean {
        if (UserManager.getInstance().isPremium) return false
        if (freeTrialMinPostCount < 0) return false
        if (DiaryDatabase.getInstance().postCount < freeTrialMinPostCount) return false
        val launched = PrefUtils.getBoolean(context, "PURCHASE_PREF", "IS_PURCHASE_FREE_TRIAL_LAUNCHED")
        return !launched
    }

    /**
     * Uses the same gating as shouldShowFreeTrial, but with its own threshold and the
     * IS_PURCHASE_AUTO_LAUNCHED flag.
     */
    fun shouldAutoLaunchPurchase(context: Context): Boolean {
        if (UserManager.getInstance().isPremium) return false
        if (autoLaunchMinPostCount < 0) return false
        if (DiaryDatabase.getInstance().postCount < autoLaunchMinPostCount) return false
        val launched = PrefUtils.getBoolean(context, "PURCHASE_PREF", "IS_PURCHASE_AUTO_LAUNCHED")
        return !launched
    }

    fun shouldShowSalePage(context: Context): Boolean {
        //only non-premium users registered within the discount limit period
        if (UserManager.getInstance().isPremium) return false
        // Multiplying by 1000L makes the product a Long, so large day counts cannot overflow an
        // Int. For example, premiumLimitDay 3 gives 259,200,000 ms, so a user who registered four
        // days ago is rejected.
        if (System.currentTimeMillis() - registrationTime > premiumLimitDay * 24 * 60 * 60 * 1000L) return false
        if (saleMinPostCount == 0) return false
        if (DiaryDatabase.getInstance().postCount < saleMinPostCount) return false

        val saleStartTime = PrefUtils.getLong(AppDailyLife.getAppContext(), "PURCHASE_PREF", "SALE_START_TIME", 0L)
        // The first qualifying call opens a window and shows the page. After that, an interval of
        // 0 suppresses the page for good.
        if (saleStartTime == 0L) {
            //sale started.
            saveSaleWindow(System.currentTimeMillis())
            return true
        } else if (pageDayInterval == 0) return false
        //restart the sale once the interval has passed
        return if (System.currentTimeMillis() - saleStartTime > pageDayInterval * 24 * 60 * 60 * 1000L) {
            // Once the interval has elapsed since the last start, this opens a fresh one-day
            // window and clears IS_DISPLAY_SALE_PAGE so the page shows again. For example, with a
            // 7-day interval and a start 8 days ago, the sale reopens. Otherwise the page shows
            // only while that flag is false, and this method never sets it to true.
            saveSaleWindow(System.currentTimeMillis())
            PrefUtils.putBoolean(context, "PURCHASE_PREF", "IS_DISPLAY_SALE_PAGE", false)
            true
        } else !PrefUtils.getBoolean(context, "PURCHASE_PREF", "IS_DISPLAY_SALE_PAGE", false)
    }

    /**
     * Returns the milliseconds left in the current sale window. It returns 0 for premium users and
     * when no window was ever opened. The value goes negative once the window has ended. If no end
     * time is stored, it falls back to the start time plus one day.
     */
    fun getSaleRemainingMillis(): Long {
        if (UserManager.getInstance().isPremium) return 0
        val saleStartTime = PrefUtils.getLong(AppDailyLife.getAppContext(), "PURCHASE_PREF", "SALE_START_TIME", 0L)
        val saleEndTime = PrefUtils.getLong(AppDailyLife.getAppContext(), "PURCHASE_PREF", "SALE_END_TIME", 0L)
        if (saleStartTime == 0L) return 0
        return if (saleEndTime > 0) saleEndTime - System.currentTimeMillis()
        else saleStartTime + 24 * 60 * 60 * 1000 - System.currentTimeMillis()
    }

    /**
     * True when the post count is at or above the free-trial threshold and below the sale
     * threshold. With saleMinPostCount of 0 or less, there is no upper bound. For example, with
     * thresholds 3 and 10, 5 posts gives true and 10 gives false. Premium status is not checked
     * here.
     */
    fun isInFreeTrialPostRange(): Boolean {
        if (freeTrialMinPostCount < 0) return false
        if (DiaryDatabase.getInstance().postCount < freeTrialMinPostCount) return false
        if (saleMinPostCount > 0 && DiaryDatabase.getInstance().postCount >= saleMinPostCount) return false
        return true
    }
}
