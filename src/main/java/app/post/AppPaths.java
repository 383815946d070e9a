package app.post;

import com.obletro.communication.base.AppDailyLife;

/**
 * Fixed file locations of the app.
 */
public class AppPaths {
    /**
     * The folder for the files of a post being written, under the app's cache folder. It is the
     * same folder as PostConstants.tempPath, which TempPostWriter.clearTemp empties.
     */
    public static final String CACHE_DIR = AppDailyLife.getAppContext().getCacheDir() + "/temp";
}
