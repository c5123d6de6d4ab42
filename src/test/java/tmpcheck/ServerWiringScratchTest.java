package tmpcheck;

import static org.junit.Assert.*;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.APIConstants;
import com.example.freeproject.api.ao.*;
import ScienHttp.ScException;
import market.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(sdk = 35)
public class ServerWiringScratchTest {
	static MarketServer server = MarketServer.start(0);
	static { System.setProperty("freeproject.baseUrl", server.baseUrl()); }

	@Test
	public void everything() throws Exception {
		server.reset();
		System.out.println("baseUrl " + APIConstants.baseUrl);
		FreeApplication app = (FreeApplication) RuntimeEnvironment.getApplication();
		APIManager api = APIManager.getInstance();
		if (api == null) { APIManager.init(app); api = APIManager.getInstance(); }
		app = api.getApplication();
		try { api.Login("alice", "bad"); fail(); } catch (ScException e) { System.out.println("bad pw: " + e.getErrMessage()); }
		try { api.Login("nobody", "bad"); fail(); } catch (ScException e) { System.out.println("unknown: " + e.getErrMessage()); }
		try { api.Login("", ""); fail(); } catch (ScException e) { System.out.println("empty: " + e.getErrMessage()); }
		app.token = "stale";
		try { api.getHomeList(0); fail(); } catch (ScException e) { System.out.println("stale: " + e.getErrID()); }
		LoginUserAo l = api.Login("bob", "bob123");
		app.token = l.token; app.userid = l.user_id;
		HomeProductionDataList h = api.getHomeList(0);
		System.out.println("home " + h.list.size() + " banners " + h.banner.size() + " page " + h.page_id);
		assertEquals(0, api.getHomeList(2).list.size());
		try { api.product_set("9", "2"); fail(); } catch (ScException e) { System.out.println("notpaid: " + e.getErrID()); }
		assertTrue(api.product_set("9", "1").success);
		assertFalse(api.check_pay_company());
		ProductionViewAo v = api.getProductionView("9");
		System.out.println("view is_buy " + v.productinfo.is_buy + " buy " + v.buy.size());
		assertTrue(api.product_comment("9", "nice desk").success);
		MoreBuySellCommentList c = api.get_product_buyer_seller_commenter("9", 0, APIConstants.get_product_comment);
		System.out.println("comments " + c.info.size() + " can_del " + c.info.get(0).can_del);
		assertTrue(api.pro_com_del(c.info.get(0).comment_id).success);
		PersonAo me = api.get_person_info();
		System.out.println("me " + me.member_info.user_name + " self " + me.member_info.self);
		PersonAo alice = api.getUserInfor("1");
		System.out.println("alice pay " + alice.member_info.is_pay + " cats " + alice.category_info.size());
		assertTrue(api.set_follow("3", false, true).success);
		assertTrue(api.set_follow("2", true, true).success);
		assertTrue(api.invite_charge_server("3").success);
		System.out.println("fans of 3: " + api.getPersonFans("3", 0).info.size() + ", follow of 2: " + api.get_person_follow("2", 0).info.size());
		System.out.println("search: " + api.public_product_list(0, "o", "product").list.size() + " members " + api.public_product_list2(0, "o", "member").info.size() + " cats " + api.public_product_list3(0, "o", "category").category_info.size());
		System.out.println("rec " + api.getSearchPostList("0").size() + " sort " + api.getSearchBySort("2", 0, "1").list.size() + " catinfo " + api.get_category_info(0, "2").list.size() + " person " + api.getPersonPList(0, "3", "buy").list.size());
		System.out.println("suggest " + api.suggest("d").info + " cats " + api.get_category().info.size());
		System.out.println("company " + api.get_enterprise_info(alice.member_info.user_enterprise_id).enterprise_name);
		System.out.println("sys " + api.getSystemMessage().info.size() + " intent " + api.getIntenntMessage().info.size());
		MessageDetailAo d = api.getSystemMessageDetail(api.getSystemMessage().info.get(0).id);
		System.out.println("detail " + d.title);
		assertTrue(api.apply_charge_server("Bob Co", "Bob", "555").success);
		try { api.set_my_password("x", "y"); fail(); } catch (ScException e) { System.out.println("pw: " + e.getErrMessage()); }
		assertTrue(api.set_my_password("bob123", "bob456").success);
		assertTrue(api.do_pro_report("8", "spam", "Bob", "555").success);
		// uploads
		File f = new File(app.getCacheDir(), "pic.png");
		try (FileOutputStream o = new FileOutputStream(f)) { o.write(new java.net.URL(h.list.get(0).image_url).openStream().readAllBytes()); }
		assertTrue(api.set_my_info(f.getPath(), "Bobby", f.getPath(), "Bob Co", "desc", "Bob", "555", "addr"));
		assertTrue(api.product_add(f.getPath(), "Green chair", "chair", "2", "want"));
		HomeProductionDataList h2 = api.getHomeList(0);
		System.out.println("new first " + h2.list.get(0).name + " by " + h2.list.get(0).publisher_name + " " + h2.list.get(0).image_width + "x" + h2.list.get(0).image_height);
		GetEditProductionAo e = api.get_pro_edit(h2.list.get(0).id);
		assertTrue(api.save_pro_edit(e.product_id, "Green chair 2", "x", "2").success);
		assertTrue(api.edit_category("2", "My furniture"));
		assertTrue(api.pro_del(e.product_id).success);
		try { api.pro_del("8"); fail(); } catch (ScException ex) { System.out.println("pro_del other: " + ex.getErrMessage()); }
		BaseAo r = api.Register("newbie", "pw", "New Bie");
		System.out.println("reg " + r.success + " token " + (r.token != null));
		try { api.Register("alice", "pw", "x"); fail(); } catch (ScException ex) { System.out.println("taken: " + ex.getErrMessage()); }
	}
}
