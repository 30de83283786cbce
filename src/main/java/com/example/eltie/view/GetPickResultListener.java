/*
 * Callback delivering a picked result as an Object array with an int code.
 */
package com.example.eltie.view;

public interface GetPickResultListener {

	public void onGetResult(Object[] obj,int code);
}
