package media2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class MediaScanner 
{	
	private static MediaStoreHelper scanner=null;
	private static Context appContext = null;
	private static int refCount=0;
		
	// Returns 4 without a context, otherwise 1.
	public static int init(Context context)
	{
		if(context==null)
			return 4;
		
		// Only the first non-null context is kept; later calls just raise the count.
		if(scanner==null){
			appContext = context;	
			scanner = new MediaStoreHelper(context);
		}			
		
		refCount+=1;	
		
		return 1;
	}
	
	// Counts off one init call and clears the shared state once none is left.
	public static int release()
	{	
		refCount-=1;
		if(refCount<1){
			appContext = null;	
			scanner   = null;
			refCount = 0;
		}		
		
		return 1;
	}
	
	/**
	 * Does nothing once release has cleared the context.
	 */
	private static void broadcastScan(String filePath)
	{
		if(appContext!=null)
			appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
	}
	
	// Returns 5 before init, 0 for a null path, 6 for a missing file, otherwise 1.
	public static int scanFile(String filePath)
	{
		if(scanner == null)
			return 5;
		
		if(filePath==null)
			return 0;
				
		boolean exists = new File(filePath).exists();
		 if(!exists)
			 return 6;
		
		// Media files are passed to the system scanner as a file URI. Other files are written
		// straight into the media store.
		boolean isAudioVideo = scanner.isAudioVideoOrImage(filePath);
		if(isAudioVideo)
		{
			broadcastScan(filePath);
		}else{
			scanner.insertIntoMediaStore(filePath);
		}
		
		return 1;		
	}
}
