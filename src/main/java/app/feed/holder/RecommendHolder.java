/*
 * Builds a feed card that suggests a feature to the user. bind first resets the image to its
 * layout default, with my_image hidden and the default scale type. It then picks the artwork,
 * title and subtitle by the item's kind and sets the three actions to the start, after and
 * neverView labels. One listener receives all three action taps, so it must tell them apart by the
 * clicked view.
 */
package app.feed.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

import app.feed.AnnouncementItem;

public class RecommendHolder extends RecyclerView.ViewHolder {
    private Context context;

    private ImageView imageView;
    /**
     * Stores the layout's scale type. It is restored on every bind because the sync case switches
     * to CENTER and holders are reused.
     */
    private ImageView.ScaleType defaultScaleType;
    private ImageView myImageView;
    private TextView titleView;
    private TextView subTitleView;

    private TextView action1View;
    private TextView action2View;
    private TextView action3View;

    public RecommendHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        imageView = (ImageView) itemView.findViewById(R.id.image);
        defaultScaleType = imageView.getScaleType();
        myImageView = (ImageView) itemView.findViewById(R.id.my_image);
        titleView = (TextView) itemView.findViewById(R.id.title);
        subTitleView = (TextView) itemView.findViewById(R.id.sub_title);
        action1View = (TextView) itemView.findViewById(R.id.action1);
        action2View = (TextView) itemView.findViewById(R.id.action2);
        action3View = (TextView) itemView.findViewById(R.id.action3);
    }

    public void bind(AnnouncementItem item, View.OnClickListener listener) {
        // Resets the image before the switch so that image state from a previous kind does not
        // carry over. A kind with no case leaves the image, texts and actions from the previous
        // bind.
        myImageView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setScaleType(defaultScaleType);

        switch (item.getKind()) {
            case RECOMMEND_POST: {
                imageView.setImageResource(R.drawable.material_write_background2);
                // Only this case resolves the title through getString; the result is the same text
                // as passing the id.
                titleView.setText(context.getString(R.string.announceWritePostTitle));
                subTitleView.setText(R.string.announceWritePostSubTitle);

                action1View.setText(R.string.start);
                action2View.setText(R.string.after);
                action3View.setText(R.string.neverView);

                // Each case sets visibility and listeners again because a reused holder may come
                // from any earlier bind.
                action1View.setVisibility(View.VISIBLE);
                action2View.setVisibility(View.VISIBLE);
                action3View.setVisibility(View.VISIBLE);

                action1View.setOnClickListener(listener);
                action2View.setOnClickListener(listener);
                action3View.setOnClickListener(listener);

                break;
            }

            case RECOMMEND_PHOTO_POST: {
                imageView.setImageResource(R.drawable.material_photo_background2);

                titleView.setText(R.string.announcePhotoPostTitle);

                subTitleView.setText(R.string.announcePhotoPostSubTitle);

                action1View.setText(R.string.start);
                action2View.setText(R.string.after);
                action3View.setText(R.string.neverView);

                action1View.setVisibility(View.VISIBLE);
                action2View.setVisibility(View.VISIBLE);
                action3View.setVisibility(View.VISIBLE);

                action1View.setOnClickListener(listener);
                action2View.setOnClickListener(listener);
                action3View.setOnClickListener(listener);
                break;
            }

            case RECOMMEND_CHANGE_THEME: {

                imageView.setImageResource(R.drawable.chane_theme_background);
                titleView.setText(R.string.settingThemeColor);
                subTitleView.setText(R.string.recommendChangeTheme);

                action1View.setText(R.string.start);
                action2View.setText(R.string.after);
                action3View.setText(R.string.neverView);

                action1View.setVisibility(View.VISIBLE);
                action2View.setVisibility(View.VISIBLE);
                action3View.setVisibility(View.VISIBLE);

                action1View.setOnClickListener(listener);
                action2View.setOnClickListener(listener);
                action3View.setOnClickListener(listener);
                break;
            }

            case RECOMMEND_SYNC: {
                imageView.setImageResource(R.drawable.sync_google);
                // CENTER shows the icon at its own size without scaling; defaultScaleType restores
                // the scale type on the next bind.
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                titleView.setText(R.string.realtimeDataSync);
                subTitleView.setText(R.string.descrptionDataSync);
                action1View.setText(R.string.start);
                action2View.setText(R.string.after);
                action3View.setText(R.string.neverView);

                action1View.setVisibility(View.VISIBLE);
                action2View.setVisibility(View.VISIBLE);
                action3View.setVisibility(View.VISIBLE);


                action1View.setOnClickListener(listener);
                action2View.setOnClickListener(listener);
                action3View.setOnClickListener(listener);
                break;
            }

        }
    }
}
