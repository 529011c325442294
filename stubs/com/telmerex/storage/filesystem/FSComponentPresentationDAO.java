// Stands in for the host's FSComponentPresentationDAO: keeps component presentations in memory.
package com.telmerex.storage.filesystem;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.ComponentPresentation;
import com.telmerex.storage.util.ComponentPresentationTypeEnum;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FSComponentPresentationDAO {
	private final Map<String, ComponentPresentation> stored = new HashMap<>();

	public FSComponentPresentationDAO(String storageId, String storageName, File storageLocation) {}
	public FSComponentPresentationDAO(String storageId, String storageName, File storageLocation, FSEntityManager entityManager) {}

	private static String key(ComponentPresentation item) { return item.getPublicationId() + "-" + item.getComponentId() + "-" + item.getTemplateId(); }

	public void create(ComponentPresentation item, ComponentPresentationTypeEnum type) throws StorageException { stored.put(key(item), item); }
	public void update(ComponentPresentation item, ComponentPresentationTypeEnum type) throws StorageException { stored.put(key(item), item); }
	public void remove(ComponentPresentation item, ComponentPresentationTypeEnum type) throws StorageException { stored.remove(key(item)); }
	public void remove(int publicationId, int componentId, int templateId, ComponentPresentationTypeEnum type) throws StorageException {
		stored.remove(publicationId + "-" + componentId + "-" + templateId);
	}
}
