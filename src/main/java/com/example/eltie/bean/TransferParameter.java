/*
 * Carries a reply's type string and its payload object. The fragments parse a whole reply into it
 * and read the payload only when type equals json.
 */
package com.example.eltie.bean;

public class TransferParameter{
	/*
	 * 用于传送需要用到的一些参数
	 * 
	 */
	 //1、传送的是什么参数类型,httpget请求来的
	public String type;
	/*2、传送的是什么参数*/
	private Object toString;
	public Object getToString() {
		return toString;
	}
	public void setToString(Object toString) {
		this.toString = toString;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
