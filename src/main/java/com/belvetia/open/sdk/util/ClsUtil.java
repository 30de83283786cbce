package com.belvetia.open.sdk.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙配对
 */
public class ClsUtil {

	/**
	 * 用 pin 码与地址为 mac 的设备配对, 配对结果由 ACTION_BOND_STATE_CHANGED 广播通知
	 */
	public static void pair(String mac, String pin) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		device.createBond();
		device.setPin(pin.getBytes());
	}
}
