/*
 * Shows one line in a row from the emptyPostReply string, with the given uid as its format
 * argument, in the same recommendComment view id the blocked-comment row uses.
 */
package app.post2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

public class EmptyReplyViewHolder extends RecyclerView.ViewHolder
{
    private TextView replyView;
    public EmptyReplyViewHolder(View itemView) {
        super(itemView);
        replyView = (TextView) itemView.findViewById(R.id.recommendComment);
    }

    public void bindEmptyReply(String uid)
    {
        String replyText = itemView.getContext().getString(R.string.emptyPostReply, uid);
        replyView.setText(replyText);
    }
}
