package com.example.eltie.bean;

/**
 * One store image of the config reply (site_info.info.store_imgs); href is the image's address.
 */
public class Href {
	private String href;

	public String getHref() {
		return href;
	}

}
