/*
 * Shows a titleless dialog with three view-mode buttons plus cancel, and reports the chosen mode
 * to a listener as an int. The list button sends 0, the grid button 1 and the simple list button
 * 2. Each of these also logs a select_view_mode analytics event carrying the same int as a string.
 * Every click path ends by dismissing the dialog.
 */
package calendar.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;

import com.obletro.communication.R;

import app.util.DeviceUtil;
import app.util.CommonUtils;

public class ViewTypeDialog extends DialogFragment implements View.OnClickListener{

    public static final String TAG = ViewTypeDialog.class.getSimpleName();

    private ViewGroup dialogView;
    /**
     * Set through setListener before the dialog is shown; while it is null, clicks only dismiss.
     */
    private ViewTypeListener listener;

    public void setListener(ViewTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        dialogView = (ViewGroup) inflater.inflate(R.layout.dialog_viewtype_select,null, false);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // Width is written into the window attributes after setContentView, because the view was
        // inflated without a parent and its root layout params are not applied.
        dialog.getWindow().getAttributes().width = DeviceUtil.dpToPx(300);

        dialog.setCanceledOnTouchOutside(true);


        Button gridButton = dialogView.findViewById(R.id.gridButton);
        gridButton.setOnClickListener(this);
        // Start-side drawables are attached in code with the relative variant, so they sit on the
        // right in right-to-left layouts.
        gridButton.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(),R.drawable.ic_view_grid_vector), null, null, null);
        Button ListButton = dialogView.findViewById(R.id.ListButton);
        ListButton.setOnClickListener(this);
        ListButton.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(),R.drawable.ic_view_agendar_vector), null, null, null);

        Button simpleListButton = dialogView.findViewById(R.id.simpleListButton);
        simpleListButton.setOnClickListener(this);
        simpleListButton.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(),R.drawable.ic_list_bulledted_vector), null, null, null);

        dialogView.findViewById(R.id.cancel).setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // With no listener, every click dismisses the dialog and returns here. This includes cancel.
        if (listener == null) {
            dismiss();
            return;
        }

        // Each selection calls the listener before logging, so the listener runs before the
        // analytics event is sent and before the dialog is dismissed.
        switch (v.getId()) {
            case R.id.ListButton:
                listener.onViewTypeSelected(0);

                Bundle bundle = new Bundle();
                bundle.putString("view_type", Integer.toString(0));
                CommonUtils.logAnalyticsEvent(getContext(), "select_view_mode", bundle);
                break;
            case R.id.gridButton:
                listener.onViewTypeSelected(1);

                Bundle bundle1 = new Bundle();
                bundle1.putString("view_type", Integer.toString(1));
                CommonUtils.logAnalyticsEvent(getContext(), "select_view_mode", bundle1);
                break;
            case R.id.simpleListButton:
                listener.onViewTypeSelected(2);

                Bundle bundle3 = new Bundle();
                bundle3.putString("view_type", Integer.toString(2));
                CommonUtils.logAnalyticsEvent(getContext(), "select_view_mode", bundle3);

                break;

            // Cancel reports nothing to the listener but still reaches dismiss() like the other
            // buttons.
            case R.id.cancel:
                break;

        }

        dismiss();
    }

    /**
     * Called on the main thread from the click handler, while the dialog is still showing.
     */
    public interface ViewTypeListener {
        void onViewTypeSelected(int viewType);
    }


}
