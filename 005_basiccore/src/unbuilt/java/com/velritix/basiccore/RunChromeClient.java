/*
 * An ArrayAdapter that draws each label in the listrow layout. It styles the tvListText view from
 * Run statics: fontSize for size, defaultTextColor for typeface, dimTextColor for gravity and
 * textColor2 for colour.
 */
package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

@SuppressLint("InflateParams")
class RunChromeClient extends ArrayAdapter<String> {

	/**
	 * getView reads this array by position, so it must be the same array given to super.
	 */
	private String[] labels;
	final Run activity;

	public RunChromeClient(Run run, Context context, int resource,
			int textViewResourceId, String[] labels) {
		super(context, resource, textViewResourceId, labels);
		this.activity = run;
		this.labels = labels;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused; only a null convertView inflates a new one, and that one has
		// no parent.
		if (row == null) {
			row = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.listrow, null);
		}
		TextView text = (TextView) row.findViewById(R.id.tvListText);
		text.setText(this.labels[position]);
		// Styling is set again on every call, so reused rows also pick up the current Run values.
		text.setTextSize(Run.fontSize);
		text.setTypeface(Run.defaultTextColor);
		text.setGravity(Run.dimTextColor);
		text.setTextColor(Run.textColor2);
		return row;
	}
}
