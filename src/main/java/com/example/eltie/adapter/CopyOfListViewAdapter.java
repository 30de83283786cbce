/*
 * Binds collected goods into swipe rows and removes one when its revealed area is tapped. The base
 * swipe adapter calls generateView to inflate a row and fillValues to fill it with image, name,
 * price and stock. A delete click stores the item's id in goodsId, calls shanchu to send a DELETE
 * to the collection endpoint, then removes the item from goods, the list passed in by the caller,
 * and redraws. shanchu reports failure by toast and passes success to deleteHandler, which toasts
 * and redraws again.
 */
package com.example.eltie.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.eltie.bean.DragEdge;
import com.example.eltie.bean.ShowMode;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.bean.shoucang;
import com.example.eltie.enums.SimpleSwipeListener;
import com.example.eltie.http.SyncHttp;
import com.example.eltie.widget.ZSwipeItem;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *
 * 商品收藏
 */
public class CopyOfListViewAdapter extends BaseSwipeAdapter {
	private List<shoucang> goods;
	private Activity context;

	private LayoutInflater inflater;
	/**
	 * Log tag for the swipe listener in fillValues.
	 */
	protected static final String TAG = "ListViewAdapter";
	/**
	 * These view fields are overwritten on every fillValues call, so they hold the views of the
	 * row bound last.
	 */
	private ImageView iv_pp;
	private TextView name;
	private TextView jiageo;
	private TextView kucuni;
	private TextView tv_jia;
	private int num;
	private String id;
	/**
	 * Goods id read by shanchu; fillValues sets it to each bound row's id, and a delete click sets
	 * it to the clicked row's id just before shanchu runs.
	 */
	private String goodsId;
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

	public CopyOfListViewAdapter(Activity context, List<shoucang> goods) {
		this.goods = goods;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// goods is the caller's own list, so this count drops when a row is deleted here and grows
		// when the caller appends a page.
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
	public int getSwipeLayoutResourceId(int position) {
		// Id of the ZSwipeItem inside the itemshangpino layout that generateView inflates.
		return R.id.swipe_item;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		// attachToRoot is false: the parent supplies only layout params, and the row is returned
		// unattached.
		return context.getLayoutInflater().inflate(R.layout.itemshangpino,
				parent, false);
	}

	@Override
	public void fillValues(final int position, View convertView) {

		// position is captured final by the listeners below, so they act on the position this row
		// was last bound to.
		ZSwipeItem swipeItem = (ZSwipeItem) convertView
				.findViewById(R.id.swipe_item);
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
		
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 删除被点击那一项的商品
				goodsId = goods.get(position).get_id();
				// The request is sent first and the item is removed locally after it; the list is
				// redrawn at once, so every row binds its new position.
				shanchu();
				goods.remove(position);
				notifyDataSetChanged();
				
			}
		});
		iv_pp = (ImageView) convertView.findViewById(R.id.iv_pp);
		name = (TextView) convertView.findViewById(R.id.name);
		jiageo = (TextView) convertView.findViewById(R.id.jiageo);
		kucuni = (TextView) convertView.findViewById(R.id.kucuni);
		tv_jia = (TextView) convertView.findViewById(R.id.tv_jia);
		tv_jia.setTag(position);
		final shoucang each = goods.get(position);
		String url = each.getPreview_img_url();

		ImageSet(url, iv_pp);
		name.setText(each.getGoods_name());
		jiageo.setText("￥" + each.getPrice());
		kucuni.setText("库存" + each.getNum());
		// The hidden ll area is pulled out from the right edge when the row is swiped.
		swipeItem.setShowMode(ShowMode.PullOut);
		swipeItem.setDragEdge(DragEdge.Right);
		// Set on each bind, so until a delete click goodsId holds the id of the row bound last.
		goodsId = each.get_id();
		// 设置滑动监听
		swipeItem.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(ZSwipeItem layout) {
				Log.d(TAG, "打开:" + position);
			}

			@Override
			public void onClose(ZSwipeItem layout) {
				Log.d(TAG, "关闭:" + position);
			}

			@Override
			public void onStartOpen(ZSwipeItem layout) {
				Log.d(TAG, "准备打开:" + position);
			}

			@Override
			public void onStartClose(ZSwipeItem layout) {
				Log.d(TAG, "准备关闭:" + position);
			}

			@Override
			public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
				Log.d(TAG, "手势释放");
			}

			@Override
			public void onUpdate(ZSwipeItem layout, int leftOffset,
					int topOffset) {
				Log.d(TAG, "位置更新");
			}
		});

	}
	// 删除收藏的商品
	public void shanchu() {

		// goods_id goes in the body map; the headers map is sent empty.
		HashMap<String, String> map = new HashMap<>();
		Map<String, String> headers = new HashMap<String, String>();
		map.put("goods_id", goodsId);
		SyncHttp.getInstance(context).sendDelete(
				"http://api.store.example/user/collect/remove_goods", map, headers,
				new SyncHttp.Ivolley() {
					@Override
					public void response(String response) {
						Message msg = new Message();
						if (!response.startsWith("{")) {
							// Such a body only sets what: nothing is sent to deleteHandler and no
							// toast is shown.
							msg.what = 505;
						} else {
							Gson gson = new Gson();
							TransferParameter info = gson.fromJson(response,
									TransferParameter.class);
							// Only a reply of type "json" reaches deleteHandler. Other replies say the
							// removal failed.
							if (info.getType().equals("json")) {
								msg.obj = (String) info.getToString();
								deleteHandler.sendMessage(msg);
							} else {
								Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
							}
						}
					}

					@Override
					public void noWifi() {
					}

					@Override
					public void errorResponse(VolleyError error) {
						Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
					}
				});
	}

	// 删除成功提示
	private Handler deleteHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
			// The item was already removed from goods at click time, so this redraw repeats the
			// one done then.
			CopyOfListViewAdapter.this.notifyDataSetChanged();
		}
	};
}
