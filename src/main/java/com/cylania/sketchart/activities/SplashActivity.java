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

	/**
	 * Starts MainActivity after 500 ms, posted to this thread's looper. The splash finishes so
	 * back does not return to it.
	 */
	public void navigateToMain() {
		//For Splash Screen 
		new Handler().postDelayed(new Runnable() {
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
		new RelativeLayout.LayoutParams(width * pbWidth / 100, width * pbWidth / 100);
		// Next Screen
		try {
			navigateToMain();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
