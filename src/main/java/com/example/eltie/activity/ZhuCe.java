/*
 * Registers a user with a phone number, a password and a verification code. Tapping the code
 * button requests a code; a JSON reply starts a 60-second countdown on a background thread, which
 * messages handlerTime once a second and then restores the button. Tapping register checks the
 * inputs and posts them; success shows a toast and closes the screen, and failure re-enables the
 * register button. Both buttons are made unclickable while their requests run.
 */
package com.example.eltie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.http.SyncHttp;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ZhuCe extends BaseActivity {
	/**
	 * Inputs for the phone number, password and verification code, read as typed by zhuce and
	 * yanzhengma.
	 */
	private EditText et_doubi, et_xiaodoubi, et_dadoubi;
	private TextView tv_zhuce, tv_yanzheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuce);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_yanzheng:
			yanzhengma();
			// Blocks repeated code requests; errorResponse or the end of the countdown makes the
			// button clickable again.
			tv_yanzheng.setClickable(false);
			break;
		case R.id.tv_zhuce:
			// The checks run in order and stop at the first one that fails: the phone must be
			// exactly 11 characters, the password non-empty and 6 to 12 long, and the code
			// non-empty. For example, a 5-character password shows the 6-12 message.
			if (et_doubi.getText().length() != 11) {
				Toast.makeText(this, "手机号错误", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(et_xiaodoubi.getText().toString())) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			} else if (!(et_xiaodoubi.getText().length() <= 12 & et_xiaodoubi
					.getText().length() > 5)) {
				Toast.makeText(this, "密码请输入6-12的密码", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(et_dadoubi.getText().toString())) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
			} else {
				zhuce();
				// Stays disabled until a failed reply re-enables it; on success the screen closes
				// instead.
				tv_zhuce.setClickable(false);
			}
			break;

		}
	}

	private void initView() {
		et_doubi = (EditText) findViewById(R.id.et_doubi);
		et_xiaodoubi = (EditText) findViewById(R.id.et_xiaodoubi);
		et_dadoubi = (EditText) findViewById(R.id.et_dadoubi);
		tv_yanzheng = (TextView) findViewById(R.id.tv_yanzheng);
		tv_yanzheng.setOnClickListener(this);
		tv_zhuce = (TextView) findViewById(R.id.tv_zhuce);
		tv_zhuce.setOnClickListener(this);
		initTitleBar();
	}

	private void initTitleBar() {
		TextView tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		TextView tv_title_title = (TextView) findViewById(R.id.tv_title_title);
		tv_title_title.setText("注册账号");
		tv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void zhuce() {
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> head = new HashMap<String, String>();
		params.put("mobile_phone", "" + et_doubi.getText());
		params.put("password", "" + et_xiaodoubi.getText());
		// The single password field fills both password and confirm_password, so the two always
		// match.
		params.put("confirm_password", "" + et_xiaodoubi.getText());
		params.put("phone_code", "" + et_dadoubi.getText());
		SyncHttp.getInstance(this).sendPost("https://api.shop.example/user/register", params,head,new SyncHttp.Ivolley() {
			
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
						tv_zhuce.setClickable(true);
						Toast.makeText(ZhuCe.this, "注册失败", Toast.LENGTH_LONG).show();
					}
				}
			}
			
			@Override
			public void noWifi() {
				
			}
			
			@Override
			public void errorResponse(VolleyError error) {
				tv_zhuce.setClickable(true);
				Toast.makeText(ZhuCe.this, "注册失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Reached only for a JSON-type register reply; it shows success and closes the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(ZhuCe.this, "注册成功", Toast.LENGTH_LONG).show();
			finish();
		};
	};

	/**
	 * what 0 shows the seconds left and swaps in a no-op click listener. what 1 restores the
	 * label, this activity as the listener, and clickability.
	 */
	private Handler handlerTime = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				tv_yanzheng.setText("(" + msg.arg1 + "s)重新获取");
				tv_yanzheng.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				tv_yanzheng.setClickable(false);
				tv_yanzheng.setBackgroundColor(getResources().getColor(
						R.color.bla));
				break;
			case 1:
				tv_yanzheng.setText("获取验证码");
				tv_yanzheng.setOnClickListener(ZhuCe.this);
				tv_yanzheng.setClickable(true);
				tv_yanzheng.setBackgroundColor(getResources().getColor(
						R.color.blac));
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Starts the countdown for any message it receives, whether or not obj was set.
	 */
	private Handler myhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			new Thread(new Runnable() {
				public void run() {
					// Sends what=0 with arg1 counting down from 60 to 1, one second apart, so the
					// label goes from 60s to 1s over about a minute.
					for (int i = 60; i > 0; i--) {
						// 发送消息 去更新UI
						Message msg = new Message();
						msg.what = 0;
						msg.arg1 = i;
						handlerTime.sendMessage(msg);
						// 线程休眠1s
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// 倒计时结束之后 发送一条消息去更新UI
					Message msg = new Message();
					msg.what = 1;
					handlerTime.sendMessage(msg);

				}
			}).start();

		};
	};

	public void yanzhengma() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile_phone", "" + et_doubi.getText());
		SyncHttp.getInstance(this).sendGET(getUrl("https://api.shop.example/user/registerCode", params), params,new SyncHttp.Ivolley() {
			
			@Override
			public void response(String result) {
				Message msg = new Message();
				// A non-JSON body sends nothing, so no countdown starts.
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
					myhandler.sendMessage(msg);
				}
			}
			
			@Override
			public void noWifi() {
				
			}
			
			@Override
			public void errorResponse(VolleyError error) {
				tv_yanzheng.setClickable(true);
			}
		});
	}
	
	/**
	 * Builds a query string: '?' before the first pair, '&' before the rest, with values not
	 * encoded. For example, {mobile_phone=123} appends "?mobile_phone=123".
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
