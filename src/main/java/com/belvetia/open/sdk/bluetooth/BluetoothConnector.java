/*
 * Drives a Bluetooth blood-pressure meter from discovery to an uploaded result. beginConnect turns
 * on the adapter, registers a broadcast receiver and starts a timer that restarts discovery every
 * 4 s. The receiver takes the first device whose name passes isMeterName and bonds it, then a
 * background thread opens an RFCOMM socket, giving up after 11 failed attempts. A ConnectedThread
 * feeds every received byte to recbyte, a frame state machine that answers the handshake and
 * finally sets STATUS_MEASURE_PREPARED, after which beginMeasure may be called. Progress values go
 * straight to the MeasureDataListener, while the final reading passes through mHandler to be
 * posted as signed JSON, with failed uploads queued in GlobalValueManager and resent after the
 * next success. A 3 s CountDownTimer watches the measurement and returns to scanning through
 * initState when frames stop.
 */
package com.belvetia.open.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvetia.open.sdk.MhealthApplication;
import com.belvetia.open.sdk.bean.BloodPressureInfo;
import com.belvetia.open.sdk.bean.BloodPressureListInfo;
import com.belvetia.open.sdk.bean.BloodPressureParams;
import com.belvetia.open.sdk.manager.GlobalValueManager;
import com.belvetia.open.sdk.util.ClsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class BluetoothConnector {

	private ExceptionListener exceptionListener;
	private MeasureDataListener measureDataListener;
	private ConnectStatusListener connectStatusListener;
	/**
	 * Stays null until the handshake advances it; beginMeasure only proceeds at
	 * STATUS_MEASURE_PREPARED, and initState and pause reset it to null.
	 */
	private ConnectStatus connectStatus;
	private BluetoothAdapter mBluetoothAdapter;
	private Context context;
	/**
	 * Used only for uploads: key and appSecret sign each request, and id goes into the params of
	 * each new reading.
	 */
	private String key, appSecret, id;
	/**
	 * device and macAddr are cleared by initState; while device is non-null the receiver ignores
	 * every other found device.
	 */
	private String macAddr = "";

	private BluetoothDevice device = null;
	private BluetoothSocket socket = null;
	private Timer timer;
	private TimerTask task;
	/**
	 * Written by the connect thread and checked by buildConnect; true only once socket.connect has
	 * returned.
	 */
	private boolean connected = false;

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/***************************************************
	 * 血压计算相关
	 ***************************************************/

	private int maxpressure;
	/**
	 * Last result values, written on the reader thread and read later on the handler thread for
	 * upload and the listener.
	 */
	private int minpressure;
	private int heartrate;

	/****************************************************
	 * 设备固定ID
	 ****************************************************/

	private String dev_reg_id;

	/**
	 * Owns the open socket's streams and is replaced in buildConnect; sendCommand writes through
	 * it, so any command needs it non-null.
	 */
	private ConnectedThread mConnectedThread = null;

	public BluetoothConnector(Context context, String key, String appSecret, String id) {
		this.context = context;
		this.key = key;
		this.appSecret = appSecret;
		this.id = id;
	}

	/***
	 * 绑定连接状态监听器
	 ***/
	public void setConnectStatusListener(ConnectStatusListener connectStatusListener) {
		this.connectStatusListener = connectStatusListener;
	}

	/***
	 * 绑定血压数据监听器
	 ***/
	public void setMeasureDataListener(MeasureDataListener measureDataListener) {
		this.measureDataListener = measureDataListener;
	}

	/***
	 * 绑定异常监听器
	 ***/
	public void setExceptionListener(ExceptionListener exceptionListener) {
		this.exceptionListener = exceptionListener;
	}

	/***
	 * 开始连接蓝牙
	 ***/
	public void beginConnect() {
		// Order matters: startTask inside initState does nothing while mBluetoothAdapter is null,
		// so the adapter must be fetched first.
		enableBluetooth();
		initBroadcast();
		initState();
	}

	/***
	 * 开始测量
	 ***/
	public void beginMeasure() {
		// Clearing getresulttime lets only the first result frame of this measurement be used, and
		// the restarted 3 s watchdog fires unless progress frames keep arriving.
		if (connectStatus == ConnectStatus.STATUS_MEASURE_PREPARED) {
			getresulttime = 0;
			sendCommand(ConnectProtocol.StartMeasMsg());
			downTimer.cancel();
			downTimer.start();
		} else {
			sendException(new MeasureException(ExceptionType.TYPE_NOT_CONNECTED));
		}
	}

	/***
	 * 暂停测量
	 ***/
	public void pause() {
		// device is left set, so found devices are ignored until resume or another initState
		// clears it; the receiver stays registered.
		downTimer.cancel();
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.cancelDiscovery();
		if (mConnectedThread != null) {
			try {
				mConnectedThread.mmInStream.close();
				mConnectedThread.mmOutStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mConnectedThread.cancel();
			mConnectedThread = null;
			connectStatus = null;
		}
		stopTask();
	}

	/***
	 * 释放资源
	 ***/
	public void destroy() {
		// unregisterReceiver throws if the receiver was never registered, so this needs an earlier
		// beginConnect.
		pause();
		context.unregisterReceiver(mReceiver);
	}

	/**
	 * Clears the previous device and restarts the 4 s discovery cycle; no scanning starts before
	 * beginConnect has set the adapter.
	 */
	public void resume() {
		initState();
	}

	private BluetoothConnector() {
	}

	/*****************************************************
	 * 内部功能实现
	 *****************************************************/

	private void initState() {
		// Return point for start, resume, watchdog timeout, error frames and exhausted connect
		// retries: the old link closes and clearing device lets the receiver accept the next
		// meter.
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
		connectStatus = null;
		device = null;
		macAddr = null;
		startTask();
	}

	/**
	 * With no adapter, TYPE_NO_AVAILABLE_BT is sent and mBluetoothAdapter stays null, which
	 * disables scanning; if the adapter is still off right after enable(), TYPE_BT_ENABLED_FAILED
	 * is sent but setup goes on.
	 */
	private void enableBluetooth() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			sendException(new MeasureException(ExceptionType.TYPE_NO_AVAILABLE_BT));
			return;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}
		if (!mBluetoothAdapter.isEnabled()) {
			sendException(new MeasureException(ExceptionType.TYPE_BT_ENABLED_FAILED));
		}
	}

	private void initBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * stopTask runs first, so timer and task are always null here and a fresh pair is built; the
	 * task fires at once and then every 4000 ms.
	 */
	public void startTask() {
		stopTask();
		if (timer == null && mBluetoothAdapter != null) {
			timer = new Timer();
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						// A cancel is issued only when no scan is running; startDiscovery is then
						// called on every tick either way.
						if (!mBluetoothAdapter.isDiscovering()) {
							mBluetoothAdapter.cancelDiscovery();
						}
						mBluetoothAdapter.startDiscovery();
					}

					// Cancelling also spins until the adapter stops discovering, so stopTask
					// leaves no scan running.
					@Override
					public boolean cancel() {
						while (mBluetoothAdapter.isDiscovering()) {
							mBluetoothAdapter.cancelDiscovery();
						}
						return super.cancel();
					}
				};
			}
			if (timer != null && task != null) {
				timer.schedule(task, 0, 4000);
			}
		}
	}

	public void stopTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * The bond state is read once, before pairing: an unbonded device goes to ClsUtil.pair and
	 * connecting is left to the BOND_STATE_CHANGED broadcast, while a bonded one reports
	 * STATUS_PAIRED through mHandler and connects at once. Exceptions are only printed.
	 */
	private void pairDevice() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					BluetoothDevice remoteDev = mBluetoothAdapter.getRemoteDevice(macAddr);
					int state = remoteDev.getBondState();
					if (state == BluetoothDevice.BOND_NONE) {
						ClsUtil.pair(macAddr, "1234");
					}
					if (state == BluetoothDevice.BOND_BONDED) {
						Message msg = mHandler.obtainMessage(CONNECT_STATUS_CHANGED, ConnectStatus.STATUS_PAIRED);
						mHandler.sendMessage(msg);
						getSocketToConnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Each attempt cancels discovery, builds a socket by reflection and blocks in connect. Success
	 * posts STATUS_CONNECTED and starts the reader through buildConnect; each failure closes the
	 * socket and waits 300 ms, and the 11th failure sends the connector back to scanning.
	 */
	private void getSocketToConnect() {
		Thread thread = new Thread() {
			public void run() {
				stopTask();
				connected = false;
				int count = 0;
				while (!connected) {
					try {
						mBluetoothAdapter.cancelDiscovery();
						socket = getBluetoothSocket(device.getClass(), device, SPP_UUID);
						socket.connect();
						Message msg = mHandler.obtainMessage(CONNECT_STATUS_CHANGED, ConnectStatus.STATUS_CONNECTED);
						mHandler.sendMessage(msg);
						connected = true;
						buildConnect();
					} catch (Exception e) {
						e.printStackTrace();
						connected = false;
						try {
							socket.close();
							Thread.sleep(300);
						} catch (IOException e1) {
							e1.printStackTrace();
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						count++;
						if (count > 10) {
							initState();
							break;
						}
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * getDeclaredMethod sees only methods declared on the exact class given; any lookup or invoke
	 * failure yields null rather than an exception.
	 */
	public static BluetoothSocket getBluetoothSocket(Class clazz, BluetoothDevice device, UUID uuid) {
		BluetoothSocket bluetoothSocket = null;
		Method method;
		try {
			method = clazz.getDeclaredMethod("createInsecureRfcommSocketToServiceRecord", new Class[] { UUID.class });
			bluetoothSocket = method != null ? (BluetoothSocket) method.invoke(device, new Object[] { uuid }) : null;
		} catch (Exception e) {
		}
		return bluetoothSocket;
	}

	/**
	 * recIndex is zeroed so the new reader starts on a fresh frame, and the first command opens
	 * the handshake that recbyte continues.
	 */
	private void buildConnect() {
		if (device != null && socket != null && connected) {
			if (mConnectedThread != null) {
				mConnectedThread.cancel();
				mConnectedThread = null;
			}
			mConnectedThread = new ConnectedThread(socket);
			mConnectedThread.start();
			recIndex = 0;
			sendCommand(ConnectProtocol.ConnectMsg());
		}
	}

	/*********************************************************
	 * 数据接受
	 *********************************************************/

	private byte[] recBuff = new byte[1024];

	/**
	 * Counts accepted result frames since beginMeasure; recbyte handles a result frame only while
	 * it is 0.
	 */
	private int getresulttime = 0;

	/**
	 * Restarted by beginMeasure and by each progress frame, cancelled by result and error frames;
	 * running out treats the link as broken and rescans.
	 */
	private CountDownTimer downTimer = new CountDownTimer(3000, 1000) {
		@Override
		public void onFinish() {
			sendException(new MeasureException(ExceptionType.TYPE_CONNECT_DISRUPTED));
			initState();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	};

	/**
	 * recIndex is where the next byte goes; data_len counts the bytes still expected after the
	 * length byte at index 3.
	 */
	private int recIndex = 0;
	private int data_len = 0;
	/**
	 * A frame is 0xAA, 0xAA, one unchecked byte, a length byte L and then L+1 more bytes, L+5 in
	 * all: with L=8 data_len becomes 9 and the frame ends at index 12. Byte 4 is the group and
	 * byte 5 the subtype that choose the action; the return value is always 0.
	 */
	private int recbyte(byte ch) {
		boolean frameDone = false;
		if (recIndex < 0 || recIndex >= recBuff.length) {
			recIndex = 0;
		}
		recBuff[recIndex] = ch;
		// Index 2 falls into default, but data_len is 0 there, so it turns negative and cannot end
		// a frame before index 3 resets it.
		switch (recIndex) {
		case 0:
			if (recBuff[0] != (byte) 0xaa) {
				recIndex = 0;
				return 0;
			}
			break;
		case 1:
			if (recBuff[1] != (byte) 0xaa) {
				recIndex = 0;
				return 0;
			}
			break;
		// Only lengths 3, 4, 8, 10 and 15 are accepted, each expecting one byte more than its
		// value; any other length drops the frame.
		case 3:
			data_len = 0;
			if (recBuff[3] == 3)
				data_len = 4;
			if (recBuff[3] == 4)
				data_len = 5;
			if (recBuff[3] == 8)
				data_len = 9;
			if (recBuff[3] == 10)
				data_len = 11;
			if (recBuff[3] == 15)
				data_len = 16;
			if (data_len == 0) {
				recIndex = 0;
				return 0;
			}
			break;
		default:
			data_len--;
			if (data_len == 0) {
				// Handshake reply: byte 6 of 0 asks for the device id next, byte 6 of 1 resends
				// the connect message.
				if (recBuff[4] == 1) {
					if (recBuff[5] == 1) {
						if (recBuff[6] == 0)
							sendCommand(ConnectProtocol.GetDeviceId());
						else if (recBuff[6] == 1)
							sendCommand(ConnectProtocol.ConnectMsg());
					}
					// Progress frame: with recBuff[7]=0x00 and recBuff[10]=0x78, val is 0*256 +
					// (0x78 ^ 0x00) = 120; cuff comes the same way from bytes 8 and 11.
					if (recBuff[5] == 5) {
						// low bytes are XOR-masked with the matching high bytes
						int val = (recBuff[7] & 0xFF) * 256 + ((recBuff[7 + 3] ^ recBuff[7]) & 0xFF);
						int cuff = (recBuff[8] & 0xFF) * 256 + ((recBuff[8 + 3] ^ recBuff[8]) & 0xFF);
						measureDataListener.onProcessDataChanged(val, cuff);
						downTimer.cancel();
						downTimer.start();
					}
					// Codes 2, 4, 5, 6 and 7 have their own exception types and any other code
					// maps to TYPE_MEASURE_ERROR_0; scanning then restarts.
					if (recBuff[5] == 7) {
						downTimer.cancel();
						int errorCode = recBuff[6] & 0XFF;
						if (errorCode == 2) {
							sendException(new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_2));
						} else if (errorCode == 4) {
							sendException(new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_4));
						} else if (errorCode == 5) {
							sendException(new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_5));
						} else if (errorCode == 6) {
							sendException(new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_6));
						} else if (errorCode == 7) {
							sendException(new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_7));
						} else {
							sendException(new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_0));
						}
						initState();
					}
					// Result frame, read as three big-endian 16-bit values from bytes 13 to 18, so
					// 0x00 then 0x78 gives 120; upload and listener run later on the handler
					// thread.
					if (recBuff[5] == 6)
						if (getresulttime == 0) {
							downTimer.cancel();
							maxpressure = ((recBuff[13] << 8) & 0xff00) | (recBuff[14] & 0xff);
							minpressure = ((recBuff[15] << 8) & 0xff00) | (recBuff[16] & 0xff);
							heartrate = ((recBuff[17] << 8) & 0xff00) | (recBuff[18] & 0xff);
							getresulttime++;
							mHandler.sendEmptyMessage(UPLOAD_BLOOD_PRESSURE);
						}
				}
				if (recBuff[4] == 4) {
					if (recBuff[5] == 3) {
						String device_factory, device_type, device_model;

						switch (recBuff[6])
						{
						case 1:
							device_factory = "0001";
							break;
						case 2:
							device_factory = "0002";
							break;
						default:
							device_factory = "9999";
						}

						switch (recBuff[7])
						{
						case 1:
							device_type = "0001";
							break;
						case 2:
							device_type = "0002";
							break;
						case 3:
							device_type = "0003";
							break;
						default:
							device_type = "9999";
						}

						switch (recBuff[8])
						{
						case 80:

							device_model = "0080";
							break;
						case 81:
							device_model = "0081";
							break;
						case 82:
							device_model = "0082";
							break;
						case 83:
							device_model = "0083";
							break;
						default:
							device_model = "9999";
						}

						// Each unlisted byte value becomes 9999, so devinfo is always 12
						// characters.
						String devinfo = device_factory + device_type + device_model;

						String sDeviceYMD = "";
						StringBuilder stringBuilder = new StringBuilder();
						// Bytes 9 to 11 become two-digit decimal fields: 5, 12, 31 give 051231,
						// and values of 100 or more give three digits.
						for (int i = 9; i < 12; i++) {
							int x = recBuff[i] & 0xff;
							String xString = "";
							if (x < 10) {
								xString = "0" + x;
							} else {
								xString = x + "";
							}
							stringBuilder.append(xString);
						}
						// Unsigned 16-bit value from bytes 12 and 13, zero-padded to four digits:
						// 0x00, 0x2A gives 42 and appends 0042; values above 9999 keep all five
						// digits.
						int code = (recBuff[12] & 0xff) * 256 + (recBuff[13] & 0xff);

						if (code >= 1000)// 新增4位数
						{
							stringBuilder.append(code);
						} else if (code < 1000 && code >= 100) // 新增3位数
						{
							stringBuilder.append("0");
							stringBuilder.append(code);
						} else if (code < 100 && code >= 10)
						{
							stringBuilder.append("0");
							stringBuilder.append("0");
							stringBuilder.append(code);
						} else if (code < 10 && code >= 0)
						{
							stringBuilder.append("0");
							stringBuilder.append("0");
							stringBuilder.append("0");
							stringBuilder.append(code);
						}
						sDeviceYMD = stringBuilder.toString();
						dev_reg_id = "0037" + "0001" + "0082" + "02" + devinfo + sDeviceYMD;

						// Blocks the reading thread for 500 ms, so no bytes are parsed until the
						// next request is sent.
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						sendCommand(ConnectProtocol.GetBattery());
					}
					// The only place STATUS_MEASURE_PREPARED is set, called straight from the
					// reader thread rather than through mHandler.
					if (recBuff[5] == 4) {
						updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED);
					}
				}
				// reset index
				frameDone = true;
			}
			break;
		}
		// A finished frame then starts over at 0; header and length rejections have already
		// returned with recIndex at 0.
		recIndex++; // prepare buffer for next round
		if (frameDone) {
			recIndex = 0;

		}
		return 0;
	}

	/**
	 * Sends the stored backlog in one signed request; params must not be empty, since its first
	 * element supplies the request id. Nothing is sent when key is null, and only a body
	 * containing success clears the stored list.
	 */
	public void uploadBloodPressureList(List<BloodPressureParams> params) {

		BloodPressureListInfo bli = new BloodPressureListInfo();
		bli.setId(params.get(0).getId());
		bli.setMethod("uploadBloodPressDataList");
		bli.setParams(params);

		com.belvetia.open.sdk.bean.System system = new com.belvetia.open.sdk.bean.System();
		if (key != null) {
			system.setKey(key);
			long time = System.currentTimeMillis() / 1000;
			system.setSign(sign(signSource("uploadBloodPressDataList", time + "", appSecret)));
			system.setTime(time);
			bli.setSystem(system);
			Gson gson = new Gson();

			String json = gson.toJson(bli);
			AsyncHttpClient httpClient = new AsyncHttpClient();
			StringEntity stringEntity = null;
			try {
				stringEntity = new StringEntity(json, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}

			httpClient.post(context, MhealthApplication.server + "/open-api/v1/upload-data-list.php", stringEntity, "application/json",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String json = new String(responseBody);
							if (json.contains("success")) {
								GlobalValueManager.getInstance(context).getUserBloodPressureList().clear();
								GlobalValueManager.getInstance(context).setUserBloodPressureList(context);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						}

					});
		}
	}

	/**
	 * The key, appSecret and id parameters hide the fields of the same names. Both the request id
	 * and the signed time are current seconds; nothing is sent if key is null.
	 */
	public void uploadBloodPressure(String key, String appSecret, String id, String high_pressure, String low_pressure, String heart_rate, String measure_time) {

		BloodPressureInfo bi = new BloodPressureInfo();
		final BloodPressureParams params = new BloodPressureParams();
		params.setId(id);
		params.setHigh_pressure(high_pressure);
		params.setLow_pressure(low_pressure);
		params.setHeart_rate(heart_rate);
		params.setMeasure_time(measure_time);

		com.belvetia.open.sdk.bean.System system = new com.belvetia.open.sdk.bean.System();
		if (key != null) {

			system.setKey(key);
			long time = System.currentTimeMillis() / 1000;
			system.setSign(sign(signSource("uploadBloodPressData", time + "", appSecret)));
			system.setTime(time);
			bi.setId(System.currentTimeMillis() / 1000 + "");
			bi.setMethod("uploadBloodPressData");
			bi.setParams(params);
			bi.setSystem(system);
			Gson gson = new Gson();

			String json = gson.toJson(bi);
			AsyncHttpClient httpClient = new AsyncHttpClient();
			StringEntity stringEntity = null;
			try {
				stringEntity = new StringEntity(json, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}

			// A body without success, or any HTTP failure, queues this reading in the stored list;
			// a successful upload sends any stored backlog through uploadBloodPressureList.
			httpClient.post(context, MhealthApplication.server + "/open-api/v1/upload-data.php", stringEntity, "application/json", new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String json = new String(responseBody);
					if (!json.contains("success")) {
						List<BloodPressureParams> list = GlobalValueManager.getInstance(context).getUserBloodPressureList();
						list.add(params);
						GlobalValueManager.getInstance(context).setUserBloodPressureList(context);
					} else {
						List<BloodPressureParams> list = GlobalValueManager.getInstance(context).getUserBloodPressureList();
						if (!list.isEmpty() && list.size() > 0) {
							uploadBloodPressureList(list);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					List<BloodPressureParams> list = GlobalValueManager.getInstance(context).getUserBloodPressureList();
					list.add(params);
					GlobalValueManager.getInstance(context).setUserBloodPressureList(context);
				}

			});
		}
	}

	/*********************************************************
	 * 发送数据
	 *********************************************************/
	private void sendCommand(byte[] command) {
		mConnectedThread.write(command);
	}

	/*********************************************************
	 * 信息接收
	 *********************************************************/

	public void msgReceiver(byte[] bytes, int length) {
		// Called from the reader thread with the count from read; a non-positive length feeds
		// nothing.
		for (int i = 0; i < length; i++) {
			recbyte(bytes[i]);
		}
	}

	/*********************************************************
	 * 内部辅助函数
	 *********************************************************/

	private boolean isMeterName(String name) {
		// Accepts 13-character names starting with RBP whose characters 5 to 8 are a month 01-12
		// and a day 01-31: 0315 there passes, 1315 fails on the month. Characters 3, 4 and 9 to 12
		// are not checked.
		if (name == null) {
			return false;
		}
		if (name.length() != 13) {
			return false;
		}
		if (name.substring(0, 3).equals("RBP") && name.substring(5, 9).matches("\\d{4}")) {
			int month = Integer.valueOf(name.substring(5, 7));
			if (month >= 1 && month <= 12) {
				int day = Integer.valueOf(name.substring(7, 9));
				if (day >= 1 && day <= 31) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Called from the handler thread and also straight from the reader thread, so listeners can
	 * run off the main thread.
	 */
	private void updateConnectStatus(ConnectStatus status) {
		connectStatus = status;
		if (connectStatusListener != null) {
			connectStatusListener.onConnectStatusChanged(status);
		}
	}

	private void sendException(MeasureException exception) {
		if (exceptionListener != null) {
			exceptionListener.onExceptionOcurred(exception);
		}
	}

	/**
	 * Method uploadBloodPressData, time 100 and secret S give
	 * secret:S,time:100,method:uploadBloodPressData.
	 */
	private String signSource(String method, String time, String secret) {
		return "secret:" + secret + ",time:" + time + ",method:" + method;
	}

	/**
	 * Each digest byte becomes two lowercase hex digits, giving 32 characters; an empty string
	 * results if MD5 is unavailable. getBytes uses the platform default charset.
	 */
	private String sign(String sourceStr) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sourceStr.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			result = buf.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return result;
	}

	/*******************************************************
	 * 消息处理
	 ********************************************************/
	private static final int CONNECT_STATUS_CHANGED = 0;
	private static final int UPLOAD_BLOOD_PRESSURE = 1;

	/**
	 * Runs on the looper of the thread that creates the connector, so status changes from the
	 * pairing and connect threads and result uploads happen there; a result message reads the
	 * result fields when handled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECT_STATUS_CHANGED:
				updateConnectStatus((ConnectStatus) msg.obj);
				break;
			case UPLOAD_BLOOD_PRESSURE:
				uploadBloodPressure(key, appSecret, id, maxpressure + "", minpressure + "", heartrate + "", System.currentTimeMillis() / 1000 + "");
				measureDataListener.onResultDataChanged(maxpressure, minpressure, heartrate);
				break;
			default:
				break;
			}
		};
	};

	/*******************************************************
	 * 蓝牙设备扫描监听
	 ********************************************************/

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// ACTION_FOUND takes a meter-named device only while device is null, stopping scanning
		// before pairing starts.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			BluetoothDevice locdevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				if (isMeterName(locdevice.getName())) {
					if (device == null) {
						updateConnectStatus(ConnectStatus.STATUS_PAIRING);
						stopTask();
						device = locdevice;
						macAddr = locdevice.getAddress();
						pairDevice();
					}
				}
			}

			// Covers devices that pairDevice found unbonded: once the bond completes, connecting
			// starts here.
			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				if (locdevice.getBondState() == BluetoothDevice.BOND_BONDED && isMeterName(locdevice.getName())) {
					updateConnectStatus(ConnectStatus.STATUS_PAIRED);
					getSocketToConnect();
				}
			}
		}
	};
	
	/*****************************************************
	 * 蓝牙连接状态监听
	 *****************************************************/
	
	public interface ConnectStatusListener {
		public void onConnectStatusChanged(ConnectStatus status);
	}
	
	/*****************************************************
	 * 测量数据监听
	 *****************************************************/
	public interface MeasureDataListener{
		/**
		 * onResultDataChanged is called on the handler thread with a result frame's values;
		 * onProcessDataChanged is called on the reader thread for each progress frame.
		 */
		public void onResultDataChanged(int maxPressure, int minPressure, int heartRate);
		public void onProcessDataChanged(int val, int cuff);
	}
	
	/*****************************************************
	 * 测量出错
	 *****************************************************/
	public interface ExceptionListener{
		public void onExceptionOcurred(MeasureException exception);
	}
	
	/*****************************************************
	 * 电池检测
	 *****************************************************/
	public interface BatteryListener{
		public void onBatteryInfoGet(float battery);
	}
	/*****************************************************
	 * 数据收发辅助
	 *****************************************************/
	private class ConnectedThread extends Thread {
		/**
		 * Nulled by cancel; run stops once mmInStream is null or a read throws after the close.
		 */
		private InputStream mmInStream;
		private OutputStream mmOutStream;
		private BluetoothSocket mmSocket;

		/**
		 * If getting a stream fails, the exception is printed and that stream field stays null.
		 */
		public ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			try {
				mmInStream = socket.getInputStream();
				mmOutStream = socket.getOutputStream();
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Closes input, output and socket in that order; a failure skips the remaining closes.
		 */
		public void cancel() {
			try {
				if (mmInStream != null) {
					mmInStream.close();
					mmInStream = null;
				}
				if (mmOutStream != null) {
					mmOutStream.flush();
					mmOutStream.close();
					mmOutStream = null;
				}
				if (mmSocket != null) {
					mmSocket.close();
					mmSocket = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Each chunk goes to msgReceiver in arrival order, so a frame may span several reads.
		 */
		public void run() {
			byte[] buffer = new byte[1024];
			try {
				while (mmInStream != null) {
					int i = mmInStream.read(buffer);
					msgReceiver(buffer, i);
				}
			} catch (IOException e) {
			}
		}

		/**
		 * IOException is swallowed, so a lost link shows up only through the watchdog or the
		 * reader.
		 */
		public void write(byte[] bytes) {
			try {
				mmOutStream.write(bytes);
				return;
			} catch (IOException e) {
			}
		}
	}
}
