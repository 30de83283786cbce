/*
 * Shows the shop's collected goods in a pull-to-refresh list and opens XiangQing for the tapped
 * item. initView sets up the title bar, the list callbacks and the first request. myshoucang
 * builds a GET URL with num and page; its callback parses the reply envelope as TransferParameter
 * and posts the inner list JSON to myhandler. myhandler stops the list indicators, appends the
 * parsed page to goods and binds a fresh CopyOfListViewAdapter over it. The click, refresh,
 * load-more and handler code all share goods and page.
 */
package com.example.eltie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.eltie.adapter.CopyOfListViewAdapter;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.bean.shoucang;
import com.example.eltie.http.SyncHttp;
import com.example.eltie.widget.ZListView;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 概要：商品收藏
 *
 */
public class shangpinshoucang extends BaseActivity {
	/**
	 * Every item fetched so far, in page order; each new adapter is built over this same list, so
	 * the adapter's deletions change it too.
	 */
	private List<shoucang> goods;
	/**
	 * The page parsed last by myhandler; null when the reply carried no list.
	 */
	private List<shoucang> tuu;
	/**
	 * Page number sent with each request: the first load sends 0, a refresh resets it to 1 and
	 * each load-more adds 1.
	 */
	private int page = 0;
	private ZListView z_lvuu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sahngpinoactivity);
		initView();
	}

	private void initView() {
		initTitleBar();
		goods = new ArrayList<shoucang>();
		z_lvuu = (ZListView) this.findViewById(R.id.Z_lvuu);
		z_lvuu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(shangpinshoucang.this,
						XiangQing.class);
				// The code takes list position 1 as goods index 0, so position - 1 picks the
				// tapped item; every extra but url is turned into a String with + "".
				intent.putExtra("url", goods.get(position - 1).getPreview_img_url());
				intent.putExtra("kucun", goods.get(position - 1).getNum() + "");
				intent.putExtra("Goods_name", goods.get(position - 1).getGoods_name()
						+ "");
				intent.putExtra("Id", goods.get(position - 1).get_id() + "");
				intent.putExtra("detail_content", goods.get(position - 1)
						.getDetail_content() + "");
				intent.putExtra("intro", goods.get(position - 1).getIntro() + "");
				intent.putExtra("Price", goods.get(position - 1).getPrice() + "");
				startActivity(intent);
			}
		});
		// Pull-to-load is switched off here; onLoadMore below still advances page if the list
		// calls it.
		z_lvuu.setPullLoadEnable(false);
		z_lvuu.setXListViewListener(new ZListView.IXListViewListener() {

			// 刷新
			@Override
			public void onRefresh() {
				// goods is emptied before the request, so the page-1 reply replaces instead of
				// appends; if that reply fails, goods stays empty.
				goods.clear();
				page = 1;
				myshoucang(page);

			}

			// 加载
			@Override
			public void onLoadMore() {
				page++;
				myshoucang(page);
			}
		});

		myshoucang(page);
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		TextView tv_title_back = ((TextView) this.findViewById(R.id.tv_title_back));
		tv_title_back.setVisibility(View.VISIBLE);
		TextView title = (TextView) this.findViewById(R.id.tv_title_title);
		title.setText("商品收藏");
		tv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shangpinshoucang.this.finish();

			}
		});
	}

	// http请求方法
	public void myshoucang(int page) {
		Map<String, String> params = new HashMap<String, String>();
		// Ten items are asked for per page; the same map becomes the query string and is also
		// handed to sendGET.
		params.put("num", "10");
		params.put("page", page + "");
		SyncHttp.getInstance(this).sendGET(
				getUrl("http://api.store.example/user/collect/by_bus_id/demo_shop",
						params), params, new SyncHttp.Ivolley() {
					@Override
					public void response(String response) {
						Message msg = new Message();
						// A body not starting with "{" is not parsed; the message goes out with a
						// null obj.
						if (!response.startsWith("{")) {
							// myhandler never reads what, so this message takes the same
							// stop-and-rebind path as a good reply.
							msg.what = 505;
							myhandler.sendMessage(msg);
						} else {
						
							Gson gson = new Gson();
							TransferParameter info = gson.fromJson(response,
									TransferParameter.class);
							// Only a reply of type "json" carries the list, from getToString().
							// Otherwise the indicators are stopped here and msg goes out with a
							// null obj, which parses to a null tuu and adds nothing.
							if (info.getType().equals("json")) {
								msg.obj = (String) info.getToString();
								
							} else {
								onLoad();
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
						// An error also reaches myhandler, which stops the indicators and rebinds
						// the current goods.
						myhandler.sendEmptyMessage(505);
					}
				});
	}

	// 数据
	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Indicators are stopped first so they end on every reply, good or failed.
			onLoad();
			Gson gson = new Gson();
			tuu = gson.fromJson((String) msg.obj, new TypeToken<List<shoucang>>() {
			}.getType());
			if (tuu != null)
				goods.addAll(tuu);
			// A new adapter over all of goods is built on every reply, not only over the new
			// page, and also on a failed one, since a refresh has cleared goods.
			CopyOfListViewAdapter poAdapter = new CopyOfListViewAdapter(shangpinshoucang.this,
					goods);
			poAdapter.notifyDataSetInvalidated();
			z_lvuu.setAdapter(poAdapter);
		}
	};

	/**
	 * get加请求的路径
	 * 
	 * @param baseurl
	 * @param parms
	 * @return 全路径
	 */
	private String getUrl(String baseurl, Map<String, String> parms) {
		// Each entry becomes key=value, the first after ?, the rest after &, in HashMap iteration
		// order and without URL encoding; num=10 and page=2 give baseurl plus ?num=10&page=2 or
		// ?page=2&num=10.
		String url = baseurl;
		if (parms != null) {
			Iterator<String> it = parms.keySet().iterator();
			StringBuffer sb = null;
			while (it.hasNext()) {
				String key = it.next();
				String value = parms.get(key);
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

	// 停止加载
	private void onLoad() {
		// Both indicators are stopped whichever one started this load, and the refresh-time label
		// is set.
		z_lvuu.stopRefresh();
		z_lvuu.stopLoadMore();
		z_lvuu.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View arg0) {
		
		// Clicks are passed on to BaseActivity.
		super.onClick(arg0);
		
	}

}
