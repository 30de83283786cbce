/*
 * Drives the splash and main screens under Robolectric. The splash screen hands over to
 * MainActivity after a delay, and MainActivity keeps its ViewPager and its RadioGroup of tabs in
 * step, with the "fragid" extra choosing the starting page. Each test first calls
 * TestServer.start, so it runs logged out with fresh HTTP helpers.
 */
package com.example.eltie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.example.eltie.activity.HuangYingActivity;
import com.example.eltie.activity.MainActivity;
import com.example.fragmenttabhostviewpager.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensMainActivityOnItsFirstPage() {
		TestServer.start();
		HuangYingActivity splash = Robolectric.buildActivity(HuangYingActivity.class).setup().get();
		// Robolectric's main looper runs only the delayed tasks whose time has come. Nothing has
		// started at 1900 ms, but after 100 ms more (2000 in all) the next activity has, so the
		// hand-over delay lies above 1900 and at most 2000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Robolectric only records the intent, so the test builds MainActivity from it itself.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Without a fragid extra the first page shows and the first tab is checked.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(R.id.tab_rb_1, ((RadioGroup) main.findViewById(R.id.tab_rg_menu)).getCheckedRadioButtonId());
	}

	@Test
	public void fragidPicksThePageAndTabsSwitchIt() {
		TestServer.start();
		// fragid 1 selects page index 1, whose tab is tab_rb_2: pages count from 0 and tab ids
		// from 1.
		Intent intent = new Intent().putExtra("fragid", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_rg_menu);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.id.tab_rb_2, tabs.getCheckedRadioButtonId());
		// The link works both ways: clicking the fourth tab moves the pager to page 3, and setting
		// page 2 checks tab_rb_3.
		main.findViewById(R.id.tab_rb_4).performClick();
		assertEquals(3, pager.getCurrentItem());
		pager.setCurrentItem(2);
		assertEquals(R.id.tab_rb_3, tabs.getCheckedRadioButtonId());
	}
}
