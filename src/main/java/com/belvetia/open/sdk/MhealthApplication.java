/*
 * Wraps a Bluetooth measuring connector behind a per-Context singleton that reads its app key,
 * secret and server address from the manifest meta-data. uploadUserInfo sends a signed
 * "registerUser" JSON request and creates the BluetoothConnector for that user id only when the
 * request succeeds. Until then, registerListeners, beginConnect, beginMeasure and the lifecycle
 * pass-throughs do nothing, because each one first checks connector for null. Upload results reach
 * the caller through OnRequestMhealthListener.
 */
package com.belvetia.open.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvetia.open.sdk.bean.RegisterInfo;
import com.belvetia.open.sdk.bean.UserInfoParams;
import com.belvetia.open.sdk.bluetooth.BluetoothConnector;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 *
 * @Description 健康应用Application
 */
public class MhealthApplication {
	
	/**
	 * A Context change replaces this instance with one whose connector is null, so user info must
	 * be uploaded again before Bluetooth calls take effect.
	 */
	private static MhealthApplication instance=null;
	private Context context;
	
	private BluetoothConnector connector;
	
	private ProgressDialog pd;
	
	private String appSecret,key;
	
	/** 健康服务器地址: meta_data "37mhealth_server_url", 没有时为 http://203.0.113.10 */
	public static String server;
	
	private OnRequestMhealthListener listener;
	
	public static final int USERINFO_REQUEST=1;
	public static final int BLOODPRESSURE_REQUEST=2;
	
	public interface OnRequestMhealthListener{
		
		public void returnRequestMsg(int flag,String msg);
	}
	
	/**
	 * The context must be assigned before the getMetaData calls, because getMetaData reads the
	 * package manager through it.
	 */
	private MhealthApplication(Context context){
		this.context=context;
		pd=new ProgressDialog(this.context);
		pd.setMessage("正在上传信息，请稍等……");
		key=getMetaData("37mhealth_app_key");
		appSecret=getMetaData("37mhealth_app_secret");
		server=getMetaData("37mhealth_server_url");
		// server is static, so every construction overwrites it for all users of the class.
		if(server==null) server="http://203.0.113.10";
		if(key==null||appSecret==null){
			Toast.makeText(this.context, "没有注册meta_data信息", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 
	 * @Description 单例模式; 换了 context (如后来的 activity) 时为它重新创建
	 * @param context
	 * @return
	 */
	public static synchronized MhealthApplication getInstance(Context context){
		// This is a reference comparison, so a different object for the same screen still counts
		// as a new context.
		if(instance==null||instance.context!=context){
			instance= new MhealthApplication(context);
		}
		return instance;
	}
	
	/**
	 * 
	 * @Description 注册各种监听器
	 * @param cs
	 * @param md
	 * @param ee
	 */
	public void registerListeners(BluetoothConnector.ConnectStatusListener cs,BluetoothConnector.MeasureDataListener md,BluetoothConnector.ExceptionListener ee){
		
		if(connector!=null){
			connector.setConnectStatusListener(cs);
			connector.setExceptionListener(ee);
			connector.setMeasureDataListener(md);
		}
	}
	
	/**
	 * 
	 * @Description 开始连接蓝牙设备
	 */
	public void beginConnect(){
		if(connector!=null){
			connector.beginConnect();
		}
	}
	
	/**
	 * 
	 * @Description 开始测量
	 */
	public void beginMeasure(){
		if(connector!=null){
			connector.beginMeasure();
		}
	}
	
	/**
	 * 
	 * @Description activity pause状态
	 */
	public void pause(){
		if(connector!=null){
			connector.pause();
		}
	}
	
	/**
	 * 
	 * @Description activity 销毁
	 */
	public void destroy(){
		if(connector!=null){
			connector.destroy();
		}
	}
	
	/**
	 * 
	 * @Description activity resume 状态
	 */
	public void resume(){
		
		if(connector!=null){
			connector.resume();
		}
	}
	
	/**
	 * 
	 * @Description 上传用户信息
	 * @param id
	 * @param sex
	 * @param born_time
	 * @param height
	 * @param weight
	 * @param phone_number
	 */
	public void uploadUserInfo(final String id,String sex,String born_time,String height,String weight,String phone_number){
		RegisterInfo ri=new RegisterInfo();
		
		final UserInfoParams params=new UserInfoParams();
		params.setId(id);
		
		params.setSex(sex);
		
		params.setBorn_time(born_time);
		
		params.setHeight(height);
		
		params.setWeight(weight);
		
		params.setPhone_number(phone_number);
		
		com.belvetia.open.sdk.bean.System sys=new com.belvetia.open.sdk.bean.System();
		
		// When key is missing, nothing is sent and only a toast is shown.
		if(key!=null){
			sys.setKey(key);
			
			// The request is signed in whole Unix seconds, and the same variable is sent in
			// setTime.
			long time=System.currentTimeMillis()/1000;
			sys.setSign(sign(signSource("registerUser", String.valueOf(time), appSecret)));
			
			sys.setTime(time);
			
			// The request id comes from a second clock read, so it can differ by one second from
			// the signed time.
			ri.setId(String.valueOf(System.currentTimeMillis()/1000));
			ri.setMethod("registerUser");
			ri.setParams(params);
			ri.setSystem(sys);
			
			Gson gson=new Gson();
			String json=gson.toJson(ri);
			AsyncHttpClient client=new AsyncHttpClient();
			HttpEntity entity = null;
			try {
				entity= new StringEntity(json, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				
				e1.printStackTrace();
				// This returns before pd.show, so the dialog never opens for a request that was
				// not sent.
				return;
			}
			pd.show();
			client.post(context, server+"/open-api/v1/regist.php", entity, "application/json", new AsyncHttpResponseHandler() {
				

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					pd.cancel();
					// This is the only place where connector is created, and it is bound to this
					// key, secret and user id.
					connector=new BluetoothConnector(context, key, appSecret, id);
					// The response bytes are decoded with the platform default charset.
					listener.returnRequestMsg(USERINFO_REQUEST, new String(responseBody));
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {

					pd.cancel();
					if(responseBody!=null){
						// Failures are reported with flag 2, which is the same value as
						// BLOODPRESSURE_REQUEST.
						listener.returnRequestMsg(USERINFO_REQUEST+1, new String(responseBody));
					}else{
						// With no response body, the Throwable's toString is passed on, or "null"
						// when the Throwable is absent.
						listener.returnRequestMsg(USERINFO_REQUEST+1, String.valueOf(error));
					}
				}
			});
			
		}else{
			Toast.makeText(context, "key值获取不到或有问题", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Both response callbacks call listener without a null check, so this must be set before a
	 * response to uploadUserInfo arrives.
	 */
	public void setOnRequestMhealthListener(OnRequestMhealthListener listener){
		this.listener=listener;
	}
	
	
	private String getMetaData(String key){
		
		String value=null;
		
		ApplicationInfo ai=null;
		try {
			// The GET_META_DATA flag is needed for ai.metaData to be filled in.
			ai=context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
			return value;
		}
		if(ai!=null&&ai.metaData!=null){
			
			value=ai.metaData.getString(key);
			
		}else{
			// The toast appears only when the whole bundle is absent; a single missing key just
			// returns null.
			Toast.makeText(context, "没有注册meta信息", Toast.LENGTH_SHORT).show();
		}
		
		return value;
	}
	
	private String signSource(String method,String time,String appSecret){
		
		// For secret S and time 123, the result is "secret:S,time:123,method:registerUser".
		return "secret:"+appSecret+",time:"+time+",method:"+method;
	}
	
	/**
	 * 
	 * @Description 计算MD5摘要并以小写十六进制字符串返回
	 * @param sourceStr
	 * @return
	 */
	private String sign(String sourceStr) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sourceStr.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Java bytes are signed, so adding 256 maps them to 0–255; for example, -1 becomes
				// 255 and is written as "ff".
				if (i < 0)
					i += 256;
				// This pads to two digits, so the value 10 becomes "0a" and every byte adds
				// exactly two characters.
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			result = buf.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return result;
	}

}
