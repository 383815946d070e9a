/*
 * Reads EXIF metadata from images addressed by a content Uri: capture time, GPS coordinates and
 * rotation in degrees. Each reader opens its own stream through the content resolver, parses it
 * with androidx ExifInterface and closes the stream in a finally block. An IOException is printed
 * and turned into a sentinel return value instead of being thrown.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ExifHelper {

    /**
     * EXIF date layout, set to UTC by the static block below. SimpleDateFormat is not thread-safe,
     * so a shared instance must not be used from several threads at once.
     */
    static SimpleDateFormat exifDateFormat = new SimpleDateFormat(
            "yyyy:MM:dd HH:mm:ss");

    static {
        exifDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }


    public static long readDateTime(Context context, Uri uri) {
        // Outcomes: the EXIF time in milliseconds when found; 0 when the resolver gives no stream;
        // -1 when no date could be read or an IOException occurred.
        long result = -1;
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) return 0;

            ExifInterface exif = new ExifInterface(inputStream);
            // Only when getDateTime returns null is the raw DateTime tag parsed as a fallback.
            Long d = exif.getDateTime();
            if (d != null) {
                return d;
            }

            result = parseDateTime(exif);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }


    public static final long parseDateTime(ExifInterface exif) {
        // Returns -1 for a missing, empty or unparsable DateTime tag. A fresh formatter per call
        // means no SimpleDateFormat instance is shared between callers.
        String s = exif.getAttribute("DateTime");
        if (TextUtils.isEmpty(s)) {
            return -1;
        }

        try {
            // EXIF writes dates with colons in the date part as well. This formatter reads them
            // as UTC.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = formatter.parse(s);
            return date.getTime();
        } catch (ParseException e) {
        }

        return -1;
    }


    /**
     * Reads GPS info from exif data.
     */
    public static double[] readGpsLatLong(Context context, Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) return null;
            ExifInterface exif = new ExifInterface(inputStream);
            // getLatLong returns latitude and longitude in degrees, or null when the GPS tags are
            // absent. Null is also returned when there is no stream or an IOException occurs.
            return exif.getLatLong();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }


    public static int readOrientation(Context context, Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) return -1;
            ExifInterface exif = new ExifInterface(inputStream);
            // A missing Orientation tag defaults to 1, which maps to 0 degrees. -1 is returned
            // only when there is no stream or an IOException occurs.
            int o = exif.getAttributeInt("Orientation", 1);
            return orientationToDegrees(o);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return -1;
    }


    /**
     * Handles only the pure-rotation values of the EXIF Orientation tag: 6 → 90, 3 → 180, 8 → 270.
     * Normal (1), the mirrored values (2, 4, 5, 7) and anything else all give 0.
     */
    public static int orientationToDegrees(int orientation) {
        if (orientation == 6) {
            return 90;
        } else if (orientation == 3) {
            return 180;
        } else if (orientation == 8) {
            return 270;
        }
        return 0;
    }

}
