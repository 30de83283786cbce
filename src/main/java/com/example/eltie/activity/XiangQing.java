/*
 * Shows one product's details from Intent extras and lets the user buy it, add it to the cart, or
 * mark and unmark it as a favourite. onCreate reads the extras and starts the image request, then
 * binds the views and the title bar; the id extra keys every server call. Each network callback
 * hands a Message to its own Handler, which shows a toast or, for the detail request, fills the
 * ViewFlow carousel. The buy, cart and favourite actions first check the stored account. When it
 * is empty they show a login prompt, kept in alertDialog so the prompt's listener can dismiss it.
 */
package com.example.eltie.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.eltie.adapter.CopyOfImageAdapter;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.bean.lunbo;
import com.example.eltie.http.SyncHttp;
import com.example.eltie.utils.DialogUtil;
import com.example.eltie.utils.MyConst;
import com.example.eltie.view.AscertainPopupWindow;
import com.example.eltie.view.CircleFlowIndicator;
import com.example.eltie.view.ViewFlow;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XiangQing extends BaseActivity {
	/**
	 * Product fields copied from Intent extras in getData; id is put into the detail URL and into
	 * every favourite and cart request.
	 */
	private String url,kucun,goods_name,id,intro,price,detail_content,detail_img_urls;
	private ViewFlow viewFlow;
	private TextView renqi,xiangqing,jiage,tv_goumai,tv_gouche,tv_shoucang,tv_kucun;
	private View mainView;
	private AscertainPopupWindow buyWindow;
	private WebView wv_xiaoyu;
	/**
	 * Holds the login prompt shown by onClick so DataDialogListener can dismiss it; it stays null
	 * until a prompt has been shown.
	 */
	private AlertDialog alertDialog;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiangqing);
		// getData must run first, because initView writes kucun, intro, price and detail_content
		// into views and loadDetailImages needs id.
		getData();
		initView();
		initTitleBar();
	}
	private void getData() {
		// Appending "" means a missing extra becomes the text "null" instead of null, so setText
		// and the request URLs always get a String.
		url = getIntent().getStringExtra("url") + "";
		kucun = getIntent().getStringExtra("kucun") + "";
		goods_name = getIntent().getStringExtra("Goods_name") + "";
		id = getIntent().getStringExtra("Id") + "";
		intro = getIntent().getStringExtra("intro") + "";
		price = getIntent().getStringExtra("Price") + "";
		detail_content=getIntent().getStringExtra("detail_content")+"";
		// Called after id is set because the request URL ends with it; the reply is handed to
		// detailImagesHandler.
		loadDetailImages();
	}
	private void initView() {
		tv_kucun=(TextView)findViewById(R.id.tv_kucun);
		tv_kucun.setText("库存:"+kucun);
		renqi=(TextView)findViewById(R.id.renqi);	
		xiangqing=(TextView)findViewById(R.id.xiangqing);
		xiangqing.setText(intro);
		jiage=(TextView)findViewById(R.id.jiage);
		jiage.setText("价格:"+price);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		
		wv_xiaoyu=(WebView)findViewById(R.id.wv_xiaoyu);
		WebSettings ws=wv_xiaoyu.getSettings();
		ws.setJavaScriptEnabled(false);
		ws.setAllowFileAccess(true);
		ws.setBuiltInZoomControls(false);
		ws.setSupportZoom(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Only this second layout algorithm stays in effect, since it replaces the NARROW_COLUMNS
		// value set just above.
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setDefaultTextEncodingName("utf-8");
		ws.setAppCacheEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Renders the detail_content extra as an HTML string in UTF-8, with no base URL.
		wv_xiaoyu.loadDataWithBaseURL(null,detail_content, "text/html", "utf-8",null);
		mainView = findViewById(R.id.ll_pick_main);
		
		
		
		tv_goumai=(TextView)findViewById(R.id.tv_goumai);
		tv_goumai.setOnClickListener(this);
		tv_gouche=(TextView)findViewById(R.id.tv_gouche);
		tv_gouche.setOnClickListener(this);
		tv_shoucang=(TextView)findViewById(R.id.tv_shoucang);
		tv_shoucang.setOnClickListener(this);
		// Tag 1 means not favourited and 2 means favourited; onClick compares the tag with the
		// boxed Integer 1 to choose between add and remove.
		tv_shoucang.setTag(1);
	}
	private void initTitleBar() {
		TextView tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		TextView tv_title_title = (TextView) findViewById(R.id.tv_title_title);
		tv_title_title.setText("商品详情");
		tv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_goumai:
			// An empty stored account counts as logged out, so the login prompt is shown in place
			// of the purchase popup.
			if (MyConst.getACCOUNT().equals("")) {
				View dialog = initDataInputDialog(new DataDialogListener(), 0);
				if(dialog!=null){
					alertDialog=DialogUtil.showDialog(XiangQing.this, dialog, true);
				}
			}else{
				buyWindow = new AscertainPopupWindow(XiangQing.this,url,kucun,goods_name,id,price);
				buyWindow.setBackgroundDrawable(new BitmapDrawable());
				// Anchored to the main layout, the popup appears at the bottom centre of the
				// screen.
				buyWindow.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.tv_gouche:
			if (MyConst.getACCOUNT().equals("")) {
				View dialog = initDataInputDialog(new DataDialogListener(), 0);
				if(dialog!=null){
					alertDialog=DialogUtil.showDialog(XiangQing.this, dialog, true);
				}
			}else{
				addToCart();
			}
			break;
		case R.id.tv_shoucang:
			if (MyConst.getACCOUNT().equals("")) {
				View dialog = initDataInputDialog(new DataDialogListener(), 0);
				if(dialog!=null){
					alertDialog=DialogUtil.showDialog(XiangQing.this, dialog, true);
				}
			}else {
				// The label and tag flip at once, before the server answers, so the shown state
				// changes whatever the reply turns out to be.
				if (tv_shoucang.getTag().equals(1)) {
					tv_shoucang.setText("取消收藏");
					getshoucang();
					tv_shoucang.setTag(2);
				}else{
					tv_shoucang.setText("收藏");
					quxiaoshoucang();
					tv_shoucang.setTag(1);
				}
			}
			break;
		}
	}

	
	/**
	 * Reports the removal result. A message with obj set comes from a JSON-type reply and shows
	 * success; errorResponse sends an empty message, which shows failure.
	 */
	private Handler myhandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(XiangQing.this, msg.obj != null ? "取消成功" : "取消失败", Toast.LENGTH_LONG).show();
		};
	};
	public void quxiaoshoucang(){
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> head = new HashMap<String, String>();
		params.put("goods_id", ""+id);
		SyncHttp.getInstance(this).sendDelete("http://api.shop.example/user/collect/remove_goods", params,head,new SyncHttp.Ivolley() {
			
			@Override
			public void response(String result) {
				Message msg = new Message();
				// A body not starting with '{' only marks what as 505 and sends nothing, so no
				// toast appears.
				if(!result.startsWith("{")){
					msg.what = 505;
				}else {
					Gson gson = new Gson();
					TransferParameter info = gson.fromJson(result,
							TransferParameter.class);
					// obj is set only for a "json" type reply, but the message is sent either way,
					// and the handler decides from obj.
					if(info.getType().equals("json"))
					{
						msg.obj = (String) info.getToString();
					}
					System.out.println(info);
					myhandler.sendMessage(msg);
				}
			}
			
			@Override
			public void noWifi() {
				
			}
			
			@Override
			public void errorResponse(VolleyError error) {
				myhandler.sendMessage(new Message());
			}
		});
	}
	/**
	 * Parses the product reply into lunbo and wraps each image URL in a one-entry map under the
	 * key "iii", which is the form the carousel adapter is given.
	 */
	private Handler detailImagesHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Gson gson=new Gson();
			lunbo lun=gson.fromJson((String) msg.obj, lunbo.class);
			if (lun == null) return;
			List<String> imageUrls=lun.getDetail_img_urls();
			List<Map<String,String>> map=new ArrayList<Map<String, String>>();
			for (int i = 0; i < imageUrls.size(); i++) {
				Map<String, String> ma=new HashMap<String, String>();
				ma.put("iii",imageUrls.get(i));
				map.add(ma);
			}
				for (int i = 0; i < map.size(); i++) {
				circleimage(map);
				
				}
				
			};
	};
	
	
	public void loadDetailImages(){
		Map<String, String> params = new HashMap<String, String>();
		// getUrl appends this parameter to the query string; the same map is also passed to
		// sendGET.
		params.put("bus_id", "YOUR_BUS_ID");
		SyncHttp.getInstance(this).sendGET(getUrl("http://api.shop.example/goods/byId/"+id, params), params,new SyncHttp.Ivolley() {
			
			@Override
			public void response(String result) {
				Message msg = new Message();
				if(!result.startsWith("{")){
					msg.what = 505;
				}else {
					Gson gson = new Gson();
					TransferParameter info = gson.fromJson(result,
							TransferParameter.class);
					if(info.getType().equals("json"))
					{
						msg.obj = (String) info.getToString();
					}
					System.out.println(info);
					// Only bodies starting with '{' reach the handler; a non-JSON body or an error
					// leaves the carousel unset.
					detailImagesHandler.sendMessage(msg);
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
	
	// 未登录时弹出的登录提示dialog
		private View initDataInputDialog(DataDialogListener dataListener, int i) {
			
			// Inflates the login prompt and gives both buttons the same listener, which tells them
			// apart by view id; the int argument is not read.
			View dialog = LayoutInflater.from(XiangQing.this)
					.inflate(R.layout.dialog_input_daaa, null);
			TextView tv_catt_dialogLeft = (TextView) dialog
					.findViewById(R.id.tv_catt_dialogLeft);
			tv_catt_dialogLeft.setOnClickListener(dataListener);
			TextView tv_catt_dialogRight = (TextView) dialog
					.findViewById(R.id.tv_catt_dialogRight);
			tv_catt_dialogRight.setOnClickListener(dataListener);
			return dialog;
		}
		// 登陆界面的点击事件
		public class DataDialogListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_catt_dialogLeft:
					// The left button only closes the prompt.
					alertDialog.dismiss();
					break;
				case R.id.tv_catt_dialogRight:
					// The right button opens the login screen and then closes the prompt, using
					// the dialog stored by onClick.
					Intent loginIntent = new Intent(XiangQing.this,LoginActivity.class);
					startActivity(loginIntent);
					alertDialog.dismiss();
					break;
				}
			}
		}
		/**
		 * Binds the image list to the carousel, uses the list size as the side buffer, attaches
		 * the dot indicator and starts auto-scrolling every 3000 ms.
		 */
		void circleimage(List<Map<String, String>> buyy) {
			// 设置ViewFlow的Adapter
			viewFlow.setAdapter(new CopyOfImageAdapter(buyy,XiangQing.this));
			viewFlow.setmSideBuffer(buyy.size()); // 实际的图片张数
			// 三个点
			CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			viewFlow.setFlowIndicator(indic);
			// 自动轮播间隔时间
			viewFlow.setTimeSpan(3000);
			// 自动轮播启动
			viewFlow.startAutoFlowTimer();
		}
		/**
		 * Posted to only for a JSON-type add-favourite reply, so any message that arrives here
		 * means success.
		 */
		private Handler mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				Toast.makeText(XiangQing.this, "收藏成功", Toast.LENGTH_LONG).show();
			}
		};
	    public void getshoucang(){
			
			HashMap<String, String> params = new HashMap<String, String>();
			Map<String, String> head = new HashMap<String, String>();
			params.put("goods_id", id+"");
			SyncHttp.getInstance(this).sendPost("http://api.shop.example/user/collect/add_goods", params,head,new SyncHttp.Ivolley() {
				
				@Override
				public void response(String result) {
					Message msg = new Message();
					if(!result.startsWith("{")){
						msg.what = 505;
					}else {
						Gson gson = new Gson();
						TransferParameter info = gson.fromJson(result,
								TransferParameter.class);
						// Unlike removal, a failed add is reported directly in the callback
						// instead of through a Handler.
						if(info.getType().equals("json"))
						{
							msg.obj = (String) info.getToString();
							mhandler.sendMessage(msg);
						}else {
							Toast.makeText(XiangQing.this, "收藏失败", Toast.LENGTH_LONG).show();
						}
					}
				}
				
				@Override
				public void noWifi() {
					
				}
				
				@Override
				public void errorResponse(VolleyError error) {
					Toast.makeText(XiangQing.this, "收藏失败", Toast.LENGTH_LONG).show();
				}
			});
		}
	    /**
	     * Success handler for the cart; addToCart posts to it only for a JSON-type reply.
	     */
	    private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				Toast.makeText(XiangQing.this, "加入成功", Toast.LENGTH_LONG).show();
				
			};
		};
		
		public void addToCart(){
			HashMap<String, String> params = new HashMap<String, String>();
			Map<String, String> head = new HashMap<String, String>();
			params.put("goods_id", id+"");
			SyncHttp.getInstance(this).sendPost("http://api.shop.example/user/cart", params,head,new SyncHttp.Ivolley() {
				
				@Override
				public void response(String result) {
					Message msg = new Message();
					if(!result.startsWith("{")){
						msg.what = 505;
					}else {
						Gson gson = new Gson();
						TransferParameter info = gson.fromJson(result,
								TransferParameter.class);
						if(info.getType().equals("json"))
						{
							msg.obj = (String) info.getToString();
							handler.sendMessage(msg);
						}else {
							Toast.makeText(XiangQing.this, "加入失败", Toast.LENGTH_LONG).show();
						}
					}
				}
				
				@Override
				public void noWifi() {
					
				}
				
				@Override
				public void errorResponse(VolleyError error) {
					Toast.makeText(XiangQing.this, "加入失败", Toast.LENGTH_LONG).show();
				}
			});
		}
		
		/**
		 * Builds a query string. The first pair follows '?', later pairs follow '&', and values
		 * are appended as given, without encoding. For example, url "u" with {a=1, b=2} gives
		 * "u?a=1&b=2", with the pairs in the map's key iteration order.
		 */
		private String getUrl(String url, Map<String, String> params) {  
	        if (params != null) {  
	            // Append parameters to URL:  
	            Iterator<String> it = params.keySet().iterator();    
	               StringBuffer sb = null;  
	               while (it.hasNext()) {  
	                String key = it.next();  
	                String value = params.get(key);  
	                if (sb == null) {  
	                   sb = new StringBuffer();  
	                   sb.append("?");  
	                } else {  
	                   sb.append("&");  
	                }  
	                sb.append(key);  
	                sb.append("=");  
	                sb.append(value);  
	               }  
	                url += sb.toString();   
	        }  
	         return url;
	      }

}
