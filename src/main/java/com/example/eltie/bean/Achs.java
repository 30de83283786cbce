package com.example.eltie.bean;

/**
 * One order of user/achs/with_page_info. info is the cart the order was made from, so it has the
 * cart's shape: goods_info entries, each with its goods.
 */
public class Achs {
	private String _id;
	private GouWu info;

	public String get_id() {
		return _id;
	}

	public GouWu getInfo() {
		return info;
	}

}
