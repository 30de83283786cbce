/*
 * Holds a list of Href entries under store_imgs, exposed through one getter and one setter.
 */
package com.example.eltie.bean;

import java.util.List;

public class Info {
	private List<Href> store_imgs;

	public List<Href> getStore_imgs() {
		return store_imgs;
	}

	public void setStore_imgs(List<Href> store_imgs) {
		this.store_imgs = store_imgs;
	}
	
}
