/*
 * Hosts the blend-sketch screens. start launches the activity with a Uri as its intent data.
 * onCreate loads the layout, records the instance in a static field, creates the interstitial
 * helper and, on a fresh start, places BlendSketchNextFragment in MainContainer. Back press is
 * intercepted: on BlendSketchNextFragment it asks for confirmation before returning to
 * MainActivity, and on any other fragment it does nothing.
 */
package com.cylania.sketchart.CSketch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.cylania.sketchart.R;
import com.cylania.sketchart.activities.MainActivity;
import com.cylania.sketchart.ads.InterstitialAds;
import com.cylania.sketchart.dialogs.ConfirmDialog;

public class BlendSketchActivity extends AppCompatActivity {

    /**
     * Set in onCreate, so it refers to the most recently created instance; cleared in onDestroy.
     */
    public static AppCompatActivity instance;

    /**
     * The Uri travels as the intent's data, so the started activity can read it with
     * getIntent().getData().
     */
    public static void start(Context context, Uri data) {
        Intent intent = new Intent(context, BlendSketchActivity.class);
        intent.setData(data);
        context.startActivity(intent);
    }

    private void showExitDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setDialogType(4);
        confirmDialog.showCancelButton(true);
        confirmDialog.setTitleText("Start Service");
        confirmDialog.setContentText("Application require permission to get news updates about this application");
        confirmDialog.setPositiveButton("Yes", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick(ConfirmDialog dialog) {
                dialog.dismiss();
                // On "Yes" this activity finishes and MainActivity starts, and the
                // right_in/left_out animations replace the default transition for that switch.
                BlendSketchActivity.this.finish();
                Intent i = new Intent(BlendSketchActivity.this, MainActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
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

    // Back is only handled on the main blend screen, where it asks before leaving
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the default back behaviour of finishing or
        // popping fragments never runs.
        Fragment fragment;
        fragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        getSupportFragmentManager();
        if (fragment instanceof BlendSketchNextFragment) {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend_sketch_main);

        instance = this;

        new InterstitialAds(this);

        BlendSketchNextFragment nextFragment = new BlendSketchNextFragment();
        // Starts on BlendSketchNextFragment, the only fragment on which onBackPressed shows the
        // exit dialog. A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, nextFragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points to this instance, so destroying an older
        // instance after a newer onCreate does not erase the newer reference.
        if (instance == this) instance = null;
    }
}
