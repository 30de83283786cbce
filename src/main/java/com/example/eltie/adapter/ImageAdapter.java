/*
 * Adapter that gives one image page per map in the list. A page inflates image_item once and is
 * then reused, and ImageLoader shows the address stored under key. The public constructor reads
 * "img_url"; the package-private one lets a subclass read a different key.
 */
package com.example.eltie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.fragmenttabhostviewpager.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Carousel pages: one image per map, its address under "img_url" as bus/home_imgs gives it.
 */
public class ImageAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes to the caller's list show up once the adapter is told its data
	 * changed.
	 */
	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	private String key;

	public ImageAdapter(List<Map<String, String>> list, Context context) {
		this(list, context, "img_url");
	}

	ImageAdapter(List<Map<String, String>> list, Context context, String key) {
		this.list = list;
		this.key = key;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole map for that page; the item id is simply the position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_item, parent, false);
		}
		ImageView imgView = (ImageView) convertView.findViewById(R.id.imgView);
		// A map without the key yields a null address, which is passed to ImageLoader as it is.
		ImageLoader.getInstance().displayImage(list.get(position).get(key), imgView);
		return convertView;
	}

}
