/*
 * Wraps one shared Volley queue to send POST, PUT, GET, JSON and delete-style requests that carry
 * a session cookie kept in SharedPreferences. Each send method first checks for an active network.
 * It then submits through ThreadManager a Runnable that builds the request, sets a retry policy
 * where one is given, and adds the request to the queue; results reach the Ivolley callback as a
 * string. Only sendPost's request reads the Set-Cookie response header and stores it under
 * "Cookie" in the "test" preferences file. Every request except sendJsonGET reads that stored
 * value back into its Cookie header, so later calls send an empty cookie until a sendPost response
 * has carried Set-Cookie.
 */
package com.example.eltie.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.eltie.EltieApplication;
import com.example.eltie.utils.ThreadManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SyncHttp {
    private RequestQueue requestQueue;
    private Context context;
    private static SyncHttp instance;
    private SyncHttp(Context context) {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context);
    }
    String result = null;
    /**
     * Synchronized lazy creation, so only one queue exists; a Context passed after the first call
     * is ignored.
     */
    public static synchronized SyncHttp getInstance(Context context) {
	if (instance == null) {
	    instance = new SyncHttp(context);
	}
	return instance;
    }
    

    /**
     * The hashMap becomes the form-encoded body, and the Cookie header comes from preferences
     * through getHeaders below.
     */
    public  void sendPost(final String url,final Map<String,String> hashMap ,final Map<String,String> headers,final Ivolley ivolley) {
	if(isNetworkConnected()){
	try{
	// Only failures in handing the Runnable to ThreadManager reach this catch; network errors
	// arrive later through errorResponse.
	ThreadManager.execute(new Runnable(){

		@Override
		public void run() {
			 StringRequest stringRequest = new StringRequest(Request.Method.POST,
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
            // Holds the Set-Cookie value of this request's own response and nothing shared.
            private String rawCookies;
	    
	    // stores the session cookie from the response for later requests
	    protected Response<String> parseNetworkResponse(NetworkResponse response) {  		   

	       Response<String> superResponse = null;  
	        String str = null;  
	            try   
	               {  
	            	rawCookies = response.headers.get("Set-Cookie");  
	            	// A response without Set-Cookie leaves the previously saved cookie in place,
	            	// so one session value lasts across many requests.
	            	if(rawCookies!=null){
	            		SharedPreferences mySharedPreferences = EltieApplication.getInstance().getSharedPreferences("test",Context.MODE_PRIVATE); 
	            		SharedPreferences.Editor editor = mySharedPreferences.edit();
	            		editor.putString("Cookie", rawCookies);
	            		// commit writes synchronously, so the cookie is saved before the parsed
	            		// response is delivered to the listener.
	            		editor.commit();
	            		}
	            	
	                   // The body is decoded as UTF-8 whatever charset the response headers name.
	                   str = new String(response.data,"UTF-8");  
	                // The cache entry is derived from the response headers, so Volley's caching
	                // follows the server's cache headers.
	                superResponse = Response.success(str, HttpHeaderParser.parseCacheHeaders(response));  
	                      
	                  }catch(UnsupportedEncodingException e){  
	             
	                   // The encoding error becomes a ParseError, which Volley delivers to
	                   // errorResponse.
	                   superResponse = Response.error(new ParseError(e));  
	                   }  
	        return superResponse;  
	            }                     
	    public Map<String,String> getHeaders() throws AuthFailureError{
		Map<String, String> headers = new HashMap<String, String>();  
		SharedPreferences mySharedPreferences = EltieApplication.getInstance().getSharedPreferences("test",Context.MODE_PRIVATE); 
		// Falls back to "" when nothing is stored, so the Cookie header is still sent, just empty.
		String cookies= mySharedPreferences.getString("Cookie", "");
		    headers.put("Cookie", cookies);
		return headers;
	    }                   
	    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
		return hashMap;
	    };
	    
	};

	// Uses the same policy as the other form requests: ten-second timeout and no retry.
	stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
    requestQueue.add(stringRequest);
		}
		
	});

}catch(Exception e){
e.printStackTrace();
}
}else {
Toast.makeText(context, "未检测到网络 请开启!", Toast.LENGTH_SHORT).show();
}
    }
   
    
    
    
	/**
	 * Works like sendPost with the PUT method, but never reads Set-Cookie, so it cannot refresh
	 * the stored session.
	 */
	public  void sendPut(final String url,final Map<String,String> hashMap ,final Map<String,String> headers,final Ivolley ivolley) {
	    if(isNetworkConnected()){
	    	try{
		ThreadManager.execute(new Runnable(){

			@Override
			public void run() {
				 StringRequest stringRequest = new StringRequest(Request.Method.PUT,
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
		
	public Map<String,String> getHeaders() throws AuthFailureError{
		Map<String, String> headers = new HashMap<String, String>();  
		SharedPreferences mySharedPreferences = EltieApplication.getInstance().getSharedPreferences("test",Context.MODE_PRIVATE); 
		String cookies= mySharedPreferences.getString("Cookie", "");
		    headers.put("Cookie", cookies);
		return headers;
	    }                
		    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
			return hashMap;
		    };
		
		};
		
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
	    requestQueue.add(stringRequest);
			}
			
		});
	
	
	}catch(Exception e){
	e.printStackTrace();
	}
	}else {
		Toast.makeText(context, "未检测到网络 请开启!", Toast.LENGTH_SHORT).show();
	}
    
}	
	
	
	
	/**
	 * The two-argument JsonObjectRequest constructor picks POST when json is non-null and GET when
	 * it is null. The reply is parsed into a JSONObject and serialized back with toString, so
	 * spacing and key order may differ from the raw body.
	 */
	public  void sendJsonPost(final String url,final JSONObject json ,final Map<String,String> headers,final Ivolley ivolley) {
	    if(isNetworkConnected()){
	    	try{
		ThreadManager.execute(new Runnable(){

			@Override
			public void run() {
				JsonObjectRequest jsonRequest =new JsonObjectRequest(url,json,

						new Response.Listener<JSONObject>(){

							@Override
							public void onResponse(JSONObject response) {
								ivolley.response(response.toString());
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								ivolley.errorResponse(error);
								
							}
						}){
	   
		public Map<String,String> getHeaders() throws AuthFailureError{
			Map<String, String> headers = new HashMap<String, String>();  
			SharedPreferences mySharedPreferences = EltieApplication.getInstance().getSharedPreferences("test",Context.MODE_PRIVATE); 
			String cookies= mySharedPreferences.getString("Cookie", "");
			    headers.put("Cookie", cookies);
			return headers;
		    }                
		
	};

	// No retry policy is set here, so Volley's default timeout and retry count apply instead of
	// the ten-second, no-retry policy.
	requestQueue.add(jsonRequest);
			}
			
		});

	}catch(Exception e){
	e.printStackTrace();
	}
	}else {
		Toast.makeText(context, "未检测到网络 请开启!", Toast.LENGTH_SHORT).show();
	}

    }
    
	/**
	 * The query string comes from the params field through getUrl, not from an argument; while
	 * params is null the url is requested unchanged.
	 */
	public  void sendGET(final String url,final Map<String,String> headers,final Ivolley ivolley) {
	    if(isNetworkConnected()){
	    	try{
		ThreadManager.execute(new Runnable(){

			@Override
			public void run() {
				 StringRequest stringRequest = new StringRequest(Request.Method.GET,
						getUrl(url,params), new Response.Listener<String>(){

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
		       
		    public Map<String,String> getHeaders() throws AuthFailureError{
			Map<String, String> headers = new HashMap<String, String>();  
			SharedPreferences mySharedPreferences = EltieApplication.getInstance().getSharedPreferences("test",Context.MODE_PRIVATE); 
			String cookies= mySharedPreferences.getString("Cookie", "");
			    headers.put("Cookie", cookies);
			return headers;
		    }                
			 
		};
				stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
                requestQueue.add(stringRequest);
			}
			
		});
    	}catch(Exception e){
    	e.printStackTrace();
    	}
    	}else {
    		Toast.makeText(context, "未检测到网络 请开启!", Toast.LENGTH_SHORT).show();
    	}

	}	
	
	
	
	// deletes are sent as POST, marked by the "fixdelete" header
	public  void sendDelete(final String url,final Map<String,String> hashMap ,final Map<String,String> headers,final Ivolley ivolley) {
		if(isNetworkConnected()){
            try{
		ThreadManager.execute(new Runnable(){

			@Override
			public void run() {
				 StringRequest stringRequest = new StringRequest(Request.Method.POST,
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
			       
			    public Map<String,String> getHeaders() throws AuthFailureError{
				Map<String, String> headers = new HashMap<String, String>();  
				SharedPreferences mySharedPreferences = EltieApplication.getInstance().getSharedPreferences("test",Context.MODE_PRIVATE); 
				String cookies= mySharedPreferences.getString("Cookie", "");
				    headers.put("Cookie", cookies);
				    // Added after the cookie, so the method on the wire stays POST and this header
				    // is the only difference from a sendPost request.
				    headers.put("fixdelete", "delete");		    
			    return headers;
			    }
		    protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
			return hashMap;
		    };
		
		};
		
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
	    requestQueue.add(stringRequest);
			}
			
		});
	
	
}catch(Exception e){
e.printStackTrace();
}
}else {
Toast.makeText(context, "未检测到网络 请开启!", Toast.LENGTH_SHORT).show();
}
}	

/**
 * Sends an explicit GET with the json as the request body. There is no getHeaders override, so no
 * Cookie header goes out, and there is no retry policy, so Volley's defaults apply.
 */
public  void sendJsonGET(final String url,final JSONObject json ,final Ivolley ivolley) {
	    if(isNetworkConnected()){
	    	try{
		ThreadManager.execute(new Runnable(){

			@Override
			public void run() {
				JsonObjectRequest jsonRequest =new JsonObjectRequest(Request.Method.GET,url,json,
						new Response.Listener<JSONObject>(){

							@Override
							public void onResponse(JSONObject response) {
								ivolley.response(response.toString());
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								ivolley.errorResponse(error);
								
							}
						});

	requestQueue.add(jsonRequest);
			}
			
		});

	}catch(Exception e){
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
     * Read only by sendGET through getUrl.
     */
    protected HashMap<String, String> params;
    // appends params to the url as a query string
    private String  getUrl(final String url,HashMap<String, String> params){
	if (params == null) {
	    return url;
	  } else {
	    // Pairs come out in HashMap iteration order, so their order in the query string is not
	    // fixed.
	    Iterator<String> it = params.keySet().iterator();
	    String key;
	    String value;
	    StringBuffer buffer=null;
	    while (it.hasNext()) {
	      key = it.next();
	      value = params.get(key);
	      // The first pair opens with "?" and every later one with "&". For example, {a=1, b=2}
	      // yields url + "?a=1&b=2" or "?b=2&a=1".
	      if (buffer == null) {
	        buffer = new StringBuffer();
	        buffer.append("?");
	      } else {
	        buffer.append("&");
	      }
	      buffer.append(key);
	      buffer.append("=");
	      // Keys and values are appended as they are, with no URL encoding.
	      buffer.append(value);
	    }
	    // An empty map never creates the buffer, so the url comes back unchanged.
	    return buffer == null ? url : url+buffer.toString();
	  }
    }
      
    /**
     * Has the same shape as the interface in AppraisesbuinessSyncHttp but is a separate type, so
     * one implementation cannot be passed to both classes.
     */
    public interface Ivolley{
	
	public void response(String results);
	public void errorResponse(VolleyError error);
	public void noWifi();
    }

}
