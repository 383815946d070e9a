/*
 * Shows a list of color ints as square items and forwards each tapped color to an optional
 * selection listener. The list passed to the constructor is held as is, so its size and order
 * drive getItemCount and binding.
 */
package app.colorpicker2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {
    List<Integer> colors;
    private Context context;
    private ColorSelectionListener listener;

    public ColorAdapter(Context context, List<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    private void onColorClicked(int color, View view) {
        // With no listener set, a tap does nothing.
        if (listener != null)
            listener.onColorSelected(color);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(ColorViewHolder colorViewHolder, int i) {
        int color = colors.get(i);
        colorViewHolder.setColor(color);
        // The click handler is reset on every bind, so a recycled holder reports the color of the
        // position it now shows rather than a stale one.
        colorViewHolder.itemView.setOnClickListener(v -> {
            onColorClicked(color, v);
        });
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.item_color_square, viewGroup, false);
        return new ColorViewHolder(v);
    }

    public void setOnColorSelectedListener(ColorSelectionListener listener) {
        this.listener = listener;
    }

    public interface ColorSelectionListener {
        public void onColorSelected(int color);
    }
}
