// Stands in for the host's FSItemDAO: keeps item and binary metadata in memory.
package com.telmerex.storage.filesystem.item;

import com.telmerex.storage.MemoryItemDAO;
import com.telmerex.storage.filesystem.FSEntityManager;

import java.io.File;

public class FSItemDAO extends MemoryItemDAO {
	public FSItemDAO(String storageId, String storageType, File storageLocation) {}
	public FSItemDAO(String storageId, String storageType, File storageLocation, FSEntityManager entityManager) {}
}
