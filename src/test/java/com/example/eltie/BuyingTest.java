/*
 * Drives XiangQing, the cart page of MainActivity, Shoudizhi and PayDemoActivity under
 * Robolectric, then checks both the screens and what the shop server holds, read back through
 * TestServer.send. Each test starts from the @Before method, and tests that need a session call
 * logInNewUser first. The details helper builds the goods page with the extras the list passes.
 * The started helper waits for the next activity launch and takes it off the queue. The views
 * helper collects every view carrying an id, because list rows repeat their ids.
 * PayService.setPaid switches the pay result and is reset in finally, so a failed assertion cannot
 * leave it set.
 */
package com.example.eltie;

import static com.example.eltie.TestServer.logInNewUser;
import static com.example.eltie.TestServer.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.eltie.activity.LoginActivity;
import com.example.eltie.activity.MainActivity;
import com.example.eltie.activity.Shoudizhi;
import com.example.eltie.activity.XiangQing;
import com.example.eltie.zhifu.PayDemoActivity;
import com.example.fragmenttabhostviewpager.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PayService;

/** Goods details, cart checkout, address and payment, against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BuyingTest {
	/**
	 * Base of every URL read back through send; ListsTest.call builds on the same host.
	 */
	private static final String SHOP = "http://api.shop.example/";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void loggedOut() throws Exception {
		// Nothing here logs in, so tests without logInNewUser run with no session.
		TestServer.start();
	}

	// the goods page as the goods list opens it
	private XiangQing details(String id, String price) {
		// Price travels as a string, so "12.5" reaches payment untouched by number formatting.
		Intent intent = new Intent(app, XiangQing.class).putExtra("Id", id).putExtra("Goods_name", "蓝牙臂式血压计")
				.putExtra("kucun", "40").putExtra("Price", price);
		return Robolectric.buildActivity(XiangQing.class, intent).setup().get();
	}

	private Intent started(Activity from, Class<?> to) {
		// peek only looks, so the wait leaves the intent queued for getNextStartedActivity, which
		// removes it; a second call then sees the launch after it.
		TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void toast(String text) {
		// Only the latest toast counts. If the same text is already the latest, the wait passes at
		// once, so consecutive checks here use different texts.
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Depth-first, root before children, so rows come out in list order and index 0 is the top
	 * row; callers pass a fresh list because results accumulate into found.
	 */
	private static List<View> views(View root, int id, List<View> found) {
		if (root.getId() == id)
			found.add(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			views(((ViewGroup) root).getChildAt(i), id, found);
		return found;
	}

	@Test
	public void detailsLoggedOutEveryActionAsksToLogIn() {
		XiangQing d = details("g101", "299");
		// Each of buy, cart and favourite opens the same login dialog while logged out; its left
		// button only closes it.
		for (int id : new int[] { R.id.tv_goumai, R.id.tv_gouche, R.id.tv_shoucang }) {
			d.findViewById(id).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(R.id.tv_catt_dialogLeft).performClick();
			assertFalse(dialog.isShowing());
		}
		// No quantity popup appeared, so none of the three reached the buy path.
		assertNull(shadowOf(app).getLatestPopupWindow());
		d.findViewById(R.id.tv_shoucang).performClick();
		// The right button is the one that leads to LoginActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_catt_dialogRight).performClick();
		started(d, LoginActivity.class);
	}

	@Test
	public void buyPicksQuantityAddsToCartAndPaysUnpaid() throws Exception {
		logInNewUser();
		XiangQing d = details("g101", "299");
		d.findViewById(R.id.tv_goumai).performClick();
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		TextView num = (TextView) pop.findViewById(R.id.tv_top);
		// Minus at 1 keeps 1; then +, + and − leave 2.
		pop.findViewById(R.id.tv_tiu).performClick();
		assertEquals("1", num.getText().toString());
		pop.findViewById(R.id.tv_utr).performClick();
		pop.findViewById(R.id.tv_utr).performClick();
		pop.findViewById(R.id.tv_tiu).performClick();
		assertEquals("2", num.getText().toString());
		pop.findViewById(R.id.tv_poi).performClick();
		Intent pay = started(d, PayDemoActivity.class);
		// 2 × 299 = 598, passed on as a string.
		assertEquals("598", pay.getStringExtra("Realname"));
		// The buy also put the goods in the cart with the chosen quantity.
		assertTrue(send(SHOP + "user/cart/getByBus?bus_id=eyclub").contains("\"goods_id\":\"g101\",\"num\":\"2\""));

		PayDemoActivity p = Robolectric.buildActivity(PayDemoActivity.class, pay).setup().get();
		assertEquals("确认支付 ￥598", text(p, R.id.pay));
		p.findViewById(R.id.pay).performClick();
		// With the pay result unset, paying reports unpaid.
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		PayService.setPaid(true);
		try {
			p.findViewById(R.id.pay).performClick();
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		} finally {
			PayService.setPaid(false);
		}
	}

	@Test
	public void detailsStandUnknownGoodsAndBuyAtADecimalPrice() throws Exception {
		logInNewUser();
		XiangQing unknown = details("g999", "1");
		TestServer.settle(); // the detail reply carries no goods
		// A detail reply without goods leaves the page open.
		assertFalse(unknown.isFinishing());
		XiangQing d = details("g101", "12.5");
		d.findViewById(R.id.tv_goumai).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_poi).performClick();
		// 1 × 12.5 comes out as "12.5", not rounded to a whole amount.
		assertEquals("12.5", started(d, PayDemoActivity.class).getStringExtra("Realname"));
	}

	@Test
	public void addToCartAndFavouriteReachTheServer() throws Exception {
		logInNewUser();
		XiangQing d = details("g101", "299");
		d.findViewById(R.id.tv_gouche).performClick();
		toast("加入成功");
		assertTrue(send(SHOP + "user/cart/getByBus?bus_id=eyclub").contains("\"goods_id\":\"g101\",\"num\":\"1\""));
		d.findViewById(R.id.tv_shoucang).performClick();
		toast("收藏成功");
		// After a favourite the same button becomes the cancel action, and the next tap removes
		// it.
		assertEquals("取消收藏", text(d, R.id.tv_shoucang));
		assertTrue(send(SHOP + "user/collect/by_bus_id/eyclub").contains("g101"));
		d.findViewById(R.id.tv_shoucang).performClick();
		toast("取消成功");
		assertEquals("[]", send(SHOP + "user/collect/by_bus_id/eyclub"));
		// a failing reply (the session is gone) is not told as done
		app.getSharedPreferences("test", 0).edit().putString("Cookie", "").commit();
		d.findViewById(R.id.tv_shoucang).performClick();
		toast("收藏失败");
		d.findViewById(R.id.tv_shoucang).performClick();
		toast("取消失败");
	}

	@Test
	public void cartCheckoutSendsEveryCheckedRowAndOpensPaymentWithTheTotal() throws Exception {
		logInNewUser();
		// g102 at 199 twice; g201 at 59 is sent without num and is stored as one.
		send(SHOP + "user/cart", "goods_id", "g102", "num", "2");
		send(SHOP + "user/cart", "goods_id", "g201");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragid", 3)).setup().get();
		View list = main.findViewById(R.id.z_listview);
		// Two checkboxes mean both rows are bound.
		TestServer.waitFor(() -> views(list, R.id.item_cb, new ArrayList<>()).size() == 2);
		for (int i = 0; i < 30; i++) { // the cart is asked for twice (create, resume): let both replies land
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		main.findViewById(R.id.tv_jiesuan).performClick();
		assertEquals("没有选中的商品", ShadowToast.getTextOfLatestToast());
		// With nothing checked, only a toast appears and no page starts.
		assertNull(shadowOf(main).peekNextStartedActivity());

		for (View row : views(list, R.id.item_cb, new ArrayList<>()))
			row.performClick();
		// 2 × 199 + 59 = 457.
		assertEquals("合计；457", text(main, R.id.heji));
		// The first row is g102: 3 × 199 + 59 = 656.
		views(list, R.id.tv_utr, new ArrayList<>()).get(0).performClick(); // + keeps the rows checked
		assertEquals("合计；656", text(main, R.id.heji));
		// Makes the makeAch request fail, to check that payment only opens once the order exists.
		TestServer.failing("200 POST user/cart/makeAch");
		main.findViewById(R.id.tv_jiesuan).performClick();
		toast("结算失败");
		assertNull(shadowOf(main).peekNextStartedActivity()); // payment waits for the order
		// null clears the failing rule.
		TestServer.failing(null);
		main.findViewById(R.id.tv_jiesuan).performClick();
		assertEquals("656", started(main, PayDemoActivity.class).getStringExtra("Realname"));
		// makeAch takes both rows out of the cart into one order
		TestServer.waitFor(() -> send(SHOP + "user/cart/getByBus?bus_id=eyclub").equals("[]"));
		// Both goods ids appear in the order list, g102 before g201.
		assertTrue(send(SHOP + "user/achs/with_page_info").matches(".*\"g102\".*\"g201\".*"));
	}

	@Test
	public void addressPicksRegionSavesAndShowsOnPayment() throws Exception {
		Shoudizhi s = Robolectric.buildActivity(Shoudizhi.class).setup().get();
		// Tapping the district field opens the region picker popup.
		s.findViewById(R.id.tv_catt_xian).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		Spinner province = (Spinner) pop.getContentView().findViewById(R.id.id_province);
		Spinner city = (Spinner) pop.getContentView().findViewById(R.id.id_city);
		Spinner district = (Spinner) pop.getContentView().findViewById(R.id.id_district);
		// The picker opens with 广州市 as its default city.
		assertEquals("广州市", city.getSelectedItem());
		// Changing province repopulates city and district, which is waited for rather than read
		// straight away.
		province.setSelection(1);
		TestServer.waitFor(() -> "杭州市".equals(city.getSelectedItem()) && "西湖区".equals(district.getSelectedItem()));
		// Index 1 in the new city list is 宁波市, whose districts start with 海曙区.
		city.setSelection(1);
		TestServer.waitFor(() -> "海曙区".equals(district.getSelectedItem()));
		pop.getContentView().findViewById(R.id.btn_confirm).performClick();
		assertFalse(pop.isShowing());
		// Confirming closes the picker and writes province, city and district into the three
		// fields.
		assertEquals("浙江省宁波市海曙区", text(s, R.id.tv_catt_pickCity) + text(s, R.id.tv_catt_shi) + text(s, R.id.tv_catt_xian));
		((TextView) s.findViewById(R.id.et_xingming)).setText("张三");
		((TextView) s.findViewById(R.id.et_phone)).setText("13700000000");
		((TextView) s.findViewById(R.id.et_xiangqing)).setText("中山路1号");
		s.findViewById(R.id.queding).performClick(); // logged out: the server refuses
		toast("失败");
		assertNull(shadowOf(s).peekNextStartedActivity());

		logInNewUser();
		// The same page retries once logged in, and this time moves on to payment.
		s.findViewById(R.id.queding).performClick();
		Intent next = started(s, PayDemoActivity.class);
		assertTrue(s.isFinishing());
		// The full address, region plus street, is saved under "shengfen" in the "pppp"
		// preferences.
		assertEquals("浙江省宁波市海曙区中山路1号", app.getSharedPreferences("pppp", 0).getString("shengfen", null));
		PayDemoActivity p = Robolectric.buildActivity(PayDemoActivity.class, next).setup().get();
		assertEquals("张三 13700000000 浙江省宁波市海曙区中山路1号",
				text(p, R.id.tv_shouhuoren) + " " + text(p, R.id.tv_phone) + " " + text(p, R.id.tv_dizhi));
		// The address row reopens Shoudizhi; tv_quxiao closes payment.
		p.findViewById(R.id.ll_dizhi).performClick();
		started(p, Shoudizhi.class);
		p.findViewById(R.id.tv_quxiao).performClick();
		assertTrue(p.isFinishing());
	}
}
