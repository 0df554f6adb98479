package com.dalroto.medialib.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * ExternalFileStorage - Implementation of IFileStorage to store a file in the external Storage
 *
 */
public class ExternalFileStorage implements IFileStorage {

	/**
	 * Returns a newly created, empty file whose name adds a generated unique part between
	 * filePrefix and the extension. Calling it twice never returns the same file.
	 */
	@Override
	public File createFile(String dir, String album, String filePrefix, String fileExtension) throws IOException {
		//Create dir to store album for this application.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(dir), album);
	    // Create the storage directory if it does not exist
	    if (!mediaStorageDir.exists()) {
	        if (!mediaStorageDir.mkdirs()) {
	            throw new IOException("Failid to create directory");
	        }
	    }
	    
	    // Create a media file name
		return File.createTempFile(filePrefix, String.format(".%s", fileExtension), mediaStorageDir);
	}

	@Override
	public void removeFile(String dir, String album, String filename) throws IOException {
		new File(new File(Environment.getExternalStoragePublicDirectory(dir), album), filename).delete();
	}

}
