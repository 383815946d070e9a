/*
 * Resolves and manages the app's files on disk. Media, backup and cache paths are built from a
 * base folder, a dot-prefixed subfolder and a fixed extension, and images are decoded from those
 * same paths. Permanent files take their base from getLocalStorageDir, which reads a stored
 * preference, while cached files sit under getCacheStorageDir. The path getters create missing
 * folders but return File objects whose files may not exist yet, so readers check existence first.
 * The remaining helpers copy, move, delete and measure files, format sizes, check file names and
 * build Uris for sharing.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

import app.post.AppPaths;

public class StorageUtils {

    /**
     * Returns null when CommonUtils reports external storage unavailable or the external root is
     * null. Otherwise it returns a backup2.zip path in a fixed folder at the external storage
     * root, creating that folder if it is missing.
     */
    public static File getExternalBackupFile(final Context context) {
        File file;

        if(!CommonUtils.isExternalStorageAvailable(context))
            return null;

        if(Environment.getExternalStorageDirectory() != null) {
            final String dirPath = Environment.getExternalStorageDirectory().toString() + "/DailyLife";
            final File cacheDir = new File(dirPath);

            // mkdir creates only this one level and its result is ignored, so the returned path
            // may point into a folder that could not be made.
            if (!cacheDir.exists())
                cacheDir.mkdir();

            final String path = cacheDir.getAbsolutePath() + "/backup2.zip";
            file = new File(path);
        }
        else {
            file = null;
        }

        return file;
    }

    /**
     * Voice recordings go in the .voice subfolder of local storage as voiceName plus .3gp; the
     * folder is created here, the file is not.
     */
    public static File getVoiceFile(final Context appContext, final String voiceName) {
        final File directory = getLocalStorageDir(appContext);
        final File cacheDir = new File(directory.getAbsolutePath() + "/.voice");

        if (!cacheDir.exists())
            cacheDir.mkdir();

        return new File(cacheDir.getAbsolutePath() + "/" + voiceName + ".3gp");
    }

    public static File getCacheVoiceFile(final Context appContext, final String voiceName) {
        final File cachePath = getCacheStorageDir(appContext);
        return new File(cachePath.getAbsolutePath() + "/" + voiceName + ".3gp");
    }

    /**
     * Tries a rename first, which fails across file systems, then falls back to copyFile. It
     * returns true if either one succeeds. After a copy the source file stays on disk.
     */
    public static boolean moveFile(File src, File dst) {
        boolean retVal;

        // An existing destination in a different folder is deleted before the move. When both
        // files share a folder, nothing is deleted here.
        if ((src.getParent().compareTo(dst.getParent()) != 0) && dst.exists()) {
            deleteFileAt(dst.getPath());
        }

        try {
            if (!src.renameTo(dst)) {  //이동에 실패하면
                final String srcPath = src.getAbsolutePath();
                final String dstPath = dst.getAbsolutePath();

                if (!copyFile(srcPath, dstPath))
                    return false;
            }

            retVal = true;
        } catch (final Exception e) {
            retVal = false;
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Picks the largest 1024-based unit that keeps the value at least 1. For 1536,
     * log10(1536)/log10(1024) ≈ 1.06, so digitGroups is 1 and 1536/1024 prints as "1.5 KB". For
     * 1023 the group is 0 and the result is "1,023 Bytes". Zero or negative sizes return early,
     * because the logarithm is undefined there.
     */
    public static String formatFileSize(final long size) {
        String hrSize = null;

        if (size <= 0)
            return "0 Bytes";

        final String[] units = new String[]{"Bytes", "KB", "MB", "GB", "TB"};
        //단위가 Bytes, KB, MB, GB, TB

        final int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        //단위를 얻기 위한 수

        final DecimalFormat df = new DecimalFormat("#,##0.#");
        //소수 한자리 자리 포맷

        hrSize = df.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        return hrSize;
    }

    /**
     * Empties the internal and external cache dirs. deleteRecursively also removes each root
     * folder, and a null external cache dir is skipped.
     */
    public static void clearCache(final Context context) {
        File cacheDir = context.getCacheDir();
        if(cacheDir != null && cacheDir.exists())
            deleteRecursively(cacheDir);

        cacheDir = context.getExternalCacheDir();
        if(cacheDir != null && cacheDir.exists())
            deleteRecursively(cacheDir);
    }

    /**
     * Copies the whole source with FileChannel.transferTo; FileOutputStream creates or truncates
     * the output. Any exception, including a missing input, is printed and returns false, and
     * try-with-resources closes both streams either way.
     */
    public static boolean copyFile(final String input, final String output) {
        boolean retVal;

        try (final FileInputStream fis = new FileInputStream(input);
             final FileOutputStream fos = new FileOutputStream(output)) {

            final FileChannel fcin = fis.getChannel();
            final FileChannel fcout = fos.getChannel();

            final long size = fcin.size();
            fcin.transferTo(0, size, fcout);

            fcin.close();
            fcout.close();
            fis.close();
            fos.close();

            retVal = true;
        } catch (final Exception e) {
            retVal = false;
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Deletes depth-first, because a directory must be empty before File.delete succeeds. It
     * returns false for null or nonexistent paths, and it stops at the first child that fails,
     * leaving the rest in place.
     */
    public static boolean deleteRecursively(final File file) {
        boolean success;

        if(file != null && file.isDirectory()) {
            String[] children = file.list();

            for (int i = 0; i < children.length; i++) {
                success = deleteRecursively(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }

            return file.delete();
        }
        else if(file!= null && file.isFile()) {
            return file.delete();
        }

        return false;
    }

    /**
     * Returns false both when nothing exists at the path and when the delete fails.
     */
    public static boolean deleteFileAt(final String filePath) {
        boolean retVal;
        File f = new File(filePath);

        if (f.exists()) {
            retVal = f.delete();
        } else {
            retVal = false;
        }

        return retVal;
    }

    /**
     * Like deleteRecursively, but it ignores every delete result. If listFiles returns null, the
     * directory itself is kept.
     */
    public static void deleteDirectory(final File directory) {
        if (!directory.exists())
            return;

        final File[] files = directory.listFiles();
        if (files == null)
            return;

        for (final File child : files) {
            if (!child.isDirectory()) {
                child.delete();
            }
            else {
                deleteDirectory(child);
            }
        }

        directory.delete();
    }

    /**
     * Removes the whole local storage dir, including every dot-prefixed media subfolder the
     * getters here build on it.
     */
    public static void clearLocalStorage(final Context appContext) {
        final File directory = getLocalStorageDir(appContext);
        deleteDirectory(directory);
    }

    /**
     * Returns null when the .image file is missing; BitmapFactory.decodeFile also returns null for
     * a file it cannot decode.
     */
    public static Bitmap loadImage(final Context appContext, final String imageName) {
        final File file = getImageFile(appContext, imageName);

        if(!file.exists())
            return null;

        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        return bitmap;
    }

    /**
     * Does no existence check and relies on decodeFile returning null for a missing or unreadable
     * cache file.
     */
    public static Bitmap loadCacheImage(final Context appContext, final String imageName) {
        final File cacheDir = getCacheStorageDir(appContext);
        final Bitmap bitmap = BitmapFactory.decodeFile(new File(cacheDir.getAbsolutePath() + "/" + imageName + ".jpg").getAbsolutePath());
        return bitmap;
    }

    public static Bitmap loadScaledImage(final Context appContext, final String imageName) {
        final File file = getImageFile(appContext, imageName);

        if(!file.exists())
            return null;

        // The target size is 42 dp, converted to pixels by DeviceUtil before being passed to
        // BitmapUtils.
        final Bitmap bitmap = BitmapUtils.decodeSampledBitmap(file.getAbsolutePath(), DeviceUtil.dpToPx(42));
        return bitmap;
    }

    /**
     * Sums file lengths recursively. Null, missing, empty or unlistable directories contribute 0.
     */
    public static long getFolderSize(final File directory) {
        long length = 0;

        if(directory == null || !directory.exists())
            return length;

        final File[] files = directory.listFiles();
        if(files == null || files.length == 0)
            return length;

        for(final File file : directory.listFiles()) {
            if (file != null && file.isDirectory())
                length += getFolderSize(file);
            else if (file != null && file.isFile())
                length += file.length();
        }

        return length;
    }

    public static File getLocalStorageDir(final Context appContext) {
        // 1: external app files dir, 2: internal app files dir; anything else falls back to 2
        final int lastLocalStorage = PrefUtils.getInt(appContext, "STORAGE_PREF", "LAST_LOCAL_STORAGE_KEY", 0);

        if(lastLocalStorage == 2) {
            return appContext.getFilesDir();
        }
        else if(lastLocalStorage == 1) {
            // getExternalFilesDir returns null when shared storage is unavailable; the internal
            // dir is used then.
            final File external = appContext.getExternalFilesDir(null);
            return external != null ? external : appContext.getFilesDir();
        }
        else {
            // A stored 0 (the default when the key is absent) or any value other than 1 or 2
            // selects internal storage and saves 2, so later calls take the first branch.
            final File directory = appContext.getFilesDir();
            PrefUtils.putInt(appContext, "STORAGE_PREF", "LAST_LOCAL_STORAGE_KEY", 2);
            return directory;
        }
    }

    /**
     * Returns the text after the last dot: "clip.backup.zip" gives "zip", "name." gives an empty
     * string, and "name" gives null.
     */
    public static String getFileExtension(final String fileName) {
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex == -1) {
            return null;
        }

        return fileName.substring(dotIndex + 1);
    }

    /**
     * "a/b/c.jpg" gives "c.jpg", "c.jpg" comes back unchanged, "a/" gives an empty string, and
     * null or empty input gives null.
     */
    public static String getFileName(final String str) {
        if (str == null || str.length() == 0) {
            return null;
        }

        if (!str.contains("/")) {
            return str;
        }

        return str.substring(str.lastIndexOf("/") + 1, str.length());
    }

    public static Uri getFileUri(final Context context, final File file) {
        Uri uri;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)  // API 24 이상
            {
                uri = FileProvider.getUriForFile(context, "com.obletro.communication.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
        }
        catch (final IllegalArgumentException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)  // API 24 이상
            {
                uri = null;
            } else {
                uri = Uri.fromFile(file);
            }
        }

        return uri;
    }

    /**
     * Unlike getFileUri, this tries FileProvider on every API level. It falls back to a file Uri
     * only below API 24, and only when the provider rejects the file.
     */
    public static Uri getProviderUri(final Context context, final File file) {
        Uri uri;

        try {
            uri = FileProvider.getUriForFile(context, "com.obletro.communication.fileprovider", file);
        }
        catch (final IllegalArgumentException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)  // API 24 이상
            {
                uri = null;
            } else {
                uri = Uri.fromFile(file);
            }
        }

        return uri;
    }

    public static String getCacheSizeText(final Context appContext) {
        long totalSize = 0;
        totalSize += getFolderSize(appContext.getCacheDir());
        totalSize += getFolderSize(appContext.getExternalCacheDir());
        // For example, caches totalling 2,621,440 bytes give group 2 and "2.5 MB".
        return formatFileSize(totalSize);
    }

    /**
     * fileName must be non-null. A name fails if it contains any of ? \ / " * < > : |, if it is
     * only whitespace, or if it has control, format or surrogate characters. For example, "my
     * notes" passes, while "a:b" and "   " fail.
     */
    public static boolean isValidFileName(String fileName) {
        // the per-character check below runs over the untrimmed name
        final String originalName = fileName;

        if (fileName.indexOf(" ") != -1) {
            fileName = fileName.trim();
        }

        if (fileName.indexOf('?') != -1) {
            return false;
        }
        if (fileName.indexOf('\\') != -1) {
            return false;
        }
        if (fileName.indexOf('/') != -1) {
            return false;
        }
        if (fileName.indexOf('"') != -1) {
            return false;
        }
        if (fileName.indexOf('*') != -1) {
            return false;
        }
        if (fileName.indexOf('<') != -1) {
            return false;
        }
        if (fileName.indexOf('>') != -1) {
            return false;
        }
        if (fileName.indexOf(':') != -1) {
            return false;
        }
        if (fileName.indexOf('|') != -1) {
            return false;
        }

        // Space로만 만들어진 이름
        if (fileName.trim().length() == 0) {
            return false;
        }

        for (int i = 0; i < originalName.length(); i++) {

            if (originalName.charAt(i) != ' ' &&
                    !isValidFileNameChar(originalName.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * A Java char is one UTF-16 unit, so characters outside the Basic Multilingual Plane, such as
     * most emoji, arrive as surrogate halves and are rejected along with tabs, newlines and
     * invisible format characters.
     */
    public static boolean isValidFileNameChar(final char ch) {
        int type;
        boolean ret = true;

        type = Character.getType(ch);

        if (type == Character.CONTROL ||
                type == Character.FORMAT ||
                type == Character.SURROGATE) {
            ret = false;
        }

        return ret;
    }

    /**
     * Makes sure the context's cache dir exists, but returns AppPaths.CACHE_DIR, creating it with
     * a one-level mkdir if it is missing.
     */
    public static File getCacheStorageDir(final Context appContext) {
        File cachePath;
        cachePath = appContext.getCacheDir();
        if (!cachePath.exists())
            cachePath.mkdir();

        cachePath = new File(AppPaths.CACHE_DIR);
        if (!cachePath.exists())
            cachePath.mkdir();
        return cachePath;
    }

    /**
     * Uses the same backup2.zip name as getExternalBackupFile, but inside .backup under local
     * storage.
     */
    public static File getBackupFile(final Context appContext) {
        final File directory = getLocalStorageDir(appContext);
        final File cacheDir = new File(directory.getAbsolutePath() + "/.backup");
        if (!cacheDir.exists())
            cacheDir.mkdir();

        return new File(cacheDir.getAbsolutePath() + "/backup2.zip");
    }

    public static File getGifFile(final Context appContext, final String gifName) {
        final File directory = getLocalStorageDir(appContext);
        final File cacheDir = new File(directory.getAbsolutePath() + "/.gif");
        if (!cacheDir.exists())
            cacheDir.mkdir();

        // getCacheGifFile builds the same file name under the cache storage dir instead.
        return new File(cacheDir.getAbsolutePath() + "/" + gifName + ".gif");
    }

    public static File getCacheGifFile(final Context appContext, final String gifName) {
        final File cachePath = getCacheStorageDir(appContext);
        return new File(cachePath.getAbsolutePath() + "/" + gifName + ".gif");
    }

    /**
     * Images are always stored as .jpg; loadImage and loadScaledImage read this same path.
     */
    public static File getImageFile(final Context appContext, final String profileName) {
        final File directory = getLocalStorageDir(appContext);
        final File cacheDir = new File(directory.getAbsolutePath() + "/.image");
        if (!cacheDir.exists())
            cacheDir.mkdir();

        return new File(cacheDir.getAbsolutePath() + "/" + profileName + ".jpg");
    }

    public static File getMovieFile(final Context appContext, final String movieName) {
        final File directory = getLocalStorageDir(appContext);
        final File cacheDir = new File(directory.getAbsolutePath() + "/.movie");

        if (!cacheDir.exists())
            cacheDir.mkdir();

        // As with the other getters, the folder exists after this call but the file may not.
        return new File(cacheDir.getAbsolutePath() + "/" + movieName + ".mp4");
    }

    public static File getMusicFile(final Context appContext, final String musicName) {
        final File directory = getLocalStorageDir(appContext);
        final File cacheDir = new File(directory.getAbsolutePath() + "/.music");

        if (!cacheDir.exists())
            cacheDir.mkdir();

        return new File(cacheDir.getAbsolutePath() + "/" + musicName + ".mp3");
    }

    public static File getCacheMusicFile(final Context appContext, final String musicName) {
        final File cachePath = getCacheStorageDir(appContext);
        return new File(cachePath.getAbsolutePath() + "/" + musicName + ".mp3");
    }

}
