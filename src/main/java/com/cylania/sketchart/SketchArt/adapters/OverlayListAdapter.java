/*
 * Backs a list of overlay thumbnails from a fixed array of drawable ids supplied by each subclass,
 * and tracks one selected position. setSelectedPosition stores the position and notifies the list,
 * which rebinds every row through getView, painting the chosen row with colorAccent and the others
 * transparent.
 */
package com.cylania.sketchart.SketchArt.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cylania.sketchart.R;

/**
 * Thumbnails of overlay drawables for a list row, the selected one marked with the accent colour.
 */
public abstract class OverlayListAdapter extends BaseAdapter {

    private Context context;
    private int[] images;
    /**
     * Starts at 0, the first entry. Not range-checked: a position outside the array leaves no row
     * highlighted.
     */
    private int selectedPosition = 0;

    OverlayListAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the drawable id, boxed as an Integer.
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a reused view keeps its old image and background, so both are set
        // below every time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.preview_buttom_list_item1, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.AddIcon)).setImageResource(images[position]);
        // The transparent colour must be set too, or a recycled row that was once selected would
        // stay highlighted.
        convertView.setBackgroundColor(position == selectedPosition
                ? context.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
        return convertView;
    }
}
