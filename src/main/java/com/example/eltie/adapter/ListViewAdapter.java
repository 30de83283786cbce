/*
 * Backs a swipeable shopping-cart list: each row shows the first goods_info entry's image, name,
 * unit price and quantity, with a check box, plus and minus controls and a delete area. Selection
 * is kept in place as the string "true" or "false" in the goods' bus_id. After a check or a
 * quantity change, the code sums price times quantity over the checked rows and passes the sum to
 * ListViewEvent.changData. Quantity changes and deletions copy the row's goods id, cart id and
 * count into the shangpin, id and num fields, which getgengxin and shanchu read to build their PUT
 * and DELETE requests, so those fields must be set just before each call.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.eltie.bean.DragEdge;
import com.example.eltie.bean.Good;
import com.example.eltie.bean.GouWu;
import com.example.eltie.bean.ShowMode;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.enums.SimpleSwipeListener;
import com.example.eltie.fragment.ListViewEvent;
import com.example.eltie.http.SyncHttp;
import com.example.eltie.widget.ZSwipeItem;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewAdapter extends BaseSwipeAdapter{
	private LayoutInflater inflater;
	/**
	 * The caller's own list is stored, not a copy, so rows edited or removed here change the
	 * caller's list too.
	 */
	private List<GouWu> goods;
	private Activity context;
	/**
	 * These view fields hold the controls of the row bound most recently; the listeners find their
	 * row through each view's tag instead.
	 */
	private TextView tv_tiu;
	private CheckBox item_cb;
	private ListViewEvent event;
	private TextView tv_top;
	private TextView tv_utr;
	/**
	 * The row bound most recently by fillValues.
	 */
	private GouWu eachMap;
	/**
	 * Request inputs shared by getgengxin and shanchu; click handlers overwrite them, and
	 * fillValues overwrites shangpin and id for every row it binds.
	 */
	private String shangpin;
	protected static final String TAG = "ListViewAdapter";
	private int num;
	private String id;

	/**
	 * A placeholder drawable shows while loading, on failure and for an empty URL; RGB_565 drops
	 * alpha and uses two bytes per pixel instead of four, and images are cached in memory and on
	 * disk.
	 */
	public void ImageSet(String imgurl,ImageView img_headPhoto){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iv_user_photo)
				.showImageOnFail(R.drawable.iv_user_photo)
				.showImageForEmptyUri(R.drawable.iv_user_photo)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(imgurl, img_headPhoto, options);
	}

	public ListViewAdapter(Activity context, List<GouWu> goods,
			ListViewEvent listViewEvent) {
		super();
		this.goods = goods;
		this.context = context;
		this.event = listViewEvent;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	/**
	 * Returns the position as an Integer, not the GouWu entry.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Receives the parsed quantity-update reply from getgengxin but only passes it to the default
	 * handling, so a successful update shows nothing.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};
	/**
	 * Bound to the Looper of the thread that built the adapter, so the toast and redraw after a
	 * confirmed delete run there; the row was already removed locally before the request went out.
	 */
	private Handler deleteHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
			ListViewAdapter.this.notifyDataSetChanged();
		};
	};
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_item;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return context.getLayoutInflater().inflate(R.layout.item_listview_z, parent, false);		
	}

	/**
	 * Binds row position into a view from generateView; each call attaches fresh listeners that
	 * capture position, while the check box and count controls also carry position in their tags.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void fillValues(final int position, View convertView) {
		final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
		LinearLayout ll=(LinearLayout) convertView.findViewById(R.id.ll);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// shangpin and id must be set before shanchu(), because the request is built
					// from these fields. The local removal and the redraw happen at once.
					GouWu removed=goods.get(position);
					// Only the first goods_info entry of a cart row is used, here and in each
					// total below.
					shangpin=removed.getGoods_info().get(0).getGoods_id();
					id=removed.get_id();
					shanchu();
					goods.remove(position);//在侧滑删除商品处
					// Rebinding lets the rows after the removed one pick up their shifted index.
					ListViewAdapter.this.notifyDataSetChanged();
			}
		});

		item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
		tv_utr = (TextView) convertView.findViewById(R.id.tv_utr);
		tv_tiu = (TextView) convertView.findViewById(R.id.tv_tiu);

		// The listeners look up their row through these tags, so a recycled view acts on the row
		// it was last bound to.
		item_cb.setTag(position);
		tv_utr.setTag(position);
		tv_tiu.setTag(position);

		item_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				buttonView.setChecked(isChecked);
				// The totals compare bus_id against "true" exactly, so only that string counts as
				// checked.
				if(isChecked){
					int i=Integer.parseInt(buttonView.getTag().toString());
					GouWu each=goods.get(i);
					each.getGoods_info().get(0).getGoods().setBus_id("true");
				}else{
					int i=Integer.parseInt(buttonView.getTag().toString());
					GouWu each=goods.get(i);
					each.getGoods_info().get(0).getGoods().setBus_id("false");
				}
				// Integer price times count over checked rows: rows priced 12 with num 3 and 5
				// with num 2 give 12*3+5*2=46. A price or num that is not an integer makes
				// parseInt throw. cartIds collects the cart id of each checked row.
				int total = 0;
				int cnt=0;
				List<String> cartIds=new ArrayList<String>();
				for (int i = 0; i < goods.size(); i++) {
					if(goods.get(i).getGoods_info().get(0).getGoods().getBus_id().equals("true")){
						cnt=Integer.parseInt(goods.get(i).getGoods_info().get(0).getNum());
						total=total+Integer.parseInt(goods.get(i).getGoods_info().get(0).getGoods().getPrice())*cnt;
						cartIds.add(goods.get(i).get_id()+"");
					}
				}
				// Only the check box passes cart ids; the count buttons pass null.
				event.changData(total,cartIds);	
				ListViewAdapter.this.notifyDataSetChanged();
			}
		});

		tv_utr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {					
				int cnt = 0;
				GouWu each=goods.get(Integer.parseInt(v.getTag().toString()));
				
					// The count is stored as a string, so it is parsed, raised by one and written
					// back; shangpin and id are refreshed for the PUT below.
					num=Integer.parseInt(each.getGoods_info().get(0).getNum());
					num+=1;
					each.getGoods_info().get(0).setNum(num+"");
					shangpin=each.getGoods_info().get(0).getGoods_id();
					id=each.get_id();
				
				int total = 0;				
				for (int i = 0; i < goods.size(); i++) {
					if(goods.get(i).getGoods_info().get(0).getGoods().getBus_id().equals("true")){
						cnt=Integer.parseInt(goods.get(i).getGoods_info().get(0).getNum());
						total=total+Integer.parseInt(goods.get(i).getGoods_info().get(0).getGoods().getPrice())*cnt;
					}
				}
					event.changData(total, null);
					
				ListViewAdapter.this.notifyDataSetChanged();
				// The request is sent after the local update, so the screen shows the new count
				// without waiting for the server.
				getgengxin();
			}
		});

		tv_tiu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int cnt = 0;
				GouWu each=goods.get(Integer.parseInt(v.getTag().toString()));
					num =Integer.parseInt(each.getGoods_info().get(0).getNum());
					// The count never drops below 1; at 1 it stays 1, yet the total, redraw and
					// PUT still run.
					if (num > 1) num -=1;
					each.getGoods_info().get(0).setNum(num+"");
					shangpin=each.getGoods_info().get(0).getGoods_id();
					id=each.get_id();
				int total = 0;
				for (int i = 0; i < goods.size(); i++) {
					if(goods.get(i).getGoods_info().get(0).getGoods().getBus_id().equals("true")){
						cnt=Integer.parseInt(goods.get(i).getGoods_info().get(0).getNum());
						total=total+Integer.parseInt(goods.get(i).getGoods_info().get(0).getGoods().getPrice())*cnt;
					}
				}
					event.changData(total, null);
				ListViewAdapter.this.notifyDataSetChanged();
				getgengxin();
			}
		});
		ImageView iv_qq=(ImageView) convertView.findViewById(R.id.iv_qq);	
		tv_top=(TextView) convertView.findViewById(R.id.tv_top);
		TextView tv_ee = (TextView) convertView.findViewById(R.id.tv_ee);
		TextView tv_ww = (TextView) convertView.findViewById(R.id.tv_ww);

		eachMap=goods.get(position);
		// The listener is already attached, so this call fires it whenever the recycled box's
		// state differs, recomputing the total. parseBoolean yields false for anything but "true",
		// including the "null" text that a null bus_id becomes.
		item_cb.setChecked(Boolean.parseBoolean(eachMap.getGoods_info().get(0).getGoods().getBus_id()+""));

		String url=eachMap.getGoods_info().get(0).getGoods().getPreview_img_url();
		ImageSet(url, iv_qq);

		tv_top.setText(eachMap.getGoods_info().get(0).getNum() );
		// Overwrites the request fields with the row just bound; a click handler sets them again
		// before any request.
		shangpin=eachMap.getGoods_info().get(0).getGoods_id();
		id = eachMap.get_id();
			tv_ww.setText(eachMap.getGoods_info().get(0).getGoods()
					.getGoods_name());
			tv_ee.setText("单价："+"￥" + eachMap.getGoods_info().get(0).getGoods()
					.getPrice());
			swipeItem.setShowMode(ShowMode.PullOut);
			swipeItem.setDragEdge(DragEdge.Right);

			//监听事件
			swipeItem.addSwipeListener(new SimpleSwipeListener(){

				@Override
				public void onOpen(ZSwipeItem layout) {
					Log.d(TAG, "打开:"+position);
				}

				@Override
				public void onClose(ZSwipeItem layout) {
					Log.d(TAG, "关闭:"+position);
				}

				@Override
				public void onStartOpen(ZSwipeItem layout) {
					Log.d(TAG, "准备打开:"+position);
				}

				@Override
				public void onStartClose(ZSwipeItem layout) {
					Log.d(TAG, "准备关闭:"+position);
				}

				@Override
				public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
					Log.d(TAG, "手势释放");
				}

				@Override
				public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
					Log.d(TAG, "位置更新");
				}
			});
		
		}

	
	/**
	 * Sends shangpin, id and num as a PUT to the cart quantity endpoint. A JSON reply whose type
	 * is "json" is forwarded to handler; missing network and errors are ignored.
	 */
	public void getgengxin(){
		 //请求参数
		HashMap<String, String> map = new HashMap<String, String>();
		final Map<String, String> headers = new HashMap<String, String>(); 
			 map.put("goods_id",shangpin);
			 map.put("cart_id", id); 
			 map.put("num",num+""); 		  
	     SyncHttp.getInstance(context).sendPut("http://api.shop.example/user/cart/updateGoodsNum?bus_id=shopdemo", 
	    		 		map, headers, new SyncHttp.Ivolley() {
			
			@Override
			public void response(String response) {			
				Message msg = new Message();
				// Bodies that do not start with "{" are not parsed by Gson.
				if (!response.startsWith("{")) {
					msg.what = 505;// 请求可能被屏蔽了,返回了HTML页
				} else {
					Gson gson = new Gson();
					TransferParameter info = gson.fromJson(response,
							TransferParameter.class);
					if (info.getType().equals("json")) {
						msg.obj = (String) info.getToString();
						handler.sendMessage(msg);
					}
				}
				
			}
			
			@Override
			public void noWifi() {
			
				
			}
			
			@Override
			public void errorResponse(VolleyError error) {
			
				
			}
		});
	 }
	/**
	 * Sends shangpin and id as a DELETE. A "json" reply goes to deleteHandler; another type or a
	 * Volley error shows a failure toast, while the row is already gone locally either way.
	 */
	public void shanchu(){
		 //请求参数
		HashMap<String, String> map = new HashMap<String, String>();
		final Map<String, String> headers = new HashMap<String, String>(); 
		map.put("goods_id",shangpin);
		map.put("cart_id", id); 		  
		SyncHttp.getInstance(context).sendDelete("http://api.shop.example/user/cart/remove_goods", 
	    		 map, headers, new SyncHttp.Ivolley() {
			
			@Override
			public void response(String response) {			
				Message msg = new Message();
				if (!response.startsWith("{")) {
					msg.what = 505;// 请求可能被屏蔽了,返回了HTML页
				} else {
					Gson gson = new Gson();
					TransferParameter info = gson.fromJson(response,
							TransferParameter.class);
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
	
}
