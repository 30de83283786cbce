/*
 * Splash screen: shows the huanyingactivity layout, then after SPLASH_LENGTH opens MainActivity
 * and finishes, so Back cannot return to it.
 */
package com.example.eltie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.fragmenttabhostviewpager.R;

public class HuangYingActivity extends BaseActivity{
    /**
     * Delay in milliseconds, so MainActivity opens after two seconds.
     */
    private final long SPLASH_LENGTH = 2000;
    /**
     * Created during construction on the main thread; onDestroy clears its pending runnable.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huanyingactivity);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(HuangYingActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        },SPLASH_LENGTH);


    }

    // Back within the two seconds leaves the app without opening MainActivity.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }


}
