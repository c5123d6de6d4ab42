/*
 * Tests the message tab under Robolectric. open signs in as alice, skips the guide, launches and
 * taps the tab, which first lists system messages. The second tab lists intent messages about
 * alice's products. Tapping an intent message opens its product, and a system message opens a
 * dialog with its full text.
 */
package com.example.freeproject.fragment.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	private Device open() throws Exception {
		Device device = new Device();
		device.signIn("alice", "alice123");
		device.app().getSharedPreferences("First", Context.MODE_PRIVATE).edit().putString("First", "First").commit();
		device.launch();
		device.tap(device.find("navigation_Tab_message", 0));
		return device;
	}

	@Test
	public void bothListsShowTheMembersMessages() throws Exception {
		Device device = open();
		String system = device.texts();
		assertTrue(system.contains("Welcome to the market, Alice Chen!"));
		assertTrue(system.contains("Company service active"));
		device.tap(device.find("fragment_message_tab2", 0));
		String intent = device.texts();
		assertTrue(intent.contains("Bob Li wants to buy: USB-C chargers"));
		// The intent list leaves out the system welcome and alice's own outgoing offers.
		assertFalse(intent.contains("Welcome"));
		assertFalse(intent.contains("Alice Chen wants to sell you"));
		// an intent message opens the product it is about
		device.tap(device.findText("Carol Wang wants to buy: USB-C chargers"));
		assertTrue(device.texts().contains("Box of 50 fast chargers"));
	}

	@Test
	public void systemMessageDetailShowsItsText() throws Exception {
		Device device = open();
		device.tap(device.findText("Company service active"));
		assertTrue(device.texts().contains("[dialog] | Company service active | Your company page Bright Parts Co. is now public."));
	}
}
