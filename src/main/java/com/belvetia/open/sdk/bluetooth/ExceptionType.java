package com.belvetia.open.sdk.bluetooth;

/**
 * 异常类型; TYPE_MEASURE_ERROR_n 为血压计报的错误码 n (0 为其他错误码)
 */
public enum ExceptionType {
	/** 没有可用的蓝牙 */
	TYPE_NO_AVAILABLE_BT,
	/** 蓝牙打不开 */
	TYPE_BT_ENABLED_FAILED,
	/** 还没连上血压计 */
	TYPE_NOT_CONNECTED,
	/** 测量中断(3秒没有数据) */
	TYPE_CONNECT_DISRUPTED,
	TYPE_MEASURE_ERROR_0,
	TYPE_MEASURE_ERROR_2,
	TYPE_MEASURE_ERROR_4,
	TYPE_MEASURE_ERROR_5,
	TYPE_MEASURE_ERROR_6,
	TYPE_MEASURE_ERROR_7
}
