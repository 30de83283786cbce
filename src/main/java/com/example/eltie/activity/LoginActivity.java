/*
 * Login screen. It checks that the account and password fields are not empty, posts them to
 * URLAPI.denglu, and on success saves them through MyConst and closes; the register button opens
 * ZhuCe. A reply counts as success only if it starts with "{" and parses to a TransferParameter
 * whose type is "json"; any other reply shows the failure toast.
 */
package com.example.eltie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.eltie.bean.TransferParameter;
import com.example.eltie.http.SyncHttp;
import com.example.eltie.http.URLAPI;
import com.example.eltie.utils.MyConst;
import com.example.fragmenttabhostviewpager.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录: stores the account and password that myFragment logs in with again, then closes.
 */
public class LoginActivity extends BaseActivity {
	private EditText et_name, et_mima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		et_name = (EditText) findViewById(R.id.et_name);
		et_mima = (EditText) findViewById(R.id.et_mima);
		findViewById(R.id.tv_denglu).setOnClickListener(this);
		findViewById(R.id.zhuce).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_denglu:
			// The account is checked before the password, so when both are empty only the account
			// prompt is shown.
			if (TextUtils.isEmpty(et_name.getText().toString())) {
				Toast.makeText(this, MyConst.DENG_LU, Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(et_mima.getText().toString())) {
				Toast.makeText(this, MyConst.MIMA, Toast.LENGTH_LONG).show();
			} else {
				denglu(et_name.getText().toString(), et_mima.getText().toString());
			}
			break;
		case R.id.zhuce:
			// Registration opens over this screen, which stays underneath and is not finished.
			startActivity(new Intent(this, ZhuCe.class));
			break;
		}
	}

	public void denglu(final String name, final String password) {
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> head = new HashMap<String, String>();
		params.put("name", name);
		params.put("password", password);
		SyncHttp.getInstance(this).sendPost(URLAPI.denglu, params, head, new SyncHttp.Ivolley() {

			@Override
			public void response(String result) {
				// The startsWith test short-circuits, so a reply that is not a JSON object never
				// reaches Gson and goes straight to the failure toast.
				if (result.startsWith("{")
						&& new Gson().fromJson(result, TransferParameter.class).getType().equals("json")) {
					// Both values are stored before finish(), so any screen that reads them after
					// this one closes sees the new login.
					MyConst.setACCOUNT(name);
					MyConst.setUserInfo(password, name);
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
				}
			}

			// With no network or a request error nothing is shown; the screen stays open with the
			// fields as typed.
			@Override
			public void noWifi() {

			}

			@Override
			public void errorResponse(VolleyError error) {
			}
		});
	}
}
