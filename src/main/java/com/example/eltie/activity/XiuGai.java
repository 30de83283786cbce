/*
 * Change-password screen. The new password must be typed the same way twice; then the old and new
 * passwords are posted to URLAPI.xiugai. On a JSON reply of type "json", the new password is
 * stored under the current account and the screen closes. The back text in the title bar also
 * closes it.
 */
package com.example.eltie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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
 * 修改密码: the server checks the old password; the stored one follows the new so myFragment's
 * login again still works.
 */
public class XiuGai extends BaseActivity {
	private EditText et_old, et_new, et_newxin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugai);
		et_old = (EditText) findViewById(R.id.et_old);
		et_new = (EditText) findViewById(R.id.et_new);
		et_newxin = (EditText) findViewById(R.id.et_newxin);
		findViewById(R.id.tv_OK).setOnClickListener(this);
		initTitleBar();
	}

	private void initTitleBar() {
		TextView tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		TextView tv_title_title = (TextView) findViewById(R.id.tv_title_title);
		tv_title_title.setText("修改密码");
		// Back is handled by its own listener because onClick's switch only knows tv_OK.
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
		case R.id.tv_OK:
			// Only the two new-password fields are compared, so two empty fields count as
			// matching; the old password is not checked here at all.
			if (!et_new.getText().toString().equals(et_newxin.getText().toString())) {
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG).show();
			} else {
				xiugai(et_new.getText().toString());
			}
			break;
		}
	}

	public void xiugai(final String password) {
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> head = new HashMap<String, String>();
		// The old password is read from its field at send time. The new one goes out twice, as
		// password and confirm_password, since the check above has already made the two equal.
		params.put("old_password", "" + et_old.getText());
		params.put("password", password);
		params.put("confirm_password", password);
		SyncHttp.getInstance(this).sendPost(URLAPI.xiugai, params, head, new SyncHttp.Ivolley() {

			@Override
			public void response(String result) {
				// Same guard as at login: only a JSON object reaches Gson, and any other reply
				// shows the failure toast.
				if (result.startsWith("{")
						&& new Gson().fromJson(result, TransferParameter.class).getType().equals("json")) {
					// Keeps the saved account but replaces its password, so the stored pair
					// matches what the server accepted.
					MyConst.setUserInfo(password, MyConst.getACCOUNT());
					Toast.makeText(XiuGai.this, "修改成功", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(XiuGai.this, "修改失败", Toast.LENGTH_LONG).show();
				}
			}

			// No network and request errors show nothing, and the screen stays open.
			@Override
			public void noWifi() {

			}

			@Override
			public void errorResponse(VolleyError error) {
			}
		});
	}
}
