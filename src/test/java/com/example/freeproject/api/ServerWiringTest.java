/*
 * Checks the API layer end to end under Robolectric: a login through the APIManager singleton must
 * succeed and return the member's display name. The returned user is stored on the device's app
 * object, and the first home page then comes back with page id 0, cards and banners.
 */
package com.example.freeproject.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.freeproject.api.ao.HomeProductionDataList;
import com.example.freeproject.api.ao.LoginUserAo;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerWiringTest {
	@Test
	public void logsInAndLoadsTheHomeFeedFromTheServer() throws Exception {
		Device device = new Device();
		LoginUserAo user = APIManager.getInstance().Login("alice", "alice123");
		assertTrue(user.success);
		assertEquals("Alice Chen", user.user_name);
		device.app().saveLoginInformation(user);
		HomeProductionDataList feed = APIManager.getInstance().getHomeList(0);
		assertEquals(0, feed.page_id);
		assertFalse(feed.list.isEmpty());
		assertFalse(feed.banner.isEmpty());
	}
}
