/*
 * Profile sent at registration. Every value, height and weight included, is a String, so units and
 * formats are left to whoever fills it; there are setters only.
 */
package com.belvetia.open.sdk.bean;

/**
 * 用户注册信息
 */
public class UserInfoParams {

	private String id;
	private String sex;
	private String born_time;
	private String height;
	private String weight;
	private String phone_number;

	public void setId(String id) {
		this.id = id;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBorn_time(String born_time) {
		this.born_time = born_time;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}
}
