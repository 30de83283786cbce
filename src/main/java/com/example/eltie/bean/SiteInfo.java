package com.example.eltie.bean;

/**
 * site_info of the config reply; its info holds the store images.
 */
public class SiteInfo {
	private Info info;

	public Info getInfo() {
		return info;
	}

}
