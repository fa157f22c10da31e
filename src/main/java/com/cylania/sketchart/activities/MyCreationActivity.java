/*
 * Shows the images saved under the Sketch/Gallery folder of external storage as a three-column
 * grid of tappable thumbnails, or a no-data panel when none are found. onCreate sets up the
 * header, shows a progress dialog, fills the creations list through loadCreations and reverses it.
 * It attaches a CreationAdapter only when that list is non-empty, then hides the dialog. The
 * adapter and its view holders read the shared creations list and screenWidth, and tapping a
 * thumbnail opens PreviewActivity with that file's name. The home button, the no-data panel and
 * back all finish this screen and start MainActivity, while loadBannerAd fills the banner area.
 */
package com.cylania.sketchart.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylania.sketchart.R;
import com.cylania.sketchart.ads.AdConfig;
import com.cylania.sketchart.ads.InterstitialAds;
import com.facebook.ads.d_2;
import com.facebook.ads.f;
import com.facebook.ads.h;
import com.facebook.ads.i;
import com.facebook.appevents.g;
import com.facebook.j;
import com.google.android.gms.ads.e_2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class MyCreationActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Filled once in onCreate and then read by the adapter by position; its order is the reverse
	 * of the order File.listFiles returned.
	 */
	public ArrayList<CreationItem> creations;
	/**
	 * Set to this activity in onCreate; the thumbnail click listeners use it for the slide
	 * transition, so it must be assigned before any thumbnail can be tapped.
	 */
	Activity activity;
	private RecyclerView.Adapter adapter;
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	LinearLayout noDataLayout;
	/**
	 * Display width in pixels taken in onCreate; each thumbnail is a square one third of it.
	 */
	int screenWidth;
	/**
	 * hideProgress relies on showProgress having run first, because the field is null until then.
	 */
	public ProgressDialog progressDialog;

	public void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading ...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Appends one CreationItem per entry of the gallery folder, holding its name and a file Uri;
	 * entries are not filtered by type.
	 */
	private void loadCreations() {
		try {
			String path = Environment.getExternalStorageDirectory().toString()
					+ "/Sketch/Gallery";
			File f = new File(path);

			// File.listFiles returns null when the folder is missing or is not a directory, so the
			// length check below throws NullPointerException and the outer catch shows the no-data
			// panel.
			File[] files = f.listFiles();
			String[] mProjection = { MediaStore.Images.Media.DATA };
			if (files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					// The per-file try lets a failing entry be skipped while the remaining entries
					// are still added.
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
						long date = files[i].lastModified();
						String d = sdf.format(new Date(date));
						CreationItem pi = new CreationItem();
						pi.fileName = files[i].getName();
						Uri uri = Uri.fromFile(files[i]);
						pi.fileUri = uri;
						creations.add(pi);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (NullPointerException e) {
			// Relies on noDataLayout already being looked up, which onCreate does before it calls
			// this method.
			noDataLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}
	}

	/**
	 * Loads the Facebook banner ad, falling back to an AdMob banner when it fails
	 */
	private void loadBannerAd() {
		try {
			final RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.RL_BannerAd);

			// Load Facebook Ad
			final i bannerView = new i(this,
					AdConfig.fbNativePlacementId, h.e);
			// The one-argument a callback adds bannerView to the container, and the two-argument
			// one builds an AdMob view instead; the b and c callbacks do nothing.
			bannerView.setAdListener(new f() {
				@Override
				public void a(com.facebook.ads.b_2 ad) {
					// Banner Ad loaded succcessfully. Show Ad banner now!
					bannerContainer.addView(bannerView);
				}

				@Override
				public void a(com.facebook.ads.b_2 ad, d_2 error) {
					// Ad failed to load. Load AdMob banner Ad instead.
					if (ad.getPlacementId().equals(
							"" + AdConfig.fbNativePlacementId)) {
						// Reached only when the failing ad's placement id equals
						// AdConfig.fbNativePlacementId; the "" + prefix turns the configured value
						// into a String so equals can compare them.
						try {
							final e_2 adMobView = new e_2(
									MyCreationActivity.this);
							adMobView.setAdSize(com.google.android.gms.ads.d_2.g);
							adMobView
									.setAdUnitId(AdConfig.adMobBannerUnitId);
							com.google.android.gms.ads.c_2 request = new com.google.android.gms.ads.c_2.a_2()
									.b(AdConfig.adMobTestDeviceId).a();
							adMobView.a(request);
							adMobView
									.setAdListener(new com.google.android.gms.ads.a_2() {
										@Override
										public void a() {
											// Code to be executed when an ad
											// finishes loading.
											super.a();
											try {
												// Clearing the container first means the AdMob view
												// ends up as its only child, even if another banner
												// was added earlier.
												bannerContainer.removeAllViews();
												bannerContainer
														.addView(adMobView);
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}
									});
						} catch (Exception ex) {
						}
					}
				}

				@Override
				public void b(com.facebook.ads.b_2 ad) {
				}

				@Override
				public void c(com.facebook.ads.b_2 ad) {
				}
			});
			// Called last, after the listener is in place, so none of the callbacks above can be
			// missed.
			bannerView.a();
		} catch (Exception ex) {
		}
	}

	/**
	 * Single view type; all row data comes from the outer creations list and screenWidth, so the
	 * item count tracks creations.size().
	 */
	class CreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		public CreationAdapter() {
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
			return inflateHolder(viewGroup, i);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
			bindCreation((CreationViewHolder) viewHolder, position);
		}

		public void bindCreation(final CreationViewHolder holder,
				final int position) {
			// Sets a square size on every bind, e.g. a 1080 px wide screen gives 360 x 360
			// thumbnails, matching the three grid columns.
			holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(
					screenWidth / 3, screenWidth / 3));
			Log.e("position", "" + position);
			if (position == 4) {
				holder.thumbnail.setImageURI(creations.get(position).fileUri);
			} else {
				holder.thumbnail.setImageURI(creations.get(position).fileUri);
			}
			// The tag holds the current position as text; the click listener, created once per
			// holder, parses it back into an index, so it must be refreshed on each bind as
			// holders are reused.
			holder.thumbnail.setTag("" + position);
		}

		public CreationViewHolder inflateHolder(ViewGroup viewGroup,
				int modelType) {
			final LayoutInflater inflater = LayoutInflater.from(viewGroup
					.getContext());
			final View itemView = inflater.inflate(
					R.layout.my_creation_adapter, viewGroup, false);
			CreationViewHolder holder = new CreationViewHolder(itemView);
			return holder;
		}

		@Override
		public int getItemCount() {
			return creations.size();
		}

		public class CreationViewHolder extends RecyclerView.ViewHolder {
			ImageView thumbnail;

			public CreationViewHolder(View itemView) {
				super(itemView);
				thumbnail = (ImageView) itemView
						.findViewById(R.id.ThemePreviewImage);
				// Reads the tag at click time instead of capturing a position, then passes that
				// item's file name as the FileName extra to PreviewActivity.
				thumbnail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(MyCreationActivity.this, PreviewActivity.class);
						i.putExtra("FileName", ""+creations.get(Integer.parseInt(v.getTag().toString())).fileName);
						startActivity(i);
						activity.overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					}
				});
			}
		}
	}

	/**
	 * Value pair built by loadCreations; fileName goes to PreviewActivity and fileUri feeds the
	 * thumbnail.
	 */
	class CreationItem {
		String fileName;
		Uri fileUri;
	}

	@Override
	public void onBackPressed() {
		// Finishes this screen and starts a new MainActivity rather than returning through the
		// back stack.
		finish();
		Intent mainIntent = new Intent(MyCreationActivity.this,MainActivity.class);
		MyCreationActivity.this.startActivity(mainIntent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	public void onClick(View v) {
		// Both handled ids do the same: finish, start MainActivity and apply the slide transition.
		switch (v.getId()) {
		case R.id.LL_NoDataFound:
			finish();
			Intent i = new Intent(MyCreationActivity.this, MainActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
			case R.id.imgButtonImage:
				finish();
				Intent mainIntent = new Intent(MyCreationActivity.this,MainActivity.class);
				MyCreationActivity.this.startActivity(mainIntent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;

		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);
		j.a(this);
		g.a(this);
		com.facebook.ads.g.a(AdConfig.adMobTestDeviceId2);
		new InterstitialAds(this);
		InterstitialAds.show();
		// Read before any binding happens, since bindCreation divides it by 3 for the thumbnail
		// size.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		ImageView imgreset = (ImageView)findViewById(R.id.imgReset);
		ImageView imgAddBtn = (ImageView)findViewById(R.id.imgButtonAdd);
		imgAddBtn.setVisibility(View.GONE);
		imgreset.setVisibility(View.GONE);
		ImageView imgbutton = (ImageView)findViewById(R.id.imgButtonImage);
		imgbutton.setImageResource(R.drawable.ic_home);
		imgbutton.setOnClickListener(this);
		LinearLayout LL_Done = (LinearLayout)findViewById(R.id.LL_Done);
		LL_Done.setVisibility(View.VISIBLE);
		TextView txtHeaderName = (TextView)findViewById(R.id.txtHeaderName);
		txtHeaderName.setText("My Creation");
		activity = this;
		// Looked up before loadCreations runs, because the missing-folder path there makes it
		// visible.
		noDataLayout = (LinearLayout) findViewById(R.id.LL_NoDataFound);
		noDataLayout.setOnClickListener(this);
		// Must run before either hideProgress call below, since hideProgress dereferences the
		// dialog field.
		showProgress();
		// Created before loadCreations adds to it and before any adapter reads it.
		creations = new ArrayList<CreationItem>();
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		// Three columns, matching the screenWidth / 3 thumbnail size in bindCreation.
		layoutManager = new GridLayoutManager(this, 3);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		final RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.RL_BannerAd);
		loadBannerAd();
		loadCreations();
		// Reverse the orders
		Collections.reverse(creations);
		// With an empty list, e.g. an empty or missing folder, no adapter is set and the no-data
		// panel stays shown; tapping it goes to MainActivity.
		if (creations.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
			hideProgress();
		} else {
			noDataLayout.setVisibility(View.GONE);
			adapter = new CreationAdapter();
			recyclerView.setAdapter(adapter);
			hideProgress();
		}
	}
}
