/*
 * A title-less Dialog built from confirm_dialog. The constructor finds the two text views and two
 * buttons and registers the dialog as the click listener of both. Callers set the texts and
 * listeners through the setters before showing it; onClick tells the buttons apart by identity and
 * passes the dialog to the matching listener, which has to dismiss it itself, since onClick never
 * does.
 */
package com.cylania.sketchart.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cylania.sketchart.R;

/**
 * A dialog with a title, a text and a positive and a negative button, each calling its listener.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface PositiveClickListener {
        void onPositiveClick(ConfirmDialog dialog);
    }

    public interface NegativeClickListener {
        void onNegativeClick(ConfirmDialog dialog);
    }

    TextView titleText, contentText;
    Button positiveButton, negativeButton;
    PositiveClickListener positiveListener;
    NegativeClickListener negativeListener;
    /**
     * Stored by setDialogType; nothing in this class reads it.
     */
    int dialogType;

    public ConfirmDialog(Context context) {
        super(context);
        // Has to come before setContentView, because a window feature can't be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        titleText = (TextView) findViewById(R.id.txtDialogTitle);
        contentText = (TextView) findViewById(R.id.txtDialogContent);
        positiveButton = (Button) findViewById(R.id.btnDialogPositive);
        negativeButton = (Button) findViewById(R.id.btnDialogNegative);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    /**
     * GONE also frees the button's space, unlike INVISIBLE.
     */
    public void showCancelButton(boolean show) {
        negativeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setPositiveButton(String text, PositiveClickListener listener) {
        positiveButton.setText(text);
        positiveListener = listener;
    }

    public void setNegativeButton(String text, NegativeClickListener listener) {
        negativeButton.setText(text);
        negativeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered, so any view other than the positive button is the
        // negative one.
        if (v == positiveButton) {
            // setPositiveButton must have been called before a tap, since the listener is called
            // without a null check; the same holds for setNegativeButton below.
            positiveListener.onPositiveClick(this);
        } else {
            negativeListener.onNegativeClick(this);
        }
    }
}
