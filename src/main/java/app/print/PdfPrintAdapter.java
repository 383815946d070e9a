/*
 * Feeds an existing PDF file, named by a PrintJob, to the Android print framework unchanged.
 * onLayout rebuilds a PrintedPdfDocument for the new attributes and reports document info when the
 * job's page count is positive; onWrite then copies the file's bytes to the framework's descriptor
 * in 1 KB chunks. Outcomes of onWrite accumulate in writeResult, which onFinish turns into a
 * single call on statusListener if it is non-null.
 */
package app.print;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class PdfPrintAdapter extends PrintDocumentAdapter {
    /**
     * Replaced with a fresh document on every onLayout call, with the previous one closed first.
     */
    public PrintedPdfDocument pdfDocument;
    Context context;
    private PrintJob job;
    /**
     * Read by onFinish: negative reports failed, above 1 reports partial, anything else reports
     * complete. Each successful onWrite adds one after reporting.
     */
    private int writeResult;


    /**
     * One-based page numbers requested by the latest onWrite, rebuilt from scratch on each call.
     */
    private ArrayList<Integer> pageNumbers = new ArrayList<>();

    private PrintStatusListener statusListener;


    public PdfPrintAdapter(Context c, PrintJob job) {

        this.context = c;
        this.job = job;

    }

    /**
     * Uses the page count stored on the job; the print attributes do not affect it.
     */
    private int computePageCount(PrintAttributes printAttributes) {
        return job.pageCount;
    }

    @Override
    public void onFinish() {
        if (statusListener != null) {
            if (writeResult < 0) {
                statusListener.onFailed();
            } else if (writeResult > 1) {
                statusListener.onPartial();
            } else {
                statusListener.onComplete();
            }
        }
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback,
                         Bundle metadata) {
        // The framework may call onLayout again when settings change, so the previous document is
        // closed before being replaced.
        if (pdfDocument != null) {
            pdfDocument.close();
        }
        pdfDocument = new PrintedPdfDocument(context, newAttributes);

        // Respond to cancellation request
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        // Compute the expected number of printed pages
        int pages = computePageCount(newAttributes);

        // A zero or negative page count from the job fails layout; the info built here sets no
        // page count, and layout is always reported as changed.
        if (pages > 0) {
            // Return print information to print framework
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder(job.title)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build();
            // Content layout reflow is complete
            callback.onLayoutFinished(info, true);
        } else {
            // Otherwise report an error to the print framework
            callback.onLayoutFailed("Page count calculation failed.");
        }
    }

    @Override
    public void onWrite(final PageRange[] pageRanges, final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {


        pageNumbers.clear();

        // Pages 1..pageCount are listed on API 19, when no ranges are given, or when the first
        // range ends at Integer.MAX_VALUE, which is how PageRange.ALL_PAGES is expressed.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || pageRanges == null || pageRanges.length <= 0 || pageRanges[0].getEnd() == Integer.MAX_VALUE) {
            final int c = job.pageCount;
            for (int i = 0; i < c; i++) pageNumbers.add(i + 1);
        } else {
            int length = pageRanges.length;
            for (int i = 0; i < length; i++) {
                // PageRange is zero-based and inclusive, so start + j for j = 1..count gives
                // one-based numbers. Example: range 2..4 holds 3 pages and adds 3, 4 and 5.
                int temp = pageRanges[i].getEnd() - pageRanges[i].getStart() + 1;
                for (int j = 1; j <= temp; j++)
                    pageNumbers.add(pageRanges[i].getStart() + j);
            }
        }

        InputStream input = null;
        OutputStream output = null;

        try {
            input = new FileInputStream(new File(job.path));
            output = new FileOutputStream(destination.getFileDescriptor());

            byte[] buf = new byte[1024];
            int bytesRead;

            // The whole file is copied whatever ranges were requested.
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }

        } catch (Exception e) {
            // Catch any freak exceptions and report the error
            writeResult = -1;
            // Failure is recorded first so onFinish reports failed; returning skips the success
            // path, though finally still runs.
            callback.onWriteFailed(e.getMessage());
            return;
        } finally {
            // If opening a stream threw, that stream is null and close raises
            // NullPointerException, caught below; close errors are only printed and never change
            // the reported result.
            try {
                input.close();
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // The requested ranges are reported back as written, since the whole file was sent.
        callback.onWriteFinished(pageRanges);
        // Incremented after reporting, so one successful write leaves 1 (complete) and a second
        // makes 2 (partial) in onFinish.
        writeResult++;
    }

    public interface PrintStatusListener {
        void onComplete();

        void onPartial();

        void onFailed();
    }
}
