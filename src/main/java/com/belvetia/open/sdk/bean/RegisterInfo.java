/*
 * Request body for registering a user: id, method, the UserInfoParams profile and the System
 * signing block, set through setters in the same layout as the upload bodies.
 */
package com.belvetia.open.sdk.bean;

/**
 * 注册用户请求(registerUser)
 */
public class RegisterInfo {

	private String id;
	private String method;
	private UserInfoParams params;
	private System system;

	public void setId(String id) {
		this.id = id;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParams(UserInfoParams params) {
		this.params = params;
	}

	public void setSystem(System system) {
		this.system = system;
	}
}
