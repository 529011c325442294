package com.telmerex.extensions.storage.search;

/** What kind of item a search index entry is for. */
public enum ItemType {
	/**
	 * Stored in the index by name as the entry's type field.
	 */
	COMPONENT, BINARY
}
