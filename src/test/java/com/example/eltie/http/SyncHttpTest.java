/*
 * Exercises SyncHttp against the shop server. One test runs a register, login and cart round trip
 * through GET, POST, PUT and DELETE. The other turns the network off and checks that each helper
 * call, including AppraisesbuinessSyncHttp.sendPost, only shows a toast. Every call reports to the
 * one Collect listener, which appends to replies. reply() clears that list, runs a request, polls
 * the main looper until something arrives, and parses the first entry as a TransferParameter.
 */
package com.example.eltie.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.example.eltie.TestServer;
import com.example.eltie.bean.GouWu;
import com.example.eltie.bean.TransferParameter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncHttpTest {
	private static final String SHOP = "http://api.shop.example/";
	private static final String CART = SHOP + "user/cart/getByBus?bus_id=eyclub";
	/**
	 * Errors are stored with an "error " prefix and a missing network as "noWifi", so a test can
	 * tell which callback ran.
	 */
	private final List<String> replies = new ArrayList<>();
	private final Collect collect = new Collect();
	private final Application app = RuntimeEnvironment.getApplication();
	private SyncHttp http;

	/**
	 * It implements both helpers' Ivolley interfaces, so the same collector serves SyncHttp and
	 * AppraisesbuinessSyncHttp.
	 */
	private class Collect implements SyncHttp.Ivolley, AppraisesbuinessSyncHttp.Ivolley {
		public void response(String results) { replies.add(results); }
		public void errorResponse(VolleyError error) { replies.add("error " + error); }
		public void noWifi() { replies.add("noWifi"); }
	}

	@Before
	public void freshHelpers() {
		// The singletons are cleared first, so that http is bound to this test's application.
		TestServer.start();
		http = SyncHttp.getInstance(app);
	}

	/**
	 * Only the first reply is parsed and any later ones are ignored. If none arrives, waitFor
	 * fails after 1500 polls.
	 */
	private TransferParameter reply(Runnable request) {
		replies.clear();
		request.run();
		TestServer.waitFor(() -> !replies.isEmpty());
		return new Gson().fromJson(replies.get(0), TransferParameter.class);
	}

	/**
	 * The arguments are key/value pairs. A repeated key keeps its last value, and an odd count
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String> form(String... kv) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			map.put(kv[i], kv[i + 1]);
		return map;
	}

	private List<GouWu> cart() {
		// The payload is itself a JSON string holding the list of cart rows.
		String list = (String) reply(() -> http.sendGET(CART, null, collect)).getToString();
		return new Gson().fromJson(list, new TypeToken<List<GouWu>>() {}.getType());
	}

	@Test
	public void loginCookieMakesLaterRequestsThatUsers() throws Exception {
		// The suffix runs from 10000000 to 99999999, so each run registers a new 11-digit number,
		// e.g. 13912345678.
		String phone = "139" + (10000000 + new Random().nextInt(90000000));
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The register code appears only on standard output, which is captured here and restored
		// in finally even if the request throws.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			reply(() -> http.sendGET(SHOP + "user/registerCode?mobile_phone=" + phone, null, collect));
		} finally {
			System.setOut(out);
		}
		// the stand-in "texts" the code by printing it on its log
		Matcher code = Pattern.compile(phone + "\\D*(\\d{6})").matcher(log.toString("UTF-8"));
		assertTrue(code.find());
		assertEquals("json", reply(() -> http.sendPost(SHOP + "user/register", form("mobile_phone", phone,
				"password", "secret1", "confirm_password", "secret1", "phone_code", code.group(1)), null, collect)).getType());
		// Registering does not log in, so the cart request gets the log-in prompt text back
		// instead of a list.
		assertEquals("请先登录", reply(() -> http.sendGET(CART, null, collect)).getToString());

		assertEquals("json", reply(() -> http.sendPost("https://api.shop.example/user/login",
				form("name", phone, "password", "secret1"), null, collect)).getType());
		// After login a cookie beginning "sid=" is kept in the "test" preferences. The cart calls
		// after this act for this user, unlike the one before login.
		assertTrue(app.getSharedPreferences("test", Context.MODE_PRIVATE).getString("Cookie", "").startsWith("sid="));
		String row = (String) reply(() -> http.sendPost(SHOP + "user/cart", form("goods_id", "g201", "num", "2"), null, collect)).getToString();
		// The new row's id is what the later update and remove calls use.
		String cartId = new Gson().fromJson(row, GouWu.class).get_id();
		assertEquals("json", reply(() -> http.sendPut(SHOP + "user/cart/updateGoodsNum?bus_id=eyclub",
				form("cart_id", cartId, "num", "5"), null, collect)).getType());
		List<GouWu> cart = cart();
		assertEquals(1, cart.size());
		assertEquals("5", cart.get(0).getGoods_info().get(0).getNum());
		assertEquals("json", reply(() -> http.sendDelete(SHOP + "user/cart/remove_goods", form("cart_id", cartId), null, collect)).getType());
		assertEquals(0, cart().size());
	}

	@Test
	public void withoutNetworkEachHelperOnlyToasts() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Map<String, String> map = form("goods_id", "g201");
		http.sendGET(SHOP + "goods/list", map, collect);
		http.sendPost(SHOP + "user/cart", map, map, collect);
		http.sendPut(SHOP + "user/cart/updateGoodsNum", map, map, collect);
		http.sendDelete(SHOP + "user/cart/remove_goods", map, map, collect);
		http.sendJsonPost(SHOP + "user/cart", new JSONObject(), map, collect);
		http.sendJsonGET(SHOP + "goods/list", null, collect);
		AppraisesbuinessSyncHttp.getInstance(app).sendPost(SHOP + "user/cart", map, collect);
		// No reply is expected, so there is no waitFor. Instead the looper is idled 50 times, at
		// least 500 ms in all, so the toasts and any stray callback can land.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Seven calls give seven toasts, and the empty replies list shows that none of them
		// reached even noWifi.
		assertEquals(7, ShadowToast.shownToastCount());
		assertEquals("未检测到网络 请开启!", ShadowToast.getTextOfLatestToast());
		assertTrue(replies.isEmpty());
	}
}
