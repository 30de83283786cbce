/*
 * Holds a list of detail image URL strings, which are read and replaced as a whole list.
 */
package com.example.eltie.bean;

import java.util.List;

public class lunbo {
	private List<String> detail_img_urls;

	public List<String> getDetail_img_urls() {
		return detail_img_urls;
	}

	public void setDetail_img_urls(List<String> detail_img_urls) {
		this.detail_img_urls = detail_img_urls;
	}
	
}
