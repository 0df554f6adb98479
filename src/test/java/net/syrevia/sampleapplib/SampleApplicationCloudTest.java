/*
 * Checks how the application resolves a cloud state conflict. A record with a premium code and one
 * with an in-app unlock resolve to bytes holding both unlocks, while unreadable device bytes make
 * resolve return null.
 */
package net.syrevia.sampleapplib;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.appstate.AppStateManager;

import net.syrevia.sampleapplib.model.SampleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SampleApplicationCloudTest {

	@Test
	public void resolveMergesServerAndDeviceDataOrGivesUpOnUnreadableData() throws Exception {
		SampleApplication application = (SampleApplication) RuntimeEnvironment.getApplication();
		SampleData server = new SampleData();
		server.doPremiumCodeSet();
		SampleData device = new SampleData();
		device.doInAppUnlock();

		// The device bytes are passed before the server bytes, and the resolved bytes are read
		// back into a SampleData so each unlock can be checked.
		SampleData resolved = new SampleData(application.resolve(
				new AppStateManager.StateConflictResult(1, "v1", device.toBytes(), server.toBytes())));
		assertTrue(resolved.isPremiumCodeSet());
		assertTrue(resolved.isInAppUnlocked());
		// Only the device side is unreadable here; the server side still holds a valid record, yet
		// resolve gives up.
		assertNull(application.resolve(
				new AppStateManager.StateConflictResult(1, "v2", "?".getBytes(), server.toBytes())));
	}
}
