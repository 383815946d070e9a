package app.pdf;

/**
 * Progress and outcome of a PDF writer. onError carries success too: true with the path and page
 * count, or false with the exception.
 */
public interface ExportCallback {
    void onError(boolean isSuccess, String pdfFilePath, int pageCount, Exception e);

    void onProgress(int progress, int total);
}
