package app.print;

/**
 * Holds the PDF file path, print title and page count that PdfPrintAdapter reads.
 */
public class PrintJob {
    public String path;
    String title;
    int pageCount;

    public PrintJob(String path, String title, int pageCount) {
        this.path = path;
        this.title = title;
        this.pageCount = pageCount;
    }
}
