package com.example.eltie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubs.ShopServer;

/** Starts the shop server stand-in for tests and waits on the main looper. */
public class TestServer {

	public static void start() {
		ShopServer.start();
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
