/*
 * Exports posts chosen by key into one .txt file under Download/DailyLife and then offers to open
 * it. exportToTxt builds the path and shows a blocking progress dialog. On an IO thread it loads
 * the posts from DiaryDatabase and joins their text. The write is handed to TextFileWriter, whose
 * callback completes or fails the outer Observable. That outcome, observed on the main thread,
 * dismisses the progress dialog and shows either a failure toast or a dialog that offers to view
 * the file.
 */
package export2;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;


import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.io.File;
import java.util.ArrayList;
import java.util.List;



import app.util.CommonUtils;
import app.util.StorageUtils;

import app.database.DiaryDatabase;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TxtExporter {

    private Context context;
    private ProgressDialog progressDialog;

    public TxtExporter(Context context) {
        this.context = context;
        // One progress dialog per exporter, made non-cancelable, so only the success or error
        // handler dismisses it.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setMessage(this.context.getString(R.string.exportToTXT));
        progressDialog.setCancelable(false);
    }

    public void exportToTxt(final String fileName, final ArrayList<String> posts) {
        File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // mkdir creates only the DailyLife folder itself, inside the public Downloads folder.
        File appFolder = new File(downloadFolder.getAbsolutePath() + "/" + "DailyLife");
        if (!appFolder.exists()) {
            appFolder.mkdir();
        }

        // For fileName "notes" the path ends in /DailyLife/notes.txt, and TextFileWriter replaces
        // any existing file at that path.
        final String filePath = appFolder.getAbsolutePath() + "/" + fileName + ".txt";
        progressDialog.show();
        Observable
                .create(emitter -> exportPosts(posts, filePath, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TxtExporter::acceptResult,
                        this::onExportError,
                        () -> onExportSuccess(filePath));
    }

    private static void acceptResult(Object o) throws Throwable {

    }

    private void exportPosts(ArrayList<String> posts, String filePath, ObservableEmitter emitter) throws Throwable {
        // Posts are written in the order getPostsByKeys returns them.
        List<Post> postList = DiaryDatabase.getInstance().getPostsByKeys(posts);
        StringBuilder exportData = new StringBuilder();
        for (Post postData : postList) {

            String postText = CommonUtils.buildPostText(context, postData);

            // Three newlines after every post, the last one included, leave two blank lines
            // between posts.
            exportData.append(postText).append("\n\n\n");
        }

        // The outer emitter is not finished here; it completes or errors only when
        // TextFileWriter's callback later runs on the main thread.
        new TextFileWriter().saveTextFile(exportData.toString(), filePath, (isSuccess, path) ->
                notifyResult(emitter, isSuccess, path));
    }

    private static void notifyResult (ObservableEmitter emitter, boolean isSuccess, String path) {
        if (isSuccess) {
            emitter.onComplete();
        } else {
            emitter.onError(new Throwable());
        }
    }

    /**
     * The throwable is not shown; the user only sees a generic toast.
     */
    private void onExportError(Throwable throwable) throws Throwable {
        Toast.makeText(context, context.getString(R.string.failWriteYourDaily), Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
    }

    private void onExportSuccess(String filePath) throws Throwable {
        progressDialog.dismiss();
        showExportDialog(filePath);

        CommonUtils.logAnalyticsEvent(context,"success_txt_export_all",null);
    }

    private void showExportDialog(String filePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.exportToTXT));
        // The message names the fixed folder and adds just the file name, not the full path.
        builder.setMessage(context.getString(R.string.savedDownloadFolder, "/Download/DailyLife")
                + "\n\n" +StorageUtils.getFileName(filePath));
        builder.setPositiveButton(context.getString(R.string.confirm), TxtExporter::onConfirmClick);
        builder.setNegativeButton(R.string.see, (dialogInterface, i) -> onViewFileClick(filePath, dialogInterface, i));
        builder.show();
    }

    private static void onConfirmClick(DialogInterface dialogInterface, int i){

    }

    private void onViewFileClick(String filePath, DialogInterface dialogInterface, int i) {
        openFile(filePath);
    }

    private void openFile(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI comes from StorageUtils, and the flag below grants the viewing app read access
        // to it.
        Uri pdfUri = StorageUtils.getFileUri(context, new File(filePath));
        intent.setDataAndType(pdfUri, "text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch(ActivityNotFoundException e) {
            Toast.makeText(context,R.string.supportNoApp,
                    Toast.LENGTH_SHORT).show();
        }
    }


}
