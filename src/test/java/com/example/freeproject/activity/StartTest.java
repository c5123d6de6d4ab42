/*
 * Checks where the launcher lands: the login screen with no session, and the main screen after
 * Device.signIn has saved one.
 */
package com.example.freeproject.activity;

import static org.junit.Assert.assertEquals;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensLoginWithoutSession() {
		Device device = new Device();
		device.launch();
		assertEquals(LoginActivity.class, device.top().getClass());
	}

	@Test
	public void launcherOpensMainWithSavedSession() throws Exception {
		Device device = new Device();
		// signIn runs before launch, so the session exists when the launcher checks it.
		device.signIn("alice", "alice123");
		device.launch();
		assertEquals(MainActivity.class, device.top().getClass());
	}
}
