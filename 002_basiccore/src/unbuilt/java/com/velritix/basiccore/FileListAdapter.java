/*
 * Shows each string of the given array as one centered, green, size-20 text row in a list, reusing
 * a recycled row view when Android passes one and inflating listrowfile otherwise.
 */
package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

@SuppressLint("InflateParams")
class FileListAdapter extends ArrayAdapter {

    private String[] items;
    final Run activity;

    public FileListAdapter(Run r, Context context, int resource, int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
        activity = r;
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // The view is inflated only when no recycled one is offered; the text styling below is
            // reapplied either way.
            v = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listrowfile, null);
        }

        TextView tv = (TextView) v.findViewById(R.id.tvFileName);
        tv.setText(items[position]);
        tv.setTextSize(20.0f);
        // 17 is the value of Gravity.CENTER, centering the text both ways.
        tv.setGravity(17);
        tv.setTextColor(Color.GREEN);
        return v;
    }
}
