/*
 * Shows one explanation line in a row, built from the blockCommentExplane string with the given
 * uid inserted as its format argument.
 */
package app.post2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

public class BlockedCommentViewHolder extends RecyclerView.ViewHolder {
    private TextView commentView;
    public BlockedCommentViewHolder(View itemView) {
        super(itemView);
        commentView = (TextView) itemView.findViewById(R.id.recommendComment);
    }

    public void bindBlockExplanation(String uid) {
        String commentText = itemView.getContext().getString(R.string.blockCommentExplane, uid);
        commentView.setText(commentText);
    }
}
