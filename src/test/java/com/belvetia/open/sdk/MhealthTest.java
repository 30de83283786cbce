package com.belvetia.open.sdk;

import static com.example.eltie.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.belvetia.open.sdk.bluetooth.BluetoothConnector;
import com.belvetia.open.sdk.bluetooth.ConnectStatus;
import com.belvetia.open.sdk.bluetooth.ExceptionType;
import com.belvetia.open.sdk.manager.GlobalValueManager;
import com.belvetia.open.sdk.manager.PersistenceManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import stubs.HealthServer;
import stubs.MeterStandIn;

/** Registering a user and measuring: the blood-pressure SDK run as an app that uses it runs it, with the health server and meter stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MhealthTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/** what reaches the caller's listeners: replies, statuses, exception types, process values and results */
	private final List<Object> events = new CopyOnWriteArrayList<>();
	private final MeterStandIn meter = new MeterStandIn("RBP1512150001");
	private MhealthApplication sdk;
	/** the caller measures as soon as the meter is ready */
	private final BluetoothConnector.ConnectStatusListener status = s -> {
		events.add(s);
		if (s == ConnectStatus.STATUS_MEASURE_PREPARED)
			sdk.beginMeasure();
	};
	private final BluetoothConnector.MeasureDataListener data = new BluetoothConnector.MeasureDataListener() {
		public void onResultDataChanged(int maxPressure, int minPressure, int heartRate) {
			events.add("result " + maxPressure + " " + minPressure + " " + heartRate);
		}

		public void onProcessDataChanged(int val, int cuff) {
			events.add("process " + val + " " + cuff);
		}
	};
	private final BluetoothConnector.ExceptionListener errors = e -> events.add(e.getType());

	@Before
	public void setUp() throws Exception {
		HealthServer.start();
		HealthServer.users.clear();
		HealthServer.readings.clear();
		dropInstance(GlobalValueManager.class);
	}

	@Test
	public void registersTheUserOnlyWithTheCallersKeyAndAlwaysReplies() throws Exception {
		newSdk(false);
		assertEquals("没有注册meta_data信息", ShadowToast.getTextOfLatestToast());
		sdk.uploadUserInfo("u1", "1", "1980-05-01", "172", "68", "13800000000");
		assertEquals("key值获取不到或有问题", ShadowToast.getTextOfLatestToast());

		register();
		assertEquals(1, events.size());
		assertTrue(events.get(0).toString(), events.get(0).toString().matches("reply 1 .*\"result\":\"success\".*"));
		assertEquals("13800000000", HealthServer.users.get("u1").get("phone_number").getAsString());
		assertEquals("1980-05-01", HealthServer.users.get("u1").get("born_time").getAsString());
		assertEquals("男", HealthServer.users.get("u1").get("sex").getAsString());

		HealthServer.stop(); // no answer at all: the caller is told it failed
		sdk.uploadUserInfo("u2", "女", "1990-01-01", "160", "50", "13900000000");
		waitFor(() -> events.size() == 2);
		assertTrue(events.get(1).toString(), events.get(1).toString().startsWith("reply 2 "));
	}

	@Test
	public void aLaterActivityGetsAnSdkOnItsOwnContext() throws Exception {
		dropInstance(MhealthApplication.class);
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		MhealthApplication.getInstance(first.get());
		first.destroy();
		Activity later = Robolectric.buildActivity(Activity.class).setup().get();
		ProgressDialog pd = (ProgressDialog) field(MhealthApplication.getInstance(later), "pd");
		assertSame(later, ((ContextWrapper) pd.getContext()).getBaseContext());
	}

	@Test
	public void measuresOnceTheMeterIsReadyAndUploadsTheResult() throws Exception {
		register();
		meter.process = new int[][] { { 300, 40 }, { 260, 150 } };
		meter.high = 128;
		meter.low = 84;
		meter.rate = 72;
		connect();
		waitFor(() -> HealthServer.readings.size() == 1);
		assertEquals(Arrays.asList(ConnectStatus.STATUS_PAIRING, ConnectStatus.STATUS_PAIRED, ConnectStatus.STATUS_CONNECTED,
				ConnectStatus.STATUS_MEASURE_PREPARED, "process 300 40", "process 260 150", "result 128 84 72"), events.subList(1, events.size()));
		assertEquals("u1", HealthServer.readings.get(0).get("id").getAsString());
		assertEquals("128/84/72", reading(0));

		sdk.pause(); // the link is closed: measuring now is refused until resume connects again
		sdk.beginMeasure();
		assertEquals(ExceptionType.TYPE_NOT_CONNECTED, events.get(events.size() - 1));
	}

	@Test
	public void aResultWhileTheServerIsDownIsKeptAndSentInTheNextList() throws Exception {
		register();
		meter.high = 128;
		meter.low = 84;
		meter.rate = 72;
		HealthServer.stop();
		connect();
		waitFor(() -> GlobalValueManager.getInstance(app).getUserBloodPressureList().size() == 1);
		dropInstance(GlobalValueManager.class); // as after a restart: read back from the files
		assertEquals(1, ((List<?>) PersistenceManager.getInstance(app).getObject("unupload_bp_info")).size());

		HealthServer.start();
		meter.high = 135;
		sdk.beginMeasure();
		waitFor(() -> HealthServer.readings.size() == 2 && GlobalValueManager.getInstance(app).getUserBloodPressureList().isEmpty());
		assertEquals("135/84/72", reading(0));
		assertEquals("128/84/72", reading(1));
		assertEquals(0, ((List<?>) PersistenceManager.getInstance(app).getObject("unupload_bp_info")).size());
	}

	@Test
	public void measuringErrorsReachTheExceptionListener() throws Exception {
		register();
		sdk.registerListeners(status, data, errors);
		sdk.beginMeasure();
		assertEquals(ExceptionType.TYPE_NOT_CONNECTED, events.get(1));

		meter.error = 4;
		connect();
		waitFor(() -> events.contains(ExceptionType.TYPE_MEASURE_ERROR_4));
		assertTrue(HealthServer.readings.isEmpty());
	}

	@Test
	public void withoutBluetoothConnectingOnlyReportsIt() throws Exception {
		register();
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		sdk.registerListeners(status, data, errors);
		sdk.beginConnect();
		sdk.pause();
		sdk.resume();
		sdk.destroy();
		assertEquals(Arrays.asList(ExceptionType.TYPE_NO_AVAILABLE_BT), events.subList(1, events.size()));
	}

	@Test
	public void recbyteFrameRules() {
		BluetoothConnector c = new BluetoothConnector(app, "k", "s", "u1");
		c.setConnectStatusListener(events::add);
		c.setMeasureDataListener(data);
		byte[] battery = bytes(0xAA, 0xAA, 0, 4, 4, 4, 0x17, 0x70, 0x93);
		byte[] process = bytes(0xAA, 0xAA, 0, 8, 1, 5, 0, 0x01, 0x00, 0, 0x2D, 0x96, 0xD2); // 300 (0x012C), 150 (0x0096)
		feed(c, bytes(0x12, 0xAA, 0x55)); // noise and a lone 0xAA are skipped
		feed(c, battery);
		feed(c, bytes(0xAA, 0xAA, 0, 5, 4, 4, 0x17, 0x70, 0x9D)); // a length it does not know: dropped
		feed(c, Arrays.copyOf(process, 5)); // one frame over two reads
		feed(c, Arrays.copyOfRange(process, 5, process.length));
		byte[] two = Arrays.copyOf(process, process.length + battery.length); // two frames in one read
		System.arraycopy(battery, 0, two, process.length, battery.length);
		feed(c, two);
		assertEquals(Arrays.asList(ConnectStatus.STATUS_MEASURE_PREPARED, "process 300 150", "process 300 150",
				ConnectStatus.STATUS_MEASURE_PREPARED), events);
	}

	/** The caller's app: its own key, secret and health server address in its manifest meta-data, or none. */
	private void newSdk(boolean metaData) throws Exception {
		Bundle meta = null;
		if (metaData) {
			meta = new Bundle();
			meta.putString("37mhealth_app_key", "test-key");
			meta.putString("37mhealth_app_secret", "test-secret");
			meta.putString("37mhealth_server_url", "http://127.0.0.1:" + HealthServer.PORT);
		}
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		dropInstance(MhealthApplication.class);
		sdk = MhealthApplication.getInstance(app);
		sdk.setOnRequestMhealthListener((flag, msg) -> events.add("reply " + flag + " " + msg));
	}

	private void register() throws Exception {
		newSdk(true);
		sdk.uploadUserInfo("u1", "男", "1980-05-01", "172", "68", "13800000000");
		waitFor(() -> !events.isEmpty());
	}

	/** Listens; the meter is found, bonds and is linked to the socket the SDK opened. */
	private void connect() throws Exception {
		sdk.registerListeners(status, data, errors);
		sdk.beginConnect();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice dev = adapter.getRemoteDevice("00:15:83:15:12:15");
		shadowOf(dev).setName("RBP1512150001");
		waitFor(adapter::isDiscovering);
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
		waitFor(() -> shadowOf(dev).getPin() != null);
		assertEquals("1234", new String(shadowOf(dev).getPin()));
		shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDED); // the platform bonds and says so
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
		waitFor(() -> events.contains(ConnectStatus.STATUS_CONNECTED));
		BluetoothSocket socket = (BluetoothSocket) field(field(sdk, "connector"), "socket");
		meter.link(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
		waitFor(() -> events.contains(ConnectStatus.STATUS_MEASURE_PREPARED));
	}

	private static String reading(int i) {
		return HealthServer.readings.get(i).get("high_pressure").getAsString() + "/" + HealthServer.readings.get(i).get("low_pressure").getAsString()
				+ "/" + HealthServer.readings.get(i).get("heart_rate").getAsString();
	}

	private static void feed(BluetoothConnector c, byte[] b) {
		c.msgReceiver(b, b.length);
	}

	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			b[i] = (byte) v[i];
		return b;
	}

	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static void dropInstance(Class<?> c) throws Exception {
		Field f = c.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}
}
