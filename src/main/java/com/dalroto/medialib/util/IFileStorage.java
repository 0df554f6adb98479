package com.dalroto.medialib.util;

import java.io.File;
import java.io.IOException;

/**
 * IFileStorage. Interface to help saving files wherever the programmer wants 
 * without worry about the implementation
 *
 */
public interface IFileStorage {
	
	/**
	 * Create new File for this resource 
	 * @param dir directory where the data needs to be stored. Ideally should be one of 
	 * 				(DIRECTORY_PICTURES, DIRECTORY_MUSIC, DIRECTORY_MOVIES)
	 * @param album the Album/category/subfolder reference on the application 
	 * @param filePrefix the prefix of the filename to be created, any unique identifier
	 * @param fileExtension the extension file 
	 * @return the file to be stored with the correct name
	 * @throws IOException
	 */
	File createFile(String dir, String album, String filePrefix, String fileExtension) throws IOException;
	
	/**
	 * Remove a file 
	 * @param dir directory where the data needs to be stored. Ideally should be one of 
	 * 				(DIRECTORY_PICTURES, DIRECTORY_MUSIC, DIRECTORY_MOVIES)
	 * @param album the Album/category/subfolder reference on the application 
	 * @param filename the name of the file to delete
	 * @throws IOException throw if problem removing the file
	 */
	void removeFile(String dir, String album, String filename) throws IOException;
}
