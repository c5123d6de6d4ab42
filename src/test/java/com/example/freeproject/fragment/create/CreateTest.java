/*
 * Posts products through the create tab under Robolectric. A helper signs in, skips the guide,
 * opens the create tab, picks a photo row and lets the device supply a picture; each test then
 * fills the form and sends. Results are read back through APIManager, so both the server state and
 * the screen are checked.
 */
package com.example.freeproject.fragment.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.ao.HomeProductionAo;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateTest {
	/**
	 * The password is always the account name plus "123". The row argument chooses between the
	 * take-photo and select-photo entries.
	 */
	private Device open(String account, String row) throws Exception {
		Device device = new Device();
		device.signIn(account, account + "123");
		device.app().getSharedPreferences("First", Context.MODE_PRIVATE).edit().putString("First", "First").commit();
		device.launch();
		device.tap(device.find("navigation_Tab_create", 0));
		device.tap(device.find(row, 0));
		device.tap(device.findText("Choose a photo"));
		device.photo();
		return device;
	}

	private HomeProductionAo newest() throws Exception {
		return APIManager.getInstance().getHomeList(0).list.get(0);
	}

	@Test
	public void wantPostWithPictureArrivesAndPopsBack() throws Exception {
		Device device = open("alice", "navigation_create_takephoto");
		device.type(device.find("fragment_create_name", 0), "Blue lamp");
		device.tap(device.find("fragment_create_category", 0));
		device.tap(device.findText("Books"));
		device.tap(device.findText("Send"));
		assertEquals("Your product was posted", ShadowToast.getTextOfLatestToast());
		// the new product is alice's newest want-to-buy product, and the refreshed feed shows it
		HomeProductionAo p = APIManager.getInstance().getPersonPList(0, device.app().userid, "buy").list.get(0);
		assertEquals("Blue lamp", p.name);
		// Choosing "Books" must be stored as category "4", and the picture's width as "240".
		assertEquals("4", p.category);
		assertEquals("240", p.image_width);
		// Dragging the list down by 300 refreshes the feed, so the new card's name must appear.
		device.drag(device.find("fragment_homt_listView", 0), 300);
		device.findText("Blue lamp");
	}

	@Test
	public void emptyNameAndUnpaidSellPostNothing() throws Exception {
		Device device = open("bob", "navigation_create_selectphoto");
		device.tap(device.findText("Send"));
		assertTrue(device.texts().contains("[dialog] | Please enter a name"));
		device.tap(device.findText("OK"));
		device.type(device.find("fragment_create_name", 0), "Oak table");
		device.tap(device.findText("Send"));
		// Once a name is given, bob's post is stopped by the apply overlay, and the newest home
		// product is still some other product.
		assertEquals(View.VISIBLE, device.find("navigation_apply_view_ly", 0).getVisibility());
		assertNotEquals("Oak table", newest().name);
	}
}
