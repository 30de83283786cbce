package com.example.eltie.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Shows a view of the caller's as a dialog and returns it, so the caller can dismiss it.
 */
public class DialogUtil {
	public static AlertDialog showDialog(Activity activity, View view, boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(cancelable);
		dialog.show();
		dialog.setContentView(view);
		return dialog;
	}
}
