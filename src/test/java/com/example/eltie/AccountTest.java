/*
 * Drives the account screens end to end under Robolectric against the shop server that TestServer
 * starts before each test: LoginActivity, ZhuCe, the fifth tab of MainActivity, GeRenActivity and
 * XiuGai. Each test clicks views and types text through the helpers at the bottom, follows started
 * activities with next(), and polls the main looper with TestServer.waitFor until a toast, a
 * finishing activity or a stored preference shows that the reply has landed. Codes are read from
 * System.out, which requestCode copies while the request runs. The photo tests compare pixels, so
 * they use native graphics.
 */
package com.example.eltie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eltie.activity.GeRenActivity;
import com.example.eltie.activity.LoginActivity;
import com.example.eltie.activity.MainActivity;
import com.example.eltie.activity.Shoudizhi;
import com.example.eltie.activity.WoDeDingDan;
import com.example.eltie.activity.XiuGai;
import com.example.eltie.activity.ZhuCe;
import com.example.eltie.activity.shangpinshoucang;
import com.example.eltie.utils.MyConst;
import com.example.fragmenttabhostviewpager.R;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, the me tab, the profile photo and the password change. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * An account that already exists on the server; tests that change an account register a fresh
	 * phone through newAccount instead.
	 */
	static final String USER = "13800138000", PASSWORD = "123456"; // the stand-in's own user

	@Before
	public void setUp() {
		// Runs before each test, so every test starts logged out, with new HTTP helper instances
		// and no forced failures.
		TestServer.start();
	}

	@Test
	public void registerChecksEachFieldAndTheCodeThenTheAccountLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.zhuce).performClick();
		ZhuCe zhuce = next(login, ZhuCe.class);
		String phone = newPhone();
		TextView get = (TextView) zhuce.findViewById(R.id.tv_yanzheng);
		// The server answers the code request with status 500, so the first click fails and the
		// button must become clickable again.
		TestServer.failing("500 GET user/registerCode");
		type(zhuce, R.id.et_doubi, phone);
		get.performClick();
		TestServer.waitFor(get::isClickable); // a code request that failed can be made again
		// Cleared before the real request; otherwise requestCode would wait for a code that never
		// comes.
		TestServer.failing(null);
		String code = requestCode(zhuce, phone);
		// After a successful request the button shows a countdown, such as "(60s)" followed by the
		// fixed text, and stays unclickable.
		assertTrue(get.getText().toString(), get.getText().toString().matches("\\(\\d+s\\)重新获取"));
		assertFalse(get.isClickable());

		// register reads the toast right after the click, so these checks are answered on the
		// device; dropping the first digit leaves 10 digits.
		type(zhuce, R.id.et_doubi, phone.substring(1));
		assertEquals("手机号错误", register(zhuce));
		type(zhuce, R.id.et_doubi, phone);
		assertEquals("密码不能为空", register(zhuce));
		type(zhuce, R.id.et_xiaodoubi, "12345");
		assertEquals("密码请输入6-12的密码", register(zhuce));
		type(zhuce, R.id.et_xiaodoubi, "abc123");
		assertEquals("验证码不能为空", register(zhuce));
		// Picks a code that cannot equal the real one: 111111 if the real one happens to be
		// 000000, else 000000.
		type(zhuce, R.id.et_dadoubi, code.equals("000000") ? "111111" : "000000");
		register(zhuce);
		// A wrong code reaches the server, so its failure toast arrives later, and the screen
		// stays open.
		TestServer.waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(zhuce.isFinishing());
		type(zhuce, R.id.et_dadoubi, code);
		register(zhuce);
		TestServer.waitFor(zhuce::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// login is still the LoginActivity that opened ZhuCe, so the new account logs in on that
		// same screen.
		logIn(login, phone, "abc123");
		assertEquals(phone, MyConst.getACCOUNT());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPasswordThenStoresTheAccount() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_denglu).performClick();
		assertEquals(MyConst.DENG_LU, ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_name, USER);
		login.findViewById(R.id.tv_denglu).performClick();
		assertEquals(MyConst.MIMA, ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_mima, "654321");
		login.findViewById(R.id.tv_denglu).performClick();
		TestServer.waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A rejected login leaves the account as empty as TestServer.start set it.
		assertEquals("", MyConst.getACCOUNT());

		logIn(login, USER, PASSWORD);
		assertEquals(USER, MyConst.getACCOUNT());
		assertEquals(PASSWORD, MyConst.getUserinfo().get("password"));
	}

	@Test
	public void meTabLogsInAgainOpensItsRowsAndLogsOut() {
		// Starting logged in makes the fifth tab send a login with the stored credentials.
		MyConst.setACCOUNT(USER);
		MyConst.setUserInfo(PASSWORD, USER);
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		left.get().findViewById(R.id.tab_rb_5).performClick();
		left.pause().stop().destroy(); // before the login reply lands
		// Lets the reply meant for the destroyed activity land before a fresh MainActivity makes
		// its own request.
		TestServer.settle();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_5).performClick();
		final SharedPreferences god = EltieApplication.getInstance().getSharedPreferences("god", 0);
		TestServer.waitFor(() -> god.contains("touxiang")); // stored from the login reply

		// Parallel arrays: a click on rows[i] must start screens[i]. getNextStartedActivity takes
		// each intent off the queue, so each check sees only its own click.
		int[] rows = { R.id.rl_fragment_center_help, R.id.center_feed_back, R.id.geren, R.id.tv_xiugai, R.id.shangpino };
		Class<?>[] screens = { WoDeDingDan.class, Shoudizhi.class, GeRenActivity.class, XiuGai.class,
				shangpinshoucang.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// The login left a Cookie in the "test" preferences; logging out must remove it along with
		// the account.
		assertTrue(main.getSharedPreferences("test", 0).contains("Cookie"));
		main.findViewById(R.id.tuichu).performClick();
		assertEquals("", MyConst.getACCOUNT());
		assertFalse(main.getSharedPreferences("test", 0).contains("Cookie")); // the session goes too
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoIsRoundedShownUploadedAndShownOnTheMeTab() {
		// A fresh account has no photo yet, so a red photo on the tab later can only come from
		// this upload.
		String phone = newAccount("abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_5).performClick();
		main.findViewById(R.id.geren).performClick();
		GeRenActivity geren = next(main, GeRenActivity.class);
		assertEquals("手机" + phone, ((TextView) geren.findViewById(R.id.phone)).getText().toString());

		geren.findViewById(R.id.pe_head_image).performClick();
		// The negative button leads to the camera; idling the looper lets the click start the
		// capture activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = shadowOf(geren).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 120 by 90 solid red bitmap is returned as the "data" extra, the form in which an
		// ACTION_IMAGE_CAPTURE result carries a bitmap.
		Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(geren).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Bitmap shown = ((BitmapDrawable) ((ImageView) geren.findViewById(R.id.pe_head_image)).getDrawable()).getBitmap();
		assertEquals(0, Color.alpha(shown.getPixel(0, 0))); // the corner is cut off
		assertTrue(red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
		main = uploadedAndShownOnTheMeTab(geren);

		main.findViewById(R.id.geren).performClick();
		geren = next(main, GeRenActivity.class);
		// The back view starts MainActivity with the fragid extra; the default of -1 makes a
		// missing extra fail the check.
		geren.findViewById(R.id.tv_title_back).performClick();
		Intent back = shadowOf(geren).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(1, back.getIntExtra("fragid", -1));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoPickedFromTheGalleryIsUploadedAndShownOnTheMeTab() throws IOException {
		// A 200 by 300 red PNG on disk, because the gallery result hands the screen a content uri
		// that resolves to a file path.
		File file = File.createTempFile("picked", ".png");
		file.deleteOnExit();
		Bitmap picture = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentProvider media = new ContentProvider() { // the gallery's media store: the file's path in its data column
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA });
				// Every query gets the same single row, with id 7 and the temporary file's path,
				// whatever uri is asked for.
				cursor.addRow(new Object[] { 7, file.getName(), file.getPath() });
				return cursor;
			}
			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		};
		// Registered under MediaStore's authority, so the uri in the pick result resolves to this
		// provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		newAccount("abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_5).performClick();
		main.findViewById(R.id.geren).performClick();
		GeRenActivity geren = next(main, GeRenActivity.class);
		geren.findViewById(R.id.pe_head_image).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(geren).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Id 7 matches the row the provider returns.
		Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);
		shadowOf(geren).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		uploadedAndShownOnTheMeTab(geren);
	}

	@Test
	public void passwordChangeChecksTheNewTwiceAndTheOldOnTheServer() {
		newAccount("abc123");
		XiuGai xiugai = Robolectric.buildActivity(XiuGai.class).setup().get();
		type(xiugai, R.id.et_old, "abc123");
		type(xiugai, R.id.et_new, "xyz789");
		// The new passwords differ in their last character; the toast is read at once, so this
		// check is made without the server.
		type(xiugai, R.id.et_newxin, "xyz780");
		xiugai.findViewById(R.id.tv_OK).performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		// Now the new passwords match but the old one is wrong, so the server refuses the change
		// and the stored password stays abc123.
		type(xiugai, R.id.et_old, "abc124");
		type(xiugai, R.id.et_newxin, "xyz789");
		xiugai.findViewById(R.id.tv_OK).performClick();
		TestServer.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(xiugai.isFinishing());
		assertEquals("abc123", MyConst.getUserinfo().get("password"));
		type(xiugai, R.id.et_old, "abc123");
		xiugai.findViewById(R.id.tv_OK).performClick();
		TestServer.waitFor(xiugai::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("xyz789", MyConst.getUserinfo().get("password"));

		// the me tab's login again goes through with the new password
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_5).performClick();
		final SharedPreferences god = EltieApplication.getInstance().getSharedPreferences("god", 0);
		TestServer.waitFor(() -> god.contains("touxiang"));
	}

	/** Registers a new phone through LoginActivity and ZhuCe, then logs in with it. */
	private static String newAccount(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.zhuce).performClick();
		ZhuCe zhuce = next(login, ZhuCe.class);
		String phone = newPhone();
		// requestCode types the phone and returns the code, so only the password is left to fill
		// in.
		type(zhuce, R.id.et_dadoubi, requestCode(zhuce, phone));
		type(zhuce, R.id.et_xiaodoubi, password);
		register(zhuce);
		// ZhuCe finishing is how the tests detect a successful registration.
		TestServer.waitFor(zhuce::isFinishing);
		logIn(login, phone, password);
		return phone;
	}

	/** Asks ZhuCe for a code and reads it where the stand-in "sends" it: its log. */
	private static String requestCode(ZhuCe zhuce, String phone) {
		// Wraps the console rather than replacing it, so lines still print. Only println(String)
		// is copied; StringBuffer is synchronized, so appends from other threads reach the test
		// thread.
		final PrintStream console = System.out;
		final StringBuffer log = new StringBuffer();
		System.setOut(new PrintStream(console) {
			@Override
			public void println(String line) {
				log.append(line).append('\n');
				console.println(line);
			}
		});
		try {
			type(zhuce, R.id.et_doubi, phone);
			zhuce.findViewById(R.id.tv_yanzheng).performClick();
			// Captures the six digits that follow "SMS to " and the phone, skipping any non-digits
			// between them: for example "SMS to " + phone + ", code 123456" gives 123456.
			final Pattern sms = Pattern.compile("SMS to " + phone + "\\D*(\\d{6})");
			// Also waits for the countdown's "(" on the button, so callers get the screen in its
			// state after the request.
			TestServer.waitFor(() -> sms.matcher(log.toString()).find()
					&& ((TextView) zhuce.findViewById(R.id.tv_yanzheng)).getText().toString().startsWith("("));
			// A new matcher over the whole log; find succeeds here because the wait already saw
			// the same pattern.
			Matcher m = sms.matcher(log.toString());
			m.find();
			return m.group(1);
		} finally {
			// Restored even when the wait times out, so later tests print to the real console.
			System.setOut(console);
		}
	}

	/**
	 * Returns the latest toast right after the click, which only shows checks made on the device;
	 * callers must wait for the server's answers.
	 */
	private static String register(ZhuCe zhuce) {
		zhuce.findViewById(R.id.tv_zhuce).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void logIn(LoginActivity login, String name, String password) {
		type(login, R.id.et_name, name);
		type(login, R.id.et_mima, password);
		login.findViewById(R.id.tv_denglu).performClick();
		// Waiting for LoginActivity to finish is how these tests detect an accepted login.
		TestServer.waitFor(login::isFinishing);
	}

	private static MainActivity uploadedAndShownOnTheMeTab(GeRenActivity geren) {
		TestServer.waitFor(geren::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// the next login of the me tab brings back the uploaded photo
		MainActivity main = next(geren, MainActivity.class);
		main.findViewById(R.id.tab_rb_5).performClick();
		final ImageView head = (ImageView) main.findViewById(R.id.pe_head_image);
		// The photo comes back through the image loader as a RoundedDrawable; waiting for that
		// type tells it apart from whatever the view showed before.
		TestServer.waitFor(() -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		assertTrue(red(centre(head.getDrawable()))); // the photo given, back through the server
		return main;
	}

	private static String newPhone() {
		// Builds an 11-digit phone, "139" plus a zero-padded number below 100000000: for example
		// 42 gives 13900000042. A clash with an earlier phone is unlikely but possible.
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Checks the target class of the next started intent, then builds that activity from the
		// same intent, so its extras reach onCreate.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static int centre(Drawable drawable) {
		// Draws into a new 100 by 100 bitmap because the drawable need not be a BitmapDrawable;
		// the centre pixel (50, 50) lies well inside the rounded corners.
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 100, 100);
		drawable.draw(new Canvas(bitmap));
		return bitmap.getPixel(50, 50);
	}

	private static boolean red(int colour) {
		// Loose bounds allow scaling and compression to shift pure red slightly; a transparent or
		// dark pixel fails the alpha or red test.
		return Color.alpha(colour) == 255 && Color.red(colour) > 200 && Color.green(colour) < 60 && Color.blue(colour) < 60;
	}
}
