/*
 * Binds product groups: each outer row shows a group's tag name above a GridView whose MyAdapter
 * lays out that group's goods as cells with image, name and price. Tapping a cell image starts
 * XiangQing with the cell's fields as string extras. Outer rows are recycled through HolderView,
 * while grid cells are inflated fresh each time. Both adapters share the inflater and ImageSet,
 * which loads images through Universal Image Loader with one placeholder image.
 */
package com.example.eltie.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eltie.activity.XiangQing;
import com.example.eltie.bean.shangpin;
import com.example.fragmenttabhostviewpager.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品适配器
 * 
 */
public class CommunityFragmentAdpater extends BaseAdapter {
	private Context context;
	private List<shangpin> goods;

	/**
	 * Made once from context in the constructor; the outer and the inner adapter both inflate with
	 * it.
	 */
	private LayoutInflater inflater;
	private String url2;
	private String url;
	private String id;

	public void ImageSet(String imgurl, ImageView img_headPhoto) {
		// The placeholder covers loading, failure and an empty URI; images are cached in memory
		// and on disk and decoded as RGB_565, two bytes per pixel instead of four.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.iv_user_photo)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.iv_user_photo)
				// 设置图片Uri为空的时候显示的图片
				.showImageForEmptyUri(R.drawable.iv_user_photo).cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(imgurl, img_headPhoto, options);
	}

	public CommunityFragmentAdpater(Context context, List<shangpin> goods) {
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
		// Returns the position itself, not the shangpin at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		// A row is inflated only when the list offers none to reuse; its views are found once and
		// kept in the tag as a HolderView.
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.item_list_commodity, null);
			holder.tv_shangpinmingzi = (TextView) convertView
					.findViewById(R.id.tv_shangpinmingzi);
			holder.gv_liebiao = (GridView) convertView
					.findViewById(R.id.gv_liebiao);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		shangpin eachMap = goods.get(position);
		// A new grid adapter is set on every bind, recycled rows included, so the grid always
		// shows the detail list of the current position.
		holder.gv_liebiao.setAdapter(new MyAdapter(eachMap.getDetail_content()));
		holder.tv_shangpinmingzi.setText(eachMap.getTag_name() + "");
		return convertView;

	}

	public class HolderView {
		TextView tv_shangpinmingzi;
		GridView gv_liebiao;
	}

	/**
	 * Adapter for one group's grid, built over that group's detail list.
	 */
	class MyAdapter extends BaseAdapter {
		private List<shangpin.Detail> list;

		public MyAdapter(List<shangpin.Detail> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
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
			final shangpin.Detail eachMap = list.get(position);
			// Each cell is inflated anew on every call; convertView is not reused here.
			View view = inflater.inflate(R.layout.item_gridview, null);
			ImageView im_shangpin = (ImageView) view
					.findViewById(R.id.im_shangpin);
			TextView tv_mingzi = (TextView) view.findViewById(R.id.tv_mingzi);
			final String url = eachMap.getPreview_img_url();
			final TextView tv_jiage = (TextView) view
					.findViewById(R.id.tv_jiage);
			tv_mingzi.setText(eachMap.getGoods_name() + "");
			// The price is shown after the yuan sign as given, with no formatting.
			tv_jiage.setText("￥" + eachMap.getPrice());
			ImageSet(url, im_shangpin);
			// eachMap is final so the listener keeps this cell's item; the extras use the same
			// keys the collection screen sends to XiangQing.
			im_shangpin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, XiangQing.class);
					intent.putExtra("url", eachMap.getPreview_img_url());
					intent.putExtra("kucun", eachMap.getNum() + "");
					intent.putExtra("Goods_name", eachMap.getGoods_name() + "");
					intent.putExtra("Id", eachMap.get_id() + "");
					intent.putExtra("detail_content",
							eachMap.getDetail_content() + "");
					intent.putExtra("intro", eachMap.getIntro() + "");
					intent.putExtra("Price", eachMap.getPrice() + "");
					context.startActivity(intent);
				}
			});
			return view;
		}

	}

}
