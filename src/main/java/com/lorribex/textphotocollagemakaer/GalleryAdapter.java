/*
 * Feeds a grid of stickers built from drawable ids. getView fills one ImageView per position and
 * reuses the view the list hands back; getItem returns the id itself.
 */
package com.lorribex.textphotocollagemakaer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The sticker grid: one image per drawable id.
 */
public class GalleryAdapter extends BaseAdapter {
    private final Integer[] drawableIds;
    private final LayoutInflater inflater;

    public GalleryAdapter(Context context, Integer[] drawableIds) {
        this.drawableIds = drawableIds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed drawable id, not a view or a bitmap.
        return drawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is and only its picture is replaced, so any other
        // state set on it stays.
        ImageView view = (ImageView) (convertView != null ? convertView : inflater.inflate(R.layout.item_image, parent, false));
        view.setImageResource(drawableIds[position]);
        return view;
    }
}
