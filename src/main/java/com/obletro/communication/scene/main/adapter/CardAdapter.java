/*
 * Abstract RecyclerView adapter that shows one mixed list of feed cards, each drawn with its own
 * layout and view holder. getItemViewType turns each item's type into one of the VIEW_TYPE
 * constants, adjusted by the diary view mode and check-pick mode. onCreateViewHolder inflates the
 * layout and holder for that constant. onBindViewHolder either binds the holder straight from the
 * cast card item or hands it to the subclass's populateViewHolder, and may run a one-time slide-in
 * animation. Every method works on the shared mCardDataList, and each change to it is followed by
 * the matching notify call so the RecyclerView stays in step.
 */
package com.obletro.communication.scene.main.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.ArrayList;
import java.util.List;

import app.feed.AdvertisementItem;
import app.feed.AnnouncementItem;
import app.feed.CalendarBottomItem;
import app.feed.DayTitleItem;
import app.feed.FeelingListItem;
import app.feed.LikedPostsItem;
import app.feed.ListItem;
import app.feed.LoadingItem;
import app.feed.OldPopulatePostsItem;
import app.feed.PhotoDayTitleItem;
import app.feed.PhotoRecommendItem;
import app.feed.PhotoSearchItem;
import app.feed.PostItem;
import app.feed.RecommendSubscribePostItem;
import app.feed.TitleSearchItem;

import app.feed.holder.AnniversaryHolder;
import app.feed.holder.ClickableHolder;
import app.feed.holder.EmptyViewHolder;
import app.feed.holder.HashTagViewHolder;
import app.feed.holder.LabelViewHolder;
import app.feed.holder.MiniPostViewHolder;
import app.feed.holder.MultiImagePostViewHolder;
import app.feed.holder.MyFeelingViewHolder;
import app.feed.holder.NewPostViewHolder;
import app.feed.holder.PeopleRowViewHolder;
import app.feed.holder.PhotoSuggestionHolder;
import app.feed.holder.PhotoViewHolder;
import app.feed.holder.PostButtonViewHolder;
import app.feed.holder.PostHolder;
import app.feed.holder.PostViewHolder;
import app.feed.holder.PostViewHolder3;
import app.feed.holder.PostViewHolder4;
import app.feed.holder.ProgressViewHolder;
import app.feed.holder.RecommendHolder;
import app.feed.holder.RecommendLikedPostViewHolder;
import app.feed.holder.RecommendOldPostViewHolder;
import app.feed.holder.ScheduleViewHolder;
import app.feed.holder.SearchDayViewHolder;
import app.feed.holder.SortBarViewHolder;
import app.feed.holder.SubscribedPostViewHolder;
import app.feed.holder.SwitchDateViewHolder;
import app.feed.holder.TextPostViewHolder;
import app.feed.holder.WriteButtonViewHolder;
import app.feed.holder.DayViewHolder;
import app.feed.holder.CalendarViewHolder;

import app.memory.IconCategoryHolder;
import app.util.DeviceUtil;
import app.util.Logger;

public abstract class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only as the log tag in setLoading.
     */
    private static final String TAG = "d";

    /**
     * getItemViewType returns these constants and onCreateViewHolder branches on them, so each
     * value must stay unique and the two methods must agree. VIEW_TYPE_POST (0) is also the
     * fallback for any unmatched item type.
     */
    private final static int VIEW_TYPE_POST = 0;
    private final static int VIEW_TYPE_LOADING = 1;
    private final static int VIEW_TYPE_DIARY_POST = 2;
    private final static int VIEW_TYPE_CALENDAR = 3;
    private final static int VIEW_TYPE_SUMMARY_DIARY = 4;
    /**
     * The public constants can be compared against getItemViewType results by code outside this
     * class.
     */
    public final static int VIEW_TYPE_OPTION = 5;
    public final static int VIEW_TYPE_GRID_PHOTO = 6;
    private final static int VIEW_TYPE_ANNOUNCEMENT = 7;
    private final static int VIEW_TYPE_HASH_TAG = 8;
    private final static int VIEW_TYPE_DAY_TITLE = 9;
    private final static int VIEW_TYPE_OTHER_GRID_PHOTO = 10;
    private final static int VIEW_TYPE_RECOMMEND_PEOPLE = 11;
    private final static int VIEW_TYPE_RECOMMEND_SUBSCRIBE_POST = 12;
    private final static int VIEW_TYPE_OLD_POPULATE_POST = 13;
    private final static int VIEW_TYPE_LIKED_POST = 14;
    private final static int VIEW_TYPE_ADVERTISEMENT = 15;
    private final static int VIEW_TYPE_NO_DATA_IN_CALENDAR = 16;
    private final static int VIEW_TYPE_FEELING_LIST = 17;
    private final static int VIEW_TYPE_NO_DATA_IN_FEELING = 18;
    private final static int VIEW_TYPE_DIARY_GRID_POST = 19;
    private final static int VIEW_TYPE_LIST_PHOTO = 20;
    private final static int VIEW_TYPE_ADD_POST = 21;
    public final static int VIEW_TYPE_PHOTO_DAY_TITLE = 22;
    public final static int VIEW_TYPE_CHECK_POST = 23;
    private final static int VIEW_TYPE_CALENDAR_BOTTOM = 24;
    private final static int VIEW_TYPE_CATEGORY = 25;
    private final static int VIEW_TYPE_DUMMY = 26;
    public final static int VIEW_TYPE_SEARCH_TITLE = 27;
    public final static int VIEW_TYPE_SCHEDULE = 28;
    public final static int VIEW_TYPE_ADD_SCHEDULE = 29;
    public final static int VIEW_TYPE_ENABLE_PHOTO_RECOMMEND = 30;
    public final static int VIEW_TYPE_PHOTO_RECOMMEND = 31;

    /**
     * Backing list for every row; an index here is the adapter position. It is protected so
     * subclasses can read it in populateViewHolder.
     */
    protected List<ListItem> mCardDataList = new ArrayList<>();
    private final Context mContext;
    /**
     * A single shared footer instance, so contains and remove in onDataLoaded and setLoading can
     * find it and at most one footer is added.
     */
    private final LoadingItem mLoadingCard = new LoadingItem();
    /**
     * When true, DIARY items are drawn as checkable rows whatever the diary view mode is.
     */
    private boolean mIsCheckPickMode = false;
    /**
     * Selects the DIARY layout (0 diary post, 1 grid post, 3 grid photo, 4 list photo, any other
     * value summary). Mode 3 also turns POST items into multi-image grid cards, and mode 2
     * shortens the animation stagger.
     */
    private int mDiaryViewMode = 0;
    private boolean mIsLoading = false;
    /**
     * Highest position that has started an enter animation. It starts at -1 so position 0
     * qualifies.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set once any enter animation ends, which stops all later enter animations until
     * setAnimationLock(false).
     */
    private boolean animationsLocked = false;
    /**
     * Extra milliseconds added to every row's staggered start delay.
     */
    private int animationStartDelay = 0;
    private SortBarViewHolder.SortBarListener mOnDayTitleItemClickListener;
    private PostHolder.PostItemClickListener mOnAdvertisementMenuClickListener;
    private ClickableHolder.ClickListener mEnablePhotoRecommendClickListener;
    private PhotoSuggestionHolder.PhotoSuggestionListener mOnRecommendPhotoClickListener;

    /**
     * The context is used only to get the LayoutInflater in onCreateViewHolder.
     */
    public CardAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Slides the row up from 500dp below its place while fading it in, staggered by position. For
     * example, with a 50 ms start delay, position 3 starts after 100*3+50 = 350 ms, or 60*3+50 =
     * 230 ms in diary mode 2.
     */
    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;

        // Only positions past the last animated one play, so scrolling back up or rebinding a row
        // does not replay the animation.
        if (position > lastAnimatedPosition) {
            int delayValue = 100;
            if (mDiaryViewMode == 2) {
                delayValue = 60;
            }

            int startDelayTime = delayValue * position + animationStartDelay;

            // Recorded before the animation starts, so a second bind of the same position during
            // the animation does not restart it.
            lastAnimatedPosition = position;
            view.setTranslationY(DeviceUtil.dpToPx(500));
            view.setAlpha(0.f);
            // Define the enter animation
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(startDelayTime)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        // Whichever row finishes first locks all further animations. Only rows
                        // bound before that moment get the enter effect.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // If set to true animation will not repeated on RecyclerView's invalidation
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    /**
     * Uses a plain List.get, so a position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public ListItem getCardItem(int position) {
        return mCardDataList.get(position);
    }

    /**
     * Collects the keys of checked posts in list order; items that are not PostItem are skipped.
     * Returns an empty list when nothing is checked, including after setIsCheckPickMode(false) has
     * cleared the flags.
     */
    public ArrayList<String> getCheckedPostList() {
        ArrayList<String> checkList = new ArrayList<>();
        for (int i = 0; i < mCardDataList.size(); i++) {
            ListItem item = mCardDataList.get(i);
            if (item instanceof PostItem) {
                PostItem postItem = (PostItem) item;
                if (postItem.getPost().isChecked) {
                    checkList.add(postItem.getPost().key);
                }
            }
        }
        return checkList;
    }

    @Override
    public int getItemCount() {
        return mCardDataList.size();
    }

    /**
     * Items of the same type can map to different view types depending on the adapter's modes. For
     * example, a DIARY item gives CHECK_POST in check-pick mode, LIST_PHOTO in mode 4, and
     * SUMMARY_DIARY in mode 2.
     */
    @Override
    public int getItemViewType(int position) {
        ListItem item = mCardDataList.get(position);

        switch (item.getType()) {
            case POST:
                // In mode 3, POST items use the multi-image grid holder instead of the regular
                // post card.
                if (mDiaryViewMode == 3) {
                    return VIEW_TYPE_OTHER_GRID_PHOTO;
                } else {
                    return VIEW_TYPE_POST;
                }
            case LOADING:
                return VIEW_TYPE_LOADING;
            case DIARY:
                // Check-pick mode takes precedence over every diary view mode.
                if (mIsCheckPickMode) {
                    return VIEW_TYPE_CHECK_POST;
                } else {
                    if (mDiaryViewMode == 3) {
                        return VIEW_TYPE_GRID_PHOTO;
                    } else if (mDiaryViewMode == 4) {
                        return VIEW_TYPE_LIST_PHOTO;
                    } else if (mDiaryViewMode == 0) {
                        return VIEW_TYPE_DIARY_POST;
                    } else if (mDiaryViewMode == 1) {
                        return VIEW_TYPE_DIARY_GRID_POST;
                    } else {
                        return VIEW_TYPE_SUMMARY_DIARY;
                    }
                }
            // Search photos share the grid photo layout and PhotoViewHolder with DIARY items in
            // mode 3.
            case SEARCH_PHOTO:
                return VIEW_TYPE_GRID_PHOTO;
            case CALENDAR:
                return VIEW_TYPE_CALENDAR;
            case DIARY_OPTION:
                return VIEW_TYPE_OPTION;
            case ANNOUNCEMENT:
                return VIEW_TYPE_ANNOUNCEMENT;
            case HASH_TAG:
                return VIEW_TYPE_HASH_TAG;
            case DAY_TITLE:
                return VIEW_TYPE_DAY_TITLE;
            case RECOMMEND_PEOPLE:
                return VIEW_TYPE_RECOMMEND_PEOPLE;
            case RECOMMEND_SUBSCRIBE_POST:
                return VIEW_TYPE_RECOMMEND_SUBSCRIBE_POST;
            case OLD_POPULATE_POST:
                return VIEW_TYPE_OLD_POPULATE_POST;
            case LIKED_POST:
                return VIEW_TYPE_LIKED_POST;
            case ADVERTISEMENT:
                return VIEW_TYPE_ADVERTISEMENT;
            case NO_DATA_IN_CALENDAR:
                return VIEW_TYPE_NO_DATA_IN_CALENDAR;
            case FEELING_LIST:
                return VIEW_TYPE_FEELING_LIST;
            case NO_DATA_IN_FEELING:
                return VIEW_TYPE_NO_DATA_IN_FEELING;
            case ADD_DIARY:
                return VIEW_TYPE_ADD_POST;
            case PHOTO_DAY_TILE:
                return VIEW_TYPE_PHOTO_DAY_TITLE;
            case CALENDAR_BOTTOM:
                return VIEW_TYPE_CALENDAR_BOTTOM;
            case CATEGORY:
                return VIEW_TYPE_CATEGORY;
            case DUMMY:
                return VIEW_TYPE_DUMMY;
            case SEARCH_TITLE:
                return VIEW_TYPE_SEARCH_TITLE;
            case SCHEDULE:
                return VIEW_TYPE_SCHEDULE;
            case ADD_SCHEDULE:
                return VIEW_TYPE_ADD_SCHEDULE;
            case ENABLE_PHOTO_RECOMMEND:
                return VIEW_TYPE_ENABLE_PHOTO_RECOMMEND;
            case PHOTO_RECOMMEND:
                return VIEW_TYPE_PHOTO_RECOMMEND;
        }

        // Any item type not matched by the switch falls back to the regular post card.
        return VIEW_TYPE_POST;
    }

    /**
     * Returns the Post only for PostItem and PhotoSearchItem rows and null for every other row.
     * onBindViewHolder passes this value to populateViewHolder for all card kinds, so that method
     * gets null for non-post cards.
     */
    public Post getPostItem(int position) {
        ListItem item = mCardDataList.get(position);
        if (item instanceof PostItem) {
            PostItem postItem = (PostItem) item;
            return postItem.getPost();
        } else if (item instanceof PhotoSearchItem) {
            PhotoSearchItem searchItem = (PhotoSearchItem) item;
            return searchItem.getPost();
        }
        return null;
    }

    /**
     * Removes just the first AnnouncementItem. Breaking right after the removal keeps i equal to
     * the removed index for notifyItemRemoved.
     */
    public void hideAnnouncementCard() {
        for (int i = 0; i < mCardDataList.size(); i++) {
            ListItem item = mCardDataList.get(i);
            if (item instanceof AnnouncementItem) {
                mCardDataList.remove(item);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public boolean isCheckPickMode() {
        return mIsCheckPickMode;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Dispatches on the holder class, not the view type, and the first matching instanceof branch
     * wins. Cards whose holder reads its data from the item cast getCardItem to the item class
     * that getItemViewType paired with that holder, so the two mappings must stay in step or the
     * cast throws ClassCastException. A holder class that matches no branch is left unbound here.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Post post = getPostItem(position);

        // Post cards animate in as they are populated.
        if (holder instanceof PostViewHolder3) {
            runEnterAnimation(holder.itemView, position);
            populateViewHolder(holder, post, position);
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof CalendarViewHolder) {
            // These holders are filled only by the subclass, through populateViewHolder.
            populateViewHolder(holder, post, position);
        } else if (holder instanceof SwitchDateViewHolder) {
            populateViewHolder(holder, post, position);
        } else if (holder instanceof PhotoViewHolder) {
            populateViewHolder(holder, post, position);
            runEnterAnimation(holder.itemView, position);
        } else if (holder instanceof RecommendHolder) {
            populateViewHolder(holder, post, position);
        } else if (holder instanceof HashTagViewHolder) {
            populateViewHolder(holder, post, position);
            runEnterAnimation(holder.itemView, position);
        } else if (holder instanceof SubscribedPostViewHolder) {
            ((SubscribedPostViewHolder) holder).bindPosts((((RecommendSubscribePostItem) getCardItem(position)).getPosts()));
            // The three recommendation rows bind their own post lists taken from the matching item
            // class.
            runEnterAnimation(holder.itemView, position);
        } else if (holder instanceof RecommendOldPostViewHolder) {
            ((RecommendOldPostViewHolder) holder).bindPosts((((OldPopulatePostsItem) getCardItem(position)).getPosts()));
            runEnterAnimation(holder.itemView, position);
        } else if (holder instanceof RecommendLikedPostViewHolder) {
            ((RecommendLikedPostViewHolder) holder).bindPosts((((LikedPostsItem) getCardItem(position)).getPosts()));
            runEnterAnimation(holder.itemView, position);
        } else if (holder instanceof SortBarViewHolder) {
            ((SortBarViewHolder) holder).bind((DayTitleItem) getCardItem(position), mOnDayTitleItemClickListener);
            // The sort bar receives the day-title listener each time it is bound, so a listener
            // set later reaches rows bound after that.
            runEnterAnimation(holder.itemView, position);
        } else if (holder instanceof PostHolder) {
            ((PostHolder) holder).bind((AdvertisementItem) getCardItem(position), mOnAdvertisementMenuClickListener);
            // Advertisement cards get the menu listener at bind time together with their
            // AdvertisementItem.
            runEnterAnimation(holder.itemView, position);
        } else if (holder instanceof WriteButtonViewHolder) {
            populateViewHolder(holder, post, position);
        } else if (holder instanceof NewPostViewHolder) {
            // The bottom calendar card is populated by the subclass, then updates its empty-state
            // visibility from its CalendarBottomItem.
            populateViewHolder(holder, post, position);
            ((NewPostViewHolder) holder).updateEmptyVisibility((CalendarBottomItem) getCardItem(position));
        } else if (holder instanceof MyFeelingViewHolder) {
            // The feeling list gets its feelings from the FeelingListItem after the subclass
            // populates it.
            populateViewHolder(holder, post, position);
            ((MyFeelingViewHolder) holder).setItems(((FeelingListItem) getCardItem(position)).getFeelings());
        } else if (holder instanceof PostButtonViewHolder) {
            populateViewHolder(holder, post, position);
        } else if (holder instanceof LabelViewHolder) {
            populateViewHolder(holder, post, position);
            runEnterAnimation(holder.itemView, position);
        } else if (holder instanceof DayViewHolder) {
            ((DayViewHolder) holder).bindDay((PhotoDayTitleItem) getCardItem(position));
            // Photo day titles bind from their PhotoDayTitleItem and animate in.
            runEnterAnimation(holder.itemView, position);
        } else if (holder instanceof IconCategoryHolder) {
            populateViewHolder(holder, post, position);
        } else if (holder instanceof SearchDayViewHolder) {
            ((SearchDayViewHolder) holder).bind((TitleSearchItem) getCardItem(position));
        } else if (holder instanceof ScheduleViewHolder) {
            // Schedule rows start their animation before the subclass populates them.
            runEnterAnimation(holder.itemView, position);
            populateViewHolder(holder, post, position);
        } else if (holder instanceof AnniversaryHolder) {
            populateViewHolder(holder, post, position);
        } else if (holder instanceof PhotoSuggestionHolder) {
            ((PhotoSuggestionHolder) holder).bind((PhotoRecommendItem) getCardItem(position));
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_POST) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_post, parent, false);
            return new PostViewHolder3(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_post_loading, parent, false);
            return new ProgressViewHolder(view);
        } else if (viewType == VIEW_TYPE_DIARY_POST) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_diary_post, parent, false);
            return new PostViewHolder(view);

        } else if (viewType == VIEW_TYPE_DIARY_GRID_POST) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_diary_grid_post, parent, false);
            return new MiniPostViewHolder(view);

        } else if (viewType == VIEW_TYPE_CALENDAR) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_calendar, parent, false);
            return new CalendarViewHolder(view);
        } else if (viewType == VIEW_TYPE_SUMMARY_DIARY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_summary_diary_post_, parent, false);
            return new PostViewHolder4(view);
        } else if (viewType == VIEW_TYPE_OPTION) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_diray_option, parent, false);
            return new SwitchDateViewHolder(view);
        } else if (viewType == VIEW_TYPE_GRID_PHOTO) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_diary_photo, parent, false);
            return new PhotoViewHolder(view);
        } else if (viewType == VIEW_TYPE_ANNOUNCEMENT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_announcemet, parent, false);
            return new RecommendHolder(view);
        } else if (viewType == VIEW_TYPE_HASH_TAG) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_hashtag, parent, false);
            return new HashTagViewHolder(view);
        } else if (viewType == VIEW_TYPE_DAY_TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_day, parent, false);
            return new SortBarViewHolder(view);
        } else if (viewType == VIEW_TYPE_OTHER_GRID_PHOTO) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_other_photo, parent, false);
            return new MultiImagePostViewHolder(view);
        } else if (viewType == VIEW_TYPE_RECOMMEND_PEOPLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_people_container, parent, false);
            return new PeopleRowViewHolder(view);
        } else if (viewType == VIEW_TYPE_RECOMMEND_SUBSCRIBE_POST) {
            // The three recommendation view types share one container layout but get different
            // holders.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_post_container, parent, false);
            return new SubscribedPostViewHolder(view);
        } else if (viewType == VIEW_TYPE_OLD_POPULATE_POST) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_post_container, parent, false);
            return new RecommendOldPostViewHolder(view);
        } else if (viewType == VIEW_TYPE_LIKED_POST) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_post_container, parent, false);
            return new RecommendLikedPostViewHolder(view);
        } else if (viewType == VIEW_TYPE_ADVERTISEMENT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_post_advertisement_parent, parent, false);
            return new PostHolder(view);
        } else if (viewType == VIEW_TYPE_NO_DATA_IN_CALENDAR) {
            // NO_DATA_IN_CALENDAR and CALENDAR_BOTTOM inflate the same layout. Only the
            // NewPostViewHolder variant gets updateEmptyVisibility at bind.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_no_data_in_calendar, parent, false);
            return new WriteButtonViewHolder(view);
        } else if (viewType == VIEW_TYPE_CALENDAR_BOTTOM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_no_data_in_calendar, parent, false);
            return new NewPostViewHolder(view);
        } else if (viewType == VIEW_TYPE_CATEGORY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_category, parent, false);
            return new IconCategoryHolder(view);
        } else if (viewType == VIEW_TYPE_NO_DATA_IN_FEELING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_no_data_in_feeling, parent, false);
            return new PostButtonViewHolder(view);
        } else if (viewType == VIEW_TYPE_FEELING_LIST) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_feeling_list, parent, false);
            return new MyFeelingViewHolder(view);
        } else if (viewType == VIEW_TYPE_LIST_PHOTO) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dairy_expand_photo, parent, false);
            return new TextPostViewHolder(view);
        } else if (viewType == VIEW_TYPE_ADD_POST) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_diary, parent, false);
            return new LabelViewHolder(view);
        } else if (viewType == VIEW_TYPE_PHOTO_DAY_TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_photo_day, parent, false);
            return new DayViewHolder(view);
        } else if (viewType == VIEW_TYPE_CHECK_POST) {
            // Check-pick rows reuse the summary layout and holder class, told apart by the extra
            // true argument.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_summary_diary_post_, parent, false);
            return new PostViewHolder4(view, true);
        } else if (viewType == VIEW_TYPE_DUMMY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dummy_holder, parent, false);
            return new EmptyViewHolder(view);
        } else if (viewType == VIEW_TYPE_SEARCH_TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_title, parent, false);
            return new SearchDayViewHolder(view);
        } else if (viewType == VIEW_TYPE_SCHEDULE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_schedule, parent, false);
            return new ScheduleViewHolder(view);
        } else if (viewType == VIEW_TYPE_ADD_SCHEDULE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_schedule, parent, false);
            return new AnniversaryHolder(view);
        } else if (viewType == VIEW_TYPE_ENABLE_PHOTO_RECOMMEND) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_enable_photo_recommend, parent, false);
            // The listener is captured when the holder is created, so
            // setEnablePhotoRecommendClickListener must run before these rows are first shown.
            // Holders that already exist keep the older value.
            return new ClickableHolder(view, mEnablePhotoRecommendClickListener);
        } else if (viewType == VIEW_TYPE_PHOTO_RECOMMEND) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_photo, parent, false);
            // The same holds for the recommended-photo listener, which is captured at creation.
            return new PhotoSuggestionHolder(view, mOnRecommendPhotoClickListener);
        }

        return null;
    }

    /**
     * Replaces the whole list with the loaded items and re-adds the loading footer if loading is
     * still in progress. For example, 10 loaded items while loading gives 11 rows with the footer
     * last. Ends with a full refresh.
     */
    public void onDataLoaded(List<? extends ListItem> dataLoaded) {
        mCardDataList.clear();
        mCardDataList.addAll(dataLoaded);

        // The loaded list does not carry the footer, so it must be appended again. The else branch
        // drops the footer if the loaded list contains it while loading is off.
        if (mIsLoading && !mCardDataList.contains(mLoadingCard)) {
            mCardDataList.add(mLoadingCard);
        } else if (!mIsLoading && mCardDataList.contains(mLoadingCard)) {
            mCardDataList.remove(mLoadingCard);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets post card holders run their own recycle step before the view is reused.
        if (holder instanceof PostViewHolder3) {
            ((PostViewHolder3) holder).recycle();
        }
    }

    /**
     * Matches with equals and removes only the first equal advertisement, then notifies its index.
     */
    public void removeAdItem(AdvertisementItem adItem) {
        for (int i = 0; i < mCardDataList.size(); i++) {
            ListItem item = mCardDataList.get(i);
            if (item instanceof AdvertisementItem) {
                AdvertisementItem advertisementItem = (AdvertisementItem) item;
                if (adItem.equals(advertisementItem)) {
                    mCardDataList.remove(advertisementItem);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    /**
     * Matches with Post.equals rather than by key, unlike updatePostItem. Only the first match is
     * removed, and a null post throws NullPointerException.
     */
    public void removePostItem(Post post) {
        for (int i = 0; i < mCardDataList.size(); i++) {
            ListItem item = mCardDataList.get(i);
            if (item instanceof PostItem) {
                PostItem postItem = (PostItem) item;
                if (post.equals(postItem.getPost())) {
                    mCardDataList.remove(postItem);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    /**
     * Also drops the loading footer but leaves mIsLoading as it is, so the next onDataLoaded or
     * setLoading(true) adds the footer back if still loading.
     */
    public void resetDataList() {
        mCardDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Resetting lastAnimatedPosition to -1 means that, once unlocked, rows animate again from
     * position 0.
     */
    public void setAnimationLock(boolean lock) {
        animationsLocked = lock;
        lastAnimatedPosition = -1;
    }

    public void setAnimationStartDelay(int animationStartDelay) {
        this.animationStartDelay = animationStartDelay;
    }

    /**
     * Unlocks animations so rows in the new layout animate in. There is no notify call here, so
     * view types change only when the list is next refreshed.
     */
    public void setDiaryViewMode(int diaryViewMode) {
        mDiaryViewMode = diaryViewMode;
        setAnimationLock(false);
    }

    public void setEnablePhotoRecommendClickListener(ClickableHolder.ClickListener listener) {
        mEnablePhotoRecommendClickListener = listener;
    }

    /**
     * Leaving check-pick mode clears isChecked on every PostItem, so no stale selection survives.
     * Entering the mode keeps the existing flags. The full refresh is needed because every DIARY
     * row changes view type.
     */
    public void setIsCheckPickMode(boolean isCheckPickMode) {
        if (!isCheckPickMode) {
            for (int i = 0; i < mCardDataList.size(); i++) {
                ListItem item = mCardDataList.get(i);
                if (item instanceof PostItem) {
                    PostItem postItem = (PostItem) item;
                    postItem.getPost().isChecked = false;
                }
            }
        }

        mIsCheckPickMode = isCheckPickMode;
        notifyDataSetChanged();
    }

    /**
     * Keeps the footer in step with the flag by appending it at the end or removing it. A refresh
     * is issued only when the list actually changed.
     */
    public void setLoading(boolean isLoading) {
        mIsLoading = isLoading;
        Logger.logNoop(TAG, "setLoading : " + isLoading);

        if (mIsLoading && !mCardDataList.contains(mLoadingCard)) {
            mCardDataList.add(mLoadingCard);
            notifyDataSetChanged();
        } else if (!mIsLoading && mCardDataList.contains(mLoadingCard)) {
            mCardDataList.remove(mLoadingCard);
            notifyDataSetChanged();
        }
    }

    public void setOnAdvertisementMenuClickListener(PostHolder.PostItemClickListener postItemClickListener) {
        mOnAdvertisementMenuClickListener = postItemClickListener;
    }

    public void setOnDayTitleItemClickListener(SortBarViewHolder.SortBarListener listener) {
        mOnDayTitleItemClickListener = listener;
    }

    public void setOnRecommendPhotoClickListener(PhotoSuggestionHolder.PhotoSuggestionListener listener) {
        mOnRecommendPhotoClickListener = listener;
    }

    /**
     * Inserts at the top without checking for an existing announcement, so repeated calls stack
     * cards.
     */
    public void showAnnouncementCard(ListItem item) {
        mCardDataList.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * Matches by post key, swaps in the new Post object and refreshes only that row; only the
     * first match is updated. A null key on the argument throws NullPointerException.
     */
    public void updatePostItem(Post post) {
        for (int i = 0; i < mCardDataList.size(); i++) {
            ListItem card = mCardDataList.get(i);
            if (card instanceof PostItem) {
                PostItem postItem = (PostItem) card;
                if (post.key.equals(postItem.getPost().key)) {
                    postItem.setPost(post);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Subclass hook that fills holders which onBindViewHolder does not bind itself. The post is
     * null for rows that are not PostItem or PhotoSearchItem.
     */
    protected abstract void populateViewHolder(RecyclerView.ViewHolder holder, Post post, int position);
}
