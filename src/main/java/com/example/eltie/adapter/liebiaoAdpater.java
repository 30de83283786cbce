/*
 * Shows goods from maps keyed by preview_img_url, goods_name, price and num, inflating a new
 * item_listview row for each position and loading the image with a placeholder.
 */
package com.example.eltie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhostviewpager.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class liebiaoAdpater extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> goods;
	private LayoutInflater inflater;
	private String url;

	public void ImageSet(String imgurl,ImageView img_headPhoto){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iv_user_photo)
				.showImageOnFail(R.drawable.iv_user_photo)
				.showImageForEmptyUri(R.drawable.iv_user_photo)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(imgurl, img_headPhoto, options);
	}


	public liebiaoAdpater(Context context, List<Map<String, Object>> goods) {
		super();
		this.goods = goods;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on each call and convertView is not reused; with a null parent,
		// the root layout params from XML are not applied.
		View view = inflater.inflate(R.layout.item_listview, null);
		ImageView im_zuixin=(ImageView) view.findViewById(R.id.im_zuixin);
		TextView tv_shangpinmingzi=(TextView) view.findViewById(R.id.
				tv_shangpinmingzi);
		TextView tv_jiage=(TextView) view.findViewById(R.id.tv_jiage);
		TextView tv_kucun=(TextView) view.findViewById(R.id.tv_kucun);
		
		Map<String, Object> eachMap=goods.get(position);
		// Concatenation turns a missing value into the text "null" rather than an empty string.
		String url=""+eachMap.get("preview_img_url");
		ImageSet(url, im_zuixin);

		tv_shangpinmingzi.setText(""+eachMap.get("goods_name"));
		tv_jiage.setText("￥"+eachMap.get("price"));
		// Missing name, price or num values likewise show as "null".
		tv_kucun.setText("库存："+eachMap.get("num"));
		return view;
	}

}
