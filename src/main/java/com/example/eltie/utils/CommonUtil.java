/*
 * Static helpers for screen density conversion, a global double-click guard, manifest meta-data
 * lookup, month boundaries and age from Calendar, null cleanup of collections, keyboard hiding and
 * class-name extraction. Only lastClickTime and the shared yyyy-MM-dd formatter are kept between
 * calls.
 */
package com.example.eltie.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.example.eltie.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CommonUtil {
	/**
	 * Holds one null element, so removeAll with it strips every null from a collection in
	 * listRemoveNull.
	 */
	public static List<Object> nulllist = new ArrayList<Object>();
	static{
		nulllist.add(null);
	}
	/**
	 * Adding 0.5 before truncating rounds positive results to the nearest pixel: 15 dp at density
	 * 1.5 gives 22.5 + 0.5, truncated to 23.
	 */
	@SuppressLint("NewApi")
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);		
	}

	@SuppressWarnings("deprecation")
	public static void getHig(Activity activty) {

		activty.getWindowManager();
	}
	@SuppressLint("NewApi")
	public static float getCurrentScale(Context activity) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		return scale;
	}
	
	
	private static long lastClickTime;
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// The timestamp is shared by all callers and a rejected click does not move it, so the 500
		// ms window runs from the last accepted click.
		if ( time - lastClickTime < 500 ) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	/**
	 * Returns null when either argument is null, the key is absent, or the package lookup throws;
	 * the cast assumes a string-typed entry.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = (String) metaData.get(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e1) {

		}
		return apiKey;
	}
	/**
	 * Scans backwards and returns true once every character is a digit or '.'; an empty string
	 * returns true at once, '1.2.3' passes and '-5' fails.
	 */
	public static boolean isNumeric(String str) {
		int i = str.length();
		do {
			if (--i < 0) {
				return true;
			}
		} while (Character.isDigit(str.charAt(i)) || '.' == str.charAt(i));
		return false;
	}
	public static String[] getYearMonth(Date date) {
		String end;
		String begin = "01";
		Calendar cale = Calendar.getInstance();
		cale.setTime(date);
		int year = cale.get(Calendar.YEAR);
		int month = cale.get(Calendar.MONTH) + 1;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			end = "31";
			break;
		// Only February's length comes from the calendar, so a leap year yields 29.
		case 2:
			end = "" + cale.getActualMaximum(Calendar.DAY_OF_MONTH);
			break;
		default:
			end = "30";
			break;
		}
		String fday = year + "-"
				+ ((month < 10) ? ("0" + month) : month) + "-" + begin;
		String lday = year + "-"
				+ ((month < 10) ? ("0" + month) : month) + "-" + end;
		String minAndMax[] = { fday, lday };
		return minAndMax;
	}
	/**
	 * An empty array returns the starting value, -Double.MAX_VALUE here and Double.MAX_VALUE in
	 * getMinValue.
	 */
	public static double getMaxValue(double[] values) {
		double temp = -Double.MAX_VALUE;
		for(double i:values){
			if(i>temp){
				temp = i;
			}
		}
		return temp;
	}
	public static double getMinValue(double[] values) {
		double temp = Double.MAX_VALUE;
		for(double i:values){
			if(i<temp){
				temp = i;
			}
		}
		return temp;
	}
	
	/**
	 * Lexicographic comparison, true when date1 is equal to or after date2; it orders correctly
	 * only for strings sharing a zero-padded, most-significant-first format such as yyyy-MM-dd.
	 */
	public static boolean compareTime(String date1, String date2){
		int sub = date1.compareTo(date2);
		if(sub>0||sub==0){
			return true;
		}else{
			return false;
		}
	}
	public static String getFormatDate(String format,Date date){
		return new SimpleDateFormat(format).format(date);
	}
	public static AlertDialog alertDialog;
	@SuppressLint("NewApi")
	public static void hiddenInput(Activity ctx) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(ctx.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		// The window token comes from the focused view, so nothing is hidden when no view has
		// focus.
		if (isOpen && ctx.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(
					ctx.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS
					);
		}
	}
	public static boolean listRemoveNull(Collection<?> allDataList2) {
		if(allDataList2!=null){
			return allDataList2.removeAll(nulllist);
		}else{
			return false;
		}
	}
	/**
	 * Returns 0 when no element matches, which cannot be told apart from a match at index 0.
	 */
	public static int getIdByArr(String [] arr,String val){
		for(int i=0;i<arr.length;i++){
			if(arr[i].equals(val)){
				return i;
			}
		}
		return 0;
	}
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public static String getMinMonthDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
		return dateFormat.format(cal.getTime());
	}
	public static String getMaxMonthDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return dateFormat.format(cal.getTime());
	}
	
	/**
	 * The argument is epoch milliseconds; a null fails on unboxing.
	 */
	public static String long2DateStr(Long timeLong) {
		Date date = new Date(timeLong);
		return dateFormat.format(date);
	}
	/**
	 * A null birth date gives 0 and a future one throws.
	 */
	public static int getAge(Date dateOfBirth) {

	    int age = 0;
	    Calendar born = Calendar.getInstance();
	    Calendar now = Calendar.getInstance();
        if(dateOfBirth!= null) {
           now.setTime(new Date());
           born.setTime(dateOfBirth);
           if(born.after(now)) {
              throw new IllegalArgumentException("Can't be born in the future");
           }
           age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
           // One is taken off when this year's birthday is still ahead: born month 5 day 10, today
           // month 5 day 9 twelve years later gives 12 - 1 = 11.
           if(now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                   && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))  {
              age-=1;
           }
        }
        return age;
    }
	public static final int NETWORK_TYPE_WIFI = 0x01;
	public static final int NETWORK_TYPE_MOBILE = 0x02;
	/**
	 * Mobile subtypes are offset from 20: 2G is 21, 3G 22, 4G 23.
	 */
	public static final int NETWORK_TYPE_MOBILE_OTHER= 10*2;
	public static final int NETWORK_TYPE_MOBILE_2G = NETWORK_TYPE_MOBILE_OTHER+1;
	public static final int NETWORK_TYPE_MOBILE_3G = NETWORK_TYPE_MOBILE_OTHER+2;
	public static final int NETWORK_TYPE_MOBILE_4G = NETWORK_TYPE_MOBILE_OTHER+3;
	public static final int NETWORK_TYPE_MOBILE_NONE = -1;
	
	public static Long getTimeDifference(Date date) {

		Date nowDate = new Date();
		Long difference = nowDate.getTime()-date.getTime();
		return difference;
	}
	public static void null2Str(List<Map<String, String>> list,String replacedString) {
		for(int i=0;i<list.size();i++){
			for (String key : list.get(i).keySet()) {
				if(list.get(i).get(key)==null)list.get(i).put(key, replacedString);
			}
		}
	}
	/**
	 * Uses nickname, else name, skipping empty values and the literal text "null"; account is the
	 * fallback and is returned unchecked.
	 */
	public static String getName(String nickname,String name,String account){
        nickname = TextUtils.isEmpty(nickname)||nickname.equals("null")?
        		(TextUtils.isEmpty(name)||name.equals("null")) ? account : name : nickname;
		return nickname;
	}
	    
	
		public static String getActivityNameByContext(Context context){
			 String activityName = context.toString();
			 // Depends on the default toString form package.Class@hash; without an '@' substring
			 // throws.
			 String rName = activityName.substring(activityName.lastIndexOf(".")+1, activityName.indexOf("@"));
			return rName;
		}
		public static String getFragmentName(BaseFragment fragment){
			 String fragmentName = fragment.getClass().getName();
			 String rName = fragmentName.substring(fragmentName.lastIndexOf(".")+1);
			return rName;
		}
		
}
