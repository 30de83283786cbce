package com.example.eltie.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.example.eltie.view.XListView;

/**
 * XListView for rows of ZSwipeItem: a row dragged sideways keeps the gesture from the list, so
 * only vertical pulls reach the header and footer. ZListView.IXListViewListener is
 * XListView.IXListViewListener.
 */
public class ZListView extends XListView {

	public ZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
