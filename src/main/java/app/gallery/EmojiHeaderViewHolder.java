/*
 * Holds a header row of the emoji picker grid. The TextView is looked up once here, so rebinding
 * only calls setHeaderText, and the layout must contain header_text.
 */
package app.gallery;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

public class EmojiHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView headerText;

    public EmojiHeaderViewHolder(View itemView) {
        super(itemView);
        headerText = itemView.findViewById(R.id.header_text);
    }

    public void setHeaderText(String text) {
        headerText.setText(text);
    }
}
