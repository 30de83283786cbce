/*
 * Holds an _id string and a goods_info list of Good entries, each reached through a plain getter
 * and setter pair.
 */
package com.example.eltie.bean;

import java.util.List;

public class GouWu {
	private String _id;
	private List<Good> goods_info;
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public List<Good> getGoods_info() {
		return goods_info;
	}
	public void setGoods_info(List<Good> goods_info) {
		this.goods_info = goods_info;
	}
	
}
