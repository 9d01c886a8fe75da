/*
 * Keeps a bounded back stack of visited pages. push moves the previous current entry onto the
 * stack. pop makes the latest stacked entry current, or returns null when none is left.
 */
package com.cyvotia.app554829.history;

import java.util.Stack;

public final class NavigationHistory {
	
	private HistoryEntry current;
	private int capacity = 10;
	
	private final HistoryEntry placeholder = new HistoryEntry();
	private Stack history = new Stack();
	
	public final HistoryEntry push(String url, String title, int scrollPos) {
		
		// With capacity 10, one current entry and nine stacked entries, the oldest entry is
		// dropped, so ten remain after the push.
		while (history.size() + (current == null ? 0 : 1) >= capacity) {
			history.remove(history.firstElement());
		}
		
		HistoryEntry e = new HistoryEntry();
		e.url = url;
		e.scrollPosition = scrollPos;
		e.title = title;
		
		if (current != null) {
			history.add(current);
		}
		current = e;
		return current;
	}
	
	public final HistoryEntry pop() {
		if (history.size() == 0) {
			return null;
		}
		current = (HistoryEntry) history.pop();
		return current;
	}
	
}
