/*
 * Walks the file helpers in sequence, with each step's file used by the next. Files are named,
 * then created, then written and read as text, copied and moved. Last, files are created and
 * removed through both internal and external storage. Internal files live under the app's files
 * directory, and external media files share the folder that getExternalStorageMediaFile names.
 */
package com.dalroto.medialib.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {

	@Test
	public void filesAreNamedCreatedWrittenCopiedMovedAndRemoved() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		MediaFiles media = MediaFiles.getInstance();
		File note = new File(media.newInternalFileUri(context, "notes", "txt").getPath());
		assertEquals(new File(context.getFilesDir(), "notes"), note.getParentFile());
		// The name is 8 digits, an underscore, 6 digits and the given extension.
		assertTrue(note.getName().matches("\\d{8}_\\d{6}\\.txt"));
		File named = media.getExternalStorageMediaFile(Environment.DIRECTORY_PICTURES, "album", "jpg");
		// getExternalStorageMediaFile only names a file and does not create it.
		// createExternalStorageMediaFile creates one in the same folder.
		assertTrue(named.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg") && !named.exists());
		File created = media.createExternalStorageMediaFile(Environment.DIRECTORY_PICTURES, "album", "jpg");
		assertTrue(created.exists() && created.getParentFile().equals(named.getParentFile()));

		FileUtils.saveTextFile(note, "one\ntwo");
		// readTextFile ends each line with a newline, so a trailing "\n" comes back although none
		// was saved.
		assertEquals("one\ntwo\n", FileUtils.readTextFile(note));
		new FileUtils().copyFile(Uri.fromFile(note), Uri.fromFile(created));
		assertEquals("one\ntwo\n", FileUtils.readTextFile(created));
		// After the move the source is gone, and the previously uncreated named file holds the
		// text.
		new FileUtils().moveFile(Uri.fromFile(created), Uri.fromFile(named));
		assertFalse(created.exists());
		assertEquals("one\ntwo\n", FileUtils.readTextFile(named));

		InternalFileStorage internal = new InternalFileStorage(context);
		File page = internal.createFile("docs", "album", "page", "txt");
		// The directory, subdirectory, name and extension are joined under the files directory:
		// docs/album/page.txt.
		assertEquals(new File(context.getFilesDir(), "docs/album/page.txt"), page);
		FileUtils.saveTextFile(page, "x");
		// removeFile takes the full file name with its extension, while createFile takes the name
		// and extension apart.
		internal.removeFile("docs", "album", "page.txt");
		assertFalse(page.exists());

		ExternalFileStorage external = new ExternalFileStorage();
		File song = external.createFile(Environment.DIRECTORY_MUSIC, "album", "song", "mp3");
		// The external name is only checked for its prefix and suffix. The removal below therefore
		// uses the file's actual name.
		assertTrue(song.exists() && song.getName().startsWith("song") && song.getName().endsWith(".mp3"));
		external.removeFile(Environment.DIRECTORY_MUSIC, "album", song.getName());
		assertFalse(song.exists());
	}
}
