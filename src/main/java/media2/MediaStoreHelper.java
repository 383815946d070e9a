/*
 * Keeps single files in the media store's files table in step with storage, finding rows by the
 * DATA column that holds the path. Inserting derives the MIME type and MTP format code from the
 * lowercased extension, removes any row the file may already have, and then inserts a fresh row.
 * Deleting resolves a path to one row id before removing that row. The audio, video or image check
 * by MIME type also decides whether isInMediaStore queries at all.
 */
package media2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.mtp.MtpConstants;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

import app.util.StorageUtils;

public class MediaStoreHelper {
	final String[] PROJECTION;
	Context context;
	ContentResolver resolver;
	MediaScannerConnectionClient connectionClient;
	MediaScannerConnection scanner;
	
	public MediaStoreHelper(Context context) {
		PROJECTION = new String[]{
				Files.FileColumns._ID, Files.FileColumns.DATA,
				Files.FileColumns.SIZE, Files.FileColumns.FORMAT,
				Files.FileColumns.PARENT, Files.FileColumns.DATE_ADDED,
				Files.FileColumns.DATE_MODIFIED,
				Files.FileColumns.MIME_TYPE, Files.FileColumns.TITLE,
				Files.FileColumns.BUCKET_ID,
				Files.FileColumns.BUCKET_DISPLAY_NAME,
				Files.FileColumns.MEDIA_TYPE };
		this.context = context;
		this.resolver = context.getContentResolver();
		
		connectionClient = new MediaScannerConnectionClient() {						
			@Override
			public void onScanCompleted(String path, Uri uri) {
			}
			
			@Override
			public void onMediaScannerConnected() 
			{						
			}
		};
		
	    scanner = new MediaScannerConnection(this.context, connectionClient); 	
	}
	
	/**
	 * Drops one trailing slash, so "/a/b/" and "/a/b" look up the same row.
	 */
	private String trimTrailingSlash(String path){
		String exclude = "/";
		int lastIndex=path.length()-1;					
		int lastIndexOdExclude = path.lastIndexOf(exclude);
		if (lastIndexOdExclude == lastIndex) {
			path = path.substring(0, lastIndex);
		}
		
		return path;
	}
	
	public boolean deleteFromMediaStore(String path) 
    {    	
    	boolean result=false;    	
    	path = trimTrailingSlash(path);
    	
		ContentResolver mContentResolver = resolver;
		Uri mediaUri = Files.getContentUri("external");
		
		String where = Files.FileColumns.DATA + "=?";
		
		String[] selectionArgs = {
				path
		};
		 
		Cursor c = mContentResolver.query(mediaUri, null, where, selectionArgs,null);
		
		// The id stays 0 unless exactly one row matches; with 0 no delete is attempted and the
		// result is false.
		int id=0;
		if(c!=null && c.moveToFirst()){		
			if(c.getCount()==1)
				id=c.getInt(0);
		}
		if(c!=null)c.close();		
					
		String[] selectionArgs1={Integer.toString(id)};
		String where1 = Files.FileColumns._ID + "=?";
		int delete = id==0 ? 0 : mContentResolver.delete(mediaUri, where1, selectionArgs1);
					
		if(delete>0) {				
			result=true;
		}					
			
		return result;
    }
    
    public boolean insertIntoMediaStore(String path) 
    {    	
    	path = trimTrailingSlash(path);
    	
		File file = null;
		String mimeType = null;
		int format = MtpConstants.FORMAT_UNDEFINED;
		
		String extension = StorageUtils.getFileExtension(path);
		if(extension != null){
			// Lowercasing lets "PHOTO.JPG" map like "photo.jpg", to image/jpeg and
			// FORMAT_EXIF_JPEG; without an extension the MIME type stays null and the format stays
			// undefined.
			extension = extension.toLowerCase();
			MimeTypeMap mime = MimeTypeMap.getSingleton();				        
		    mimeType = mime.getMimeTypeFromExtension(extension);
		    
		    MtpFormatMap mtpMap = MtpFormatMap.getInstance();
		    format = mtpMap.getFormatCode(extension);
		}else{
			format = MtpConstants.FORMAT_UNDEFINED;
		}
		
    	
    	if(path == null){
    	      return false;	
    	}
    	file = new File(path);    		
		
		ContentValues values = new ContentValues();
		String canonicalPath=null;
		try {
			// The canonical path resolves "." and ".." segments and links; if that fails, DATA is
			// stored as null and the existing-row check below is skipped.
			canonicalPath = file.getCanonicalPath();
		} catch (IOException e) {
			e.printStackTrace();
		}			
		
		values.put(MediaStore.Files.FileColumns.DATA, canonicalPath);
		
		values.put(MediaStore.Files.FileColumns.SIZE, file.length());
		// The media store keeps DATE_MODIFIED in seconds.
		values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, file.lastModified() / 1000);
	    values.put(MediaStore.Files.FileColumns.FORMAT, format);
	    values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);
	    if (mimeType != null) {
	        // The title is the file name without its last extension, and it is set only when the
	        // MIME type is known.
	        values.put(MediaStore.Files.FileColumns.TITLE, removeExtension(file.getName()));
	    }
	    
	    // Deleting first keeps one row per path. For audio, video or image files isInMediaStore is
	    // always true, so a delete is tried even when no row exists, and that delete then finds
	    // nothing.
	    boolean alreadyInDB=canonicalPath!=null && isInMediaStore(canonicalPath);
	    if(alreadyInDB)
    		deleteFromMediaStore(canonicalPath);
	    
		ContentResolver mContentResolver = resolver;
		
		Uri mediaUri = null;
		if (mContentResolver != null) {
	        try {	          
	            mediaUri = mContentResolver.insert(Files.getContentUri("external"), values);
	        } catch (IllegalArgumentException e2) {
	            // A rejected insert reports false; a null resolver also leaves the uri null and
	            // gives false.
	            return false;
	        }
		} 
		
		return (mediaUri!=null);		
    }
    
    public boolean isInMediaStore(String path){
    	path = trimTrailingSlash(path);
    	// Media files count as present without a query.
    	if(isAudioVideoOrImage(path))
    		return true; 
    	
		String where = MediaStore.Files.FileColumns.DATA + "=?";

		String[] arrPaths = { path };
		
		ContentResolver mContentResolver = resolver;
		Uri mediaUri = Files.getContentUri("external");
		
		Cursor c = mContentResolver.query(mediaUri, PROJECTION, where,
				arrPaths,  null);
		if(c != null && c.moveToNext()){
			// True only for exactly one matching row; no rows or duplicate rows give false.
			if(c.getCount()==1){
				c.close();
				return true;
			}
		}
    	if(c != null)c.close();
		
		return false;
    }
    
    public boolean isAudioVideoOrImage(String path)
    {
    	String extension = StorageUtils.getFileExtension(path);
		if(extension != null){
			extension = extension.toLowerCase();
			MimeTypeMap mime = MimeTypeMap.getSingleton();				        
		    String mimeType = mime.getMimeTypeFromExtension(extension);
		    
		    // Matches by substring of the MIME type: "mp3" gives audio/mpeg and true, "txt" gives
		    // text/plain and false, and an unknown extension gives null and false.
		    if(mimeType!= null && 
		    		(mimeType.contains("audio") || mimeType.contains("video") 
		    				|| mimeType.contains("image")))
		    	return true;
		}
		
		return false;
    }
    
    String removeExtension(String s) {
		if (s == null) {
			return null;
		}

		// Remove the extension.
		int extensionIndex = s.lastIndexOf('.');
		// "a.b.txt" becomes "a.b", a name with no dot is returned unchanged, and ".nomedia"
		// becomes empty.
		if (extensionIndex == -1)
			return s;

		return s.substring(0, extensionIndex);
	}	
}
