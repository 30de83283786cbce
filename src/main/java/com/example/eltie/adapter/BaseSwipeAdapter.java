package com.example.eltie.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.eltie.widget.ZSwipeItem;

/**
 * Adapter of swipe rows: a row is made once by generateView and bound by fillValues each time it
 * shows a position. A reused row is closed first, since it now shows another item.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** Id of the ZSwipeItem in the row generateView makes. */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		} else {
			((ZSwipeItem) v.findViewById(getSwipeLayoutResourceId(position))).close();
		}
		fillValues(position, v);
		return v;
	}
}
