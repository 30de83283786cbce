package com.belvetia.open.sdk.bluetooth;

/**
 * 蓝牙连接状态
 */
public enum ConnectStatus {
	/** 找到血压计, 正在配对 */
	STATUS_PAIRING,
	/** 已配对 */
	STATUS_PAIRED,
	/** 已连接 */
	STATUS_CONNECTED,
	/** 已读到设备编号和电量, 可以测量 */
	STATUS_MEASURE_PREPARED
}
