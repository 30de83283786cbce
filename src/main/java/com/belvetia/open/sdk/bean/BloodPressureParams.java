/*
 * Values of one measurement, all kept as strings. id is the only field with a getter, so it is the
 * one value other code can read back, for example to tell saved results apart.
 */
package com.belvetia.open.sdk.bean;

import java.io.Serializable;

/**
 * 一次血压测量结果; 上传失败的结果序列化保存, 下次成功后再传
 */
public class BloodPressureParams implements Serializable {

	/**
	 * Fixed so that objects saved with PersistenceManager still deserialize after a rebuild;
	 * changing it makes old saved results unreadable, and getObject then returns null for them.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String high_pressure;
	private String low_pressure;
	private String heart_rate;
	private String measure_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setHigh_pressure(String high_pressure) {
		this.high_pressure = high_pressure;
	}

	public void setLow_pressure(String low_pressure) {
		this.low_pressure = low_pressure;
	}

	public void setHeart_rate(String heart_rate) {
		this.heart_rate = heart_rate;
	}

	public void setMeasure_time(String measure_time) {
		this.measure_time = measure_time;
	}
}
