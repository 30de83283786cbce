/*
 * Launches the app under Robolectric with native graphics: it starts the shop server, builds
 * HuangYingActivity and runs two seconds of main-looper time so the splash can launch its next
 * activity. That activity is rebuilt from the started intent by its class name. Its main looper is
 * spun for about three seconds of real time so replies from other threads land. Then the visible
 * text is printed and the decor view is drawn into a PNG.
 */
package com.example.eltie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.eltie.activity.HuangYingActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would: the shop server stand-in, then the launcher activity; after
 * the splash it starts the activity the app asks for, prints what is on screen and writes
 * target/screen.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		stubs.ShopServer.start();
		Activity activity = Robolectric.buildActivity(HuangYingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(activity).getNextStartedActivity();
		// asSubclass makes a launch of a non-Activity class fail with ClassCastException instead
		// of building it.
		activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		// 300 rounds of idle plus 10 ms sleep give background work real time and run whatever it
		// posts to the main thread.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("On screen: " + activity.getClass().getName());
		print(root, "  ");
		// Sized to the laid-out decor view; createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	private static void print(View view, String indent) {
		// A hidden view or one clipped fully off screen is skipped along with its children. The
		// indent never grows, so the output is flat.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
