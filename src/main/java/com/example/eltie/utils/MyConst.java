/*
 * Process-wide mutable state: screen size, login values, validation messages and the current
 * activity and fragment, plus the account and credentials persisted in the "userinfo"
 * SharedPreferences. mySharedPreferences is built when the class loads, so the application
 * instance must exist before MyConst is first used. getACCOUNT and setACCOUNT share TEMPACCOUNT as
 * an in-memory cache of the stored account.
 */
package com.example.eltie.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.example.eltie.EltieApplication;
import com.example.eltie.activity.BaseActivity;
import com.example.eltie.fragment.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MyConst {
	public static List<Map<String, String>> ppp;
	public static int width = 0;
	public static int height = 0;
	public static final String YONGHUMING = "用户名不正确";
	public static final String MIMA = "密码不能为空";
	public static final String DENG_LU = "用户名不能为空";
	public static final int CHART_DAYS = 6;
	public static int TIME = 1000;
	public static String TOKEN = "";
	public static String POWD = "";
	public static String IN_USER="";
	private static String ACCOUNT = "";
	private static String Cookie = "";
	public static String HEADIMG = "";
	public static String CHANNELID = "";
	public static final int PAGETYPE_WELCOME = 0;
	public static final int PAGETYPE_GUIDE = 1;
	public static final String VERSION_ID = "version_id";
	public static final String COLUMN_ISNORMAL = "is_normal";
	public static final String packageName = "cn.otrue.patienthealthmanager";
	
	public static BaseActivity activity = null;
	public static BaseFragment fragment = null;


	/**
	 * Reads preferences only while the cache is empty; each call that finds a non-empty account
	 * increments isLoginXmpp, and only the first such call logs.
	 */
	public static String getACCOUNT() {
		String account = "";
		if(!TEMPACCOUNT.isEmpty()){
			account = TEMPACCOUNT;
		}else{
			SharedPreferences mRSharedPreferences = EltieApplication
					.getInstance().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			account = mRSharedPreferences.getString("account", "");
			TEMPACCOUNT = account;
			Log.e("xmpp", "isLoginXmpp"+isLoginXmpp);
		}
		if (!TextUtils.isEmpty(account)) {
			isLoginXmpp = isLoginXmpp + 1;
			if (isLoginXmpp == 1)
			{
				Log.e("xmpp", "首次登陆");
			}
		}
		return account;
	}

	/**
	 * Counts getACCOUNT calls that returned a non-empty account.
	 */
	public static int isLoginXmpp = 0;

	public static String TEMPACCOUNT = "";
	public static SharedPreferences mySharedPreferences = EltieApplication
			.getInstance().getSharedPreferences("userinfo", Context.MODE_PRIVATE);

	/**
	 * commit writes synchronously, and the cache is updated too so getACCOUNT returns the new
	 * account without rereading preferences.
	 */
	public static void setACCOUNT(String accounts) {

		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("account", accounts);
		editor.commit();
		TEMPACCOUNT = accounts;
	}

	/**
	 * Empty arguments are skipped, leaving any previously stored password or login name unchanged.
	 */
	public static void setUserInfo(String userpaw, String usernames) {
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		if (!TextUtils.isEmpty(userpaw)) {
			editor.putString("password", userpaw);
		}
		if (!TextUtils.isEmpty(usernames)) {
			editor.putString("loginName", usernames);
		}

		editor.commit();

	}

	/**
	 * Returns a fresh map; missing entries read as empty strings.
	 */
	public static Map<String, String> getUserinfo() {
		Map<String, String> userMap = new HashMap<String, String>();
		userMap.put("loginName", mySharedPreferences.getString("loginName", ""));
		userMap.put("password", mySharedPreferences.getString("password", ""));
		return userMap;
	}

	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				break;
			default:
				break;
			}
		}
	};

}
