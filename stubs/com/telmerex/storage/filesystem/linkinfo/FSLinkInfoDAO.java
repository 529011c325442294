// Stands in for the host's FSLinkInfoDAO: keeps each page's links in memory.
package com.telmerex.storage.filesystem.linkinfo;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.LinkInfo;
import com.telmerex.storage.filesystem.FSEntityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FSLinkInfoDAO {
	private final Map<String, List<LinkInfo>> pages = new HashMap<>();

	public FSLinkInfoDAO(String storageId, String storageName, File storageLocation) {}
	public FSLinkInfoDAO(String storageId, String storageName, File storageLocation, FSEntityManager entityManager) {}

	public synchronized void storeByPage(int pubId, int pageId, String url, List<LinkInfo> linkList) throws StorageException {
		pages.put(pubId + "-" + pageId, new ArrayList<>(linkList));
	}
	public synchronized void removeByPage(int pubId, int pageId) throws StorageException { pages.remove(pubId + "-" + pageId); }
	public synchronized List<LinkInfo> findByPage(int pubId, int pageId) { return pages.getOrDefault(pubId + "-" + pageId, List.of()); }
	public synchronized List<LinkInfo> findByComponent(int pubId, int componentId) {
		return pages.values().stream().flatMap(List::stream)
				.filter(l -> l.getPublicationId() == pubId && l.getComponentId() == componentId).collect(Collectors.toList());
	}
}
