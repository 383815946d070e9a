/*
 * Shows a list of users for one post, whose key comes from the EXTRA_POST_KEY argument.
 * onCreateView inflates the layout and finds the views; onActivityCreated then builds the adapter
 * and a LinearLayoutManager, creates a PostIxtaRexLoader, requests the first page, creates
 * PostActionHandler and attaches endless scrolling. Loaded pages arrive in onIxtaRexLoaded, which
 * replaces the adapter's data and hides both progress bars. Scrolling near the end calls
 * loadNextData, which moves to the main thread, asks the loader for the next page and shows the
 * bottom progress bar if it starts one. Row clicks are passed to PostActionHandler to open a
 * profile, follow a user or confirm an unfollow.
 */
package app.ixtarex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.PostActionHandler;
import app.social.PostIxtaRexLoader;
import app.util.Logger;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.PostIxtaRex;
import com.obletro.communication.scene.main.adapter.EndlessScrollListener;

import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

public class IxtaRexFragment extends Fragment implements PostIxtaRexLoader.IxtaRexListener, IxtaRexAdapter.IxtaRexActionListener {

    public static final String TAG = IxtaRexFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private IxtaRexAdapter adapter;
    private ProgressBar progressBar;
    private ProgressBar bottomProgressBar;
    private EndlessScrollListener scrollListener;
    private RecyclerView.LayoutManager layoutManager;
    private PostActionHandler repository;
    private PostIxtaRexLoader presenter;

    /**
     * Declares Throwable so it fits inside RxJava's subscribe lambda. The bottom progress bar is
     * shown only when loadNextPage returns true, and onIxtaRexLoaded hides it again.
     */
    private void onNextPageLoaded(int page, int totalItemsCount, Long aLong) throws Throwable {
        Logger.logInfo(TAG, "loadNextData page : " + page + " totalItemsCount : " + totalItemsCount);
        boolean willLoaded = presenter.loadNextPage(page);
        if (willLoaded) {
            bottomProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSubscribe(String author, String userKey) {
        // followUser takes the key first and the author second, the reverse of this method's
        // parameters; the redraw makes every row check the followings set again.
        repository.followUser(userKey, author);
        adapter.notifyDataSetChanged();
    }

    protected void addEndlessScrollListener() {
        // The cast needs a LinearLayoutManager, which onActivityCreated assigns before calling
        // this method.
        scrollListener = new EndlessScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadNextData(page, totalItemsCount);
            }

            @Override
            public void onPositionChanged(int firstVisibleItemPosition) {

            }
        };

        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onIxtaRexLoaded(List<PostIxtaRex> ixtaRexList) {
        //리스트 갱신하기
        adapter.onDataLoaded(ixtaRexList);
        progressBar.setVisibility(View.GONE);
        bottomProgressBar.setVisibility(View.GONE);
    }

    protected void loadNextData(int page, int totalItemsCount) {
        // A zero-delay timer emits once on RxJava's computation scheduler, and observeOn moves the
        // emission to the main thread, so the loader call and progress bar change happen there,
        // outside the scroll callback.
        Observable.timer(0L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onNextPageLoaded(page, totalItemsCount, aLong));
    }

    @Override
    public void onUnsubscribe(String author, String userKey) {
        // The list redraws only when PostActionHandler calls back the refreshAdapter callback it
        // is given, not as soon as the dialog opens.
        repository.showUnsubscribeToUserDialog(userKey, author, () -> refreshAdapter());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fails with an exception if the fragment was created without arguments.
        String postKey = getArguments().getString("EXTRA_POST_KEY");

        // The main progress bar stays visible until the first page reaches onIxtaRexLoaded.
        progressBar.setVisibility(View.VISIBLE);
        adapter = new IxtaRexAdapter(getContext());
        adapter.setListener4(this);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        presenter = new PostIxtaRexLoader(getContext(), postKey);
        // The listener is registered before the first load, so results from that load are
        // delivered to this fragment.
        presenter.setListener(this);
        presenter.loadPage(25);

        repository = new PostActionHandler(getActivity());

        // Attached last, once the layout manager and adapter are in place.
        addEndlessScrollListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_post_liked_people, container, false);
        progressBar = layout.findViewById(R.id.progress);
        bottomProgressBar = layout.findViewById(R.id.bottom_progress);
        recyclerView = layout.findViewById(R.id.recyclerList);
        super.onCreateView(inflater, container, savedInstanceState);

        return layout;
    }

    @Override
    public void onUserProfileClick(View v, String userKey) {
        repository.openUserProfile(userKey, v);
    }
}
