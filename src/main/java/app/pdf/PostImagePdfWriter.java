/*
 * Exports posts to an A4 PDF by drawing each post as a picture rather than as text. onPostsLoaded
 * stores the output path and runs writePdf on an RxJava io thread. For each post, renderPostView
 * inflates and lays out a view, viewToBitmap draws it, the bitmap is scaled to page width, and
 * splitBitmap cuts it into page-high slices that each become one JPEG image. Progress reaches the
 * ExportCallback from the background thread, while the final result arrives on the main thread
 * through onError with a success flag.
 */
package app.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.base.database.firebase.datamodels.Post;

import media2.MediaScanner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;



import com.lowagie.text.PageSize;
import com.lowagie.text.Document;
import com.lowagie.text.Image;

import com.lowagie.text.pdf.PdfWriter;

import app.report.ErrorReporter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PostImagePdfWriter implements PostsCallback {
    private Context mContext;
    private String outputPath;
    private int pageCount;
    private ExportCallback callback;

    public PostImagePdfWriter(Context context, ExportCallback listener) {
        mContext = context;
        callback = listener;
    }

    /**
     * Cuts a scaled post image into slices one page high and pads the last slice with white so it
     * fills a page. Example: a height of 2000 and a slice of 842 give count 3. Slices start at 0,
     * 842 and 1684, the third crop is 316 rows high, and a white filler of 842 - 316 = 526 rows
     * follows it.
     */
    private List<Bitmap> splitBitmap(Bitmap bitmap, int width, int sliceHeight) {
        int count = (bitmap.getHeight() / sliceHeight) + 1;
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (int i = 0, y = 0; i < count; y += sliceHeight, i++) {
            Bitmap cropBitmap = cropBitmap(bitmap, y, sliceHeight);
            if (cropBitmap != null) {
                bitmaps.add(cropBitmap);
            }
            if (bitmap.getHeight() < y + sliceHeight) {
                int remainHeight = sliceHeight - (bitmap.getHeight() - y);
                Bitmap b = Bitmap.createBitmap(width, remainHeight, Bitmap.Config.RGB_565);
                Canvas c = new Canvas(b);
                c.drawColor(Color.WHITE);
                bitmaps.add(b);
            }
        }
        return bitmaps;
    }

    private boolean writePdf(List<Post> postList) {
        Document document = null;
        FileOutputStream fos = null;
        try {
            document = new Document(PageSize.A4);
            // With zero margins, the A4 size of 595 by 842 points is the whole printable area, so
            // textWidth is 595 and textHeight is 842.
            document.setMargins(0f, 0f, 0f, 0f);
            fos = new FileOutputStream(outputPath);
            PdfWriter writer = PdfWriter.getInstance(document, fos);
            document.open();

            float textWidth = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin();
            int textHeight = (int) (document.getPageSize().getHeight() - document.topMargin() - document.bottomMargin());
            int i = 0;
            for (int j = 0; j < postList.size(); j++) {
                Post post = postList.get(j);

                PdfPostViewHolder viewHolder = renderPostView(post);
                View view = viewHolder.getItemView();

                Bitmap bitmap = viewToBitmap(view);
                // Scales the rendered view to exactly the page width. For example, a bitmap 1080
                // pixels wide gets a ratio of 595/1080, about 0.55.
                float ratio = textWidth / bitmap.getWidth();
                int width = (int) (bitmap.getWidth() * ratio);
                int height = (int) (bitmap.getHeight() * ratio);
                Bitmap scale = Bitmap.createScaledBitmap(bitmap, width, height, true);

                List<Bitmap> bitmaps = splitBitmap(scale, width, textHeight);

                // Each slice becomes its own image element, so a tall post runs over several
                // pages, one slice per page.
                for (Bitmap b: bitmaps) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    Image image = Image.getInstance(baos.toByteArray());
                    image.setAlignment(5);
                    document.add(image);
                }
                i = i + 1;
                // onProgress is called from the background thread once per finished post, counting
                // from 1 up to the list size.
                callback.onProgress(i, postList.size());
            }
            // The page number is read before close because onSuccess reports it.
            pageCount = writer.getPageNumber();
            document.close();
            // Clearing fos marks the file as finished, so a failure during the media scan keeps
            // the file instead of deleting it.
            fos = null;

            MediaScanner.init(AppDailyLife.getAppContext());
            MediaScanner.scanFile(outputPath);
            MediaScanner.release();

            return true;
        } catch (Exception de) {
            ErrorReporter.report(de);
            de.printStackTrace();
            // The partial file is deleted only when the stream was still open at the failure.
            // Close errors are swallowed so the delete still runs.
            if (fos != null) {
                try {
                    if (document.isOpen()) {
                        document.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
                new File(outputPath).delete();
            }
        }
        return false;
    }

    /**
     * Shortens the last slice to the rows that are left. A start exactly at the bitmap's end gives
     * a height of 0 and returns null, which splitBitmap skips.
     */
    private Bitmap cropBitmap(Bitmap bitmap, int start, int height) {
        if (bitmap.getHeight() < start + height) {
            height = bitmap.getHeight() - start;
        }

        if (height == 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, 0, start, bitmap.getWidth(), height);
    }

    private PdfPostViewHolder renderPostView(Post post){
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pdf_view, null, false);
        PdfPostViewHolder viewHolder = new PdfPostViewHolder(view);
        viewHolder.bind(post);
        // Measuring with UNSPECIFIED lets the view take its natural size. The layout call must
        // follow, before viewToBitmap reads the measured width and height.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return viewHolder;
    }

    private void writeAndNotify(ArrayList<Post> posts, ObservableEmitter emitter) throws Throwable {
        boolean isWiteSuccess = writePdf(posts);
        if (isWiteSuccess) {
            emitter.onComplete();
        } else {
            emitter.onError(new IOException("file write fail"));
        }
    }

    /**
     * The ExportCallback's onError carries both outcomes; here the flag is false, with no path and
     * 0 pages.
     */
    private void onFailure(Throwable throwable) throws Throwable {
        callback.onError(false, null, 0, (Exception) throwable);
    }

    /**
     * The onNext handler does nothing because writeAndNotify only completes or fails and never
     * emits items.
     */
    private static void ignore(Object t) throws Throwable {

    }

    /**
     * Success is also reported through onError, with true, the output path and the page count.
     */
    private void onSuccess() throws Throwable {
        callback.onError(true, outputPath, pageCount, null);
    }

    private Bitmap viewToBitmap(View view) {
        // RGB_565 has no alpha channel, so any transparent area of the view comes out black unless
        // the layout paints a background.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        view.draw(c);

        return bitmap;
    }
    @Override
    public void onPostsLoaded(String path, ArrayList<Post> posts) {
        // Creates Downloads/DailyLife if it is missing. The file itself is written to the path the
        // caller passed in.
        File targetDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File dailyLifeDir = new File(targetDirectory.getAbsolutePath() + "/" + "DailyLife");
        if (!dailyLifeDir.exists()) {
            dailyLifeDir.mkdirs();
        }

        outputPath = path;
        Observable.create((emitter) -> writeAndNotify(posts, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (t) -> ignore(t),
                        (throwable) -> onFailure(throwable),
                        () -> onSuccess()
                );

    }
}
