/*
 * Configures the shared post list from the fragment's arguments. onCreate reads the data-lock
 * flag, and initPostDataLoader later reads the tab flag to choose the loader. Three fixed answers
 * tell the base list to treat this as a data-lock fragment, to hide the multi-select action mode
 * and to identify itself by tag.
 */
package subscribe;

import android.os.Bundle;

import com.obletro.communication.scene.main.dataloader.FollowingPostDataLoader;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.dataloader.SubscribingPostLoader;
import com.obletro.communication.scene.main.fragment.AbstractPostListFragment;

/**
 * The posts of the users the user subscribes to: newest first on the My diary tab
 * (EXTRA_IS_MY_POST_FRAGMENT), shuffled on the Other diary tab.
 */
public class SubscribeDailyFragment extends AbstractPostListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The containsKey check means a missing key leaves the base class's lock setting untouched
        // rather than forcing it to false.
        if (arguments != null && arguments.containsKey("EXTRA_IS_DATA_LOCK")) {
            setDataLock(arguments.getBoolean("EXTRA_IS_DATA_LOCK"));
        }
    }

    @Override
    protected PostDataLoader initPostDataLoader() {
        Bundle arguments = getArguments();
        // getBoolean yields false for a missing key, so with no arguments, or without the flag,
        // the FollowingPostDataLoader is used.
        if (arguments != null && arguments.getBoolean("EXTRA_IS_MY_POST_FRAGMENT")) {
            return new SubscribingPostLoader(getContext());
        }
        return new FollowingPostDataLoader(getContext());
    }

    @Override
    protected boolean isDataLoadLockFragment() {
        return true;
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return "SubscribeDailyFragment";
    }
}
