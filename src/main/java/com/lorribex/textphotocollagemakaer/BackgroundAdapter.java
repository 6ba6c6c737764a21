/*
 * Shows drawables in a RecyclerView as thumbnails. Each cell is an item_image ImageView given the
 * id at its position, and the crop flag picks one scale type for every cell.
 */
package com.lorribex.textphotocollagemakaer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One thumbnail per drawable id. With crop the picture fills its square (textures, filter
 * samples); without, the whole picture shows (frames, layout previews).
 */
public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Integer[] drawableIds;
    private final LayoutInflater inflater;
    private final boolean crop;

    /**
     * The array is kept as given, and onBindViewHolder reads it by position each time a cell is
     * bound.
     */
    public BackgroundAdapter(Integer[] drawableIds, Context context, boolean crop) {
        this.drawableIds = drawableIds;
        this.crop = crop;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = (ImageView) inflater.inflate(R.layout.item_image, parent, false);
        // Set once per created view, because all cells of one adapter share the crop choice;
        // binding only swaps the picture.
        view.setScaleType(crop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(drawableIds[position]);
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }
}
