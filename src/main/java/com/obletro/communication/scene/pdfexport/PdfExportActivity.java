package com.obletro.communication.scene.pdfexport;

import android.app.Activity;
import android.content.Intent;
import app.ui.BaseActivity;
import java.util.ArrayList;

/**
 * The PDF export screen, opened from PostActionHandler. Its content comes with the issue that brings
 * that screen into the build.
 */
public class PdfExportActivity extends BaseActivity {
    public static void startPdfExport(int[] startingLocation, Activity activity, ArrayList<String> postKeys) {
        Intent intent = new Intent(activity, PdfExportActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_POST_KEY_LIST", postKeys);
        activity.startActivity(intent);
    }
}
