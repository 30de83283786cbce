package com.example.eltie.zhifu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.eltie.EltieApplication;
import com.example.eltie.activity.BaseActivity;
import com.example.eltie.activity.Shoudizhi;
import com.example.fragmenttabhostviewpager.R;

import stubs.PayService;

/**
 * 类描述：支付。显示金额（"Realname"）和收货地址页存在 "pppp" 里的收货人、手机、地址，
 * 支付时把订单交给支付服务并显示它的回答
 * */
public class PayDemoActivity extends BaseActivity {

	private String amount;
	private TextView tv_shouhuoren;
	private TextView tv_phone;
	private TextView tv_dizhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_external);
		amount = getIntent().getStringExtra("Realname");
		tv_shouhuoren = (TextView) findViewById(R.id.tv_shouhuoren);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
		TextView pay = (TextView) findViewById(R.id.pay);
		// 从收货地址页来时没有金额
		if (amount != null) {
			pay.setText("确认支付 ￥" + amount);
		}
		pay.setOnClickListener(this);
		findViewById(R.id.tv_quxiao).setOnClickListener(this);
		findViewById(R.id.ll_dizhi).setOnClickListener(this);
	}

	// 从收货地址页回来时显示新地址
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences mySharedPreferences = EltieApplication.getInstance().getSharedPreferences("pppp", Activity.MODE_PRIVATE);
		tv_shouhuoren.setText(mySharedPreferences.getString("xingming", ""));//姓名
		tv_phone.setText(mySharedPreferences.getString("shouji", ""));//手机
		tv_dizhi.setText(mySharedPreferences.getString("shengfen", ""));//地址
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_dizhi:
			startActivity(new Intent(this, Shoudizhi.class));
			break;
		case R.id.tv_quxiao:
			finish();
			break;
		case R.id.pay:
			Toast.makeText(this, PayService.pay(amount) ? "支付成功" : "未支付", Toast.LENGTH_LONG).show();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
