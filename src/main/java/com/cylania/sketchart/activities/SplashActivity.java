package com.cylania.sketchart.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cylania.sketchart.R;

public class SplashActivity extends Activity {

	public static String defaultText = "";

	Handler handler = new Handler();

	/**
	 * Starts MainActivity after 500 ms, posted to this thread's looper. The splash finishes so
	 * back does not return to it. Leaving the splash before then cancels it (onDestroy).
	 */
	public void navigateToMain() {
		//For Splash Screen 
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}, 500L);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		
		//To get screen Width
		int width = getWindowManager().getDefaultDisplay().getWidth();

		//To set loading Icon in Splash Activity
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.Progress_status_text);
		int pbWidth = 8;
		progressBar.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width * pbWidth / 100, width * pbWidth / 100);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(layoutParams);
		// Next Screen
		try {
			navigateToMain();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
