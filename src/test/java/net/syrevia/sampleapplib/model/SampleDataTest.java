/*
 * Checks that SampleData reads back the same from SharedPreferences and from bytes, that merging
 * keeps an unlock either side has, and that unreadable bytes throw DataException.
 */
package net.syrevia.sampleapplib.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalroto.core.data.DataException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SampleDataTest {

	@Test
	public void savedAndBytesReadBackWithSyncFlag() throws Exception {
		SampleData data = new SampleData();
		data.doPremiumCodeSet();
		data.setSync(true);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
		data.save(prefs, "data");
		// Both read paths, from preferences and from toBytes, must restore the premium-code and
		// sync flags and set no other unlock.
		for (SampleData read : new SampleData[] { new SampleData(prefs, "data"), new SampleData(data.toBytes()) }) {
			assertTrue(read.isPremiumCodeSet() && read.isSync());
			assertFalse(read.isInAppUnlocked() || read.isLocked());
		}
	}

	@Test
	public void mergeKeepsAnUnlockThatEitherSideHas() {
		SampleData locked = new SampleData();
		SampleData inApp = new SampleData();
		inApp.doInAppUnlock();
		SampleData code = new SampleData();
		code.doPremiumCodeSet();

		// Locked merged with in-app gives in-app only, code merged with locked gives code only,
		// and two locked records stay locked.
		SampleData merged = (SampleData) locked.merge(inApp);
		assertTrue(merged.isInAppUnlocked() && !merged.isPremiumCodeSet());
		merged = (SampleData) code.merge(locked);
		assertTrue(merged.isPremiumCodeSet() && !merged.isInAppUnlocked());
		assertTrue(((SampleData) inApp.merge(code)).isPremiumCodeSet());
		assertTrue(((SampleData) locked.merge(new SampleData())).isLocked());
	}

	@Test
	public void unreadableDataThrows() {
		// Empty bytes, text that is not JSON, and JSON holding only a sync field must each throw
		// DataException instead of yielding a record.
		for (String text : new String[] { "", "not json", "{\"sync\":true}" }) {
			try {
				new SampleData(text.getBytes());
				fail(text);
			} catch (DataException expected) {
			}
		}
	}
}
