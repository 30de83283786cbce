/*
 * Wraps an info object whose only value is header_url. INfo is a non-static inner class, so
 * creating one needs a login instance.
 */
package com.example.eltie.bean;

public class login {
 private INfo info;

public INfo getInfo() {
	return info;
}

public void setInfo(INfo info) {
	this.info = info;
}
public class INfo{
	private String  header_url;

	public String getHeader_url() {
		return header_url;
	}

	public void setHeader_url(String header_url) {
		this.header_url = header_url;
	}
}
}
