package com.cyvotia.app554829.history;

/**
 * A HistoryEntry represents a single page visited.  It captures
 * relevant information about the page to allow for the user
 * to return to that page.
 */
public final class HistoryEntry {
	
	/** Complete url */
	public String url;
	/** Page title */
	public String title;
	/** Offset into the 'document' seen by user */
	public int scrollPosition;
	
	/**
	 * Only url takes part in hashing and equality, so visits to the same url compare equal
	 * whatever their title or scroll position.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		}
		HistoryEntry other = (HistoryEntry) obj;
		// Two entries with null urls are equal.
		if (url == null) {
			if (other.url != null) {
				return false;
			} 
		} else if (!url.equals(other.url)) {
			return false;
		}
		return true;
	}

}
