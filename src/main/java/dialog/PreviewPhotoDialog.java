package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obletro.communication.R;

import app.util.PrefUtils;
import config.RemoteConfigManager;

/**
 * The dialog for the preview photo setting, shown from the settings list: a post's photos either
 * slide (SETTING_PREF / IS_SLIDE_PHOTO_PREVIEW, which PostViewHolder3 reads) or show together. A
 * pick is stored and reported to the change listener.
 */
public class PreviewPhotoDialog extends DialogFragment {
    public interface OnChangeListener {
        void onChange();
    }

    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unset, the preview follows the remote config default, as PostViewHolder3 does.
        boolean isSlide = PrefUtils.getBoolean(getContext(), "SETTING_PREF", "IS_SLIDE_PHOTO_PREVIEW",
                Boolean.parseBoolean(RemoteConfigManager.getInstance().getString("is_apply_view_pager_album")));
        String[] choices = {getString(R.string.preview_photo_slide), getString(R.string.preview_photo_grid)};
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.pref_preview_photo)
                .setSingleChoiceItems(choices, isSlide ? 0 : 1, (dialog, which) -> {
                    PrefUtils.putBoolean(getContext(), "SETTING_PREF", "IS_SLIDE_PHOTO_PREVIEW", which == 0);
                    if (onChangeListener != null) {
                        onChangeListener.onChange();
                    }
                    dismiss();
                })
                .create();
    }
}
