package com.example.eltie.bean;

/**
 * One goods_info entry of a cart or an order: the goods' id, the number of it taken and the goods
 * itself. The cart screen keeps a row's checked state in goods.bus_id as "true" or "false".
 */
public class Good {
	private String goods_id;
	private String num;
	private Goods goods;

	public String getGoods_id() {
		return goods_id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public Goods getGoods() {
		return goods;
	}

	public static class Goods {
		private String bus_id;
		private String goods_name;
		private String price;
		private String num;
		private String preview_img_url;
		private String create_time;

		public String getBus_id() {
			return bus_id;
		}

		public void setBus_id(String bus_id) {
			this.bus_id = bus_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public String getPrice() {
			return price;
		}

		public String getNum() {
			return num;
		}

		public String getPreview_img_url() {
			return preview_img_url;
		}

		public String getCreate_time() {
			return create_time;
		}
	}
}
