/*
 * Maps lowercase file extensions to MTP format codes through one lazily built, process-wide table.
 * getInstance creates the instance and fills the table within a single synchronized call, so no
 * caller gets the instance before its table is complete. After that, getFormatCode only reads the
 * table. Unknown extensions fall back to the undefined format code.
 */
package media2;

import android.mtp.MtpConstants;

import java.util.HashMap;

public class MtpFormatMap {
	 private static MtpFormatMap instance = null;
	 /**
	  * Keys are lowercase and matched exactly, so callers must lowercase extensions first.
	  */
	 private HashMap<String, Integer> formatCodes = new HashMap<String, Integer>();

	    private MtpFormatMap() {
	    }
	    
	    public static synchronized MtpFormatMap getInstance() {
	        if (instance == null) {
	            synchronized (MtpFormatMap.class) {
	                if (instance == null) {
	                     instance = new MtpFormatMap();
	                     // Several extensions share a code: mpeg and mpg, mp4 and m4a, htm and
	                     // html, and the Office pairs such as doc and docx.
	                     instance.addFormat("mpeg", MtpConstants.FORMAT_MPEG);
	                     instance.addFormat("mpg", MtpConstants.FORMAT_MPEG);
	                     instance.addFormat("3gp", MtpConstants.FORMAT_3GP_CONTAINER);
	                     instance.addFormat("mp4", MtpConstants.FORMAT_MP4_CONTAINER);
	                     instance.addFormat("m4a", MtpConstants.FORMAT_MP4_CONTAINER);
	                     instance.addFormat("aac", MtpConstants.FORMAT_AAC);
	                     instance.addFormat("flac", MtpConstants.FORMAT_FLAC);
	                     instance.addFormat("mp3", MtpConstants.FORMAT_MP3);
	                     instance.addFormat("ogg", MtpConstants.FORMAT_OGG);
	                     instance.addFormat("wav", MtpConstants.FORMAT_WAV);
	                     instance.addFormat("jpg", MtpConstants.FORMAT_EXIF_JPEG);
	                     instance.addFormat("jpeg", MtpConstants.FORMAT_EXIF_JPEG);
	                     instance.addFormat("gif", MtpConstants.FORMAT_GIF);
	                     instance.addFormat("png", MtpConstants.FORMAT_PNG);
	                     instance.addFormat("bmp", MtpConstants.FORMAT_BMP);
	                     instance.addFormat("doc", MtpConstants.FORMAT_MS_WORD_DOCUMENT);
	                     instance.addFormat("docx", MtpConstants.FORMAT_MS_WORD_DOCUMENT);
	                     instance.addFormat("xls", MtpConstants.FORMAT_MS_EXCEL_SPREADSHEET);
	                     instance.addFormat("xlsx", MtpConstants.FORMAT_MS_EXCEL_SPREADSHEET);
	                     instance.addFormat("ppt", MtpConstants.FORMAT_MS_POWERPOINT_PRESENTATION);
	                     instance.addFormat("pptx", MtpConstants.FORMAT_MS_POWERPOINT_PRESENTATION);
	                     instance.addFormat("asf", MtpConstants.FORMAT_ASF);
	                     instance.addFormat("avi", MtpConstants.FORMAT_AVI);
	                     instance.addFormat("htm", MtpConstants.FORMAT_HTML);
	                     instance.addFormat("html", MtpConstants.FORMAT_HTML);
	                     instance.addFormat("mp3", MtpConstants.FORMAT_MP3);
	                     instance.addFormat("txt", MtpConstants.FORMAT_TEXT);
	                     instance.addFormat("wma", MtpConstants.FORMAT_WMA);
	                     instance.addFormat("wmv", MtpConstants.FORMAT_WMV);
	                     instance.addFormat("xml", MtpConstants.FORMAT_XML_DOCUMENT);
	                }
	            }
	        }
	        return instance;
	    }

	    private void addFormat(String extension, int code) {
	        // Adding an extension again replaces its earlier code; mp3 is added twice with the
	        // same value.
	        formatCodes.put(extension, code);
	    }

	    public int getFormatCode(String extension) {
	        int code;
	        // Null, empty or unlisted extensions, and uppercase ones such as "JPG", give
	        // FORMAT_UNDEFINED, while "jpg" gives FORMAT_EXIF_JPEG.
	        if (extension == null || extension.length() <= 0 || !formatCodes.containsKey(extension)) {
	        	code = MtpConstants.FORMAT_UNDEFINED;
	        } else {
	        	code = formatCodes.get(extension).intValue();
	        }
	        return code;
	    }
}
