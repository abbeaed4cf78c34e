/*
 * List adapter that shows each file name string from the given array in a row inflated from
 * listrowfile, as centred green text of size 20. It keeps its own reference to the array, so
 * getView reads each row's text by position.
 */
package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

@SuppressLint("InflateParams")
class FileListAdapter extends ArrayAdapter 
{
   final Run activity;	
   private String[] items;
   public FileListAdapter(Run activity,Context context, int resource, int textViewResourceId, String[] objects) 
   {
	 super(context, resource, textViewResourceId, objects);
 	 this.activity=activity;  
 	 this.items = objects;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) 
   {
      View v = convertView;
      if (v == null) 
      {
        // A row is inflated only when the list passes no recycled view; otherwise the given view
        // is reused.
        LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.listrowfile, null);
      }
      TextView txt=(TextView)v.findViewById(R.id.tvFileName);
      txt.setText(items[position]);
      // Size, gravity and colour are set on every call, so recycled rows always get the same
      // style.
      txt.setTextSize(20.0f);
      txt.setGravity(Gravity.CENTER);
      txt.setTextColor(Color.GREEN);
      return v;
   }
}
