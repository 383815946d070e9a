package com.obletro.communication.scene.pdfexport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obletro.communication.R;

import app.pdf.PdfPreviewFragment;
import app.ui.BaseActivity;
import java.util.ArrayList;

/**
 * The PDF export screen, opened from PostActionHandler and the export settings: it shows
 * PdfPreviewFragment for the given post keys, in print mode when EXTRA_IS_PRINT_MODE is set.
 */
public class PdfExportActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ArrayList<String> postKeys = getIntent().getStringArrayListExtra("EXTRA_POST_KEY_LIST");
            boolean isPrintMode = getIntent().getBooleanExtra("EXTRA_IS_PRINT_MODE", false);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, PdfPreviewFragment.newInstance(postKeys, isPrintMode), PdfPreviewFragment.TAG)
                    .commit();
        }
    }

    /**
     * Called by PdfPreviewFragment once the PDF is saved.
     */
    public void onPdfExported(String pdfFilePath) {
        Toast.makeText(this, getString(R.string.savedDownloadFolder, pdfFilePath), Toast.LENGTH_LONG).show();
    }

    public static void startPdfExport(int[] startingLocation, Activity activity, ArrayList<String> postKeys) {
        Intent intent = new Intent(activity, PdfExportActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_POST_KEY_LIST", postKeys);
        activity.startActivity(intent);
    }
}
