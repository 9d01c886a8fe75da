/*
 * Opens the configured module that matches a tapped row in the section list. It copies the
 * configured modules into a list once at construction, so a click at position n picks the nth
 * module in the config map's iteration order, the same source SectionListAdapter copies for its
 * rows. A click first closes the sliding drawer if the layout has one, then routes through
 * openSection, which subclasses may override.
 */
package com.cyvotia.app554829.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.activity.BaseActivity;
import com.cyvotia.app554829.config.ModuleInfo;
import com.cyvotia.app554829.modules.ViewRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles routing behavior for how sections are opened from the list of sections.
 */
public class SectionItemClickListener implements AdapterView.OnItemClickListener
{
	protected Activity activity;
	private List sections;
	private View anchorView;
	public SectionItemClickListener(Activity activity,View theAnchorView)
	{
		this.activity = activity;
		sections = new ArrayList(SystemManager.getInstance().getConfigModule().getConfig().getModules().values());
		this.anchorView = theAnchorView;
	}
	
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.slider);
		if ( drawer != null )
			drawer.close();
		
		ModuleInfo section = (ModuleInfo)this.sections.get(position);
		
		openSection(section, position);
	}
	
	protected void openSection(ModuleInfo section, int position)
	{
		// The view ID comes from the module type; the cast below requires the activity to be a
		// BaseActivity.
		int viewId = ViewRouter.getViewId(section.getType());
		
		SystemManager.getInstance().getNavigationModule().open( (BaseActivity)activity, section.getUrl(), section.getName(), viewId );
		
	}
}
