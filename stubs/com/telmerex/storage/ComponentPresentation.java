// Stands in for the host's ComponentPresentation.
package com.telmerex.storage;

public class ComponentPresentation {
	private final int publicationId, componentId, templateId;

	public ComponentPresentation(int publicationId, int componentId, int templateId) {
		this.publicationId = publicationId;
		this.componentId = componentId;
		this.templateId = templateId;
	}

	public int getPublicationId() { return publicationId; }
	public int getComponentId() { return componentId; }
	public int getTemplateId() { return templateId; }
}
