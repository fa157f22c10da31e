// Stand-in for the HListView library's horizontal list (not served): a small working replacement
// that lays out all of a ListAdapter's views in a row that scrolls sideways.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(row);
        addView(scroller);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Unlike the library, null is not accepted and a previous adapter stays observed.
        adapter.registerDataSetObserver(observer);
        refresh();
    }

    /** Lays out a fresh view of each item; a tap on item N reports position N. */
    private void refresh() {
        row.removeAllViews();
        for (int n = 0; n < adapter.getCount(); n++) {
            final int position = n;
            // Builds every item, never reusing a view; the library builds visible items only and
            // recycles them.
            View item = adapter.getView(position, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    performItemClick(view, position, adapter.getItemId(position));
                }
            });
            row.addView(item);
        }
    }
}
