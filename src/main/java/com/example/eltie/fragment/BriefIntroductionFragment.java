/*
 * Shows the store image list in a ListView that has a footer row. onCreateView inflates the
 * layout, starts the GET and then sets up the list and the empty goods list. The request callback
 * trims the reply and posts the text to myhandler, which parses it as JianJie, appends its
 * store_imgs to goods and sets a fresh adapter. The request is sent before initView, but the
 * handler only runs on a later pass of the main loop, so goods and lv_jianjie exist by the time it
 * runs.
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
import com.example.eltie.adapter.JianJieAdpater;
import com.example.eltie.bean.Href;
import com.example.eltie.bean.JianJie;
import com.example.eltie.http.SyncHttp;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BriefIntroductionFragment extends BaseFragment{
	private  View rootView;
	private ListView lv_jianjie;
	TextView msg;
	private List<Href> goods;
 
	private Handler myhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson = new Gson();
			JianJie tuu = gson.fromJson((String)msg.obj, JianJie.class);
			// Appends rather than replaces, so each handled reply adds its images after those
			// already in goods.
			goods.addAll(tuu.getSite_info().getInfo().getStore_imgs());
			JianJieAdpater poAdapter = new JianJieAdpater(rootView.getContext(), goods);
				lv_jianjie.setAdapter(poAdapter);
		 
		}};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment3, container, false);
		xieshangDetial();
		initView(rootView);
		return rootView;
	}
	private void initView(View rootView) {
		View footer = LayoutInflater.from(rootView.getContext()).inflate(R.layout.listview_dibu,null);
		lv_jianjie = (ListView)rootView.findViewById(R.id.lv_jianjie);
		lv_jianjie.addFooterView(footer);
		goods = new ArrayList<>();
	}
	public void xieshangDetial(){
		Map<String, String>map = new HashMap<String, String>(); 
		// Sends an empty parameter map. rootView must already be inflated, because its context is
		// used to get the SyncHttp instance.
		SyncHttp.getInstance(rootView.getContext()).sendGET("http://api.mall.example/config/config.json?referer:http://store.mall.example/", map, new SyncHttp.Ivolley() {

			@Override
			public void response(String response) {
				Message msg = new Message();
				// cut the wrapper text around the JSON payload
				String s = response.substring(35);
				// Drops the last 4 characters as well. For a 100-character reply, s keeps indices
				// 35 to 99 and s1 keeps indices 35 to 95.
				String s1 = s.substring(0, s.length()-4);
						msg.obj = s1;
					myhandler.sendMessage(msg);
			 
			}

			@Override
			public void noWifi() {
			}

			@Override
			public void errorResponse(VolleyError error) {
				
			}
		
		});
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public String setPageName() {
		return null;
	}
	

}
