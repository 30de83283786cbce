/*
 * Key, sign and time sent with every request body. Inside this package the name hides
 * java.lang.System, so the JDK class must be written out in full here.
 */
package com.belvetia.open.sdk.bean;

/**
 * 请求的系统参数: 应用key、签名、时间(秒)
 */
public class System {

	private String key;
	private String sign;
	private long time;

	public void setKey(String key) {
		this.key = key;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
