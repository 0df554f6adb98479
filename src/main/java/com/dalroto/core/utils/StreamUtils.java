package com.dalroto.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Stream helpers for the API threads.
 */
public class StreamUtils {

	private static StreamUtils instance;

	public static synchronized StreamUtils getInstance() {
		if (instance == null)
			instance = new StreamUtils();
		return instance;
	}

	/**
	 * Reads the whole stream as UTF-8 text; the caller closes the stream.
	 */
	public String convertStreamToString(InputStream is) throws IOException {
		// The reader is not closed, since that would close the caller's stream. An empty stream
		// gives an empty string.
		Reader reader = new InputStreamReader(is, "UTF-8");
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[4096];
		int read;
		while ((read = reader.read(buffer)) != -1) {
			sb.append(buffer, 0, read);
		}
		return sb.toString();
	}
}
