package com.belvetia.open.sdk.bluetooth;

/**
 * 发给血压计的命令帧, 与 BluetoothConnector.recbyte 读的帧同一格式:
 * 0xAA 0xAA, 保留字节(recbyte 不读), 长度(类别+命令+数据的字节数), 类别, 命令, 数据, 校验(保留字节到数据末尾各字节之和的低8位)。
 * 血压计的回复带同样的类别和命令。
 */
public class ConnectProtocol {

	/** 握手 */
	public static byte[] ConnectMsg() {
		return frame(1, 1);
	}

	/** 读设备编号 */
	public static byte[] GetDeviceId() {
		return frame(4, 3);
	}

	/** 读电池电压 */
	public static byte[] GetBattery() {
		return frame(4, 4);
	}

	/** 开始测量 */
	public static byte[] StartMeasMsg() {
		return frame(3, 2);
	}

	private static byte[] frame(int cls, int cmd) {
		byte[] f = { (byte) 0xaa, (byte) 0xaa, 0, 3, (byte) cls, (byte) cmd, 0, 0 };
		for (int i = 2; i < 7; i++) {
			f[7] += f[i];
		}
		return f;
	}
}
