package com.dalroto.medialib.util;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {

	/**
	 * Every line is written back with "\n", so the result always ends with a newline unless the
	 * file is empty, and CRLF line ends come back as LF.
	 */
	public static String readTextFile(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		StringBuilder sBuilder = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sBuilder.append(line).append("\n");
			}
		} finally {
			reader.close();
		}
		return sBuilder.toString();
	}
	
	/**
	 * Overwrites any existing content. Both the reader and the writer use the platform default
	 * charset.
	 */
	public static void saveTextFile(File file, String content) throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
		try {
			writer.write(content);
		} finally {
			writer.close();
		}
	}
	
	/**
	 * Copies one byte per read and write with no buffer, so large files are slow. The destination
	 * is truncated first, and only the path part of each Uri is used.
	 */
	public void copyFile(Uri src, Uri destination) throws IOException {
		// Both streams are closed, also when the destination cannot be opened.
		try (FileInputStream in = new FileInputStream(new File(src.getPath()));
		     FileOutputStream out = new FileOutputStream(new File(destination.getPath()))) {
            int inByte;
        	while ((inByte = in.read()) > -1) {
        		out.write(inByte);
        	}
        }
	}
	
	/**
	 * Move a file from src to destination Uri
	 * @param src the file to move
	 * @param destination the filepath+filename where move file
	 * @throws IOException
	 */
	public void moveFile(Uri src, Uri destination) throws IOException {
		// The source is deleted only if the copy did not throw. The result of delete is ignored,
		// so a failed delete leaves both files.
		copyFile(src, destination);
		
		//Delete file
		File file = new File(src.getPath());
		file.delete();
	}
}
