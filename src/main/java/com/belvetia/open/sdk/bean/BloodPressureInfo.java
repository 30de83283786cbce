/*
 * Request body for a single blood pressure upload: callers fill id, method, one
 * BloodPressureParams measurement and the System signing block through setters; nothing here reads
 * them back.
 */
package com.belvetia.open.sdk.bean;

/**
 * 上传一次血压请求(uploadBloodPressData)
 */
public class BloodPressureInfo {

	private String id;
	private String method;
	private BloodPressureParams params;
	private System system;

	public void setId(String id) {
		this.id = id;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParams(BloodPressureParams params) {
		this.params = params;
	}

	public void setSystem(System system) {
		this.system = system;
	}
}
