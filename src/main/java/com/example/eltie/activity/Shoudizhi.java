/*
 * Collects a delivery address and submits it to the shop's address endpoint. A region popup fills
 * province, town and county through MyPickResultListener, and text fields give the name, phone and
 * street detail. The confirm button calls saveAddress, which posts all six values. When the reply
 * is JSON whose type is "json", a message reaches the handler. The handler saves name, phone and
 * the joined address in the "pppp" preferences, opens PayDemoActivity and closes this screen.
 */
package com.example.eltie.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.eltie.EltieApplication;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.http.SyncHttp;
import com.example.eltie.view.CopyOfAscertainPopupWindow;
import com.example.eltie.view.GetPickResultListener;
import com.example.eltie.zhifu.PayDemoActivity;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：收获地址
 * */
public class Shoudizhi extends BaseActivity {

	/**
	 * Anchor view for the region popup, which is shown at the bottom centre of this window.
	 */
	private View mainView;

	private TextView tv_catt_pickCity;
	private TextView tv_catt_shi;
	private TextView tv_catt_xian;
	private TextView et_xingming;
	private TextView et_phone;
	private TextView et_xiangqing;
	/**
	 * province, town and county stay null until the picker reports a type 1 result, and they are
	 * sent under those keys.
	 */
	private String province;
	private String town;
	private String county;
	/**
	 * Replaced by a new popup on every tap of a region label; the earlier instance is simply
	 * dropped.
	 */
	private CopyOfAscertainPopupWindow regionPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoudizhi);
		
		initview();
		initTitleBar();
	}
	
	//--------------------------------------初始化
	private void initview() {
		mainView = findViewById(R.id.ll_pick);
		// All three region labels route to this activity's onClick and open the same picker, so
		// tapping any one of them re-selects all three levels.
		tv_catt_pickCity = (TextView) findViewById(R.id.tv_catt_pickCity);
		tv_catt_pickCity.setOnClickListener(this);
		tv_catt_shi = (TextView)findViewById(R.id.tv_catt_shi);
		tv_catt_shi.setOnClickListener(this);
		tv_catt_xian = (TextView)findViewById(R.id.tv_catt_xian);
		tv_catt_xian.setOnClickListener(this);
		
		et_xingming = (TextView) findViewById(R.id.et_xingming);//姓名
		et_phone = (TextView) findViewById(R.id.et_phone);//电话
		et_xiangqing = (TextView) findViewById(R.id.et_xiangqing);//详情
		TextView queding = (TextView) findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveAddress();
				
			}
		});
	}
	
	private void initTitleBar() {
		TextView tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		TextView tv_title_title = (TextView) findViewById(R.id.tv_title_title);
		tv_title_title.setText(getString(R.string.shouhuodizhi));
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
		case R.id.tv_catt_pickCity:
			regionPicker = new CopyOfAscertainPopupWindow(this, new MyPickResultListener());
			// Gives the popup a non-null background before it is shown.
			regionPicker.setBackgroundDrawable(new BitmapDrawable());
			regionPicker.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_catt_shi:
			regionPicker = new CopyOfAscertainPopupWindow(this, new MyPickResultListener());
			regionPicker.setBackgroundDrawable(new BitmapDrawable());
			regionPicker.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_catt_xian:
			regionPicker = new CopyOfAscertainPopupWindow(this, new MyPickResultListener());
			regionPicker.setBackgroundDrawable(new BitmapDrawable());
			regionPicker.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;//------------地址选择
		default:
			break;
		}
	}
	
	
	/**
	 * Ignores msg.what and msg.obj, so any message it receives is handled as a successful save.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			SharedPreferences mySharedPreferences = EltieApplication.getInstance().getSharedPreferences("pppp", Activity.MODE_PRIVATE);
    	    //实例化SharedPreferences.Editor对象
    	    SharedPreferences.Editor editor = mySharedPreferences.edit();
 
        	//用putString的方法保存数据
        	editor.putString("xingming", et_xingming.getText()+"");//姓名
        	editor.putString("shouji", et_phone.getText()+"");//手机
        	// Joins the parts with no separator, e.g. "A" + "B" + "C" + "Road 1" gives "ABCRoad
        	// 1".
        	editor.putString("shengfen", province+town+county+et_xiangqing.getText());//地址
        	
        	//提交当前数据
        	editor.commit();
			Intent intent = new Intent(Shoudizhi.this, PayDemoActivity.class);
			startActivity(intent);
			// Removes this screen from the back stack, so Back from the payment screen does not
			// return here.
			finish();
			
			Toast.makeText(Shoudizhi.this, "成功", Toast.LENGTH_LONG).show();
			
			
		}
	};
	
	class MyPickResultListener implements GetPickResultListener {

		@Override
		public void onGetResult(Object[] results, int type) {
			// Only type 1 is handled; results[0], [1] and [2] are province, town and county. Other
			// types leave the earlier choice unchanged.
			if (type == 1) {
				province = (String) results[0];
				tv_catt_pickCity.setText(province);
				town = (String) results[1];
				tv_catt_shi.setText(town);
				county = (String) results[2];
				tv_catt_xian.setText(county);
			}
		}

	}
	
	
	//--------------------------------------------收货地址接口
		public void saveAddress(){
			Map<String, String> params = new HashMap<String, String>();
			Map<String, String> headers = new HashMap<String, String>();
			
			// These can be null if the picker was never used; HashMap accepts null values.
			params.put("province", province);
			params.put("town", town);
			params.put("county", county);
			// Appending "" turns the CharSequence into a String, and an empty field gives "".
			params.put("name", et_xingming.getText()+"");
			params.put("mobilenumber", et_phone.getText()+"");
			params.put("detail", et_xiangqing.getText()+"");
			
			
			SyncHttp.getInstance(this).sendPost("https://api.shop.example/user/address/", params, headers, new SyncHttp.Ivolley() {
				
				@Override
				public void response(String response) {
					System.out.println(response);
					Message msg = new Message();
			        // Only a body starting with "{" is parsed as TransferParameter. Any other body
			        // never reaches the handler and shows a failure toast.
			        if(!response.startsWith("{")){
			        	msg.what = 505;
			        	Toast.makeText(Shoudizhi.this, "失败", Toast.LENGTH_LONG).show();
			        }else{
			        	Gson gson = new Gson();
			        	TransferParameter info = gson.fromJson(response, TransferParameter.class);
			        	// Only a "json" type reaches the handler. The getToString text is attached
			        	// to the message, but the handler does not read it.
			        	if(info.getType().equals("json")){
			        		msg.obj = (String) info.getToString();
			        		handler.sendMessage(msg);
			        	} else {

							Toast.makeText(Shoudizhi.this, "失败", Toast.LENGTH_LONG).show();
			        	}

			        }
				}
				
				@Override
				public void noWifi() {
					
				}
				
				
				@Override
				public void errorResponse(VolleyError error) {
					Toast.makeText(Shoudizhi.this, "失败", Toast.LENGTH_LONG).show();
				}
			});
			
		}
		//-------------------------------------------------------收货地址接口
		
		
	

	@Override
	protected void onResume() {
		super.onResume();
	}
}
