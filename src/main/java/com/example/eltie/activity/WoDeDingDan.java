/*
 * Shows the user's orders in a paged, pull-to-refresh XListView. loadOrders builds a GET URL with
 * a page size of 10 and the page number and wraps the reply as TransferParameter. It forwards the
 * unwrapped text to myhandler. myhandler parses it as DingDan, appends its Achs to goods and
 * rebuilds the adapter. onRefresh clears goods and goes back to page 1, while onLoadMore asks for
 * the next page.
 */
package com.example.eltie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.eltie.adapter.DingDanAdpater;
import com.example.eltie.bean.Achs;
import com.example.eltie.bean.DingDan;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.http.SyncHttp;
import com.example.eltie.view.XListView;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类描述：我的订单
 * */
public class WoDeDingDan extends BaseActivity implements XListView.IXListViewListener{

	private XListView id_wodedingdan;
	/**
	 * Holds every order loaded since the last refresh. The handler appends to it and onRefresh
	 * empties it.
	 */
	private List<Achs> goods;
	/**
	 * The 1-based page number. onRefresh sets it back to 1 and onLoadMore raises it by one
	 * before each request.
	 */
	private int page=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wodedingdan);
		
		initView();
		loadOrders(page);
	}
	
	private void initView() {
		id_wodedingdan = (XListView) findViewById(R.id.id_wodedingdan);
		// Enables pull-up loading; this activity receives the onRefresh and onLoadMore callbacks.
		id_wodedingdan.setPullLoadEnable(true);
		id_wodedingdan.setXListViewListener(this);
		goods = new ArrayList<Achs>();
		initTitleBar();
		
	}
	
	
	private void initTitleBar() {
		TextView tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		TextView tv_title_title = (TextView) findViewById(R.id.tv_title_title);
		tv_title_title.setText("我的订单");
		tv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	
	
	//--------------------------------------------我的订单接口
		public void loadOrders(int page){
			Map<String, String> params = new HashMap<String, String>();
			Map<String, String> headers = new HashMap<String, String>();
			
			// Page size: each request asks for 10 orders.
			params.put("num", "10");
			params.put("page", page+"");
			
			SyncHttp.getInstance(this).sendGET(this.getUrl("https://api.shop.example/user/achs/with_page_info", params), headers, new SyncHttp.Ivolley() {
				
				@Override
				public void response(String response) {
					Message msg = new Message();
			        // A non-JSON body sends a message with no obj, which the handler treats as a
			        // failed load.
			        if(!response.startsWith("{")){
			        	msg.what = 505;
			        	myhandler.sendMessage(msg);
			        }else{
			        	Gson gson = new Gson();
			        	TransferParameter info = gson.fromJson(response, TransferParameter.class);
			        	// For any other type, obj stays null but the message is still sent.
			        	// Loading then stops, and the handler counts it as a failure.
			        	if(info.getType().equals("json")){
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
					myhandler.sendEmptyMessage(505);
				}
			});
		}
		
		/**
		 * Appends each entry as ?key=value, then &key=value, in HashMap order, e.g. {num=10,
		 * page=2} gives url?num=10&page=2 or url?page=2&num=10.
		 */
		private String getUrl(String url,Map<String, String> params){
			if(params!=null){ //如果有参数，添加到url
				
				Iterator<String> iterator= params.keySet().iterator();
				StringBuffer buffer = null;
				while(iterator.hasNext()) {
					String key=iterator.next();
					String value=params.get(key);
					if(buffer==null){
						buffer = new StringBuffer();
						buffer.append("?");
					}else{
						buffer.append("&");
					}
					buffer.append(key);//变量
					buffer.append("=");//变量和数据的分隔符
					buffer.append(value);//数据
				}
				url+=buffer.toString();
				return url;
			}else{
				return url;
			}
			
			
		}
		//-------------------------------------------------------我的订单接口
		 private Handler myhandler = new Handler(){
			 @Override
			 public void handleMessage(android.os.Message msg) {
				 super.handleMessage(msg);
				 // Runs first, so the refresh and load-more indicators stop on success and on
				 // failure alike.
				 onLoad();
				 //----------------------------------------解析
				 Gson gson = new Gson();
				 DingDan tuu = gson.fromJson((String) msg.obj, DingDan.class);
				 // Gson returns null for a null string, so a failed request adds no orders,
				 // and a failed load-more asks for the same page next time.
				 if(tuu!=null){
					 
					 List<Achs> good = tuu.getAchs();
					 goods.addAll(good);
				 } else if (page > 1) {
					 page--;
				 }
				 // also after a failed refresh, which has cleared goods
				 DingDanAdpater poAdapter = new DingDanAdpater(WoDeDingDan.this, goods);
				 id_wodedingdan.setAdapter(poAdapter);
			 };
		 };

	/**
	 * Ends both the header and footer loading states and sets the refresh-time label.
	 */
	private void onLoad() {
		id_wodedingdan.stopRefresh();
		id_wodedingdan.stopLoadMore();
		id_wodedingdan.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
	}
	
	

	@Override
	public void onRefresh() {
		// The list is emptied before the request, so it shows nothing until the first page
		// arrives.
		goods.clear();
		page=1;
		loadOrders(page);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; the handler lowers it again if this page fails to load.
		page++;
		loadOrders(page);
	}
}
