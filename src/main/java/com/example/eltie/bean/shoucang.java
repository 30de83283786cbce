package com.example.eltie.bean;

/**
 * One favourite of user/collect/by_bus_id: the goods as the server keeps it; _id is the goods' id.
 */
public class shoucang {
	private String _id;
	private String goods_name;
	private String preview_img_url;
	private String price;
	private String num;
	private String intro;
	private String detail_content;

	public String get_id() {
		return _id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getPreview_img_url() {
		return preview_img_url;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getIntro() {
		return intro;
	}

	public String getDetail_content() {
		return detail_content;
	}

}
