/*
 * Holds one color item whose root view must be an ImageView, since the constructor casts it, and
 * paints its background with the given color.
 */
package app.colorpicker2;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ColorViewHolder extends RecyclerView.ViewHolder {
    private ImageView swatch;

    public ColorViewHolder(View itemView) {
        super(itemView);
        swatch = (ImageView) itemView;
    }

    public void setColor(int color) {
        swatch.setBackgroundColor(color);
    }
}
