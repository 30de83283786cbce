package com.example.eltie.bean;

import java.util.List;

/**
 * One tag of bus/tag/detail: its name and the goods under it (detail_content).
 */
public class shangpin {
	private String tag_name;
	private List<Detail> detail_content;

	public String getTag_name() {
		return tag_name;
	}

	public List<Detail> getDetail_content() {
		return detail_content;
	}

	/**
	 * One goods of a tag; detail_content here is the goods' HTML detail.
	 */
	public static class Detail {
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
}
