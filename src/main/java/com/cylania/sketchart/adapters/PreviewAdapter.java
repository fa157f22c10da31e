/*
 * Binds each FrameItem's thumbnail into a grid cell. A tap writes the tapped position to
 * PrefStore, marks the pick as a frame pick in MainActivity's static fields and opens the shared
 * photo picker; when a photo comes back MainActivity opens the frame screen. The list order
 * therefore gives the stored index its meaning.
 */
package com.cylania.sketchart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylania.sketchart.R;
import com.cylania.sketchart.activities.MainActivity;
import com.cylania.sketchart.ads.PrefStore;
import com.cylania.sketchart.models.FrameItem;

import java.util.ArrayList;

/**
 * The frame grid. A tap keeps the frame's position and asks for the photo to put in it.
 */
public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.FrameHolder> {

    private ArrayList<FrameItem> items;
    private PrefStore prefStore;

    public PreviewAdapter(Context context, ArrayList<FrameItem> items) {
        this.items = items;
        // Every PrefStore uses the same preferences file, so this one writes what the others read.
        prefStore = new PrefStore(context);
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.preview_buttom_list_item1, parent, false));
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        // Only the thumbnail id of the item is used here.
        holder.thumbnail.setImageResource(items.get(position).getThumbnail());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FrameHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public FrameHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.AddIcon);
            // Set once per holder; the position is read at tap time, so a recycled holder reports
            // the row it currently shows.
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored as a decimal string: a tap on the third frame saves "2".
                    prefStore.setPipId("" + getAdapterPosition());
                    // Both statics are set before the picker opens, because onActivityResult reads
                    // selectedFeature only when the photo comes back.
                    MainActivity.selectedFeature = 2;
                    MainActivity.selectionFlag = 1;
                    MainActivity.openSelectedFeature();
                }
            });
        }
    }
}
