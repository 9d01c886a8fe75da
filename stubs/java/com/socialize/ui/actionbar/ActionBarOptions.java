// Stand-in for the Socialize SDK: only the members this app calls.
package com.socialize.ui.actionbar;

public class ActionBarOptions {
	public boolean addScrollView;

	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}
}
