package multiselect;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.obletro.communication.R;

/**
 * The action mode of a post list while posts are checked: its menu items and its end go to the
 * list's listener.
 */
public class MultiSelectCallback implements ActionMode.Callback {
    private final ActionModeListener listener;

    public MultiSelectCallback(ActionModeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        listener.onActionItemClicked(item.getItemId());
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        listener.onDestroyActionMode();
    }

    public interface ActionModeListener {
        void onActionItemClicked(int actionItemId);

        void onDestroyActionMode();
    }
}
