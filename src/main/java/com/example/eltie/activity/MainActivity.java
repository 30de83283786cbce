/*
 * Holds five page fragments in a ViewPager and keeps the pager in step with a RadioGroup of five
 * tabs: checking a tab moves the pager, and selecting a page checks its tab. Each listener drives
 * the other, so a tab change and a page change end up agreeing. TABS maps page index to tab id, so
 * its order must match the fragments array.
 */
package com.example.eltie.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.example.eltie.fragment.BriefIntroductionFragment;
import com.example.eltie.fragment.CommodityFragment;
import com.example.eltie.fragment.HomePageFragment;
import com.example.eltie.fragment.ShoppingCartFragment;
import com.example.eltie.fragment.myFragment;
import com.example.fragmenttabhostviewpager.R;

/**
 * Five pages in a pager under five tab buttons; the intent extra "fragid" picks the page shown
 * first.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Tab ids in page order: TABS[i] is the button for fragments[i].
	 */
	private static final int[] TABS = { R.id.tab_rb_1, R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4, R.id.tab_rb_5 };
	private ViewPager pager;
	private RadioGroup tab_rg_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// A new set of fragments is made on each onCreate; the adapter reports their count as the
		// array length and returns them by position.
		final Fragment[] fragments = { new HomePageFragment(), new CommodityFragment(),
				new BriefIntroductionFragment(), new ShoppingCartFragment(), new myFragment() };
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		pager.setOnPageChangeListener(this);
		tab_rg_menu = (RadioGroup) findViewById(R.id.tab_rg_menu);
		tab_rg_menu.setOnCheckedChangeListener(this);
		// fragid defaults to 0, the first page. It must lie in 0-4, because TABS has only those
		// entries.
		int page = getIntent().getIntExtra("fragid", 0);
		pager.setCurrentItem(page);
		// Checking the tab also fires onCheckedChanged, which asks for the same page again.
		tab_rg_menu.check(TABS[page]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A linear search turns a button id back into its page index; an id not in TABS changes
		// nothing.
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == checkedId) {
				pager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab row in step when the user swipes rather than taps.
		tab_rg_menu.check(TABS[position]);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
