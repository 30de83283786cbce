package com.example.eltie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.eltie.http.AppraisesbuinessSyncHttp;
import com.example.eltie.http.SyncHttp;
import com.example.eltie.utils.MyConst;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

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
