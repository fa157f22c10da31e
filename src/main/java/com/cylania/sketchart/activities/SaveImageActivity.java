package com.cylania.sketchart.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylania.sketchart.R;
import com.cylania.sketchart.ads.AdConfig;
import com.cylania.sketchart.ads.InterstitialAds;
import com.facebook.ads.d_2;
import com.facebook.ads.r;
import com.facebook.ads.t;
import com.facebook.ads.u;
import com.facebook.appevents.g;
import com.facebook.j;

import java.io.File;

public class SaveImageActivity extends AppCompatActivity implements View.OnClickListener, t {

	ImageView profileImage;
	ImageView instagramButton;
	ImageView snapchatButton;
	ImageView facebookButton;
	ImageView whatsappButton;
	ImageView moreAppsButton;
	/**
	 * Every share path reads its FinalURI entry, so a missing Bundle or key makes those clicks end
	 * silently in their catch blocks.
	 */
	Bundle extras;
	FrameLayout bannerContainer;
	ImageView adPlaceholder;
	/**
	 * Stays null when reading FinalURI in onCreate throws, because it is assigned only after that
	 * read.
	 */
	public r nativeAd;

	@Override
	public void a(com.facebook.ads.b_2 ad, d_2 adError) {

	}

	/**
	 * The placement check compares against "" + AdConfig.fbBannerPlacementId, the same id nativeAd
	 * is built with in onCreate, so the ad requested there passes it.
	 */
	@Override
	public void a(com.facebook.ads.b_2 ad) {
		// Native ad is loaded and ready to be displayed! Show the ad!
		if (ad.getPlacementId().equals(
				"" + AdConfig.fbBannerPlacementId)) {
			// Retrieve a view from the Native Ad
			View adView = u.a(this, nativeAd,u.a_2.HEIGHT_300);
			Log.e("Native Ad", "Loaded");
			// Replace the placeholder image with the ad
			adPlaceholder.setVisibility(View.GONE);
			bannerContainer.addView(adView);
		}
	}

	@Override
	public void b(com.facebook.ads.b_2 ad) {

	}

	@Override
	public void c(com.facebook.ads.b_2 ad) {

	}

	@Override
	public void d(com.facebook.ads.b_2 ad) {

	}

	/**
	 * Generic share used by the More Apps button and as the fallback for Facebook, Instagram and
	 * Snapchat; no package is set, so the chooser lists every app that accepts the intent, and
	 * failures are only printed.
	 */
	private void shareImage() {
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("*/*");
			share.putExtra(
					Intent.EXTRA_TEXT,
					"Download App From here : https://play.google.com/store/apps/details?id="
							+ getPackageName());
			String path = extras.get("FinalURI").toString();
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			startActivity(Intent.createChooser(share, "Share Image!"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then this screen finishes and a new MainActivity
		// starts with the slide transition.
		super.onBackPressed();
		finish();
		Intent mainIntent = new Intent(SaveImageActivity.this,MainActivity.class);
		SaveImageActivity.this.startActivity(mainIntent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// Unlike onBackPressed, no slide transition is applied on this path.
		case R.id.imgButtonImage:
			finish();
			Intent mainIntent = new Intent(SaveImageActivity.this,MainActivity.class);
			SaveImageActivity.this.startActivity(mainIntent);
			break;
			// Starts MyCreationActivity and then finishes, so the gallery takes this screen's
			// place.
			case R.id.profile_image:
				Intent myCreationIntent = new Intent(SaveImageActivity.this,MyCreationActivity.class);
				SaveImageActivity.this.startActivity(myCreationIntent);
			    finish();
			break;
		case R.id.imgWhatsup:
			try {
				Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
				whatsappIntent.setType("*/*");
				// setPackage limits delivery to that one app. If it is not installed a toast is
				// shown. In this case no generic share follows, unlike the Facebook, Instagram and
				// Snapchat cases.
				whatsappIntent.setPackage("com.whatsapp");
				whatsappIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Download App From here : https://play.google.com/store/apps/details?id="
										+ getPackageName());
				String path = extras.get("FinalURI").toString();
				whatsappIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(path)));
				// getPackageInfo throws NameNotFoundException when the package is absent, so the
				// toast branch is reached before any activity start is tried.
				try {
					getPackageManager().getPackageInfo("com.whatsapp", 0);
					startActivity(Intent.createChooser(whatsappIntent,
							"Share Image!"));
				} catch (ActivityNotFoundException | PackageManager.NameNotFoundException ex) {
					Toast.makeText(SaveImageActivity.this,
							"Whatsapp have not been installed.",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {

			}
			break;
		case R.id.imgfacebook:
			// Same steps as the WhatsApp case with com.facebook.katana, but a missing app shows a
			// toast and then falls back to shareImage.
			try {
				Intent facebookIntent = new Intent(Intent.ACTION_SEND);
				facebookIntent.setType("*/*");
				facebookIntent.setPackage("com.facebook.katana");
				facebookIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Download App From here : https://play.google.com/store/apps/details?id="
										+ getPackageName());
				String path = extras.get("FinalURI").toString();
				facebookIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(path)));
				try {
					getPackageManager().getPackageInfo("com.facebook.katana", 0);
					startActivity(Intent.createChooser(facebookIntent,
							"Share Image!"));
				} catch (ActivityNotFoundException | PackageManager.NameNotFoundException ex) {
					Toast.makeText(SaveImageActivity.this,
							"FaceBook have not been installed.",
							Toast.LENGTH_LONG).show();
					shareImage();
				}
			} catch (Exception e) {

			}

			break;

		case R.id.imgInsta:
			// Same pattern with com.instagram.android, falling back to shareImage when that
			// package is absent.
			try {
				Intent instaIntent = new Intent(Intent.ACTION_SEND);
				instaIntent.setType("*/*");
				instaIntent.setPackage("com.instagram.android");
				instaIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Download App From here : https://play.google.com/store/apps/details?id="
										+ getPackageName());
				String path = extras.get("FinalURI").toString();
				instaIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(path)));
				try {
					getPackageManager().getPackageInfo("com.instagram.android", 0);
					startActivity(Intent.createChooser(instaIntent,
							"Share Image!"));
				} catch (ActivityNotFoundException | PackageManager.NameNotFoundException ex) {
					Toast.makeText(SaveImageActivity.this,
							"Instagram have not been installed.",
							Toast.LENGTH_LONG).show();
					shareImage();
				}
			} catch (Exception e) {
			}
			break;
		case R.id.imgSnapchat:
			// Same pattern with com.snapchat.android, falling back to shareImage when that package
			// is absent.
			try {
				Intent snapIntent = new Intent(Intent.ACTION_SEND);
				snapIntent.setType("*/*");
				snapIntent.setPackage("com.snapchat.android");
				snapIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Download App From here : https://play.google.com/store/apps/details?id="
										+ getPackageName());
				String path = extras.get("FinalURI").toString();
				snapIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(path)));
				try {
					getPackageManager().getPackageInfo("com.snapchat.android", 0);
					startActivity(Intent.createChooser(snapIntent,
							"Share Image!"));
				} catch (ActivityNotFoundException | PackageManager.NameNotFoundException ex) {
					Toast.makeText(SaveImageActivity.this,
							"Snapchat have not been installed.",
							Toast.LENGTH_LONG).show();
					shareImage();
				}
			} catch (Exception e) {

			}
			break;
		case R.id.imgMoreApp:
			shareImage();
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_image);
		j.a(getApplicationContext());
		g.a(this);
		com.facebook.ads.g.a(AdConfig.adMobTestDeviceId2);
		new InterstitialAds(this);
		InterstitialAds.show();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		adPlaceholder = (ImageView) findViewById(R.id.imgAdd);
		bannerContainer = (FrameLayout) findViewById(R.id.BannerContainer);
		whatsappButton = (ImageView) findViewById(R.id.imgWhatsup);
		facebookButton = (ImageView) findViewById(R.id.imgfacebook);
		instagramButton = (ImageView) findViewById(R.id.imgInsta);
		snapchatButton = (ImageView) findViewById(R.id.imgSnapchat);
		moreAppsButton = (ImageView) findViewById(R.id.imgMoreApp);
		whatsappButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		instagramButton.setOnClickListener(this);
		snapchatButton.setOnClickListener(this);
		moreAppsButton.setOnClickListener(this);
		ImageView bottomImageButton = (ImageView) findViewById(R.id.imgButtonImage);
		bottomImageButton.setVisibility(View.VISIBLE);
		bottomImageButton.setOnClickListener(this);
		TextView txtHeaderName = (TextView)findViewById(R.id.txtHeaderName);
		extras = getIntent().getExtras();
		profileImage = (ImageView) findViewById(R.id.profile_image);
		profileImage.setOnClickListener(this);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width * 45 / 100, width * 45 / 100);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		try {
			// Without extras or a FinalURI entry this throws, and the catch skips the rest of the
			// block, including building nativeAd.
			String path = extras.get("FinalURI").toString();
			Uri fromFile = Uri.fromFile(new File(path));
			profileImage.setImageURI(fromFile);
			// The bitmap set here replaces the image set from the file Uri one line earlier, so
			// the preview shows AdConfig.previewBitmap1.
			profileImage.setImageBitmap(AdConfig.previewBitmap1);
			// Load Facebook Native Ad
			nativeAd = new r(this,	AdConfig.fbBannerPlacementId);
			nativeAd.a(this);
			nativeAd.j();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where onCreate threw before nativeAd was assigned.
		if (nativeAd != null)
			nativeAd.k();
		super.onDestroy();
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}
}
