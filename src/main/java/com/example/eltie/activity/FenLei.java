/*
 * Shows the activity_feilei layout; the click and pause overrides only forward to BaseActivity, so
 * any behaviour there comes from the base class.
 */
package com.example.eltie.activity;

import android.os.Bundle;
import android.view.View;

import com.example.fragmenttabhostviewpager.R;

public class FenLei extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feilei);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
