/*
 * Sends form-encoded POST requests through one shared Volley queue, but only after checking that
 * some network is active. getInstance builds the single instance on its first call and returns
 * that same instance afterwards, so a Context passed on a later call is ignored. sendPost hands
 * the request building to ThreadManager, and the Runnable adds a StringRequest to the queue.
 * Volley then passes either the body string or the VolleyError to the caller's Ivolley. With no
 * active network, a short Toast is shown and no callback runs.
 */
package com.example.eltie.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.eltie.utils.ThreadManager;

import java.util.Map;

public class AppraisesbuinessSyncHttp {


private RequestQueue requestQueue;
private Context context;
/**
 * Holds the one instance that getInstance creates, and its queue and Context with it.
 */
private static AppraisesbuinessSyncHttp instance;
private AppraisesbuinessSyncHttp(Context context) {
    this.context = context;
    this.requestQueue = Volley.newRequestQueue(context);
}
String result = null;
/**
 * Synchronized, so two threads calling at once cannot each see null and build two queues.
 */
public static synchronized AppraisesbuinessSyncHttp getInstance(Context context) {
    if (instance == null) {
        instance = new AppraisesbuinessSyncHttp(context);
    }
    return instance;
}

		public synchronized void sendPost(final String url,final Map<String, String> hashMap,final Ivolley ivolley) {
            if(isNetworkConnected()){		
		try{
		ThreadManager.execute(new Runnable(){

			@Override
			public void run() {
				 StringRequest stringRequest =new StringRequest(Request.Method.POST,
							url, new Response.Listener<String>(){

								@Override
								public void onResponse(String response) {
									ivolley.response(response);
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									
									ivolley.errorResponse(error);
								}
							}){
	    // Volley form-encodes this map as the POST body.
	    protected Map<String, String> getParams() throws AuthFailureError {
		return hashMap;
	    };
	    
	};
	
	// Sets a 10000 ms timeout, 0 retries and a backoff multiplier of 1.0, so a request that times
	// out fails once after ten seconds and goes straight to errorResponse.
	stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
    requestQueue.add(stringRequest);
			}
			
		});
	
	}catch(Exception e){
	// A failure while handing the work to ThreadManager is only printed, and the caller's Ivolley
	// gets no callback.
	e.printStackTrace();
	}
	}else {
		Toast.makeText(context, "未检测到网络 请开启!", Toast.LENGTH_SHORT).show();
	}
    }
		// true when any network is active, not only Wi-Fi
		private boolean isNetworkConnected(){
	    ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo internet = connectivityManager.getActiveNetworkInfo();
	    
	    return internet!=null;
	    
	   }
		/**
		 * response receives the raw body string and errorResponse receives the Volley failure.
		 */
		public interface Ivolley{

			public void response(String results);
			public void errorResponse(VolleyError error);
			public void noWifi();
		}
		
	
	}
