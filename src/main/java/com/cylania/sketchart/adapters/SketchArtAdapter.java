/*
 * Lists overlay drawables from ValueHolder items. A tap decodes the tapped drawable into
 * BlendFragment's static sourceBitmap and then reapplies BlendFragment's current blend, so the new
 * overlay appears with the blend already chosen. All shared state lives in BlendFragment's static
 * fields, and the assignment must come before the apply call.
 */
package com.cylania.sketchart.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylania.sketchart.BSketch.BlendFragment;
import com.cylania.sketchart.R;
import com.cylania.sketchart.models.ValueHolder;

import java.util.ArrayList;

/**
 * The overlay thumbnails of the colour sketch's blend screen. A tap makes that overlay
 * BlendFragment's source bitmap and applies the current blend with it.
 */
public class SketchArtAdapter extends RecyclerView.Adapter<SketchArtAdapter.OverlayHolder> {

    private ArrayList<ValueHolder> items;
    /**
     * Needed to reach resources when a tap decodes the full drawable.
     */
    private Context context;

    public SketchArtAdapter(ArrayList<ValueHolder> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public OverlayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OverlayHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.preview_buttom_list_item1, parent, false));
    }

    @Override
    public void onBindViewHolder(OverlayHolder holder, int position) {
        // getValue is a drawable resource id, used both for the thumbnail and for the bitmap
        // decoded on a tap.
        holder.thumbnail.setImageResource(items.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class OverlayHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public OverlayHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.AddIcon);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decodes the full drawable on the main thread on every tap; the previous
                    // source bitmap is simply replaced.
                    BlendFragment.sourceBitmap = BitmapFactory.decodeResource(context.getResources(),
                            items.get(getAdapterPosition()).getValue());
                    // Called after the assignment so it works with the newly picked sourceBitmap
                    // and the unchanged currentBlend.
                    BlendFragment.applyBlendFilter(BlendFragment.currentBlend);
                }
            });
        }
    }
}
