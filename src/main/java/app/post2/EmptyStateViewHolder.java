/*
 * Bare row holder with no binding logic; its layout shows as inflated.
 */
package app.post2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyStateViewHolder extends RecyclerView.ViewHolder {
    public EmptyStateViewHolder(View itemView) {
        super(itemView);
    }
}
