/*
 * A base fragment that shows a swipe-refreshable, endlessly scrolling list of post cards and
 * routes every tap, long-press and menu choice on a card to a shared PostActionHandler.
 * onCreateView inflates the layout and finds the views; onActivityCreated then builds the handler,
 * the CardAdapter and the subclass's PostDataLoader, and finally the layout manager with its
 * scroll listener. The loader reports results back through onDataLoaded and onDataLoadFailed.
 * Scrolling near the end calls loadNextData, and pull-to-refresh, deletes and conversions call
 * refreshData. Fragments that start locked wait for onTabSelected before their first load.
 */
package com.obletro.communication.scene.main.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.like.OnLikeListener;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.PostDBOperator;
import com.obletro.communication.base.database.firebase.operator.ReportDBOperator;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;
import com.obletro.communication.scene.main.adapter.CardAdapter;
import com.obletro.communication.scene.main.adapter.EndlessScrollListener;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.otherdetail.OtherCommentDetailActivity;
import com.obletro.communication.scene.payment.PaymentActivity;
import com.like.LikeButton;

import app.account.PostActionHandler;
import app.ads.AdRequestController;
import app.feed.AdvertisementItem;
import app.feed.CategoryItem;
import app.feed.HashTagItem;
import app.feed.ListItem;
import app.feed.PostItem;
import app.feed.holder.HashTagViewHolder;
import app.feed.holder.MultiImagePostViewHolder;
import app.feed.holder.PhotoViewHolder;
import app.feed.holder.PostViewHolder3;
import app.feed.holder.RecommendHolder;
import app.feed.holder.SwitchDateViewHolder;
import app.hashtag.HashtagRange;
import app.memory.IconCategoryHolder;
import app.post.popup.AdReasonPopup;
import app.post.popup.PostPopupMenu;
import app.sync.DiarySyncManager;
import app.user.UserManager;
import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.Logger;
import app.util.PrefUtils;
import clicks.DoubleClickListener;
import multiselect.MultiSelectCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

/**
 * Subclasses supply the tag, the loader and two flags; the rest of the list behaviour, including
 * multi-select through an ActionMode, lives here.
 */
public abstract class AbstractPostListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		PostDataLoader.DataLoadListener, CompoundButton.OnCheckedChangeListener, PostDataLoader.DataLoadFailListener, PostFragmentListener,
		MultiSelectCallback.ActionModeListener {

	private static final String TAG = AbstractPostListFragment.class.getSimpleName();

	/**
	 * Created by initPostDataLoader inside initRecyclerAdapter, so it is null until
	 * onActivityCreated; several callers below check for null for that reason.
	 */
	protected PostDataLoader mPostsLoader;
	/**
	 * Non-null only while a multi-select ActionMode is open. Cleared in onDestroyActionMode and in
	 * updateMultiSelectActionMode when the last check is removed.
	 */
	protected ActionMode mDiaryMultiSectionActionMode;

	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected RecyclerView mRecycler;
	protected ProgressBar mProgress;
	protected View mEmptyView;

	/**
	 * The three grid/list controls are looked up only on the "RecentPostsFragment" page. On every
	 * other page mGridRadio stays null, so setRecyclerLayoutManager always picks the linear list
	 * there.
	 */
	protected RadioGroup mGridRidioGroup;
	protected RadioButton mListRadio;
	protected RadioButton mGridRadio;

	protected boolean mIsDataLockByAd;
	/**
	 * Passed to the adapter in initRecyclerAdapter. Switching between grid and list forces the
	 * adapter's animation lock off.
	 */
	protected boolean mIntroAnimationLock;
	protected boolean mIsDiarySwitchChecked;
	protected CardAdapter mAdapter;
	/**
	 * Ad cards that the fragment tracks. Hiding an ad removes it from both this list and the
	 * adapter.
	 */
	protected List<AdvertisementItem> mAdvertiseCardList = new ArrayList<>();
	protected RecyclerView.LayoutManager mManager;
	protected EndlessScrollListener mScrollListener;
	protected PostActionHandler mPostCardActionHandler;
	protected AdRequestController mAdvertisementLoader;

	protected PostFragmentCallback mPostFragmentCallback;
	/**
	 * The root Firebase reference, set in onCreateView and not used elsewhere in this class.
	 */
	protected com.google.firebase.database.DatabaseReference mDatabase;

	protected View mRootView;
	protected View mGoToTopBtn;

	/**
	 * True while the go-to-top button's slide animation runs. showGoToTopBtn ignores every call
	 * until the animation ends, so fast scrolling cannot start overlapping animations.
	 */
	boolean isShowGotoAnimation = false;
	/**
	 * When true, initRecyclerAdapter skips the first request; onTabSelected later performs it and
	 * clears the flag.
	 */
	protected boolean mIsDataLoadLock;

	/**
	 * Lock-mode fragments start with loading held back and are retained across configuration
	 * changes. Because they are retained, onDestroy and its loader cleanup run only when the
	 * fragment is really removed.
	 */
	public AbstractPostListFragment() {
		if (isDataLoadLockFragment()) {
			mIsDataLoadLock = true;
			setRetainInstance(true);
		}
	}

	/**
	 * Besides identifying the fragment, this tag decides in onCreateView whether the grid/list
	 * switch is shown, and it is logged with refresh events.
	 */
	@Override
	public abstract String getFragmentTag();
	/**
	 * Gates the long-press that starts multi-select. When false, a long-press does nothing but is
	 * still consumed.
	 */
	protected abstract boolean isVisibleMultiSelectActionMode();
	protected abstract boolean isDataLoadLockFragment();
	/**
	 * Must return a new loader. This is called once per initRecyclerAdapter, and the fragment then
	 * registers itself for data and failure callbacks.
	 */
	protected abstract PostDataLoader initPostDataLoader();

	// shows the checked count and closes the action mode when nothing is checked
	private void updateMultiSelectActionMode() {
		// The count is read before the null check, so a click in pick mode with no ActionMode
		// still works and simply skips the title update.
		int checkedCount = mAdapter.getCheckedPostList().size();
		if (mDiaryMultiSectionActionMode != null) {
			mDiaryMultiSectionActionMode.setTitle(String.valueOf(mAdapter.getCheckedPostList().size()));
			if (checkedCount == 0) {
				mDiaryMultiSectionActionMode.finish();
				mDiaryMultiSectionActionMode = null;
			}
		}
	}

	protected void addEndlessScrollListener() {
		// The old listener is removed first, because each listener is tied to one layout manager.
		// Switching between grid and list would otherwise leave a stale listener still firing
		// load-more.
		if (mScrollListener != null) {
			mRecycler.removeOnScrollListener(mScrollListener);
		}
		if (mManager instanceof LinearLayoutManager) {
			mScrollListener = new EndlessScrollListener((LinearLayoutManager) mManager) {
				@Override
				public void onPositionChanged(int firstVisibleItemPosition) {
					// In list mode the go-to-top button appears once the first visible item is
					// past position 35. It hides again when the position drops to 35 or below.
					showGoToTopBtn(firstVisibleItemPosition > 35);
				}

				@Override
				public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
					loadNextData(page, totalItemsCount);
				}
			};
		} else if (mManager instanceof StaggeredGridLayoutManager) {
			mScrollListener = new EndlessScrollListener((StaggeredGridLayoutManager) mManager) {
				@Override
				public void onPositionChanged(int firstVisibleItemPosition) {
					// The grid built in setRecyclerLayoutManager has two columns, so the threshold
					// is doubled to 70 items.
					showGoToTopBtn(firstVisibleItemPosition > 70);
				}

				@Override
				public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
					loadNextData(page, totalItemsCount);
				}
			};
		}
		mRecycler.addOnScrollListener(mScrollListener);
	}

	protected int calculatePhotoSpanCount() {
		// columns of at least 130dp each, never fewer than two
		if (getView() == null) {
			return 2;
		}

		// Worked example: with 130dp equal to 390px and a measured width of 1600px, floor(1600 /
		// 390) = 4 columns. A width of 600px gives 1, which is raised to 2. If the view is not yet
		// measured, the width is 0 and the result is also 2.
		double perItemMaxSize = DeviceUtil.dpToPx(130);
		double displayWidth = requireView().getMeasuredWidth();
		int spanCount = (int) Math.floor(displayWidth / perItemMaxSize);
		return spanCount >= 2 ? spanCount : 2;
	}

	protected void generateOptionViewHolder(SwitchDateViewHolder holder) {
		// Applies the state on a later main-thread pass rather than during the bind. setChecked
		// runs before the listener is attached, so restoring the saved state does not call back
		// into onCheckedChanged.
		Observable.timer(1, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(time -> {
					holder.setChecked(mIsDiarySwitchChecked);
					holder.setCheckedListener(this);
				});
	}

	protected void generateViewHolder(PostViewHolder3 holder, Post post, int position) {
		// Local posts show the help tooltip; all others show the left-aligned tooltip.
		holder.setSpanListener((anchorView, message) -> {
			if (post.isLocalData) {
				mPostCardActionHandler.showHelpTooltip(anchorView, message);
			} else {
				mPostCardActionHandler.showTooltipLeft(anchorView, message);
			}
		});

		holder.setLikeListener(new OnLikeListener() {
			@Override
			public void unLiked(LikeButton likeButton) {
				// Both callbacks toggle the star. Only the like icon tells them apart: unLiked unlikes
				// and liked likes, and each rebinds the like state afterwards.
				if (likeButton.getId() == R.id.post_starred) {
					mPostCardActionHandler.toggleStarred(post);
				} else if (likeButton.getId() == R.id.icon_like) {
					mPostCardActionHandler.unlikePost(post);
					holder.bindLikeState(post);
                }
			}

			@Override
			public void liked(LikeButton likeButton) {
				if (likeButton.getId() == R.id.post_starred) {
					mPostCardActionHandler.toggleStarred(post);
				} else if (likeButton.getId() == R.id.icon_like) {
					mPostCardActionHandler.likePost(post);
					holder.bindLikeState(post);
                }
			}
		});

		// The listener captures pick mode as it is at bind time. A card bound before multi-select
		// started keeps the old value until it is bound again.
		PostCardClickListener listener = new PostCardClickListener(post, mAdapter.isCheckPickMode());
		holder.bindPost(post, listener);
		holder.itemView.setOnClickListener(listener);
		// The long-press marks this card as the first checked post, hence the title "1", and
		// switches the adapter to pick mode. Returning true consumes the event, so the card's
		// click listener does not also fire.
		holder.itemView.setOnLongClickListener(view -> {
			if (isVisibleMultiSelectActionMode()) {
				mDiaryMultiSectionActionMode = ((AppCompatActivity) requireActivity()).startSupportActionMode(new MultiSelectCallback(this));
				mDiaryMultiSectionActionMode.setTitle("1");
				post.isChecked = true;
				mAdapter.setIsCheckPickMode(true);
			}
			return true;
		});
	}

	protected void generateAnnounceViewHolder(RecommendHolder holder, final int itemPosition) {
	}

	protected void generateHashTagViewHolder(HashTagViewHolder holder, HashtagRange hashtagEntity) {
	}

	protected void initRecyclerAdapter() {
		mAdapter = new CardAdapter(getContext()) {
			@Override
			protected void populateViewHolder(RecyclerView.ViewHolder viewHolder, Post post, int position) {
				if (viewHolder instanceof PostViewHolder3) {
					generateViewHolder((PostViewHolder3) viewHolder, post, position);
				}

				if (viewHolder instanceof RecommendHolder) {
					generateAnnounceViewHolder((RecommendHolder) viewHolder, position);
				} else if (viewHolder instanceof SwitchDateViewHolder) {
					generateOptionViewHolder((SwitchDateViewHolder) viewHolder);
				} else if (viewHolder instanceof HashTagViewHolder) {
					HashTagViewHolder hashHolder = (HashTagViewHolder) viewHolder;
					// Hashtag cards take their data from the adapter's item at this position, not
					// from the post argument, so that item must be a HashTagItem.
					HashTagItem card = (HashTagItem) mAdapter.getCardItem(position);
					generateHashTagViewHolder(hashHolder, card.getHashTag());
				} else if (viewHolder instanceof IconCategoryHolder) {
					IconCategoryHolder holder = (IconCategoryHolder) viewHolder;
					CategoryItem card = (CategoryItem) mCardDataList.get(position);
					holder.bind(card.getCategory(), false);
					holder.itemView.setOnClickListener((view) -> handleTagAction(card, view));
				} else if (viewHolder instanceof PhotoViewHolder) {
					PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
					holder.bind(post.imageUrl, null);
				} else if (viewHolder instanceof MultiImagePostViewHolder) {
					MultiImagePostViewHolder holder = (MultiImagePostViewHolder) viewHolder;
					holder.bindPost(post, view -> mPostCardActionHandler.openPostDetail(view, post, mPostsLoader, null));
				}
			}

			private void handleTagAction(CategoryItem item, View view) {
				mPostCardActionHandler.openCategoryPost(item.getCategory().getId());
			}
		};

		// mRecycler, mProgress and the other views must already exist from onCreateView, which is
		// why this runs from onActivityCreated.
		mRecycler.setAdapter(mAdapter);

		// init data loader for this fragment
		mPostsLoader = initPostDataLoader();
		mPostsLoader.setOnDataChangeListner(this);
		mPostsLoader.setOnDataLoadFailListener(this);
		if (!mIsDataLoadLock) {
			mPostsLoader.requestInitialPostData();
		}
		// The spinner is shown even when the first load is locked. It stays up until onDataLoaded
		// hides it after the deferred load in onTabSelected.
		mProgress.setVisibility(View.VISIBLE);
		mAdapter.setAnimationLock(mIntroAnimationLock);
	}

	/**
	 * Ads are never requested for premium users. Otherwise they are allowed only once more than
	 * 1000 * 60 * 30 = 1,800,000 ms (30 minutes) have passed since the stored timestamp. A missing
	 * value defaults to 0, which always passes.
	 */
	protected boolean isAvailbleRequestAdvertisement() {
		if (UserManager.getInstance().isPremium()) {
			return false;
		}

		long lastActiveTime = PrefUtils.getLong(AppDailyLife.getAppContext(), "Common_pref", "USER_REGISTRATION_TIME", 0);
		return System.currentTimeMillis() - lastActiveTime > 1000 * 60 * 30;
	}

	protected void loadNextData(int page, int totalItemsCount) {
		// onLoadMore fires inside the RecyclerView scroll callback. The zero-delay timer moves the
		// request and the adapter change to a later main-thread pass.
		Observable.timer(0, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(time -> {
					Logger.logNoop(TAG, "loadNextData page : " + page + " totalItemsCount : " + totalItemsCount);
					// The loading footer is turned on only when the loader says it actually
					// started a request. onDataLoaded turns it off again.
					boolean isEnabledRequestNext = mPostsLoader.requestPostDataMore(page);
					if (isEnabledRequestNext) {
						mAdapter.setLoading(true);
					}
				});
	}

	@Override
	public void onActionItemClicked(int actionItemId) {
		// Categorizing and PDF export close the ActionMode right away.
		if (actionItemId == R.id.insert_to_category) {
			mPostCardActionHandler.openCategorizeMemory(mAdapter.getCheckedPostList());
			if (mDiaryMultiSectionActionMode != null) {
				mDiaryMultiSectionActionMode.finish();
			}
		} else if (actionItemId == R.id.export_pdf) {
			mPostCardActionHandler.exportPostsToPdf(null, mAdapter.getCheckedPostList());
			if (mDiaryMultiSectionActionMode != null) {
				mDiaryMultiSectionActionMode.finish();
			}
		} else if (actionItemId == R.id.delete) {
			// Delete closes the ActionMode and refreshes only from the dialog's completion
			// callback, so cancelling the dialog keeps the selection open.
			mPostCardActionHandler.showDeletePostsDialog(mAdapter.getCheckedPostList(), () -> {
				if (mDiaryMultiSectionActionMode != null) {
					mDiaryMultiSectionActionMode.finish();
				}
				requestRefresh();
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.logNoop(TAG, "onActivityCreated PostListFragment : " + this);
		// The handler is created before initRecyclerAdapter because card binding and click
		// handling call into it. setRecyclerLayoutManager comes last, so the scroll listener can
		// only request more data once the loader exists.
		mPostCardActionHandler = new PostActionHandler(getActivity());
		initRecyclerAdapter();
		setRecyclerLayoutManager();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both radios share this listener, but only the grid radio's change is acted on. Within
		// the radio group, each switch changes that radio once: checked means grid, unchecked
		// means list.
		if (buttonView.getId() == R.id.radioGridView) {
			Bundle bundle = new Bundle();
			bundle.putString("is_summary", Boolean.toString(isChecked));
			CommonUtils.logAnalyticsEvent(getContext(), "switch_grid_view", bundle);

			// Saving the choice here keeps it for the next onCreateView, which restores it before
			// attaching these listeners.
			PrefUtils.putBoolean(getContext(), "SWITCH_SAVE_PREF", "RECENT_GRID_SWITCH_KEY", isChecked);
			mAdapter.setAnimationLock(false);
			setRecyclerLayoutManager();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(getFragmentLayoutResId(), container, false);
		// The layout must contain messages_list, empty_view, swipe_layout and progress. goToTopBtn
		// and photoSwitchParent are optional and checked for null.
		mDatabase = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();

		mRecycler = mRootView.findViewById(R.id.messages_list);
		mEmptyView = mRootView.findViewById(R.id.empty_view);
		mSwipeRefreshLayout = mRootView.findViewById(R.id.swipe_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.colorSecondary, R.color.colorAccent);

		if (getFragmentTag().equals("RecentPostsFragment")) {
			// for only recent post page.
			View photoSwitchParent = mRootView.findViewById(R.id.photoSwitchParent);
			if (photoSwitchParent != null) {
				photoSwitchParent.setVisibility(View.VISIBLE);
			}

			mListRadio = mRootView.findViewById(R.id.radioListView);
			mListRadio.setButtonDrawable(R.drawable.ic_list_view_vector);
			mGridRadio = mRootView.findViewById(R.id.radioGridView);
			mGridRadio.setButtonDrawable(R.drawable.ic_grid_view_vector);
			mGridRidioGroup = mRootView.findViewById(R.id.gridRadioGroup);

			boolean switchState = PrefUtils.getBoolean(getContext(), "SWITCH_SAVE_PREF", "RECENT_GRID_SWITCH_KEY", false);
			// The radios are set before the listeners are attached, so restoring the saved choice
			// logs no analytics event and does not rewrite the preference.
			mListRadio.setChecked(!switchState);
			mGridRadio.setChecked(switchState);
			mGridRidioGroup.setVisibility(View.VISIBLE);
			mListRadio.setOnCheckedChangeListener(this);
			mGridRadio.setOnCheckedChangeListener(this);
		}

		mProgress = mRootView.findViewById(R.id.progress);
		mGoToTopBtn = mRootView.findViewById(R.id.goToTopBtn);
		if (mGoToTopBtn != null) {
			mGoToTopBtn.setOnClickListener(view -> {
				// The current manager is read at click time, because switching between grid and
				// list replaces it.
				RecyclerView.LayoutManager layoutManager = mRecycler.getLayoutManager();
				if (layoutManager != null) {
					layoutManager.smoothScrollToPosition(mRecycler, null, 0);
				}
			});
		}

		return mRootView;
	}

	@Override
	public void onDataLoadFailed(com.google.firebase.database.DatabaseError databaseError) {
		// No dialog is built once the activity is gone or finishing, since the builder needs a
		// live context. The database error code is appended in parentheses, and the button only
		// dismisses the dialog.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle(getString(R.string.app_name));
		dialog.setMessage(getString(R.string.cm_err_network_fail) + "(" + databaseError.getCode() + ")");
		dialog.setPositiveButton(getString(R.string.confirm), (dialog1, which) -> {
		});
		dialog.show();
	}

	@Override
	public void onDataLoaded(List<? extends ListItem> itemList) {
		// Results that arrive after the activity is destroyed are dropped without touching any
		// views.
		if (getActivity() == null || getActivity().isDestroyed()) {
			return;
		}

        Logger.logNoop(TAG, "onDataLoaded count " + itemList.size());
        // An empty result shows the empty view. Otherwise the progress spinner, the swipe spinner
        // and the loading footer are all cleared after the adapter receives the items.
        mEmptyView.setVisibility(itemList.size() == 0 ? View.VISIBLE : View.GONE);
        mProgress.setVisibility(View.GONE);
        mAdapter.onDataLoaded(itemList);

		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
		}

		mAdapter.setLoading(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPostsLoader != null) {
			// The loader can be null if the fragment is destroyed before onActivityCreated ran.
			mPostsLoader.cleanup();
		}
	}

	@Override
	public void onDestroyActionMode() {
		// Leaves pick mode and drops the reference, so later checks in updateMultiSelectActionMode
		// and onActionItemClicked skip the finished mode.
		mAdapter.setIsCheckPickMode(false);
		mDiaryMultiSectionActionMode = null;
	}

	@Override
	public void onRefresh() {
		Bundle bundle = new Bundle();
		bundle.putString("refresh_post_tab", getFragmentTag());
		CommonUtils.logAnalyticsEvent(getContext(), "refresh_post_list", bundle);
		// Starts a sync if one is needed before reloading this list.
		DiarySyncManager.getInstance().startSyncIfNeeded();
		requestRefresh();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("EXTRA_RECREATE", true);
	}

	@Override
	public void onTabSelected() {
		// Only fragments that are still locked do anything here. After the deferred load clears
		// the lock, later selections return at once.
		if (!mIsDataLoadLock) {
			return;
		}

		// deferred first load for fragments that start locked
		Observable.timer(200, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(tick -> {
					// If the loader does not exist yet, the lock stays set, so a later selection
					// tries again.
					if (mPostsLoader != null) {
						mPostsLoader.requestInitialPostData();
						mIsDataLoadLock = false;
					}
				});
	}

	@Override
	public void refreshLastRecentData() {
	}

	@Override
	public void refreshTargetRecentData(Post post) {
	}

	@Override
	public void requestRefresh() {
		// The scroll listener is reset before the loader refreshes. Each step is skipped if its
		// object has not been created yet.
		if (mScrollListener != null) mScrollListener.reset();
		if (mPostsLoader != null) mPostsLoader.refreshData();
	}

	@Override
	public void setDataLock(boolean lock) {
		// The lock is only read in initRecyclerAdapter and onTabSelected, so setting it after the
		// first load does not stop refreshes or load-more.
		mIsDataLoadLock = lock;
	}

	protected void setRecyclerLayoutManager() {
		// The grid uses two fixed columns; calculatePhotoSpanCount is not used here. A new scroll
		// listener is attached for each new manager.
		if (mGridRadio != null && mGridRadio.isChecked()) {
			mManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		} else {
			mManager = new LinearLayoutManager(getActivity());
		}
		mRecycler.setLayoutManager(mManager);
		addEndlessScrollListener();
	}

	@Override
	public void setSwitchPostModeInterface(PostFragmentCallback callback) {
		mPostFragmentCallback = callback;
	}

	protected void showAdDisplayReasonDlg(final AdvertisementItem cardItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getString(R.string.reasonDisplayAd));
		builder.setMessage(getString(R.string.reasonDisplayAdDetail));
		builder.setPositiveButton(getString(R.string.confirm), (dialog1, which) -> {
		});
		// The upgrade screen is started from the activity with request code 28, so its result goes
		// to the activity's onActivityResult and not to this fragment.
		builder.setNeutralButton(R.string.adFreeTitle, (dialog1, which) -> {
			Intent upgradeIntent = new Intent(getContext(), PaymentActivity.class);
			upgradeIntent.putExtra("EXTRA_FROM_PAGE", "ad_free");
			getActivity().startActivityForResult(upgradeIntent, 28);
		});
		// Hiding the ad removes it from the fragment's list and from the adapter.
		builder.setNegativeButton(R.string.hideAd, (dialog1, which) -> {
			mAdvertiseCardList.remove(cardItem);
			mAdapter.removeAdItem(cardItem);
		});

		builder.show();
	}

	protected void showAdMenuPopup(final View menuView, final AdvertisementItem item) {
		AdReasonPopup popup = new AdReasonPopup(getContext(), menuView);
		popup.setupItems();
		popup.setListener((AdReasonPopup.AdReason reasonSelected) -> {
			// Only the display-reason choice is handled; other popup reasons do nothing here.
			if (reasonSelected == AdReasonPopup.AdReason.AD_DISPLAY_REASON) {
				showAdDisplayReasonDlg(item);
			}
		});
		popup.show();
	}

	protected void showGoToTopBtn(boolean show) {
		// This is called on every scroll position change. The visibility checks below turn
		// repeated calls with the same value into no-ops.
		if (mGoToTopBtn == null)
			return;

		if (isShowGotoAnimation) {
			return;
		}

		if (show) {
			if (mGoToTopBtn.getVisibility() == View.VISIBLE) {
				return;
			}

			mGoToTopBtn.setVisibility(View.VISIBLE);
			// The button starts 45dp above its place and slides down to 0 over 300 ms.
			mGoToTopBtn.setTranslationY(-DeviceUtil.dpToPx(45));
			mGoToTopBtn.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					isShowGotoAnimation = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					isShowGotoAnimation = false;
				}
			});
		} else {
			if (mGoToTopBtn.getVisibility() == View.GONE) {
				return;
			}

			// The button slides up by 45dp and is set to GONE only when the animation ends. Until
			// then, hide calls still see it as visible but are blocked by isShowGotoAnimation.
			mGoToTopBtn.animate().translationY(-DeviceUtil.dpToPx(45)).setDuration(300).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					isShowGotoAnimation = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					isShowGotoAnimation = false;
					mGoToTopBtn.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Subclasses may override this. Any layout returned must include the view ids looked up in
	 * onCreateView.
	 */
	protected int getFragmentLayoutResId() {
		return R.layout.fragment_all_posts;
	}

	/**
	 * The same listener is set on the card and passed to bindPost, so it gets clicks from the card
	 * and its child views and dispatches them by view id. DoubleClickListener decides which clicks
	 * are single and which are double.
	 */
	public class PostCardClickListener extends DoubleClickListener {
		Post post;
		boolean checkPickMode;
		PostCardClickListener(Post post, boolean checkPickMode) {
			this.post = post;
			this.checkPickMode = checkPickMode;
		}

		@Override
		public void onDoubleClick(View v) {
			// Double-click edits only local posts, and never while in pick mode.
			if (checkPickMode) {
				return;
			}

			if (!post.isLocalData) {
				return;
			}
			mPostCardActionHandler.editPost(post);
		}

		@Override
		public void onSingleClick(View view) {
			// In pick mode a tap only toggles the check and refreshes the card. The ActionMode
			// title then shows the new count, or the mode closes when the count reaches zero.
			if (checkPickMode) {
				post.isChecked = !post.isChecked;
				mAdapter.updatePostItem(post);
				updateMultiSelectActionMode();
				return;
			}

			if (view.getId() == R.id.image_body || view.getId() == R.id.image1 || view.getId() == R.id.play_btn ||
					view.getId() == R.id.image2 || view.getId() == R.id.image3 || view.getId() == R.id.image4 ||
					view.getId() == R.id.image5 || view.getId() == R.id.image6 || view.getId() == R.id.image7 || view.getId() == R.id.image_frame) {
				mPostCardActionHandler.openPostDetail(view, post, mPostsLoader, () -> notifyPostUpdated(view));
			} else if (view.getId() == R.id.post_author_photo || view.getId() == R.id.post_author || view.getId() == R.id.post_author_description) {
				mPostCardActionHandler.openUserProfile(post.uid, view);
			} else if (view.getId() == R.id.my_subscriber) {
				mPostCardActionHandler.showSubscriberDescription(post.author);
			} else if (view.getId() == R.id.more_menu) {
				mPostCardActionHandler.showPostMenu(view, post, this::handleMoreMenuAction);
			} else if (view.getId() == R.id.weather) {
				mPostCardActionHandler.animateBounce(view);
			} else if (view.getId() == R.id.voice_body) {
				// The tag stored under this fixed key is cast to String and passed along with the
				// post.
				Object tag = view.getTag(50331648);
				mPostCardActionHandler.playVoicePost(view, post, (String) tag);
			} else if (view.getId() == R.id.music_body) {
				Object tag = view.getTag(50331648);
				mPostCardActionHandler.playMusicPost(view, post, (String) tag);
			} else if (view.getId() == R.id.post_starred) {
				mPostCardActionHandler.toggleStarred(post);
				// Unlike most actions, a star toggle rebinds the whole list instead of one item.
				mAdapter.notifyDataSetChanged();
			} else if (view.getId() == R.id.btn_comment) {
				// Reported users get a toast, and the comment screen does not open.
				if (UserManager.getInstance().isReported()) {
					Toast.makeText(getContext(), getContext().getString(R.string.reportedNotViewOtherPost), Toast.LENGTH_SHORT).show();
					return;
				}

				int[] xyCoordinate = new int[2];
				OtherCommentDetailActivity.launch(xyCoordinate, getActivity(), post);
			} else if (view.getId() == R.id.post_body || view.getId() == R.id.more_view) {
				mPostCardActionHandler.openPostDetail(view, post, mPostsLoader, () -> notifyPostEdited(view));
			} else if (view.getId() == R.id.share_option_icon) {
				if (post.isShowSubscribeOnly) {
					Toast.makeText(getContext(), R.string.publicPostToSubscriber, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getContext(), R.string.SharePublicPost, Toast.LENGTH_SHORT).show();
				}
			} else if (view.getId() == R.id.post_bookmark) {
				mPostCardActionHandler.toggleScrap(getContext(), post);
				mAdapter.updatePostItem(post);
			} else if (view.getId() == R.id.distanceContainer) {
				mPostCardActionHandler.openPostShareOptions(post);
			} else if (view.getId() == R.id.post_edit) {
				mPostCardActionHandler.editPost(post);
			} else if (view.getId() == R.id.ic_shown_subscriber) {
				Toast.makeText(getContext(), R.string.publicPostToSubscriber, Toast.LENGTH_SHORT).show();
			} else if (view.getId() == R.id.post_export) {
				mPostCardActionHandler.showExportTypeDialog(post);
			} else if (view.getId() == R.id.category) {
				mPostCardActionHandler.openCategoryPost(post.memoryCategoryId);
            } else {
				// Any other id, including the card itself, opens the post detail.
				mPostCardActionHandler.openPostDetail(view, post, mPostsLoader, () -> notifyPostChanged(view));
			}
		}

		/**
		 * Runs after post detail closes and tells the callback with onCheckedChanged set to false.
		 * It does nothing for non-local posts or when no callback is set; notifyPostChanged and
		 * notifyPostUpdated behave the same way.
		 */
		private void notifyPostEdited(View view) {
			if (mPostFragmentCallback != null && post.isLocalData) {
				mPostFragmentCallback.onPostMenuRequested(view, false);
			}
		}

		private void notifyPostChanged(View view) {
			if (mPostFragmentCallback != null && post.isLocalData) {
				mPostFragmentCallback.onPostMenuRequested(view, false);
			}
		}

		private void notifyPostUpdated(View view) {
			if (mPostFragmentCallback != null && post.isLocalData) {
				mPostFragmentCallback.onPostMenuRequested(view, false);
			}
		}

		private void handleMoreMenuAction(PostPopupMenu.PopupAction action) {
			switch (action) {
				// Both delete actions use the same dialog. The card is removed only from the
				// dialog's callback.
				case DELETE:
				case DEVELOPER_DELETE:
					mPostCardActionHandler.showDeletePostDialog(post, this::removeAndDeletePost);
					break;
				case EDIT:
					mPostCardActionHandler.editPost(post);
					break;
				case CONVERT_PUBLIC:
					mPostCardActionHandler.sharePublicPost(post, this::refreshAfterConvertPublic);
					break;
				case CONVERT_PRIVATE:
					mPostCardActionHandler.showConvertToPrivateDialog(post, this::removeAndRefreshAfterConvertPrivate);
					break;
				case PIN_LOCK:
					// The list is reloaded after the pin change so the loaded data reflects the
					// new pin state; the same applies to unpinning.
					mPostCardActionHandler.setPinned(post, true);
					if (mPostsLoader != null) {
						mPostsLoader.refreshData();
					}
					break;
				case PIN_UNLOCK:
					mPostCardActionHandler.setPinned(post, false);
					if (mPostsLoader != null) {
						mPostsLoader.refreshData();
					}
					break;
				case EXPORT_ENTRIES:
					mPostCardActionHandler.showExportTypeDialog(post);
					break;
				case REPORT:
					mPostCardActionHandler.showReportDialogForPost(post, this::hideNeverSeePost);
					break;
				case BLOCK_USER:
					// Blocking needs an author uid. Without one the menu action is ignored.
					if (TextUtils.isEmpty(post.uid)) {
						return;
					}
					mPostCardActionHandler.showBlockUserDialog(post.uid, this::removePostsByAuthor);
							break;
				case BLOCK_COMMENT:
					mPostCardActionHandler.setBlockComment(post, true);
					mAdapter.updatePostItem(post);
					break;
				case UNBLOCK_COMMENT:
					mPostCardActionHandler.setBlockComment(post, false);
					mAdapter.updatePostItem(post);
					break;
				case CONVERT_TO_SUBSCRIBE:
					mPostCardActionHandler.showSharePostToSubscriberDialog(post, this::onSubscribeConverted);
					break;

				case DEVELOPER_TO_HIDE:
					// Writes the flipped subscriber-only flag straight to the database, with no
					// card update here.
					PostDBOperator.updatePostIsShowSubscribeOnlyDeveloperMode(post, !post.isShowSubscribeOnly);
					break;

				case DEVELOPER_WARNING:
					// The author's device id is fetched asynchronously and recorded when it
					// arrives. A cancelled lookup records nothing.
					UserDBOperator.getTargetUserDeviceId(post.uid, new UserDBOperator.OnUserDataChangeListener() {
						@Override
						public void onUserData(User user) {
							ReportDBOperator.addWaringUserDevice(user.deviceId, post.uid, post.author);
						}

						@Override
						public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

						}
					});
					break;
				case CATEGORIZE_MEMORY:
					mPostCardActionHandler.openCategoryPicker(post);
					break;
			}
		}

		private void removePostsByAuthor() {
			// Collects every card whose post uid matches this post's author. Cards with a null
			// post or an empty uid are skipped. For example, 5 cards with 2 by this author leave
			// 3, which are then handed to the adapter.
			List<PostItem> allPostData = mPostsLoader.getPostCardList();
			List<PostItem> cardList = new ArrayList<>();
			for (PostItem cardItem : allPostData) {
				if (cardItem.getPost() != null && !TextUtils.isEmpty(cardItem.getPost().uid)) {
					if (cardItem.getPost().uid.equals(post.uid)) {
						cardList.add(cardItem);
					}
				}
			}

			allPostData.removeAll(cardList);
			mAdapter.onDataLoaded(allPostData);
			mAdapter.notifyDataSetChanged();
		}

		private void hideNeverSeePost() {
			// The post key is added to the stored set of posts never to show again. The post is
			// then removed from the loader and the adapter, and the user is offered to block the
			// author, with nothing done after that dialog.
			Set<String> neverPostPrefSet = PrefUtils.getStringSet(getContext(), "NEVER_SEE_POST_PREF", "NEVER_SEE_POST_KEY");
			neverPostPrefSet.add(post.key);
			PrefUtils.putStringSet(getContext(), "NEVER_SEE_POST_PREF", "NEVER_SEE_POST_KEY", neverPostPrefSet);

			mPostsLoader.deletePost(post);
			mAdapter.removePostItem(post);
			mPostCardActionHandler.showBlockUserDialog(post.uid, () -> {

			});
		}

		private void removeAndRefreshAfterConvertPrivate() {
			// The card is removed at once, and then the list is reloaded.
			mAdapter.removePostItem(post);
			mPostsLoader.deletePost(post);
			if (mPostsLoader != null) {
				mPostsLoader.refreshData();
			}
		}

		private void refreshAfterConvertPublic() {
			if (mPostsLoader != null) {
				mPostsLoader.refreshData();
			}

			// After a post is made public, this list is reloaded and the callback is asked to
			// refresh as well.
			if (mPostFragmentCallback != null) {
				mPostFragmentCallback.onRefreshRequested();
			}
		}

		private void removeAndDeletePost() {
			mAdapter.removePostItem(post);
			mPostsLoader.deletePost(post);
		}

		private void onSubscribeConverted() {
			mAdapter.updatePostItem(post);
		}
	}

	/**
	 * Set through setSwitchPostModeInterface. onRefreshRequested is called after a public
	 * conversion, and onPostMenuRequested is called with false after post detail closes for a
	 * local post.
	 */
	public interface PostFragmentCallback {
		void onRefreshRequested();
		void onPostMenuRequested(View anchorView, boolean onCheckedChanged);
	}
}
