// Stands in for the host's LinkInfo: a link from a page, at its url, to a component.
package com.telmerex.storage;

public class LinkInfo {
	private final int publicationId, pageId, componentId;
	private final String url;

	public LinkInfo(int publicationId, int pageId, int componentId, String url) {
		this.publicationId = publicationId;
		this.pageId = pageId;
		this.componentId = componentId;
		this.url = url;
	}

	public int getPublicationId() { return publicationId; }
	public int getPageId() { return pageId; }
	public int getComponentId() { return componentId; }
	public String getUrl() { return url; }
}
