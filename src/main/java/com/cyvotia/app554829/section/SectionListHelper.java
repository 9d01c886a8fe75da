/*
 * Wires the section list view in an activity's layout to a new SectionListAdapter and the given
 * click listener; the static field keeps the most recent adapter.
 */
package com.cyvotia.app554829.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app554829.R;

public final class SectionListHelper
{
	private static SectionListAdapter adapter;
	
	public static final void setupSectionList(Activity activity, SectionItemClickListener listener)
	{
		ListView sectionListView = (ListView)activity.findViewById(R.id.section_list);
		
		adapter = new SectionListAdapter(activity);
		sectionListView.setAdapter(adapter);
		sectionListView.setOnItemClickListener(listener);
	}
}
