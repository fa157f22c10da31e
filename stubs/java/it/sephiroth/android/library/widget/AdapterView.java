// Stand-in for the HListView library's AdapterView (not served): the base of HListView, with its
// item click listener.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public abstract class AdapterView<T extends Adapter> extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Tells the listener that the item at position, shown by view, was tapped. */
    protected void performItemClick(View view, int position, long id) {
        // Unlike the library's, there is no null check, click sound or boolean result: a missing
        // listener throws here.
        onItemClickListener.onItemClick(this, view, position, id);
    }
}
