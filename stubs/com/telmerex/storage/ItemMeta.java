// Stands in for the host's ItemMeta: an item's metadata.
package com.telmerex.storage;

import java.util.Map;

public class ItemMeta {
	private final int publicationId, itemId;
	private final String title, url;
	private final Map<String, String> customMeta;

	public ItemMeta(int publicationId, int itemId, String title, String url, Map<String, String> customMeta) {
		this.publicationId = publicationId;
		this.itemId = itemId;
		this.title = title;
		this.url = url;
		this.customMeta = customMeta;
	}

	public int getPublicationId() { return publicationId; }
	public int getItemId() { return itemId; }
	public String getTitle() { return title; }
	public String getUrl() { return url; }
	public Map<String, String> getCustomMeta() { return customMeta; }
}
