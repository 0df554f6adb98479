package com.dalroto.medialib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class to help to store and share media files
 *
 */
public class MediaFiles {
	
	/**
	 * Lazy singleton without synchronization. Calls from two threads could create two instances.
	 */
	private static MediaFiles instance = null;
	/**
	 * Return a single instance of this helper
	 * @return instance of this class
	 */
	public static final MediaFiles getInstance() {
		if (instance == null) {
			instance = new MediaFiles();
		}
		return instance;
	}
	
	/**
	 * Creates a new unique Uri for storing a MediaFile in the internal storage
	 * @param context used to locate the Application's files
	 * @param category separate your contents by category directories
	 * @param extension the extension of the file
	 * @return a unique Uri to store your file
	 */
	@SuppressLint("SimpleDateFormat")
	public Uri newInternalFileUri(Context context, String category, String extension) {
		// mkdir creates only one level, so category must be a single name directly under
		// getFilesDir.
		File mediaStorageDir = new File(context.getFilesDir(), category);
	    // Create the storage directory if it does not exist
	    if (!mediaStorageDir.exists()) {
	        mediaStorageDir.mkdir();
	    }
	    
	    // The name has one-second resolution. For example, two calls within the same second both
	    // give "20240101_120000.ext" and collide.
	    StringBuilder fileNameSb = new StringBuilder(new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
	    fileNameSb.append(".").append(extension);
	    
	    File file = new File(mediaStorageDir, fileNameSb.toString());
	    
	    return Uri.fromFile(file);
	}
	
	/**
	 * 
	 * @param dir directory where the data needs to be stored. Ideally should be one of 
	 * 				(DIRECTORY_PICTURES, DIRECTORY_MUSIC, DIRECTORY_MOVIES)
	 * @param album the name of the album directory
	 * @param fileExtension the extension of the file
	 * @return The file created in external storage
	 * @throws IOException exception thrown if error occurs while creating the file
	 */
	public File createExternalStorageMediaFile(String dir, String album, String fileExtension) throws IOException {
		//Create dir to store album for this application.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(dir), album);
	    // Create the storage directory if it does not exist
	    if (!mediaStorageDir.exists()) {
	        // mkdirs returns false if another caller made the directory between the exists check
	        // and this call, and that also raises this exception.
	        if (!mediaStorageDir.mkdirs()) {
	            throw new IOException("Failid to create directory");
	        }
	    }
	    
	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    // createTempFile adds a random part after the timestamp, so unlike
	    // getExternalStorageMediaFile the name is unique and the file already exists on return.
		return File.createTempFile(timeStamp, "." + fileExtension, mediaStorageDir);
	}
	
	/**
	 * 
	 * @param dir directory where the data needs to be stored. Ideally should be one of 
	 * 				(DIRECTORY_PICTURES, DIRECTORY_MUSIC, DIRECTORY_MOVIES)
	 * @param album the name of the album directory
	 * @param fileExtension the extension of the file
	 * @return the Uri of the new created file
	 * @throws IOException exception thrown if error occurs while creating the file
	 */
	public Uri getExternalStorageMediaUri(String dir, String album, String fileExtension) throws IOException {
		return Uri.fromFile(getExternalStorageMediaFile(dir, album, fileExtension));
	}
	
	/**
	 * Get a File class in the External Storage for new media storing 
	 * 
	 * @param dir directory where the data needs to be stored. Ideally should be one of 
	 * 				(DIRECTORY_PICTURES, DIRECTORY_MUSIC, DIRECTORY_MOVIES)
	 * @param album the name of the album directory
	 * @param fileExtension the extension of the file
	 * @return File class reference to new media object.
	 * @throws IOException exception thrown if error occurs while creating the file
	 */
	@SuppressLint("SimpleDateFormat")
	public File getExternalStorageMediaFile(String dir, String album, String fileExtension) throws IOException {
		//Create dir to store album for this application.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(dir), album);
		
	    // Create the storage directory if it does not exist
	    if (!mediaStorageDir.exists()) {
	        if (!mediaStorageDir.mkdirs()) {
	            throw new IOException("Failed to create directory");
	        }
	    }

	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    // Only a File reference is returned; nothing is created on disk. The name is always "IMG_"
	    // + timestamp, even for non-image extensions, and calls in the same second collide.
	    return new File(mediaStorageDir.getPath() + File.separator +
	    		"IMG_" + timeStamp + "." + fileExtension);
	}
}
