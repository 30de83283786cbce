/*
 * Builds the home screen, a ListView of goods with an image banner in its header. onCreateView
 * starts two GETs, one for the goods list and one for the banner images, and each callback posts
 * its payload to its own handler. myhandler parses shangpin entries, appends them to goods and
 * sets a new adapter. handler parses a list of string maps and configures viewFlow through
 * circleimage. Both handlers run on a later main-loop pass after initview, so goods, commodity and
 * viewFlow are assigned by then.
 */
package com.example.eltie.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.eltie.adapter.CommunityFragmentAdpater;
import com.example.eltie.adapter.ImageAdapter;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.bean.shangpin;
import com.example.eltie.http.SyncHttp;
import com.example.eltie.view.CircleFlowIndicator;
import com.example.eltie.view.ViewFlow;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomePageFragment extends BaseFragment {
	private View rootView;
	private List<shangpin> goods;
	private ListView commodity;
	private List<Map<String, String>> butt = new ArrayList<Map<String, String>>();
	TextView msg;
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson = new Gson();
			List<shangpin> tuu = gson.fromJson((String) msg.obj,
					new TypeToken<List<shangpin>>() {
					}.getType());
			// Appends, so each reply adds its entries below those already shown. A null parse adds
			// nothing but still rebuilds the adapter.
			if (tuu != null) goods.addAll(tuu);
			CommunityFragmentAdpater poAdapter = new CommunityFragmentAdpater(
					rootView.getContext(), goods);
			commodity.setAdapter(poAdapter);
		}
	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson = new Gson();
			List<Map<String, String>> tyu = gson.fromJson((String) msg.obj,
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
			for (int i = 0; tyu != null && tyu.size() > i; i++) {
				circleimage(tyu);
			}
		}
	};
	private ViewFlow viewFlow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment1, null);
		xieshangDetial("eyclub", "json");
		getHomeImages("json");
		initview(rootView);
		return rootView;
	}

	private void initview(View rootView) {
		View header = LayoutInflater.from(rootView.getContext()).inflate(R.layout.activity_image_view,null);
		viewFlow = (ViewFlow) header.findViewById(R.id.viewflow);
		commodity = (ListView) rootView.findViewById(R.id.commodity);
		commodity.addHeaderView(header);
		goods = new ArrayList<>();

	}

	/**
	 * Sends bus_id=eyclub twice, once in the query string built by getUrl and once as the params
	 * map. Only replies starting with { are parsed and posted to myhandler, with obj set only when
	 * type is json.
	 */
	public void xieshangDetial(String string, final String string2) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bus_id", "eyclub");
		SyncHttp.getInstance(rootView.getContext()).sendGET(
				getUrl("http://api.mall.example/bus/tag/detail", params), params,
				new SyncHttp.Ivolley() {

					@Override
					public void response(String response) {

						Message msg = new Message();

						if (!response.startsWith("{")) {

							msg.what = 505;
						} else {
							Gson gson = new Gson();
							TransferParameter info = gson.fromJson(response,
									TransferParameter.class);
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

					}

				});
	}

	/**
	 * Sets the banner adapter over the given list and sizes the side buffer to the list length, so
	 * 5 images give a buffer of 5. It then attaches the indicator looked up in rootView, sets a
	 * time span of 3000 and starts the auto-flow timer.
	 */
	void circleimage(List<Map<String, String>> buyy) {
		viewFlow.setAdapter(new ImageAdapter(buyy, getActivity()));
		viewFlow.setmSideBuffer(buyy.size());
		CircleFlowIndicator indic = (CircleFlowIndicator) rootView
				.findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(3000);
		viewFlow.startAutoFlowTimer();
	}

	// 获取首页轮播图
	public void getHomeImages(String string) {
		// Sends an empty param map to a fixed address. A reply starting with { is parsed, and its
		// json payload goes to handler, not myhandler.
		HashMap<String, String> map = new HashMap<String, String>();
		SyncHttp.getInstance(rootView.getContext()).sendGET(
				"http://api.mall.example/bus/home_imgs/eyclub", map,
				new SyncHttp.Ivolley() {

					@Override
					public void response(String response) {

						Message msg = new Message();

						if (!response.startsWith("{")) {

							msg.what = 505;
						} else {
							Gson gson = new Gson();
							TransferParameter info = gson.fromJson(response,
									TransferParameter.class);
							if (info.getType().equals("json")) {

								msg.obj = (String) info.getToString();
							}
							System.out.println(info);
							handler.sendMessage(msg);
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
	 * Same builder as in CommodityFragment. With the single bus_id entry it yields
	 * baseUrl?bus_id=eyclub, and a null map returns baseUrl.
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

	public void setMsg(String str) {
		msg.setText(str);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public String setPageName() {
		return null;
	}

}
