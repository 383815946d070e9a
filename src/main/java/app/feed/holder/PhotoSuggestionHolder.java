/*
 * Builds a feed card that suggests up to three photos and reports the user's answer. bind hides
 * all three preview slots, sorts the item's photos by priority and shows the first three, each
 * loaded with rounded corners. Their URIs are kept in imageUris, which the confirm and preview
 * callbacks receive. The later and close buttons both report a dismissal. Every callback checks
 * for a null listener first.
 */
package app.feed.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obletro.communication.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.feed.PhotoRecommendItem;
import app.media.MediaItem;
import app.util.DeviceUtil;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class PhotoSuggestionHolder extends RecyclerView.ViewHolder {
    /**
     * Holds exactly three slots, matching the cap of three in showPreviews.
     */
    private final List<ImageView> previewViews = new ArrayList<>();
    private final Context context;
    /**
     * Rebuilt on every bind and passed to the listener as the same object, so a list a listener
     * received earlier changes on the next bind.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();
    private PhotoSuggestionListener listener;

    public PhotoSuggestionHolder(View itemView, PhotoSuggestionListener listener) {
        super(itemView);
        this.listener = listener;
        context = itemView.getContext();


        previewViews.add(itemView.findViewById(R.id.imagePreview1));
        previewViews.add(itemView.findViewById(R.id.imagePreview2));
        previewViews.add(itemView.findViewById(R.id.imagePreview3));

        itemView.findViewById(R.id.confirmBtn).setOnClickListener(this::onConfirmClicked);
        itemView.findViewById(R.id.laterBtn).setOnClickListener(this::onLaterClicked);
        itemView.findViewById(R.id.closeBtn).setOnClickListener(this::onCloseClicked);
    }

    /**
     * Sorts ascending by effective priority, where a priority of 0 falls back to fallbackPriority.
     * Example: an item with priority 0 and fallback 5 against an item with priority 3 compares 5
     * with 3, so the second item sorts first.
     */
    private static int compareByPriority(MediaItem o1, MediaItem o2) {
        int priority1 = o1.priority;
        if (priority1 == 0) {
            priority1 = o1.fallbackPriority;
        }
        int priority2 = o2.priority;
        if (priority2 == 0) {
            priority2 = o2.fallbackPriority;
        }

        if (priority1 == priority2) {
            return 0;
        }
        return priority1 > priority2 ? 1 : -1;
    }

    /**
     * Finds the tapped item's position among the shown items, defaulting to 0 if it is not found.
     * After sorting, those positions match imageUris index for index.
     */
    private void onPreviewClicked(List<MediaItem> items, MediaItem mediaItem, ImageView target, View view) {
        int selectedIndex = 0;
        for (int i = 0; i < imageUris.size(); i++) {
            if (items.get(i).equals(mediaItem)) {
                selectedIndex = i;
                break;
            }
        }

        if (listener != null) {
            listener.onPreviewSelected(target, imageUris, selectedIndex);
        }
    }

    private void onConfirmClicked(View view) {
        if (listener != null) {
            listener.onConfirm(imageUris);
        }
    }

    private void onLaterClicked(View view) {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private void onCloseClicked(View view) {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private void loadPreview(ImageView imageView, Uri uri) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(DeviceUtil.dpToPx(8)))
                ).into(imageView);
    }

    /**
     * Sorts in place, so the list passed in is reordered. Slots beyond the number of photos stay
     * hidden because bind hid them first.
     */
    private void showPreviews(List<MediaItem> items) {
        Collections.sort(items, (item1, item2) -> compareByPriority(item1, item2));
        imageUris.clear();

        for (int i = 0; i < items.size(); i++) {
            if (i == 3) {
                break;
            }
            MediaItem mediaItem = items.get(i);

            ImageView targetView = previewViews.get(i);
            Uri uri = mediaItem.getUri();
            imageUris.add(uri);

            // Each slot's listener captures the sorted list and its own item, and replaces the
            // listener from the previous bind.
            targetView.setOnClickListener(view -> onPreviewClicked(items, mediaItem, targetView, view));

            loadPreview(targetView, mediaItem.getUri());
        }
    }

    /**
     * Hiding every slot first clears leftovers from a previous item when this item has fewer than
     * three photos.
     */
    public void bind(PhotoRecommendItem photoRecommendItem) {
        for (ImageView imageView : previewViews) {
            imageView.setVisibility(View.GONE);
        }
        showPreviews(photoRecommendItem.getPhotos());
    }

    public interface PhotoSuggestionListener {
        void onConfirm(ArrayList<Uri> uris);

        void onDismiss();

        void onPreviewSelected(View target, ArrayList<Uri> uris, int selectedIndex);
    }
}
