/*
 * Decodes, rotates, scales, crops and saves bitmaps through static helpers that share no state and
 * are chained by callers. Several loaders decode at full size without density scaling, then pass
 * the bitmap to scaleBitmap. scaleBitmap draws it into a new ARGB_8888 bitmap whose shorter side
 * meets a target, either a fixed number or a PostConstants value. The content-uri loader applies
 * EXIF rotation before scaling, the video helpers read MediaStore columns through a cursor, and
 * saveAsWebp writes with a quality taken from remote config. Most failures are caught and printed,
 * so callers should expect null returns.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import android.util.Size;

import com.obletro.communication.base.AppDailyLife;

import app.post.PostConstants;
import config.RemoteConfigManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Returns null when the path is null, the file is missing, or decoding fails or throws.
     * inScaled false keeps the pixels at the file's own size instead of adjusting them for screen
     * density.
     */
    public static Bitmap decodeFile(String path) {
        Bitmap b = null;
        if (path != null && new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            try {
                b = BitmapFactory.decodeFile(path, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Decodes the file at a power-of-two sample size that keeps both sides at least reqSize: a
     * 4000x3000 file with 100 is read at 1/16, giving 250x187. Returns null for a missing file.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqSize && options.outHeight / (sampleSize * 2) >= reqSize) {
            sampleSize *= 2;
        }

        // The bounds-only flag must be cleared here, or the second decode would again fill in only
        // the dimensions and return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes the image at the uri, applies its EXIF rotation and scales it
     * so that it covers the target size.
     *
     * @return Bitmap the scaled bitmap
     */
    public static Bitmap loadScaledBitmap(Context context, Uri uri, boolean thumbnail,
                                          boolean isChatPostThumbnail) {
        if (uri == null) {
            return null;
        }

        Bitmap b = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            b = BitmapFactory.decodeStream(is, null, options);
            is.close();

            // Rotation runs before the portrait test so the test sees the image as it will be
            // shown.
            b = rotateByExif(context, uri, b);

            // Square images count as portrait here (<=), while scaleToFit and decodeScaledFile use
            // <.
            boolean portrait = b.getWidth() <= b.getHeight();
            float scaleSize;

            if (thumbnail) {
                scaleSize = 300;
            } else if (isChatPostThumbnail) {
                if (portrait) {
                    scaleSize = 700;
                } else {
                    scaleSize = 500;
                }
            } else {
                if (portrait) {
                    scaleSize = PostConstants.cropPortraitWidth;
                } else {
                    scaleSize = PostConstants.cropLandscapeHeight;
                }
            }

            // Taking the larger ratio makes the shorter side equal scaleSize and leaves the other
            // side at least as long, so small images are enlarged too. For example, a 1200x800
            // thumbnail gives max(0.25, 0.375) = 0.375 and a 450x300 result.
            float xScale = scaleSize / b.getWidth();
            float yScale = scaleSize / b.getHeight();
            float scale = Math.max(xScale, yScale);
            b = scaleBitmap(b, (int) (b.getWidth() * scale), (int) (b.getHeight() * scale));
        } catch (Exception e) {
            // Any exception, including a null stream or an image that won't decode, is printed and
            // the method returns b as the last finished step left it: null, or a bitmap that has
            // not been scaled.
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Reads the video's file path from the DATA column and returns null when the query gives no
     * cursor or no first row. Below Android Q that path goes to ThumbnailUtils; from Q on, the uri
     * itself is passed to loadThumbnail at 600x600.
     */
    public static Bitmap loadVideoThumbnail(Context context, Uri uri) {
        String[] filePathColumn = {MediaStore.Video.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);

        if (cursor == null) {
            return null;
        }

        Bitmap bitmap;

        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            bitmap = ThumbnailUtils.createVideoThumbnail(picturePath,
                    MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        } else {
            Size size = new Size(600, 600);
            ContentResolver contentResolver = AppDailyLife.getInstance().getContentResolver();
            CancellationSignal ca = new CancellationSignal();

            try {
                bitmap = contentResolver.loadThumbnail(uri, size, ca);
            }
            catch (IOException ex) {
                // Only an IOException from loadThumbnail is turned into a null return here.
                return null;
            }
        }
        // A null thumbnail also comes back as null, because scaleToFit's catch absorbs the failure
        // and returns its input.
        return scaleToFit(bitmap);
    }

    /**
     * Center-crops to a square whose side is the shorter dimension. A 400x300 source gives an x
     * offset of 200 - 150 = 50 and a 300x300 result.
     */
    public static Bitmap cropToSquare(Bitmap source) {
        if (source.getWidth() >= source.getHeight()) {

            return Bitmap.createBitmap(
                    source,
                    source.getWidth() / 2 - source.getHeight() / 2,
                    0,
                    source.getHeight(),
                    source.getHeight()
            );

        } else {

            return Bitmap.createBitmap(
                    source,
                    0,
                    source.getHeight() / 2 - source.getWidth() / 2,
                    source.getWidth(),
                    source.getWidth()
            );
        }
    }

    /**
     * Scales so the shorter side equals size, then center-crops. For example, 400x300 with size
     * 150 gives max(0.375, 0.5) = 0.5, then 200x150, then a 150x150 crop starting at x 25. A null
     * path or missing file gives null.
     */
    public static Bitmap decodeSquareFile(String path, int size) {
        Bitmap b = null;
        if (path != null && new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            try {
                b = BitmapFactory.decodeFile(path, options);

                float xScale = ((float) size) / b.getWidth();
                float yScale = ((float) size) / b.getHeight();
                float scale = Math.max(xScale, yScale);
                b = scaleBitmap(b, (int) (b.getWidth() * scale), (int) (b.getHeight() * scale));

                b = cropToSquare(b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Returns the DURATION value of the first row, or 0 when the query gives no cursor or no row.
     */
    public static long getVideoDuration(Context context, Uri uri) {
        String[] filePathColumn = {MediaStore.Video.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);

        if (cursor == null) {
            return 0;
        }

        if (!cursor.moveToFirst()) {
            cursor.close();
            return 0;
        }
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        long dur = cursor.getLong(columnIndex);
        cursor.close();

        return dur;
    }

    /**
     * Scales so the shorter side reaches the PostConstants target for its orientation, and square
     * images use the landscape value. A null input throws inside the try and is returned as null.
     */
    public static Bitmap scaleToFit(Bitmap b) {
        try {
            boolean portrait = b.getWidth() < b.getHeight();
            float scaleSize;
            if (portrait) {
                scaleSize = PostConstants.cropPortraitWidth;
            } else {
                scaleSize = PostConstants.cropLandscapeHeight;
            }

            float xScale = scaleSize / b.getWidth();
            float yScale = scaleSize / b.getHeight();
            float scale = Math.max(xScale, yScale);
            b = scaleBitmap(b, (int) (b.getWidth() * scale), (int) (b.getHeight() * scale));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Applies scaleToFit's rule right after decoding. A null path, a missing file or an
     * undecodable file gives null.
     */
    public static Bitmap decodeScaledFile(String path) {
        Bitmap b = null;
        if (path != null && new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            try {
                b = BitmapFactory.decodeFile(path, options);

                boolean portrait = b.getWidth() < b.getHeight();
                float scaleSize;
                if (portrait) {
                    scaleSize = PostConstants.cropPortraitWidth;
                } else {
                    scaleSize = PostConstants.cropLandscapeHeight;
                }

                float xScale = scaleSize / b.getWidth();
                float yScale = scaleSize / b.getHeight();
                float scale = Math.max(xScale, yScale);
                b = scaleBitmap(b, (int) (b.getWidth() * scale), (int) (b.getHeight() * scale));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * A value of -1 from ExifHelper.readOrientation means there is nothing to apply, and the
     * bitmap is returned untouched. Any other value is used as the rotation angle in degrees.
     */
    public static Bitmap rotateByExif(Context context, Uri uri, Bitmap bitmap) {
        int orientation = ExifHelper.readOrientation(context, uri);
        if (orientation == -1) {
            return bitmap;
        }
        return rotate(bitmap, orientation);
    }

    /**
     * Rotates about the center with filtering, and returns the input unchanged for null or angle
     * 0. createBitmap can hand back the input itself, so the input is recycled only when a new
     * bitmap was made. After the call, only the returned bitmap may be used.
     */
    public static Bitmap rotate(Bitmap in, int angle) {
        if (angle == 0 || in == null) {
            return in;
        }
        Matrix mat = new Matrix();
        mat.setRotate(angle, in.getWidth() / 2.0f, in.getHeight() / 2.0f);
        Bitmap out = Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(), mat, true);
        if (in != out) {
            in.recycle();
            in = out;
        }
        return in;
    }

    /**
     * Deletes any existing file and writes WEBP at the quality parsed from the
     * "local_bitmap_quality" remote config string. Returns false for a null bitmap or when opening
     * or writing the stream throws an IOException, and true once compress has run.
     */
    public static boolean saveAsWebp(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            out = new FileOutputStream(file);
            int qual = Integer.parseInt(
                    RemoteConfigManager.getInstance().getString("local_bitmap_quality"));
            bitmap.compress(Bitmap.CompressFormat.WEBP, qual, out);
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Draws the source through a scale matrix, with bitmap filtering, into a new bitmap of the
     * wanted size. The source is not recycled, so its owner still decides when to free it.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix();
        float scaleX = ((float) wantedWidth) / bitmap.getWidth();
        float scaleY = ((float) wantedHeight) / bitmap.getHeight();
        m.setScale(scaleX, scaleY, 0, 0);
        Canvas canvas = new Canvas(output);
        canvas.setMatrix(m);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return output;
    }
}
