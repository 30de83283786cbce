/*
 * Runs the list screens against the shop server: MainActivity pages 0 to 3 chosen by "fragid",
 * WoDeDingDan, shangpinshoucang and FenLei, plus XListView and ZSwipeItem on their own. Gestures
 * are built by hand. touch stamps each MotionEvent with the time field, drag and tap make
 * sequences from it, and idle moves the main looper's clock so delayed posts run. call talks to
 * the server directly with the app's session cookie, to seed carts, favourites and orders and to
 * read results back. Most list counts hold two rows beyond the items, hence "+ 2". failing takes a
 * rule of status, method and path, and null clears it.
 */
package com.example.eltie;

import static com.example.eltie.TestServer.failing;
import static com.example.eltie.TestServer.logInNewUser;
import static com.example.eltie.TestServer.settle;
import static com.example.eltie.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.eltie.activity.FenLei;
import com.example.eltie.activity.MainActivity;
import com.example.eltie.activity.WoDeDingDan;
import com.example.eltie.activity.XiangQing;
import com.example.eltie.activity.shangpinshoucang;
import com.example.eltie.bean.GouWu;
import com.example.eltie.enums.SimpleSwipeListener;
import com.example.eltie.view.ViewFlow;
import com.example.eltie.view.XListView;
import com.example.eltie.widget.ZSwipeItem;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Home, goods, about, cart (but checkout), orders, favourites and category through their screens; the pull and swipe rules. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/**
	 * Event clock shared by every gesture in a test. It only grows, so each event is later than
	 * the last, which velocity and press timing depend on.
	 */
	private long time;

	@Before
	public void touchScreenAndNoOneLoggedIn() throws Exception {
		TestServer.start();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a finger on a screen does
	}

	@Test
	public void homeCarouselFlowsByItselfAndByFlingAndGoodsOpenDetails() {
		MainActivity main = main(0);
		ListView commodity = (ListView) main.findViewById(R.id.commodity);
		waitFor(() -> commodity.getCount() == 3); // carousel header + two tags
		ViewFlow flow = (ViewFlow) main.findViewById(R.id.viewflow);
		// Three pages built in the carousel.
		waitFor(() -> flow.getChildCount() == 3);
		// Three seconds idle let the carousel advance one page by itself, so scrollX equals one
		// page width.
		idle(3000);
		frame(main);
		assertEquals(flow.getWidth(), flow.getScrollX());
		drag(flow, 50, 80, 250, 80, false); // a fling to the right goes back a page
		frame(main);
		assertEquals(0, flow.getScrollX());

		View tag = commodity.getChildAt(1);
		assertEquals("血压计", ((TextView) tag.findViewById(R.id.tv_shangpinmingzi)).getText());
		((ViewGroup) tag.findViewById(R.id.gv_liebiao)).getChildAt(1).findViewById(R.id.im_shangpin).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(XiangQing.class.getName(), next.getComponent().getClassName());
		assertEquals("g102 199", next.getStringExtra("Id") + " " + next.getStringExtra("Price"));
	}

	@Test
	public void goodsListSortsRefreshesLoadsMoreOpensDetailsAndCategory() {
		MainActivity main = main(1);
		XListView list = (XListView) main.findViewById(R.id.id_wode);
		waitFor(() -> list.getCount() == 5 + 2 && name(list, 1).equals("家用智能血压计")); // newest first
		main.findViewById(R.id.tv_xiaoliangzuigao).performClick();
		waitFor(() -> name(list, 1).equals("腕式血压计")); // best sold first
		Object shown = list.getAdapter();
		// Held before lifting, so a 240 px pull is a refresh, not a fling; the refresh installs a
		// new adapter, seen by identity.
		drag(list, 100, 60, 100, 300, true);
		waitFor(() -> list.getAdapter() != shown);
		tapFooter(list);
		waitFor(() -> list.getCount() == 2); // page 2 of five goods, shown in place of page 1

		main.findViewById(R.id.tv_zuixinsahngjia).performClick();
		// Back to newest first; row 2 is g102, with stock 25.
		waitFor(() -> list.getCount() == 5 + 2 && name(list, 2).equals("腕式血压计"));
		tap(list, 100, list.getChildAt(2).getTop() + 10);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("g102 25", next.getStringExtra("Id") + " " + next.getStringExtra("kucun"));
		main.findViewById(R.id.tv_fenlei).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(FenLei.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(FenLei.class, next).setup(); // shows activity_feilei
	}

	@Test
	public void aboutShowsOneRowPerStoreImage() {
		ListView list = (ListView) main(2).findViewById(R.id.lv_jianjie);
		waitFor(() -> list.getCount() == 2 + 1);
		assertEquals(R.id.iv_listview_iv, list.getChildAt(0).getId());
	}

	@Test
	public void cartTotalsCheckedRowsPlusMinusSelectAllAndSwipeDelete() throws Exception {
		logInNewUser();
		// 59 each.
		call("POST", "user/cart", "goods_id=g201&num=2"); // 59 each
		// 35 each.
		call("POST", "user/cart", "goods_id=g202&num=1"); // 35 each
		MainActivity main = main(3);
		ListView list = (ListView) main.findViewById(R.id.z_listview);
		TextView total = (TextView) main.findViewById(R.id.heji);
		waitFor(() -> list.getCount() == 2 + 2);
		settle(); // the cart is asked for on create and on resume
		View row = list.getChildAt(1);
		// Checking g201 with quantity 2: 2 × 59 = 118.
		row.findViewById(R.id.item_cb).performClick();
		assertEquals("合计；118", total.getText());
		// Plus makes 3: 3 × 59 = 177; the server is updated too.
		row.findViewById(R.id.tv_utr).performClick();
		assertEquals("合计；177", total.getText());
		waitFor(() -> cart().get(0).getGoods_info().get(0).getNum().equals("3"));
		idle(100); // the list binds the new number on its next layout
		assertEquals("3", ((TextView) row.findViewById(R.id.tv_top)).getText());
		// Minus takes the server back to 2.
		row.findViewById(R.id.tv_tiu).performClick();
		waitFor(() -> cart().get(0).getGoods_info().get(0).getNum().equals("2"));
		list.getChildAt(2).findViewById(R.id.tv_tiu).performClick(); // one stays one
		main.findViewById(R.id.tv_quanxuan).performClick();
		idle(100);
		// Select all: 2 × 59 + 35 = 153.
		assertEquals("合计；153", total.getText());

		swipeDelete(list, 2);
		toast("删除成功");
		assertEquals(1, cart().size());
		// The row leaves the list as well as the server.
		assertEquals(1 + 2, list.getCount());
	}

	@Test
	public void ordersPageRefreshLoadMoreAndCancel() throws Exception {
		logInNewUser();
		XListView list = (XListView) Robolectric.buildActivity(WoDeDingDan.class).setup().get().findViewById(R.id.id_wodedingdan);
		waitFor(() -> list.getCount() == 2); // no orders yet
		// Eleven orders, each made from a fresh cart row whose _id goes in as cart_id_list[0],
		// brackets URL-encoded.
		for (int i = 0; i < 11; i++) {
			String row = call("POST", "user/cart", "goods_id=g202");
			call("POST", "user/cart/makeAch", "cart_id_list%5B0%5D=" + new Gson().fromJson(row, GouWu.class).get_id());
		}
		drag(list, 100, 20, 100, 300, true);
		// A refresh shows the first ten orders; loading more adds the eleventh.
		waitFor(() -> list.getCount() == 10 + 2);
		tapFooter(list);
		waitFor(() -> list.getCount() == 11 + 2);

		// Back to the top, so child 1 is the first order.
		list.setSelection(0);
		idle(100);
		list.getChildAt(1).findViewById(R.id.tv_quxiaodingdan).performClick();
		// The row is removed at once, before the server's toast; the server then reports 10 left.
		assertEquals(10 + 2, list.getCount());
		toast("删除成功");
		assertTrue(call("GET", "user/achs/with_page_info", null).contains("\"total\":10"));
		failing("500 DELETE user/achs/cancel_ach");
		list.getChildAt(1).findViewById(R.id.tv_quxiaodingdan).performClick();
		toast("失败");
		failedRefreshEnds(list, "user/achs");
	}

	@Test
	public void favouritesOpenDetailsOfTheRowTappedAndSwipeDelete() throws Exception {
		logInNewUser();
		call("POST", "user/collect/add_goods", "goods_id=g101");
		call("POST", "user/collect/add_goods", "goods_id=g202");
		shangpinshoucang favourites = Robolectric.buildActivity(shangpinshoucang.class).setup().get();
		ListView list = (ListView) favourites.findViewById(R.id.Z_lvuu);
		waitFor(() -> list.getCount() == 2 + 2);
		// Row 2 is the second favourite, g202 at 35.
		tap(list, 150, list.getChildAt(2).getTop() + 20);
		Intent next = shadowOf(favourites).getNextStartedActivity();
		assertEquals("g202 35", next.getStringExtra("Id") + " " + next.getStringExtra("Price"));

		// Row 1 is g101, so only g202 stays on the server.
		swipeDelete(list, 1);
		toast("删除成功");
		String left = call("GET", "user/collect/by_bus_id/demo_shop", null);
		assertTrue(left.contains("\"g202\"") && !left.contains("\"g101\""));
		assertEquals(1 + 2, list.getCount());
	}

	@Test
	public void homeAndGoodsPagesStandRepliesWithoutTheirList() {
		// The home reply answers 200 but the page must do without its list; only the carousel
		// header is left.
		failing("200 GET bus/");
		ListView commodity = (ListView) main(0).findViewById(R.id.commodity);
		waitFor(() -> commodity.getAdapter() != null);
		assertEquals(1, commodity.getCount()); // the carousel alone
		failing("200 GET goods/list");
		ListView goods = (ListView) main(1).findViewById(R.id.id_wode);
		waitFor(() -> goods.getAdapter() != null);
		// Two rows and no goods.
		assertEquals(2, goods.getCount());
	}

	@Test
	public void cartDeleteTheServerRefusesAndFailedRefresh() throws Exception {
		logInNewUser();
		for (String g : new String[] { "g201", "g202", "g101" })
			call("POST", "user/cart", "goods_id=" + g);
		// Cart rows show their name in tv_ww, favourite rows in R.id.name; the same checks run on
		// both.
		refusedDeleteAndFailedRefresh((XListView) main(3).findViewById(R.id.z_listview), "user/cart/", R.id.tv_ww,
				"user/cart/getByBus");
	}

	@Test
	public void favouriteDeleteTheServerRefusesAndFailedRefresh() throws Exception {
		logInNewUser();
		for (String g : new String[] { "g201", "g202", "g101" })
			call("POST", "user/collect/add_goods", "goods_id=" + g);
		refusedDeleteAndFailedRefresh((XListView) Robolectric.buildActivity(shangpinshoucang.class).setup().get()
				.findViewById(R.id.Z_lvuu), "user/collect/", R.id.name, "user/collect/by_bus_id/demo_shop");
	}

	/**
	 * On a swipe list of g201, g202 and g101: a delete the server refuses says so and the other rows
	 * bind their new places, so the row showing g202 deletes g202; a refresh that fails ends.
	 */
	private void refusedDeleteAndFailedRefresh(XListView list, String path, int nameId, String get) throws Exception {
		// Three items; the settle lets later replies land before rows are read.
		waitFor(() -> list.getCount() == 3 + 2);
		settle();
		failing("200 DELETE " + path);
		swipeDelete(list, 1);
		toast("删除失败");
		failing(null);
		int row = 1;
		// After the refused delete, finds whichever row now shows 电源适配器 (g202) instead of trusting
		// a fixed place.
		while (!((TextView) list.getChildAt(row).findViewById(nameId)).getText().toString().equals("电源适配器"))
			row++;
		swipeDelete(list, row);
		toast("删除成功");
		String left = call("GET", get, null);
		// The failure message is the server's remaining list.
		assertTrue(left, left.contains("g201") && !left.contains("g202") && left.contains("g101"));
		failedRefreshEnds(list, get);
	}

	private void failedRefreshEnds(XListView list, String get) {
		// Refreshes now get 500; the header hint must go back to the text stopRefresh shows, so a
		// failed refresh does not stay spinning.
		failing("500 GET " + get);
		drag(list, 100, 20, 100, 300, true);
		TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
		waitFor(() -> "下拉刷新".equals(hint.getText().toString()));
	}

	/** Swipes a row open and taps the delete button under it. */
	private void swipeDelete(ListView list, int row) {
		// 20 px below the row top keeps every touch inside the row.
		int y = list.getChildAt(row).getTop() + 20;
		// A held 100 px drag opens the row past half its 80 px button strip without relying on a
		// fling.
		drag(list, 200, y, 100, y, true);
		// x 280 falls in the strip that opens at the right edge (240 to 320 in the swipe test).
		tap(list, 280, y);
	}

	@Test
	public void headerRefreshesOncePulledPastItsHeightFooterLoadsOnceTillStopped() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		XListView list = new XListView(activity, null);
		// calls[0] counts refreshes, calls[1] load-mores.
		int[] calls = new int[2];
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() { calls[0]++; }
			public void onLoadMore() { calls[1]++; }
		});
		list.setPullLoadEnable(true);
		// An empty adapter, so the footer sits at the top of the list.
		list.setAdapter(new ArrayAdapter<String>(activity, 0));
		activity.setContentView(list);
		idle(100);
		drag(list, 100, 20, 100, 120, true); // the header shows 100 / 1.8 of its 60 px
		assertEquals(0, calls[0]);
		// 120 / 1.8 ≈ 66.7 px, past the 60 px header, so one refresh.
		drag(list, 100, 20, 100, 140, true);
		assertEquals(1, calls[0]);
		list.stopRefresh();
		assertEquals("下拉刷新", ((TextView) list.findViewById(R.id.xlistview_header_hint_textview)).getText());

		tap(list, 100, 10);
		// A second footer tap while loading does not load again.
		tap(list, 100, 10);
		assertEquals(1, calls[1]);
		// Once stopped, a 140 px pull up loads again.
		list.stopLoadMore();
		drag(list, 100, 200, 100, 60, true); // pulled up past 50 px
		assertEquals(2, calls[1]);
	}

	@Test
	public void swipeOpensPastHalfOrOnAFlingAndATapCloses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ZSwipeItem item = (ZSwipeItem) LayoutInflater.from(activity).inflate(R.layout.item_listview_z, null);
		activity.setContentView(item);
		int[] opened = new int[1];
		item.addSwipeListener(new SimpleSwipeListener() {
			public void onOpen(ZSwipeItem layout) { opened[0]++; }
		});
		idle(100);
		// Child 0 is the bottom view under child 1, the surface.
		View surface = item.getChildAt(1);
		// 39 px is under half of 80, so it snaps shut.
		drag(item, 180, 20, 180 - 39, 20, true); // the bottom view is 80 wide
		assertEquals(0, surface.getLeft());
		// 41 px passes half and opens fully; the bottom view sits at 240, right of the surface.
		drag(item, 180, 20, 180 - 41, 20, true);
		assertEquals(-80, surface.getLeft());
		assertEquals(240, item.getChildAt(0).getLeft());
		// Tapping the open surface closes it.
		tap(item, 100, 20);
		assertEquals(0, surface.getLeft());
		// A 20 px drag opens when lifted at once as a fling.
		drag(item, 180, 20, 180 - 20, 20, false);
		assertEquals(-80, surface.getLeft());
		assertEquals(2, opened[0]);
	}

	private static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static MainActivity main(int page) {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragid", page)).setup().get();
	}

	private static String name(ListView list, int row) {
		// Returns "" while the row is not laid out, so waitFor conditions can poll it without
		// throwing.
		return list.getChildCount() > row ? ((TextView) list.getChildAt(row).findViewById(R.id.tv_shangpinmingzi)).getText() + "" : "";
	}

	private static void idle(long millis) {
		// Moves the main looper's clock on by millis, running every task due meanwhile.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A frame drawn a second on: scroll animations have ended. */
	private static void frame(Activity activity) {
		idle(1000);
		// Drawing the decor view runs the views' scroll computation, so scroll positions reflect
		// the ended animations.
		activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
	}

	private void touch(View view, int action, float x, float y) {
		// Down time 0 and no meta state; only the event time advances.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
	}

	/** Ten moves, then held still before lifting, or lifted at once (a fling). */
	private void drag(View view, float x0, float y0, float x1, float y1, boolean hold) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 10; i++) {
			// 10 ms between moves; ten steps cover the whole distance, ending on x1, y1.
			time += 10;
			touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		}
		// A one-second pause and a final move at the end point give zero velocity, so lifting is
		// not a fling.
		time += hold ? 1000 : 10;
		if (hold)
			touch(view, MotionEvent.ACTION_MOVE, x1, y1);
		touch(view, MotionEvent.ACTION_UP, x1, y1);
		// Lets the release and its animations run.
		idle(100);
	}

	private void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		time += 50;
		touch(view, MotionEvent.ACTION_UP, x, y);
		idle(300); // a list clicks its row once the press has shown
	}

	private void tapFooter(ListView list) {
		// Scrolling to the last position brings the footer on screen; its top plus 10 px is
		// tapped.
		list.setSelection(list.getCount() - 1);
		idle(100);
		tap(list, 100, list.getChildAt(list.getChildCount() - 1).getTop() + 10);
	}

	/** The payload of a shop server reply to this session. */
	private static String call(String method, String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example/" + path).openConnection();
		c.setRequestMethod(method);
		// Sends the cookie the app stored under "test", so requests act for the logged-in user.
		c.setRequestProperty("Cookie", RuntimeEnvironment.getApplication().getSharedPreferences("test", 0).getString("Cookie", ""));
		if (form != null) {
			c.setDoOutput(true);
			// Writing the form body makes the request a body request with the method set above.
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		// The server wraps its reply in a JSON object, and the payload is that object's "toString"
		// string.
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject().get("toString").getAsString();
	}

	private static List<GouWu> cart() throws Exception {
		// The cart parsed as GouWu rows, in the server's order.
		return new Gson().fromJson(call("GET", "user/cart/getByBus", null), new TypeToken<List<GouWu>>() {}.getType());
	}
}
