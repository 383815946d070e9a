package dialog;

import androidx.fragment.app.DialogFragment;

/**
 * The dialog for the preview photo setting, shown from the settings list. Its content comes with
 * the issue that brings it into the build; until then it shows nothing and reports no change.
 */
public class PreviewPhotoDialog extends DialogFragment {
    public interface OnChangeListener {
        void onChange();
    }

    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }
}
