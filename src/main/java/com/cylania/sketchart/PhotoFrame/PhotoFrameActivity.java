/*
 * Hosts PhotoFrameFragment in R.id.MainContainer and asks for confirmation before leaving the
 * screen. onCreate publishes the activity through the static instance field, which the fragment's
 * save task later uses to finish it. start opens the screen with a Uri as intent data. Pressing
 * back while the fragment is showing raises the dialog, and Yes swaps this screen for
 * MainActivity.
 */
package com.cylania.sketchart.PhotoFrame;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.cylania.sketchart.R;
import com.cylania.sketchart.dialogs.ConfirmDialog;
import com.cylania.sketchart.ads.InterstitialAds;
import com.cylania.sketchart.activities.MainActivity;

public class PhotoFrameActivity extends AppCompatActivity {

    /**
     * Set in onCreate to the most recently created instance, so code without a reference to this
     * activity can still finish it.
     */
    public static AppCompatActivity instance;

    /**
     * The Uri is set as intent data; onCreate here never reads it.
     */
    public static void start(Context context, Uri uri) {
        Intent intent = new Intent(context, PhotoFrameActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private void showStartDialog() {

        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setDialogType(4);
        confirmDialog.showCancelButton(true);
        confirmDialog.setTitleText("Start Service");
        confirmDialog.setContentText("Application require permission to get " +
                "news updates about this application");
        confirmDialog.setPositiveButton("Yes", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick(ConfirmDialog dialog) {

                dialog.dismiss();
                // finish removes this screen from the back stack, so going back from MainActivity
                // does not return here.
                finish();
                Intent i = new Intent(PhotoFrameActivity.this, MainActivity.class);
                startActivity(i);
                PhotoFrameActivity.this.overridePendingTransition(
                        R.anim.right_in, R.anim.left_out);
            }
        });
        confirmDialog.setNegativeButton("No", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });

        confirmDialog.show();
    }


    @Override
    public void onBackPressed() {

        // Back never closes this screen directly; it asks before going to the main screen
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        getSupportFragmentManager();

        // With any other fragment, or none, in the container, back does nothing at all, because
        // super.onBackPressed is never called.
        if (currentFragment instanceof PhotoFrameFragment) {
            showStartDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend_sketch_main);
        instance = this;

        new InterstitialAds(this);

        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start avoids stacking a second copy.
        if (savedInstanceState == null) {
            PhotoFrameFragment pipFrag = new PhotoFrameFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.MainContainer, pipFrag)
                    .commit();
        }
    }


}
