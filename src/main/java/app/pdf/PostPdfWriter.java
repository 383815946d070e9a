/*
 * Exports posts to an A4 PDF as real text and images, starting each post on a new page.
 * onPostsLoaded stores the path and runs writePdf on an RxJava io thread. For each post,
 * buildElements produces a date header with mood icons, an optional bold title, the body split
 * into separately styled segments, and the attached images. A page event stamps a page number at
 * the foot of every page. Text styles come from createTextStyle, which picks a font file by device
 * region and language, and the result reaches the ExportCallback on the main thread through
 * onError with a success flag.
 */
package app.pdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.send.AttachmentData.AttachmentType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.post.FontType;
import app.post.PostConstants;
import app.util.BitmapUtils;
import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;
import app.util.StorageUtils;

import model.SyncRecord;


import com.lowagie.text.BadElementException;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;

import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.PdfPTable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PostPdfWriter implements PostsCallback {

    private Context mContext;
    private String outputPath;
    private int pageCount;
    private float textWidth;
    private int textHeight;
    private ExportCallback callback;

    public PostPdfWriter(Context context, ExportCallback listener) {
        mContext = context;
        callback = listener;
    }

    /**
     * Draws the footer text for the page, e.g. "-  3  -" when writer.getPageNumber() gives 3.
     */
    private void drawPageNumber(PdfWriter writer, Document document) {
        // A one-column table is used so the number can be written at an absolute position with
        // writeSelectedRows, outside the normal text flow.
        PdfPTable columnText = new PdfPTable(1);
        try {
            columnText.setWidths(new int[]{24});
            columnText.getDefaultCell().setFixedHeight(12);
            columnText.getDefaultCell().setBorder(0);
            columnText.getDefaultCell().setBorderWidth(0);
            Font style = createTextStyle(true, false, mContext.getResources().getColor(R.color.default_black_text), 12,
                    "");

            PdfPCell phrase = new PdfPCell();
            phrase.setBorder(0);
            phrase.setBorderWidthTop(0);
            phrase.setHorizontalAlignment(1);
            phrase.setPhrase(new Phrase(String.format("-  %d  -", writer.getPageNumber()), style));

            columnText.addCell(phrase);
            columnText.setTotalWidth(document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin());
            // Places the row at bottomMargin - 5. With the default 36-point margins, that is 31
            // points above the bottom edge, inside the bottom margin.
            columnText.writeSelectedRows(0, -1, document.leftMargin(), document.bottomMargin() - 5, writer.getDirectContent());
        } catch (DocumentException e) {
            // DocumentException is wrapped in ExceptionConverter so it can leave the page callback,
            // whose onEndPage declares no exceptions.
            throw new ExceptionConverter(e);
        }
    }

    private boolean writePdf(List<Post> postList) {
        Document document = new Document(PageSize.A4);
        try {

            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(outputPath));
            // Strict image sequence keeps images in the order they were added, instead of letting
            // later text move ahead of an image that does not fit on the page.
            writer.setStrictImageSequence(true);
            // The footer is drawn from onEndPage, so every page gets its number, including the
            // last one, which document.close ends.
            writer.setPageEvent(new PdfPageEventHelper() {
                @Override
                public void onEndPage(PdfWriter pageWriter, Document pageDocument) {
                    drawPageNumber(pageWriter, pageDocument);
                }
            });

            document.open();

            // Both are set after document.open() and before the loop because buildElements reads
            // them to size images.
            textWidth = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin();
            textHeight = (int) (document.getPageSize().getHeight() - document.topMargin() - document.bottomMargin());
            int i = 0;
            for (int j = 0; j < postList.size(); j++) {
                Post post = postList.get(j);
                for (Element element : buildElements(post)) {
                    document.add(element);
                }
                // Called from the io thread once per post, with i counting from 1 up to the list
                // size.
                callback.onProgress((++i), postList.size());

                // A new page is started between posts but not after the last one.
                if(postList.size() - 1 != j){
                    document.newPage();
                }
            }
            // The page number is read before close because onSuccess reports it.
            pageCount = writer.getPageNumber();
            document.close();
            return true;
        } catch (DocumentException de) {
            de.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // After a success the document is already closed, so this only closes it after a
            // caught failure.
            if (document.isOpen()) {
                document.close();
            }
        }
        return false;
    }

    /**
     * There is no bounds check, so callers must keep start plus height within the bitmap.
     */
    private Bitmap cropBitmap(Bitmap bitmap, int start, int height) {
        return Bitmap.createBitmap(bitmap, 0, start, bitmap.getWidth(), height);
    }

    private Font createTextStyle(boolean isBold,
                                boolean isItalic,
                                int textColor,
                                int textSize,
                                String fontTypeName) {
        // style bits: 1 = bold, 2 = italic
        int style = 0;
        // Bold is set first and italic is added after the font lookup; both end up in the same
        // style bitmask.
        style |= isBold ? 1 : 0;

        FontType fontType = FontType.DEFAULT;
        if (!TextUtils.isEmpty(fontTypeName)) {
            fontType = FontType.valueOf(fontTypeName);
        }
        String fontName = fontType.getFilePath();

        // A Taiwan device always gets MOON, even when the post names a font. The locale fallbacks
        // apply only when the chosen font type has an empty file path.
        if (DeviceUtil.isTaiwan(mContext)) {
            fontName = FontType.MOON.getFilePath();
        } else if (TextUtils.isEmpty(fontName)) {
            if (DeviceUtil.getSystemLanguage().equalsIgnoreCase("ko")) {
                fontName = FontType.NANUM_MYEONGJO.getFilePath();
            } else if (DeviceUtil.getSystemLanguage().equalsIgnoreCase("ja")) {
                fontName = FontType.CONDENSE.getFilePath();
            } else if (DeviceUtil.getSystemLocale().getCountry().equalsIgnoreCase("HK")
                    &&
                    DeviceUtil.getSystemLocale().getLanguage().equalsIgnoreCase("zh")) {
                fontName = FontType.MOON.getFilePath();
            } else if (DeviceUtil.getSystemLocale().getCountry().equalsIgnoreCase("TW")) {
                fontName = FontType.MOON.getFilePath();
            } else if (DeviceUtil.getSystemLanguage().equalsIgnoreCase("th")) {
                fontName = FontType.BAI_JAMJUREE.getFilePath();
            } else {
                fontName = "res/font/wt006.ttf";
            }
        }
        Font style1 =
                FontFactory.getFont(fontName, "Identity-H", true);

        if (isItalic) {
            style |= 2;
        }
        // Only the red, green and blue parts of the Android colour int are used; alpha is dropped.
        style1.setColor(Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        style1.setStyle(style);
        // Text is drawn two points larger than requested, so a post size of 12 prints at 14.
        style1.setSize(textSize + 2);

        return style1;
    }

    /**
     * Returns the body text before the first paragraph record, whose id is a character offset into
     * body. Example: body "Hello\nWorld" with a first id of 6 gives substring(0, 5), "Hello",
     * which drops the character just before the offset. With no records the whole body is
     * returned, and a first id of 0 returns "".
     */
    private String getLeadingBody(Post post) {
        if (post.paragraphInfoList.size() == 0) {
            return post.body;
        }
        if (post.paragraphInfoList.get(0).id > 0) {
            return post.body.substring(0, post.paragraphInfoList.get(0).id - 1);
        }
        return "";
    }

    private List<Element> buildElements(Post post) throws IOException, DocumentException {
        List<Element> elements = new ArrayList<>();

        elements.add(buildDateHeader(post));

        // The post-level style values go into a SyncRecord so that the title and the leading body
        // read them through the same fields as the per-paragraph records below.
        SyncRecord paragraph = new SyncRecord(0,
                post.isTextBold, post.fontFormat, post.isTextItalic, post.textColorInt
                , CommonUtils.getGravityFlag(post.textAlign), post.fontSize, "", "",
                0L, "", false, 100);

        if (!TextUtils.isEmpty(post.title)) {
            // The title is always bold and otherwise takes the leading body's style.
            Font style = createTextStyle(true, paragraph.pinned, paragraph.count, paragraph.level, post.fontFormat);
            Paragraph element = new Paragraph(Html.fromHtml(post.title).toString(), style);
            element.setSpacingAfter(10);
            elements.add(element);
        }

        Font style = createTextStyle(paragraph.enabled, paragraph.pinned, paragraph.count, paragraph.level, post.fontFormat);
        String body = getLeadingBody(post);
        if (!TextUtils.isEmpty(body)) {
            // Newlines become <br> so that Html.fromHtml keeps the line breaks, and toString then
            // leaves plain text without markup.
            String contentString = body.replace("\n", "<br>");
            Paragraph element = new Paragraph(Html.fromHtml(contentString).toString(), style);
            element.setSpacingAfter(10);
            elements.add(element);
        }

        for (int i = 0; i < post.paragraphInfoList.size(); i++) {
            SyncRecord textInfo = post.paragraphInfoList.get(i);

            // A record whose url holds one of these attachment type names marks an attached
            // picture, loaded from the file named by its label. A missing file is skipped
            // silently.
            if (textInfo.url.equals(AttachmentType.GIF.toString()) ||
                    textInfo.url.equals(AttachmentType.VIDEO.toString()) ||
                    textInfo.url.equals(AttachmentType.IMAGE.toString())) {

                File file = StorageUtils.getImageFile(mContext, textInfo.label);
                if (file.exists()) {
                    String image_path = file.getPath();
                    Bitmap image = BitmapUtils.decodeFile(image_path);

                    // Images take 60% of the text width. Example: textWidth 523 and a 1000 by 1500
                    // image give a ratio of about 0.314, or 313 by 470. The height is capped at
                    // textHeight without changing the width.
                    float ratio = textWidth / image.getWidth() * 0.6f;
                    int imageWidth = (int) (image.getWidth() * ratio);
                    int imageHeight = (int) (image.getHeight() * ratio);
                    if (imageHeight > textHeight) {
                        imageHeight = textHeight;
                    }

                    Bitmap scaledImage = Bitmap.createScaledBitmap(image,
                            imageWidth, imageHeight, true);

                    // Portrait results lose their top 80 rows, so 313 by 470 becomes 313 by 390.
                    if (imageHeight > imageWidth) {
                        scaledImage = cropBitmap(scaledImage,
                                80, scaledImage.getHeight() - 80);
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    scaledImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                    Image imageElement = Image.getInstance(baos.toByteArray());
                    imageElement.setSpacingAfter(10);
                    elements.add(imageElement);
                }
            }
            // Each segment runs from this record's id to one character before the next record's
            // id, or to the end of body for the last record. Equal ids give an empty segment,
            // which is skipped. Example: ids 6 and 12 take substring(6, 11).
            String innerParagraph = "";
            int start = textInfo.id;
            if (post.paragraphInfoList.size() == (i + 1)) {
                innerParagraph = post.body.substring(start);
            } else if (textInfo.id != post.paragraphInfoList.get(i + 1).id) {
                int end = post.paragraphInfoList.get(i + 1).id - 1;
                innerParagraph = post.body.substring(start, end);
            }
            if (!TextUtils.isEmpty(innerParagraph)) {
                String innerBody = innerParagraph.replace("\n", "<br>");
                // Each segment takes its style from its own record rather than from the post.
                style = createTextStyle(textInfo.enabled,
                        textInfo.pinned,
                        textInfo.count,
                        textInfo.level,
                        post.fontFormat);
                Paragraph element = new Paragraph(Html.fromHtml(innerBody).toString(), style);
                element.setSpacingAfter(10);
                elements.add(element);
            }
        }
        return elements;
    }

    private Element buildDateHeader(Post post) throws IOException, BadElementException {
        Font style = createTextStyle(true,
                false,
                mContext.getResources().getColor(R.color.default_black_text),
                20
                ,"");
        // timeStamp is in seconds and is multiplied by 1000 to get milliseconds. US devices use
        // the second date format.
        String dateRaw = DeviceUtil.formatDateRes(
                mContext,
                post.timeStamp * 1000L,
                DeviceUtil.isUs(mContext) ? PostConstants.dateFormats[1] : PostConstants.dateFormats[0]);

        // Locale.US keeps the AM/PM marker in English, so text such as "3 : 05 PM" is appended
        // after two spaces.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("h : mm a", Locale.US);
        dateRaw += ("  " + sdf.format(new Date(post.timeStamp * 1000L)));

        Paragraph dateElements = new Paragraph();
        dateElements.setSpacingAfter(15);
        // Settings - hide date
        if (!PrefUtils.getBoolean(mContext,
                "SETTING_PREF",
                "HIDE_DATE", false)
                && !post.isHideDate
        ) {
            // The date is shown only when neither the global HIDE_DATE preference nor the post's
            // own flag hides it. The mood icons below are handled separately.
            Chunk text = new Chunk(dateRaw, style);
            dateElements.add(text);
        }
        // Up to three mood indices are collected, with -1 marking an empty slot.
        List<Integer> emojis = new ArrayList<>();
        if (post.newEmojiIndex != -1) {
            emojis.add(post.newEmojiIndex);
        }
        if (post.secondEmojiIndex != -1) {
            emojis.add(post.secondEmojiIndex);
        }

        if (post.thirdEmojiIndex != -1) {
            emojis.add(post.thirdEmojiIndex);
        }

        // The HIDE_MOOD preference removes all mood icons, whatever the date setting is.
        if (!PrefUtils.getBoolean(mContext, "SETTING_PREF",
                "HIDE_MOOD", false)) {
            for (Integer emojiIndex : emojis) {
                int emojiId = CommonUtils.getItemValue(emojiIndex);
                // An index for which getItemValue returns -1 has no drawable and is skipped.
                if (emojiId == -1) {
                    continue;
                }
                Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), emojiId);
                int mNewEmojiSize = 28;
                // Icons are scaled to 28 by 28 pixels and stored as PNG, so their transparency
                // survives, unlike the JPEG post images.
                Bitmap scaledImage = Bitmap.createScaledBitmap(image, mNewEmojiSize, mNewEmojiSize, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                scaledImage.compress(Bitmap.CompressFormat.PNG, 100, baos);

                Image imageElement = Image.getInstance(baos.toByteArray());

                Chunk space = new Chunk("   ");
                dateElements.add(space);

                // Offsets of 10 and -5 shift the icon right and down from the baseline, and the
                // true flag lets the line grow tall enough to fit it.
                Chunk chunk = new Chunk(imageElement, 10, -5, true);
                dateElements.add(chunk);
            }
        }
        return dateElements;
    }


    /**
     * Turns writePdf's boolean into either completion or an IOException error on the Completable.
     */
    private void writeAndNotify(ArrayList<Post> posts, CompletableEmitter emitter) throws Throwable {
        boolean isWiteSuccess = writePdf(posts);
        if (isWiteSuccess) {
            emitter.onComplete();
        } else {
            emitter.onError(new IOException("file write fail"));
        }
    }


    /**
     * Success also goes through onError, with true, the output path and the page count.
     */
    private void onSuccess() throws Throwable {
        callback.onError(true, outputPath, pageCount, null);
    }

    private void onFailure(Throwable throwable) throws Throwable {
        throwable.printStackTrace();
        // Failure is reported with false, no path and 0 pages.
        callback.onError(false, null, 0, (Exception) throwable);
    }

    @Override
    public void onPostsLoaded(String path, ArrayList<Post> posts) {
        outputPath = path;
        // Completable.create turns anything thrown by writeAndNotify into onError, and both
        // outcomes are then delivered on the main thread.
        Completable obs = Completable.create((emitter) -> writeAndNotify(posts, emitter));

        obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> onSuccess(),
                        (throwable) -> onFailure(throwable)
                );

    }
}
