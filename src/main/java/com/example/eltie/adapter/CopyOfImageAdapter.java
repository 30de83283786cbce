package com.example.eltie.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * ImageAdapter for the goods details carousel, whose maps hold each image's address under "iii".
 */
public class CopyOfImageAdapter extends ImageAdapter {

	public CopyOfImageAdapter(List<Map<String, String>> list, Context context) {
		super(list, context, "iii");
	}

}
