/*
 * Array adapter that builds each row from the listrow layout and styles its text with Run's shared
 * static text size, typeface, gravity and color. Rows therefore follow whatever those fields hold
 * when getView runs. It keeps its own reference to the item array, which getView indexes by
 * position.
 */
package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

// usado em: Run
@SuppressLint("InflateParams")
class ItemClickListener extends ArrayAdapter {
    final Run owner;

    public ItemClickListener(Run owner, Context context, int resource,
                             int textViewResourceId, String[] items) {
        super(context, resource, textViewResourceId, items);
        this.owner = owner;
        listItems = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled convertView is reused as is; only a null one inflates a new row, with no
        // parent attached.
        if (vi == null)
            vi = ((LayoutInflater) owner
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.listrow, null);
        TextView tv = (TextView) vi.findViewById(R.id.tvListText);

        tv.setText(listItems[position]);
        tv.setTextSize(Run.textSize);
        tv.setTypeface(Run.textTypeface);
        tv.setGravity(Run.fontSize);
        tv.setTextColor(Run.textColor);
        return vi;
    }

    private String[] listItems;

}
