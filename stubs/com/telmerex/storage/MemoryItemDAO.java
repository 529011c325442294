// Stand-in helper: keeps item and binary metadata in memory for the stand-ins of the host's item DAOs.
package com.telmerex.storage;

import com.telmerex.broker.StorageException;

import java.util.HashMap;
import java.util.Map;

public class MemoryItemDAO {
	public final Map<String, Object> stored = new HashMap<>();

	public void store(ItemMeta itemMeta) throws StorageException { stored.put(itemMeta.getPublicationId() + "-" + itemMeta.getItemId(), itemMeta); }
	public void store(BinaryMeta binaryMeta) throws StorageException {
		ItemMeta meta = binaryMeta.getMultimediaMeta();
		stored.put("binary " + meta.getPublicationId() + "-" + meta.getItemId(), binaryMeta);
	}
	public void remove(int publicationId, int itemId) throws StorageException { stored.remove(publicationId + "-" + itemId); }
	public void removeBinary(int publicationId, int itemId) throws StorageException { stored.remove("binary " + publicationId + "-" + itemId); }
}
