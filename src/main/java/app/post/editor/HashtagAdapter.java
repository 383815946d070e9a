package app.post.editor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obletro.communication.R;

import java.util.List;

/**
 * Rows of the post editor's hashtag popup. Row 0 is the directWrite label and has no delete
 * button; a row tap reports onHashtagSelected and the delete button onHashtagDeleted, both with
 * the row's position.
 */
public class HashtagAdapter extends ArrayAdapter<String> {
    private HashtagAdapterListener listener;

    public HashtagAdapter(Activity activity, List<String> tags) {
        super(activity, R.layout.item_hashtag_menu, tags);
    }

    public void setListener(HashtagAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View root = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_hashtag_menu, parent, false);
        ((TextView) root.findViewById(R.id.hashtag_menu_name)).setText(getItem(position));
        View deleteButton = root.findViewById(R.id.hashtag_menu_delete);
        deleteButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        root.setOnClickListener(v -> {
            if (listener != null) listener.onHashtagSelected(position);
        });
        deleteButton.setOnClickListener(v -> {
            if (listener != null) listener.onHashtagDeleted(position);
        });
        return root;
    }

    public interface HashtagAdapterListener {
        void onHashtagSelected(int index);

        void onHashtagDeleted(int index);
    }
}
