/*
 * Picks at most one recommendation card to show and records how the user dismissed it, keeping all
 * state in preferences. getNextCard tries the kinds in a fixed priority order and asks
 * findEligibleCard about each. findEligibleCard checks a never-show set, a condition for that kind
 * and a two-day snooze timestamp. handleCardAction writes those same timestamps and the never-show
 * set, so its writes decide what later getNextCard calls return; it then logs an analytics event
 * for the tapped button. The preference file and key strings must match exactly between the reader
 * and the writer.
 */
package announcement;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletro.communication.R;

import java.util.Set;

import app.feed.AnnouncementItem;
import app.user.UserManager;
import app.util.CommonUtils;
import app.util.PrefUtils;

public class AnnouncementCardManager {
    private final Context context;
    public AnnouncementCardManager(Context context){
        this.context = context;
    }
    /**
     * Returns a new card for the kind only when the kind is not in the never-show set, its own
     * suppressing condition does not hold, and more than two days have passed since it was last
     * snoozed; otherwise it returns null.
     */
    private AnnouncementItem findEligibleCard(AnnouncementItem.AnnouncementKind announcementKind){
        Set<String> neverShowRecommendCards = PrefUtils.getStringSet(context, "ANNOUNT_CARD_PREF", "NEVER_SHOW_RECOMMEND_CARD_KEY");
        if (neverShowRecommendCards.contains(announcementKind.toString())) return null;
        switch (announcementKind){
            case RECOMMEND_PHOTO_POST:
                boolean isWriteImagePost = PrefUtils.getBoolean(context, "POST_PREF", "IS_WRITE_IMAGE_POST", false);
                if (isWriteImagePost) return null;
                long hideTimeRecommendPhotoPostCard = PrefUtils.getLong(context, "ANNOUNT_CARD_PREF", "HIDE_TIME_RECOMMEND_PHOTO_POST_CARD_KEY", 0L);
                // 1000 * 60 * 60 * 24 * 2 is 172,800,000 ms, which still fits in an int. A stored
                // time of 0 (never snoozed) passes, and a card snoozed at time T becomes eligible
                // once now exceeds T + 172,800,000.
                return (System.currentTimeMillis() - hideTimeRecommendPhotoPostCard > 1000 * 60 * 60 * 24 * 2) ? new AnnouncementItem(announcementKind) : null;


            case RECOMMEND_POST:
                boolean hasTagPost = PrefUtils.getBoolean(context, "POST_PREF", "HAS_TAG_POST_KEY_", false);
                if (hasTagPost) {
                    return null;
                }

                int isWritePostCount = PrefUtils.getInt(context, "POST_PREF", "IS_WRITE_POST_COUNT", 0);
                if (isWritePostCount > 0){
                    return null;
                }
                long hideTimeRecommendPostCard = PrefUtils.getLong(context, "ANNOUNT_CARD_PREF", "HIDE_TIME_RECOMMEND_POST_CARD_KEY", 0L);
                return (System.currentTimeMillis() - hideTimeRecommendPostCard > 1000 * 60 * 60 * 24 * 2) ? new AnnouncementItem(announcementKind) : null;

            case RECOMMEND_CHANGE_THEME:
                String themeColor = PrefUtils.getString(context, "SETTING_PREF", "THEME_COLOR_KEY");
                // Any non-empty saved theme colour suppresses this card.
                if(!TextUtils.isEmpty(themeColor)) return null;
                long hideTimeRecommendChangeThemeCard = PrefUtils.getLong(context, "ANNOUNT_CARD_PREF", "HIDE_TIME_RECOMMEND_CHANGE_THEME_CARD_KEY", 0L);
                return (System.currentTimeMillis() - hideTimeRecommendChangeThemeCard > 1000 * 60 * 60 * 24 * 2) ? new AnnouncementItem(announcementKind) : null;

            case RECOMMEND_SYNC:
                boolean isSyncEnabled = UserManager.getInstance().isSyncEnabled();
                if(isSyncEnabled) return null;

                boolean isPremium = UserManager.getInstance().isPremium();
                // Only premium users without sync enabled reach the snooze check for the sync
                // card.
                if(!isPremium) return null;

                long hideTimeRecommendSyncCard = PrefUtils.getLong(context, "ANNOUNT_CARD_PREF", "HIDE_TIME_RECOMMEND_SYNC_CARD_KEY", 0L);
                return (System.currentTimeMillis() - hideTimeRecommendSyncCard > 1000 * 60 * 60 * 24 * 2) ? new AnnouncementItem(announcementKind) : null;
        }
        // Kinds without a case in the switch are never shown.
        return null;
    }

    /**
     * Returns the first eligible card in the order below, or null when none qualifies. An earlier
     * kind shadows the later ones for as long as it stays eligible.
     */
    public AnnouncementItem getNextCard() {
        AnnouncementItem.AnnouncementKind[] kindList = new AnnouncementItem.AnnouncementKind[]{
                AnnouncementItem.AnnouncementKind.RECOMMEND_POST,
                AnnouncementItem.AnnouncementKind.RECOMMEND_PHOTO_POST,
                AnnouncementItem.AnnouncementKind.RECOMMEND_CHANGE_THEME,
                AnnouncementItem.AnnouncementKind.RECOMMEND_SYNC
        };

        for (AnnouncementItem.AnnouncementKind kind: kindList) {
            final AnnouncementItem eligibleCard = findEligibleCard(kind);
            if (eligibleCard != null){
                return eligibleCard;
            }
        }
        return null;
    }

    public void handleCardAction(AnnouncementItem.AnnouncementKind cardKind, int viewId){
        // action1 and action2 both snooze the card for two days. For the theme and sync cards,
        // action1 also adds the kind to the never-show set.
        if(viewId == R.id.action1 || viewId == R.id.action2){
            if(cardKind == AnnouncementItem.AnnouncementKind.RECOMMEND_POST){
                PrefUtils.putLong(context, "ANNOUNT_CARD_PREF", "HIDE_TIME_RECOMMEND_POST_CARD_KEY", System.currentTimeMillis());
            }else if(cardKind == AnnouncementItem.AnnouncementKind.RECOMMEND_PHOTO_POST){
                PrefUtils.putLong(context, "ANNOUNT_CARD_PREF", "HIDE_TIME_RECOMMEND_PHOTO_POST_CARD_KEY", System.currentTimeMillis());
            }else if(cardKind == AnnouncementItem.AnnouncementKind.RECOMMEND_CHANGE_THEME){
                PrefUtils.putLong(context, "ANNOUNT_CARD_PREF", "HIDE_TIME_RECOMMEND_CHANGE_THEME_CARD_KEY", System.currentTimeMillis());

                if(viewId == R.id.action1) {
                    Set<String> neverShowRecommendCards = PrefUtils.getStringSet(context, "ANNOUNT_CARD_PREF", "NEVER_SHOW_RECOMMEND_CARD_KEY");
                    // The updated set is written back so that findEligibleCard sees this kind on
                    // its next read.
                    neverShowRecommendCards.add(cardKind.toString());
                    PrefUtils.putStringSet(context, "ANNOUNT_CARD_PREF", "NEVER_SHOW_RECOMMEND_CARD_KEY", neverShowRecommendCards);
                }

            }else if(cardKind == AnnouncementItem.AnnouncementKind.RECOMMEND_SYNC){
                PrefUtils.putLong(context, "ANNOUNT_CARD_PREF", "HIDE_TIME_RECOMMEND_SYNC_CARD_KEY", System.currentTimeMillis());
                if(viewId == R.id.action1) {
                    Set<String> neverShowRecommendCards = PrefUtils.getStringSet(context, "ANNOUNT_CARD_PREF", "NEVER_SHOW_RECOMMEND_CARD_KEY");
                    neverShowRecommendCards.add(cardKind.toString());
                    PrefUtils.putStringSet(context, "ANNOUNT_CARD_PREF", "NEVER_SHOW_RECOMMEND_CARD_KEY", neverShowRecommendCards);
                }
            }
        } else if(viewId == R.id.action3){
            // action3 adds any kind to the never-show set without writing a snooze time.
            Set<String> neverShowRecommendCards = PrefUtils.getStringSet(context, "ANNOUNT_CARD_PREF", "NEVER_SHOW_RECOMMEND_CARD_KEY");
            neverShowRecommendCards.add(cardKind.toString());
            PrefUtils.putStringSet(context, "ANNOUNT_CARD_PREF", "NEVER_SHOW_RECOMMEND_CARD_KEY", neverShowRecommendCards);
        }

        // Any viewId other than action1 or action2, including an unexpected one, is logged as
        // "action 3".
        String buttonName = viewId == R.id.action1 ? "action 1" : (viewId == R.id.action2 ? "action 2" : "action 3");
        final Bundle bundle = new Bundle();
        bundle.putString("announcement_category", cardKind.toString());
        bundle.putString("announcement_clicked_btn", buttonName);
        CommonUtils.logAnalyticsEvent(context, "click_announcement_card", bundle);
    }
}
