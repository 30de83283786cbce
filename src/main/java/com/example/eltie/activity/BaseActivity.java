package com.example.eltie.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of every screen; each one handles its own clicks and calls up here for the rest.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	public void onClick(View view) {
	}
}
