/*
 * Bottom popup for ordering one product: it shows the item's image, name and stock, lets the user
 * step a quantity, and on confirm posts the goods id and quantity to the cart endpoint through
 * SyncHttp. A reply that parses as JSON with type "json" reaches the handler, which multiplies the
 * quantity by the unit price and opens PayDemoActivity with the total. The quantity lives only as
 * text in tv_top, read by onClick, addToCart and the handler. The constructor also registers the
 * window as the MhealthApplication request listener.
 */
package com.example.eltie.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.http.SyncHttp;
import com.example.eltie.utils.CommonUtil;
import com.example.eltie.zhifu.PayDemoActivity;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;
import com.belvetia.open.sdk.MhealthApplication;
import com.belvetia.open.sdk.bluetooth.BluetoothConnector;
import com.belvetia.open.sdk.bluetooth.ConnectStatus;
import com.belvetia.open.sdk.bluetooth.MeasureException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AscertainPopupWindow extends PopupWindow implements
MhealthApplication.OnRequestMhealthListener, BluetoothConnector.ConnectStatusListener,
BluetoothConnector.MeasureDataListener, BluetoothConnector.ExceptionListener,View.OnClickListener {
	private int number;
	private View mPopView;
	private ImageView iv_tuu;
	private TextView tv_tyy,tv_typ,tv_top,tv_tiu,tv_utr,tv_rtp,tv_poi;

	private Context mContext;
	private boolean isComplete = false;
	private MhealthApplication mhealthApp;
	private int textSize;
	private String price,kucun,url,goods_name,id;
	private Activity activity;
	/**
	 * Inflates the layout, binds views and click listeners, and configures a full-width,
	 * wrap-height window that does not take focus and accepts outside touches.
	 */
	public AscertainPopupWindow(Activity activity,String url,String kucun,String goods_name,String id,String price) {
		super(activity);
		this.activity=activity;
		this.url=url;
		this.kucun=kucun;
		this.price=price;
		this.goods_name=goods_name;
		this.id=id;
		mContext = activity;
		mPopView = ((LayoutInflater) mContext
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_pick_date_layout_measure, null);
		iv_tuu=(ImageView)mPopView.findViewById(R.id.iv_tuu);
		ImageSet(url, iv_tuu);
		tv_tyy=(TextView) mPopView.findViewById(R.id.tv_tyy);
		tv_tyy.setText(goods_name);
	tv_typ=(TextView) mPopView.findViewById(R.id.tv_typ);
	tv_typ.setText(kucun);
	tv_top=(TextView) mPopView.findViewById(R.id.tv_top);
	tv_tiu=(TextView) mPopView.findViewById(R.id.tv_tiu);
	tv_tiu.setOnClickListener(this);
	tv_utr=(TextView) mPopView.findViewById(R.id.tv_utr);
	tv_utr.setOnClickListener(this);
	tv_rtp=(TextView) mPopView.findViewById(R.id.tv_rtp);
	tv_rtp.setOnClickListener(this);
	tv_poi=(TextView) mPopView.findViewById(R.id.tv_poi);
	tv_poi.setOnClickListener(this);
	
	
		
		
		
		mhealthApp = MhealthApplication.getInstance(mPopView.getContext());
		mhealthApp.setOnRequestMhealthListener(this);
		textSize = CommonUtil.dip2px(mContext,20);
		


		this.setContentView(mPopView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(false);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setOutsideTouchable(true);

	}

	public AscertainPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The same placeholder drawable covers loading, failure and empty URLs; images are cached in
	 * memory and on disk and decoded as RGB_565, two bytes per pixel.
	 */
	public void ImageSet(String imgurl, ImageView img_headPhoto) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iv_user_photo)
				.showImageOnFail(R.drawable.iv_user_photo)
				.showImageForEmptyUri(R.drawable.iv_user_photo)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(imgurl, img_headPhoto,
				options);
	}



	@Override
	public void onExceptionOcurred(MeasureException arg0) {

	}

	@Override
	public void onConnectStatusChanged(ConnectStatus arg0) {

	}

	@Override
	public void onProcessDataChanged(int arg0, int arg1) {

	}

	@Override
	public void onResultDataChanged(int arg0, int arg1, int arg2) {

	}

	@Override
	public void returnRequestMsg(int arg0, String arg1) {

	}

	@Override
	public void onClick(View v) {
		// The quantity is re-read from tv_top on every click, so the text must hold an integer or
		// parseInt throws.
		number=Integer.parseInt((tv_top.getText().toString()));
		switch (v.getId()) {
		case R.id.tv_tiu:
			// Decrement stops at 1, so the quantity never drops below one.
			if(number>1){
				number--;
			}
			tv_top.setText(number+"");
			break;
		case R.id.tv_utr:
			number++;
			tv_top.setText(number+"");
			break;
		case R.id.tv_rtp:
			dismiss();
			break;
		case R.id.tv_poi:
			addToCart();
			break;
		default:
			break;
		}
	}

	
	
	public  void addToCart() {
		HashMap<String, String> params = new HashMap<String, String>();
		Map<String, String> mapHeader = new HashMap<String, String>();
		params.put("goods_id", id);
		params.put("num", ""+tv_top.getText());
		SyncHttp.getInstance(activity).sendPost(
				"http://api.shop.example/user/cart",
				params, mapHeader, new SyncHttp.Ivolley() {
					@Override
					public void response(String str) {
						Message msg = new Message();
						// A reply not starting with '{' is treated as failure; otherwise Gson maps
						// it to TransferParameter, and only type "json" hands off to the handler.
						if (!str.startsWith("{")) {
							msg.what = 505;
							Toast.makeText(activity, "失败", Toast.LENGTH_LONG).show();
						} else {
							Gson gson = new Gson();
							TransferParameter resultInfo = gson.fromJson(str,
									TransferParameter.class);
							if (resultInfo.getType().equals("json")) {
								msg.obj = (String) resultInfo.getToString();
								handler.sendMessage(msg);
							}	else{
								Toast.makeText(activity, "失败", Toast.LENGTH_LONG).show();
								}

						}
					}

					@Override
					public void errorResponse(VolleyError volleyError) {
						// Any network error shows the same failure toast as a bad reply.
						Toast.makeText(activity, "失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void noWifi() {
					}

				});
		
	}
	
	// Opens the payment screen with the total of quantity times unit price
	private	Handler handler=new Handler(){
		// Runs on the looper the handler was created with; BigDecimal keeps decimal prices exact,
		// e.g. quantity "3" times price "19.90" gives 59.70, sent as the "Realname" extra. A
		// non-numeric price throws here.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BigDecimal total=new BigDecimal(""+tv_top.getText()).multiply(new BigDecimal(price));
			Intent payIntent = new Intent(activity,PayDemoActivity.class);
			payIntent.putExtra("Realname", total+"");
			activity.startActivity(payIntent); 
		}

		
	};
}
