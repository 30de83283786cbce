/*
 * List adapter that shows one store image per Href. A row inflates item_list_fragment once and is
 * then reused, and ImageLoader loads the row's href into iv_listview_iv.
 */
package com.example.eltie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.eltie.bean.Href;
import com.example.fragmenttabhostviewpager.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 简介图片适配器: one row per store image.
 */
public class JianJieAdpater extends BaseAdapter {
	private List<Href> goods;
	private LayoutInflater inflater;

	public JianJieAdpater(Context context, List<Href> goods) {
		// Held by reference, so the row count follows the caller's list.
		this.goods = goods;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Href, so code that needs the data must index goods
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_fragment, parent, false);
		}
		ImageView iv_listview_iv = (ImageView) convertView.findViewById(R.id.iv_listview_iv);
		ImageLoader.getInstance().displayImage(goods.get(position).getHref(), iv_listview_iv);
		return convertView;
	}

}
