/*
 * Request body with the same layout as BloodPressureInfo, except that params carries several
 * measurements, so a batch of results goes out in one request.
 */
package com.belvetia.open.sdk.bean;

import java.util.List;

/**
 * 上传多次血压请求(uploadBloodPressDataList)
 */
public class BloodPressureListInfo {

	private String id;
	private String method;
	/**
	 * The list given to setParams is stored by reference, not copied, so later changes to that
	 * list show up in this body.
	 */
	private List<BloodPressureParams> params;
	private System system;

	public void setId(String id) {
		this.id = id;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParams(List<BloodPressureParams> params) {
		this.params = params;
	}

	public void setSystem(System system) {
		this.system = system;
	}
}
