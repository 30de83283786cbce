/*
 * Binds a user's orders, one freshly inflated row each, filled from the first goods entry of each
 * order, and lets the user cancel one. A cancel click stores the order id in the id field, calls
 * cancelOrder, then removes the order from goods and redraws without waiting for the reply.
 * cancelOrder sends a DELETE and shows a toast on failure. A reply of type json goes to handler,
 * which shows the success toast.
 */
package com.example.eltie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.eltie.bean.Achs;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.http.SyncHttp;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 介绍：订单列表适配器
 * 
 */
public class DingDanAdpater extends BaseAdapter {
	private Context context;
	/**
	 * Orders shown, one per row; a cancel removes its entry from this list at once.
	 */
	private List<Achs> goods;
	/**
	 * Reused across getView calls, so it holds the order bound last.
	 */
	private Achs eachMap;
	private LayoutInflater inflater;
	private String url;
	/**
	 * Order id set by a cancel click and read by cancelOrder(). It must be assigned before that
	 * call.
	 */
	private String id;

	// 加载图片
	public void ImageSet(String imgurl, ImageView img_headPhoto) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.iv_user_photo)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.iv_user_photo)
				// 设置图片Uri为空的时候显示的图片
				.showImageForEmptyUri(R.drawable.iv_user_photo).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(imgurl, img_headPhoto, options);
	}

	public DingDanAdpater(Context context, List<Achs> goods) {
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
		// A row is inflated anew on every call, so the position tag set below always matches the
		// bound position.
		View view = inflater.inflate(R.layout.item_wodedingdan, null);
		ImageView iv_tupian = (ImageView) view.findViewById(R.id.iv_tupian);
		TextView tv_dingdan = (TextView) view.findViewById(R.id.tv_dingdan);
		TextView tv_shijian = (TextView) view.findViewById(R.id.tv_shijian);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
		TextView tv_jiagege = (TextView) view.findViewById(R.id.tv_jiagege);

		// 取消订单
		TextView tv_quxiaodingdan = (TextView) view
				.findViewById(R.id.tv_quxiaodingdan);
		tv_quxiaodingdan.setTag(position);
		tv_quxiaodingdan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the row's position as an Integer; toString and parseInt give it
				// back, e.g. tag 2 picks goods.get(2).
				id = goods.get(Integer.parseInt(v.getTag().toString())).get_id();
				cancelOrder();
				// The row is removed before the server answers, and a failed cancel does not put
				// it back.
				goods.remove(Integer.parseInt(v.getTag() + ""));
				DingDanAdpater.this.notifyDataSetChanged();
			}
		});
		// 显示状态
		TextView view1 = (TextView) view.findViewById(R.id.tv_zhuangtai);

		eachMap = goods.get(position);

		tv_dingdan.setText("订单号:" + eachMap.get_id());
		// Every field comes from the first goods_info entry, so each order needs at least one, or
		// get(0) throws IndexOutOfBoundsException.
		tv_shijian.setText("时间:"
				+ eachMap.getInfo().getGoods_info().get(0).getGoods()
						.getCreate_time());
		tv_name.setText(eachMap.getInfo().getGoods_info().get(0).getGoods()
				.getGoods_name());
		tv_num.setText("数量:"
				+ eachMap.getInfo().getGoods_info().get(0).getGoods().getNum());
		tv_jiagege.setText("价格:"
				+ eachMap.getInfo().getGoods_info().get(0).getGoods().getPrice());
		String url = eachMap.getInfo().getGoods_info().get(0).getGoods()
				.getPreview_img_url();
		ImageSet(url, iv_tupian);
		return view;

	}

	// 取消订单
	public void cancelOrder() {
		HashMap<String, String> map = new HashMap<>();
		Map<String, String> headers = new HashMap<String, String>();
		// The order id is sent both as ach_id in the body map and at the end of the path; headers
		// stays empty.
		map.put("ach_id", id);
		SyncHttp.getInstance(context).sendDelete(
				"http://api.store.example/user/achs/cancel_ach/" + id, map,
				headers, new SyncHttp.Ivolley() {
					@Override
					public void response(String response) {
						Message msg = new Message();
						// A body not starting with "{" says the cancel failed.
						if (!response.startsWith("{")) {
							// what is set but the message is not sent; only the toast reports the
							// failure.
							msg.what = 505;
							Toast.makeText(context, "失败", Toast.LENGTH_LONG).show();
						} else {
							Gson gson = new Gson();
							TransferParameter info = gson.fromJson(response,
									TransferParameter.class);
							if (info.getType().equals("json")) {

								msg.obj = (String) info.getToString();
								handler.sendMessage(msg);
							} else {
								// goods already lacks the cancelled order, so this redraw does not
								// bring it back.
								DingDanAdpater.this.notifyDataSetChanged();
								Toast.makeText(context, "失败", Toast.LENGTH_LONG).show();
							}

						}
					}

					@Override
					public void noWifi() {
					}

					@Override
					public void errorResponse(VolleyError error) {
						Toast.makeText(context, "失败", Toast.LENGTH_LONG).show();
					}
				});
	}

	// 删除成功提示
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs only for a reply of type json; msg.obj is not read.
			Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
		}
	};
}
