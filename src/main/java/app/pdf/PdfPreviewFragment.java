/*
 * Shows the selected posts as PDF pages in a list and writes them to a PDF file, either to save it
 * or to print it. newInstance stores the post keys and a print flag as arguments. onCreateView
 * wires the floating button, and onActivityCreated loads the posts, builds the adapter and
 * dialogs, and sets a default text-only writer. The writer reports back through onProgress and
 * onError, which handles both success and failure: print mode passes the file to PrintManager,
 * while save mode notifies PdfExportActivity and counts exports for non-premium users. Saving goes
 * through the permission check, the free-export limit, the file-name dialog, the target-path check
 * and finally a delayed writer start.
 */
package app.pdf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.payment.PaymentActivity;
import com.obletro.communication.scene.pdfexport.PdfExportActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.print.PdfPrintAdapter;
import app.print.PrintJob;

import app.database.DiaryDatabase;
import app.user.UserManager;
import app.util.CommonUtils;
import app.util.PrefUtils;
import app.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PdfPreviewFragment extends Fragment implements ExportCallback {

    public final static String TAG = PdfPreviewFragment.class.getSimpleName();

    private RecyclerView recyclerView;

    private PdfPageAdapter adapter;

    private ProgressDialog loadingDialog;
    private ProgressDialog pdfProgressDialog;
    /**
     * exportProgressDialog is a non-cancelable spinner used for a single post; pdfProgressDialog
     * is a horizontal bar, with its maximum set to the page count, used for more than one post.
     */
    private ProgressDialog exportProgressDialog;

    /**
     * Replaced on each save by startExporter. printPdf uses whichever instance is current, which
     * in print mode is the text-only writer set in onActivityCreated.
     */
    private PostsCallback pdfExporter;

    private ArrayList<Post> postList;

    /**
     * Set only in onCreateView, and only when print mode is on; onError reads it to choose between
     * printing and saving.
     */
    private boolean printMode;

    /**
     * The fragment expects its arguments from here; onCreateView and onActivityCreated read them
     * without a null check.
     */
    public static PdfPreviewFragment newInstance(ArrayList<String> postKeyList, boolean isPrintMode) {
        PdfPreviewFragment fragment = new PdfPreviewFragment();
        Bundle bun = new Bundle();
        bun.putStringArrayList("EXTRA_POST_KEY_LIST", postKeyList);
        bun.putBoolean("EXTRA_IS_PRINT_MODE", isPrintMode);
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ArrayList<String> postKeyList = getArguments().getStringArrayList("EXTRA_POST_KEY_LIST");

        // The database result is cast to ArrayList, so getPostsByKeys must return one for this
        // line not to throw.
        postList = (ArrayList<Post>) DiaryDatabase.getInstance().getPostsByKeys(postKeyList);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new PdfPageAdapter(getContext(), postList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        exportProgressDialog = new ProgressDialog(getContext());
        exportProgressDialog.setMessage(getString(R.string.pdfExporting));
        exportProgressDialog.setCanceledOnTouchOutside(false);
        exportProgressDialog.setCancelable(false);

        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setMessage(getString(R.string.loading));

        pdfProgressDialog = new ProgressDialog(getContext());
        pdfProgressDialog.setMessage(getString(R.string.pdfExporting));
        pdfProgressDialog.setCanceledOnTouchOutside(false);
        pdfProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // set base exporter
        pdfExporter = new PostPdfWriter(getContext(), this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_pdf_preview, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        final FloatingActionButton pdfSaveFab = rootView.findViewById(R.id.fab_export_pdf);

        // This local shadows the field; the field is set only inside the true branch.
        final boolean printMode = getArguments().getBoolean("EXTRA_IS_PRINT_MODE");

        if (printMode) {
            pdfSaveFab.setImageResource(R.drawable.ic_print_white_vecotr);
            this.printMode = true;
            pdfSaveFab.setOnClickListener(view -> {
                printPdf();
            });
        } else {
            pdfSaveFab.setOnClickListener(view -> {
                onExportClicked(view);
            });
        }

        return rootView;
    }

    private void onExportClicked(View view) {
        exportPdf();
    }

    /**
     * Without media permission, it only requests it and returns, so the user must tap again. Free
     * users get maxExportCount = 1: a stored count of 0 leaves 1 remaining and shows the limit
     * dialog, whose export button leads to the file-name dialog; a count of 1 or more shows the
     * upgrade dialog. Premium users go straight to the file-name dialog.
     */
    public void exportPdf() {
        if (!CommonUtils.hasMediaPermission(getContext())) {
            CommonUtils.requestMediaPermissions(getActivity());
            return;
        }

        final boolean isPro = UserManager.getInstance().isPremium();
        if (!isPro) {
            final int maxExportCount = 1;
            int count = PrefUtils.getInt(getContext(), "PDF_EXPORT_PREF", "PDF_EXPORT_COUNT_KEY", 0);
            int remainingCount = maxExportCount - count;
            if (remainingCount > 0) {
                showExportLimitDialog(remainingCount);
            } else {
                showUpgradeDialog();
            }
        } else {
            // show dialog to ask file name
            chooseFileName();
        }
    }


    /**
     * Always writes to a fixed print.pdf in the cache directory, deleting any old copy first. The
     * result arrives asynchronously in onError, which opens the print flow.
     */
    public void printPdf() {
        File cacheDir = getActivity().getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        String outPath = cacheDir.getAbsolutePath() + "/" + "print.pdf";
        File file = new File(outPath);
        if (file.exists()) {
            file.delete();
        }

        if (adapter.getItemCount() > 1) {
            pdfProgressDialog.setMax(adapter.getItemCount());
            pdfProgressDialog.show();
        } else {
            exportProgressDialog.show();
        }

        pdfExporter.onPostsLoaded(outPath, postList);
    }

    /**
     * show dialog asking file name to write pdf
     */
    private void chooseFileName() {
        // Guards against the fragment being detached before the dialog is built.
        if (getContext() == null) return;

        PdfExportDialog dialog = new PdfExportDialog(getContext());
        dialog.show((fileName, isWriteImageToPdf) -> onFileNameEntered(fileName, isWriteImageToPdf));
    }

    @Override
    public void onError(boolean isSuccess, String pdfFilePath, int result, Exception e) {
        exportProgressDialog.dismiss();
        pdfProgressDialog.dismiss();

        if (isSuccess) {
            if (printMode) {
                // result is passed unchanged from the writer into the print job.
                PrintJob mPrintJob = new PrintJob(pdfFilePath, "print.pdf", result);
                PdfPrintAdapter adapter = new PdfPrintAdapter(getContext(), mPrintJob);
                PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
                printManager.print(getActivity().getString(R.string.app_name) + " Document", adapter, null);
            } else {
                // success to write pdf
                CommonUtils.logAnalyticsEvent(getContext(), "success_pdf_export", null);
                // If the fragment is detached, it returns before the free-export count is
                // increased. The cast requires the host activity to be PdfExportActivity.
                if (getActivity() == null) return;
                ((PdfExportActivity) getActivity()).onPdfExported(pdfFilePath);

                // pdf export count increase
                final boolean isPro = UserManager.getInstance().isPremium();
                if (!isPro) {
                    int count = PrefUtils.getInt(getContext(), "PDF_EXPORT_PREF", "PDF_EXPORT_COUNT_KEY", 0);
                    PrefUtils.putInt(getContext(), "PDF_EXPORT_PREF", "PDF_EXPORT_COUNT_KEY", count + 1);
                }
            }
        } else if (e != null && e.getClass() == IOException.class) {
            Toast.makeText(getContext(), getString(R.string.failWriteYourDaily), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), getString(R.string.pdfExportFail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onProgress(int progress, int total) {
        // Only the bar dialog shows progress; single-post exports use the spinner, so their
        // updates are ignored.
        if (!pdfProgressDialog.isShowing()) return;
        pdfProgressDialog.setProgress(progress);
    }

    /**
     * write posts to pdf, with images or text only
     */
    private void startExporter(boolean isWriteImages, String outFilePath) {
        if (isWriteImages) {
            pdfExporter = new PostImagePdfWriter(getContext(), this);
        } else {
            pdfExporter = new PostPdfWriter(getContext(), this);
        }

        pdfExporter.onPostsLoaded(outFilePath, postList);
    }

    /**
     * Rejects invalid names, and refuses to overwrite an existing file rather than replace it. The
     * target is DailyLife inside the public Downloads directory, e.g. the name "trip" gives
     * ".../DailyLife/trip.pdf".
     */
    private void onFileNameEntered(String fileName, boolean isWriteImages) {
        if (!StorageUtils.isValidFileName(fileName)) {
            Toast.makeText(getContext(), R.string.wrongFileName, Toast.LENGTH_SHORT).show();
            return;
        }

        // save to download directory
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File targetDir = new File(downloadDir.getAbsolutePath() + "/" + "DailyLife");
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        String outputFilePath = targetDir.getAbsolutePath() + "/" + fileName + ".pdf";
        File file = new File(outputFilePath);
        if (file.exists()) {
            Toast.makeText(getContext(), R.string.existFileName, Toast.LENGTH_SHORT).show();
            return;
        }

        // Posted with a 200 ms delay on the current thread's looper, so the progress dialog shown
        // just below is displayed before the writer starts.
        new Handler().postDelayed(() -> {
            // write pdf
            startExporter(isWriteImages, outputFilePath);
        }, 200);

        if (adapter.getItemCount() > 1) {
            pdfProgressDialog.setMax(adapter.getItemCount());
            pdfProgressDialog.show();
        } else {
            exportProgressDialog.show();
        }

    }

    /**
     * Started through the activity, so the request-code-28 result is delivered to the activity,
     * not to this fragment; onUpgradeFromLimitClicked does the same.
     */
    private void onUpgradeClicked(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        intent.putExtra("EXTRA_FROM_PAGE", "pdf");
        getActivity().startActivityForResult(intent, 28);
    }

    private void onUpgradeFromLimitClicked(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        intent.putExtra("EXTRA_FROM_PAGE", "pdf");
        getActivity().startActivityForResult(intent, 28);
    }

    /**
     * Does nothing; the dialog closes itself when any button is pressed.
     */
    private static void onDialogCancelled(DialogInterface dialogInterface, int i) {
    }

    private static void onDialogDismissed(DialogInterface dialogInterface, int i) {
    }

    private void onExportChosen(DialogInterface dialog, int i) {
        chooseFileName();
    }

    /**
     * show upgrade dialog
     */
    protected void showUpgradeDialog() {
        if (getContext() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.limitedPdfExport));
        builder.setPositiveButton(R.string.upgradePremium, this::onUpgradeClicked);
        builder.setNegativeButton(android.R.string.cancel, PdfPreviewFragment::onDialogCancelled);
        builder.show();
    }

    /**
     * pdf export dialog
     *
     * @param availableCount available pdf export count
     */
    protected void showExportLimitDialog(int availableCount) {
        if (getContext() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.pdfExport));
        builder.setMessage(getString(R.string.pdfExportLimit, availableCount));
        builder.setPositiveButton(getString(R.string.pdfExport), this::onExportChosen);
        builder.setNegativeButton(android.R.string.cancel, PdfPreviewFragment::onDialogDismissed);
        builder.setNeutralButton(R.string.upgradePremium, this::onUpgradeFromLimitClicked);
        builder.show();
    }


}
