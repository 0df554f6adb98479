package com.dalroto.medialib.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * InternalFileStorage - Implementation of IFileStorage to save the file in the device's Internal storage
 *
 */
public class InternalFileStorage implements IFileStorage {

	private Context context;
	
	/**
	 * Constructor of InternalFileStorage
	 * @param context the context where to find the getFileDir
	 */
	public InternalFileStorage(Context context) {
		this.context = context;
	}
	
	@Override
	public File createFile(String dir, String album, String filePrefix, String fileExtension) throws IOException {
		// The file is only named here, not created. Two calls with the same prefix and extension
		// return the same path.
		File directory = new File(new File(context.getFilesDir(), dir), album);
		if (!directory.exists()) {
			// The result of mkdirs is ignored, so a directory that could not be created shows up
			// only later, when the file is written.
			directory.mkdirs();
		}
		return new File(directory, String.format("%s.%s", filePrefix, fileExtension));
	}

	@Override
	public void removeFile(String dir, String album, String filename) throws IOException {
		// A missing directory or file is silently ignored, and a failed delete is not reported.
		File directory = new File(new File(context.getFilesDir(), dir), album);
		if (directory.exists()) {
			File file = new File(directory, filename);
			if (file.exists()) {
				file.delete();
			}
		}
	}

}
