/*
 * Builds the export prompt in code as a vertical layout, a single-line name field above a
 * checkbox, inside an AlertDialog. Both values reach the listener only when OK is pressed.
 */
package app.pdf;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.obletro.communication.R;

/**
 * Asks for the PDF file name and whether the pages are written as images.
 */
public class PdfExportDialog {

    private final Context context;

    public PdfExportDialog(Context context) {
        this.context = context;
    }

    public void show(FileNameListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText nameEdit = new EditText(context);
        nameEdit.setSingleLine(true);
        CheckBox imageCheck = new CheckBox(context);
        imageCheck.setText(R.string.pdfExportWithImages);
        layout.addView(nameEdit);
        layout.addView(imageCheck);

        // Cancel has no handler, so it never calls the listener. The name is trimmed but not
        // checked, so input "  a " arrives as "a" and blank input arrives as an empty string.
        new AlertDialog.Builder(context)
                .setTitle(R.string.pdfExport)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        listener.onFileNameEntered(nameEdit.getText().toString().trim(), imageCheck.isChecked()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface FileNameListener {
        void onFileNameEntered(String fileName, boolean isWriteImageToPdf);
    }
}
