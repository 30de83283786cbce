package com.example.eltie;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.http.AppraisesbuinessSyncHttp;
import com.example.eltie.http.SyncHttp;
import com.example.eltie.utils.MyConst;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;

import stubs.ShopServer;

/** Starts the shop server stand-in for tests and waits on the main looper. */
public class TestServer {

	/**
	 * Starts the server once, and lets the test begin logged out with fresh HTTP helpers: the
	 * helpers and MyConst keep the context of the sandbox's first application and what earlier
	 * tests stored.
	 */
	public static void start() {
		ShopServer.start();
		failing(null);
		try {
			for (Class<?> c : new Class<?>[] { SyncHttp.class, AppraisesbuinessSyncHttp.class }) {
				Field instance = c.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		MyConst.mySharedPreferences = EltieApplication.getInstance().getSharedPreferences("userinfo", 0);
		MyConst.setACCOUNT("");
	}

	/** A request through the app's helper (GET, or form POST when kv is given); answers the reply's payload. */
	public static String send(String url, String... kv) {
		Map<String, String> form = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			form.put(kv[i], kv[i + 1]);
		String[] reply = new String[1];
		SyncHttp.Ivolley back = new SyncHttp.Ivolley() {
			public void response(String results) { reply[0] = results; }
			public void errorResponse(VolleyError error) { reply[0] = "" + error; }
			public void noWifi() {}
		};
		if (kv.length == 0)
			SyncHttp.getInstance(EltieApplication.getInstance()).sendGET(url, null, back);
		else
			SyncHttp.getInstance(EltieApplication.getInstance()).sendPost(url, form, null, back);
		waitFor(() -> reply[0] != null);
		return (String) new Gson().fromJson(reply[0], TransferParameter.class).getToString();
	}

	/** Registers a new user (the stand-in "texts" the code on its log) and logs in as the app does. */
	public static String logInNewUser() throws Exception {
		String phone = "137" + (10000000 + new Random().nextInt(90000000));
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			send("http://api.shop.example/user/registerCode?mobile_phone=" + phone);
		} finally {
			System.setOut(out);
		}
		Matcher code = Pattern.compile(phone + "\\D*(\\d{6})").matcher(log.toString("UTF-8"));
		assertTrue(code.find());
		send("http://api.shop.example/user/register", "mobile_phone", phone, "password", "pw1234", "confirm_password",
				"pw1234", "phone_code", code.group(1));
		send("https://api.shop.example/user/login", "name", phone, "password", "pw1234");
		MyConst.setACCOUNT(phone);
		MyConst.setUserInfo("pw1234", phone);
		return phone;
	}

	/** "<status> <METHOD path prefix>": the shop server answers such requests with its error envelope and that status; null ends it. */
	public static void failing(String requests) {
		if (requests == null)
			System.clearProperty("stubs.ShopServer.failing");
		else
			System.setProperty("stubs.ShopServer.failing", requests);
	}

	/** Lets replies on their way land. */
	public static void settle() {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	public static void waitFor(Callable<Boolean> cond) {
		// counted in steps of at least 10 ms, so the sandbox's clock does not matter
		try {
			for (int i = 0; !cond.call(); i++) {
				if (i >= 1500)
					fail("timed out waiting");
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
