/*
 * Binds an array of FilterStyle entries to rows showing an image and a label, and keeps one
 * selected position. A tap updates the selection, asks the list to rebind only the old and the new
 * row, and passes the new position to the listener. onBindViewHolder then paints the selected row
 * with selectedColor and every other row with normalColor.
 */
package com.elvalia.neurallib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylania.sketchart.R;

/**
 * The row of art styles: thumbnail and word. A tap marks that style and reports its position.
 */
public class NeuralStyleAdapter extends RecyclerView.Adapter<NeuralStyleAdapter.StyleHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private NeuralActivity.FilterStyle[] styles;
    private OnItemClickListener listener;
    private int normalColor, selectedColor;
    /**
     * -1 means nothing is selected, so no row starts highlighted.
     */
    private int selectedPosition = -1;

    public NeuralStyleAdapter(NeuralActivity.FilterStyle[] styles, OnItemClickListener listener,
                              int normalColor, int selectedColor) {
        this.styles = styles;
        this.listener = listener;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    @Override
    public StyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StyleHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.neural_style_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StyleHolder holder, int position) {
        holder.image.setImageResource(styles[position].getDrawableRes());
        holder.label.setText(styles[position].getLabel());
        // Set on every bind, the normal colour included, so a recycled row never keeps an old
        // highlight.
        holder.itemView.setBackgroundColor(position == selectedPosition ? selectedColor : normalColor);
    }

    @Override
    public int getItemCount() {
        return styles.length;
    }

    public class StyleHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView label;

        public StyleHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imgStyle);
            label = (TextView) itemView.findViewById(R.id.txtStyleLabel);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old position is kept so both rows can be rebound: tapping row 3 while
                    // row 1 is marked rebinds rows 1 and 3 and reports 3.
                    int previous = selectedPosition;
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(previous);
                    notifyItemChanged(selectedPosition);
                    // The listener is called only after the selection and the rebinds are updated.
                    listener.onItemClick(selectedPosition);
                }
            });
        }
    }
}
