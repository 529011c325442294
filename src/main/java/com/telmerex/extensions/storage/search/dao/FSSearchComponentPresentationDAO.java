/*
 * Extends the filesystem component presentation DAO so that removing a presentation is also
 * reported to a TelmerexItemProcessor, while create and update only delegate to the parent. Each
 * constructor loads the indexer configuration once into a shared field. Each remove first lets the
 * parent delete the data, then builds a new processor from that configuration and the current
 * thread's transaction id, and hands it a key of the form publicationId-componentId. If the parent
 * remove throws, the processor is never called.
 */
package com.telmerex.extensions.storage.search.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.configuration.Configuration;
import com.telmerex.configuration.ConfigurationException;
import com.telmerex.extensions.storage.search.FSSearchDAOFactory;
import com.telmerex.extensions.storage.search.TelmerexItemProcessor;
import com.telmerex.extensions.storage.search.Utils;
import com.telmerex.storage.ComponentPresentation;
import com.telmerex.storage.filesystem.FSComponentPresentationDAO;
import com.telmerex.storage.filesystem.FSEntityManager;
import com.telmerex.storage.services.LocalThreadTransaction;
import com.telmerex.storage.util.ComponentPresentationTypeEnum;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FSSearchComponentPresentationDAO extends FSComponentPresentationDAO {
	private Logger log = LoggerFactory.getLogger(FSSearchComponentPresentationDAO.class);

	/**
	 * Stays null when loading the indexer configuration fails in the constructor, and that null is
	 * passed as-is to every processor the remove methods build.
	 */
	private Configuration configuration = null;

	@Override
	public void create(
			ComponentPresentation itemToCreate,
			ComponentPresentationTypeEnum componentPresentationType)
			throws StorageException {
		super.create(itemToCreate, componentPresentationType);
	}

	@Override
	public void remove(
			ComponentPresentation itemToRemove,
			ComponentPresentationTypeEnum componentPresentationType)
			throws StorageException {
		super.remove(itemToRemove, componentPresentationType);
		log.debug(">> Removal method 1");
		TelmerexItemProcessor t =  new TelmerexItemProcessor(configuration, LocalThreadTransaction.getTransactionId());
		// The key joins publication and component id with a hyphen and leaves out the template,
		// e.g. publication 5 and component 42 give 5-42.
		t.processItemRemoval(itemToRemove.getPublicationId() + "-" + itemToRemove.getComponentId());
	}

	@Override
	public void remove(int publicationId, int componentId, int templateId,
			ComponentPresentationTypeEnum componentPresentationType)
			throws StorageException {
		super.remove(publicationId, componentId, templateId,
				componentPresentationType);
		log.debug(">> Removal method 2");
		TelmerexItemProcessor t =  new TelmerexItemProcessor(configuration, LocalThreadTransaction.getTransactionId());
		// The template id reaches only the parent, so removing any template's presentation of
		// component 42 in publication 5 reports the same key 5-42 as the other overload.
		t.processItemRemoval(publicationId + "-" + componentId);		
	}

	@Override
	public void update(
			ComponentPresentation itemToUpdate,
			ComponentPresentationTypeEnum componentPresentationType)
			throws StorageException {
		super.update(itemToUpdate, componentPresentationType);
	}

	public FSSearchComponentPresentationDAO(String storageId,
			String storageName, File storageLocation) {
		super(storageId, storageName, storageLocation);
		log.debug(">> FSSearchComponentPresentationDAO Init.");
		try {
			// A ConfigurationException is logged with its stack trace and swallowed, so
			// construction still succeeds, with a null configuration.
			configuration = FSSearchDAOFactory.getIndexerConfiguration();
		} catch (ConfigurationException e) {
			log.error(e.getMessage());
			log.error(Utils.stacktraceToString(e.getStackTrace()));
		}
	}

	public FSSearchComponentPresentationDAO(final String storageId, final String storageName, final File storageLocation,
			final FSEntityManager entityManager) {
		super(storageId, storageName, storageLocation, entityManager);
		log.debug(">> FSSearchComponentPresentationDAO Init.");
		try {
			configuration = FSSearchDAOFactory.getIndexerConfiguration();
		} catch (ConfigurationException e) {
			log.error(e.getMessage());
			log.error(Utils.stacktraceToString(e.getStackTrace()));
		}
	}

}
