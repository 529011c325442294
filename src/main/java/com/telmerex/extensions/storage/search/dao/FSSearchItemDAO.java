/*
 * Extends the filesystem item DAO so that stored item metadata is also passed to a
 * TelmerexItemProcessor with the PERSIST action, tagged BINARY for binaries and COMPONENT for
 * other items. The constructors load the indexer configuration into a field that both store
 * methods use, together with the current thread's transaction id. The removal methods only
 * delegate to the parent and report nothing to the processor.
 */
package com.telmerex.extensions.storage.search.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.configuration.Configuration;
import com.telmerex.configuration.ConfigurationException;
import com.telmerex.extensions.storage.search.FSSearchDAOFactory;
import com.telmerex.extensions.storage.search.ItemType;
import com.telmerex.extensions.storage.search.TelmerexItemProcessor;
import com.telmerex.extensions.storage.search.Utils;
import com.telmerex.storage.BinaryMeta;
import com.telmerex.storage.ItemMeta;
import com.telmerex.storage.filesystem.FSEntityManager;
import com.telmerex.storage.filesystem.item.FSItemDAO;
import com.telmerex.storage.services.LocalThreadTransaction;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FSSearchItemDAO extends FSItemDAO {
	private Logger log = LoggerFactory.getLogger(FSSearchItemDAO.class);
	/**
	 * Null if the configuration could not be loaded at construction, since the constructors log
	 * that failure and carry on.
	 */
	private Configuration configuration = null;

	public FSSearchItemDAO(String storageId, String storageType, File storageLocation,
			FSEntityManager entityManager) {
		super(storageId, storageType, storageLocation, entityManager);
		try {
			configuration = FSSearchDAOFactory.getIndexerConfiguration();
		} catch (ConfigurationException e) {
			log.error(e.getMessage());
			log.error(Utils.stacktraceToString(e.getStackTrace()));
		}
	}

	public FSSearchItemDAO(String storageId, String storageType, File storageLocation) {
		super(storageId, storageType, storageLocation);
		try {
			configuration = FSSearchDAOFactory.getIndexerConfiguration();
		} catch (ConfigurationException e) {
			log.error(e.getMessage());
			log.error(Utils.stacktraceToString(e.getStackTrace()));
		}
	}

	@Override
	public void remove(int publicationId, int itemId) throws StorageException {
		super.remove(publicationId, itemId);
	}

	@Override
	public void removeBinary(int publicationId, int itemId) throws StorageException {
		super.removeBinary(publicationId, itemId);
	}

	@Override
	public void store(BinaryMeta binaryMeta) throws StorageException {
		super.store(binaryMeta);
		// The parent stores first, so a failure there throws before any processor is built.
		TelmerexItemProcessor t = new TelmerexItemProcessor(configuration, LocalThreadTransaction.getTransactionId());

		try {
			log.debug(">> Catching BinaryMeta");
			// The processor receives the binary's multimedia metadata, not the BinaryMeta itself.
			t.processItemMeta(binaryMeta.getMultimediaMeta(), FSSearchDAOFactory.Action.PERSIST, ItemType.BINARY);
		} catch (ConfigurationException e) {
			log.error(e.getMessage());
			log.error(Utils.stacktraceToString(e.getStackTrace()));
			// A configuration failure during processing is rethrown as a StorageException that
			// carries only the message, after the parent store has already returned.
			throw (new StorageException(e.getMessage()));
		}
	}

	@Override
	public void store(ItemMeta itemMeta) throws StorageException {
		super.store(itemMeta);
		TelmerexItemProcessor t = new TelmerexItemProcessor(configuration, LocalThreadTransaction.getTransactionId());
		try {
			t.processItemMeta(itemMeta, FSSearchDAOFactory.Action.PERSIST, ItemType.COMPONENT);
		} catch (ConfigurationException e) {
			log.error(e.getMessage());
			log.error(Utils.stacktraceToString(e.getStackTrace()));
			throw (new StorageException(e.getMessage()));
		}
	}
}
