/*
 * Builds the grid from one listing of the external-storage folder, taken each time the view is
 * created, so pictures saved later show up only once the view is made again. The same sorted array
 * backs both the adapter and the click listener, so a grid position names the same file in each.
 * Thumbnails are decoded small for the grid, while a tapped picture is decoded at full size for
 * ResultFragment.
 */
package com.lorribex.textphotocollagemakaer;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

/**
 * The pictures saved in "Text Fun", as a grid. A picture tapped opens in ResultFragment; Back
 * returns to HomeFragment.
 */
public class MyCreationsFragment extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_creations, container, false);
        final File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Text Fun/").listFiles();
        // File's natural order compares path strings, so the grid runs in name order.
        Arrays.sort(files);
        GridView grid = (GridView) rootView.findViewById(R.id.gridCreations);
        grid.setAdapter(new ArrayAdapter<File>(getActivity(), R.layout.creation_item, files) {
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) (convertView != null ? convertView : getActivity().getLayoutInflater().inflate(R.layout.creation_item, parent, false));
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes every fourth pixel each way: a 1200x800 picture becomes a 300x200
                // thumbnail, a sixteenth of the memory.
                options.inSampleSize = 4;
                view.setImageBitmap(BitmapFactory.decodeFile(files[position].getAbsolutePath(), options));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = files[position].getAbsolutePath();
                HomeFragment2.show(MyCreationsFragment.this, new ResultFragment(BitmapFactory.decodeFile(path), path));
            }
        });
        return rootView;
    }

    public void onResume() {
        super.onResume();
        HomeFragment2.backToHome(this);
    }
}
