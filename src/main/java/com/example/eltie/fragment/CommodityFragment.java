/*
 * Lists goods in an XListView from one of two paged endpoints, switched by two tab TextViews, and
 * opens a detail screen for a tapped row. The tag on tv_zuixinsahngjia records the active list, 1
 * for newest and 2 for quality, and onRefresh and onLoadMore read it to choose which request and
 * which page counter to use. Each request callback posts its payload to myhandler. The handler
 * stops the pull indicators, parses the payload into tuu and rebuilds the adapter over goods. The
 * category tab starts FenLei instead of loading a list.
 */
package com.example.eltie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.eltie.activity.FenLei;
import com.example.eltie.activity.XiangQing;
import com.example.eltie.adapter.liebiaoAdpater;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.http.SyncHttp;
import com.example.eltie.view.XListView;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommodityFragment extends BaseFragment implements XListView.IXListViewListener{
	private  View rootView;
	private XListView id_wode;
	TextView msg;
	private TextView tv_zuixinsahngjia,tv_xiaoliangzuigao,tv_fenlei,tv_zuixin,tv_xiaoliang;
	/**
	 * Holds the last parsed page. Row clicks read their extras from it, and this matches the
	 * visible rows because goods is rebuilt from exactly this list.
	 */
	private List<Map<String, Object>> tuu;
	private List<Map<String, Object>> goods;
	/**
	 * Page counters for the newest list and the quality list. Both start at 0, and a
	 * refresh sets the active one to 1.
	 */
	private int newestPage=0;
	private int qualityPage=0;
	/**
	 * Ends the refresh and load-more indicators first. Then goods is cleared and filled with the
	 * parsed page, so a later page replaces the earlier rows rather than adding to them. A message
	 * with no list leaves no rows.
	 */
	private Handler myhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onLoad();
			Gson gson = new Gson();
			tuu =gson.fromJson((String)msg.obj, new TypeToken<List<Map<String, Object>>>(){}.getType());
			goods.clear();
			if (tuu != null) goods.addAll(tuu);
			liebiaoAdpater poAdapter = new liebiaoAdpater(rootView.getContext(), goods);
				id_wode.setAdapter(poAdapter);
		}};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment2, container, false);
		// The request is sent before initview, yet myhandler only runs on a later main-loop pass,
		// so goods and id_wode are assigned by then.
		shangpinliebiao(newestPage);
		initview(rootView);
		return rootView;
	}
	private void initview(View rootView) {
	 
		goods = new ArrayList<>();
		tv_zuixinsahngjia = (TextView)rootView.findViewById(R.id.tv_zuixinsahngjia);
		tv_zuixinsahngjia.setOnClickListener(this);
		tv_xiaoliangzuigao = (TextView)rootView.findViewById(R.id.tv_xiaoliangzuigao);
		tv_xiaoliangzuigao.setOnClickListener(this);
		// Tag 1 marks the newest list as active from the start, so the first refresh or load-more
		// goes to shangpinliebiao.
		tv_zuixinsahngjia.setTag(1);
		tv_fenlei = (TextView)rootView.findViewById(R.id.tv_fenlei);
		tv_fenlei.setOnClickListener(this);
		tv_zuixin = (TextView)rootView.findViewById(R.id.tv_zuixin);
		tv_xiaoliang = (TextView)rootView.findViewById(R.id.tv_xiaoliang);
		id_wode = (XListView)rootView.findViewById(R.id.id_wode);
		id_wode.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(rootView.getContext(), XiangQing.class);
				// Rows are looked up at position-1 in tuu, so tapping position 3 sends the fields
				// of tuu entry 2. Each value is turned into text by string concatenation, so a
				// missing key becomes the text null. Gson parses numbers in an Object map as
				// Double, so a num of 5 is sent as 5.0.
				intent.putExtra("url", ""+(tuu.get(position-1).get("preview_img_url")));
				intent.putExtra("kucun", ""+(tuu.get(position-1).get("num")));
				intent.putExtra("Goods_name", ""+tuu.get(position-1).get("goods_name"));
				intent.putExtra("Id", ""+tuu.get(position-1).get("_id"));
				intent.putExtra("detail_content", ""+tuu.get(position-1).get("detail_content"));
				intent.putExtra("intro", ""+tuu.get(position-1).get("intro"));
				intent.putExtra("Price", ""+tuu.get(position-1).get("price"));
				startActivity(intent);
			}
		});
		id_wode.setPullLoadEnable(true);

        // xlistview control refresh event
        id_wode.setXListViewListener(this);
	}

	/**
	 * Requests the given page of the newest goods, 10 per page, for bus_id eyclub. The same map is sent
	 * both in the URL and as params.
	 */
	public void shangpinliebiao( int page){
		Map<String, String> params = new HashMap<String, String>();
		params.put("bus_id", "eyclub");
		params.put("num", "10");
		params.put("page", ""+page );
		SyncHttp.getInstance(
				rootView.getContext()).sendGET(
				getUrl("http://api.mall.example/goods/list", params), params,
				new SyncHttp.Ivolley() {

					@Override
					public void response(String response) {

						Message msg = new Message();

						// Only replies starting with { are parsed. Any other reply sets what to 505
						// and reaches the handler with no list.
						if (!response.startsWith("{")) {

							msg.what = 505;
							myhandler.sendMessage(msg);
						} else {
							Gson gson = new Gson();
							TransferParameter info = gson.fromJson(response,
									TransferParameter.class);
							// Other type values still post the message with obj unset, which the
							// handler treats as a page with no list.
							if (info.getType().equals("json")) {

								// The cast needs the reply's toString field to be a JSON string
								// holding the encoded list. Gson maps a JSON string in an Object
								// field to String.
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
						// Errors post what 505 with no obj, so the handler still stops both
						// indicators and empties the rows.
						myhandler.sendEmptyMessage(505);
					}

				});
	}
	/**
	 * Same request shape as shangpinliebiao, sent to the quality endpoint with the given page.
	 */
	public void xiaoliang( int page){
		Map<String, String> params = new HashMap<String, String>();
		params.put("bus_id", "eyclub");
		params.put("num", "10");
		params.put("page", ""+page );
		SyncHttp.getInstance(
				rootView.getContext()).sendGET(
				getUrl("http://api.mall.example/com/goods/list/quality", params), params,
				new SyncHttp.Ivolley() {

					@Override
					public void response(String response) {

						Message msg = new Message();

						if (!response.startsWith("{")) {

							msg.what = 505;
							myhandler.sendMessage(msg);
						} else {
							Gson gson = new Gson();
							TransferParameter info = gson.fromJson(response,
									TransferParameter.class);
							// Parsing and posting match shangpinliebiao, so both lists share
							// myhandler and the same goods list.
							if (info.getType().equals("json")) {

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
	 * Builds the query in the HashMap's key iteration order, which is not sorted, and appends
	 * values unencoded. With bus_id=eyclub, num=10 and page=2 the result is baseUrl, then ?, then
	 * the three key=value pairs joined by &. A null map returns baseUrl unchanged.
	 */
	private String getUrl(String baseUrl, Map<String, String> params) {
		if (params != null) {
			StringBuffer url = null;
			for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				String value = params.get(key);
				if (url == null) {
					url = new StringBuffer();
					url.append("?");
				} else {
					url.append("&");
				}
				url.append(key);
				url.append("=");
				url.append(value);
			}

			return baseUrl + url.toString();
		} else {
			return baseUrl;
		}
	}
	
	
	/**
	 * Runs at the start of every handled message, so both pull indicators stop whatever the
	 * outcome. It also sets the refresh label to a fixed text.
	 */
	private void onLoad() {
        id_wode.stopRefresh();
        id_wode.stopLoadMore();
        id_wode.setRefreshTime("刚刚");
    }

    


	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.tv_zuixinsahngjia:
			goods.clear();
				// Reloads with the current newestPage rather than resetting it. Starting from 0,
				// two load-mores leave it at 2, so this tab then reloads page 2.
				shangpinliebiao(newestPage);
			tv_zuixinsahngjia.setTag(1);
			tv_zuixin.setVisibility(View.VISIBLE);
			tv_xiaoliang.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_xiaoliangzuigao:
			tv_zuixinsahngjia.setTag(2);
			goods.clear();
			xiaoliang(qualityPage);
			tv_zuixin.setVisibility(View.INVISIBLE);
			tv_xiaoliang.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_fenlei:
			Intent intent = new Intent(rootView.getContext(), FenLei.class);
			startActivity(intent);
			break;
		 
		}
	}
	@Override
	public String setPageName() {
		return null;
	}
	@Override
	public void onRefresh() {
		// getTag returns the boxed Integer stored by setTag, so equals(1) matches only tag 1. Any
		// other tag, here only 2, selects the quality list. A refresh sets that list's counter to
		// 1 before requesting.
		if(tv_zuixinsahngjia.getTag().equals(1)){
			goods.clear();
			newestPage=1;
			shangpinliebiao(newestPage);
		}else{
			goods.clear();
			qualityPage=1;
			xiaoliang(qualityPage);
	}
		}
	@Override
	public void onLoadMore() {
		// Increments before requesting, so after a refresh at page 1 the first load-more asks for
		// page 2.
		if(tv_zuixinsahngjia.getTag().equals(1)){
			newestPage++;
		shangpinliebiao(newestPage);
		}else{
			qualityPage++;
			xiaoliang(qualityPage);
		}
	}
	}
