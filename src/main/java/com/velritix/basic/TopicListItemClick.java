/*
 * Closes the topic list and inserts the tapped match into the editor; position indexes
 * topicMatches, which has to be the array the list shows.
 */
package com.velritix.basic;

import android.view.View;
import android.widget.AdapterView;

final class TopicListItemClick implements AdapterView.OnItemClickListener
{
	
	
	TopicListItemClick(Edit p1) {
		super();
		this.edit = p1;
	}
	
	public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		if(Edit.topicDialog != null) {
			Edit.topicDialog.dismiss();
		}
		Edit.applyCompletion(edit, Edit.topicMatches[position]);
	}
	
	
	private final Edit edit;
}
