package com.telmerex.extensions.storage.search.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.configuration.Configuration;
import com.telmerex.configuration.ConfigurationException;
import com.telmerex.extensions.storage.search.FSSearchDAOFactory;
import com.telmerex.extensions.storage.search.ItemType;
import com.telmerex.extensions.storage.search.SearchIndexData;
import com.telmerex.extensions.storage.search.TelmerexItemProcessor;
import com.telmerex.extensions.storage.search.Utils;
import com.telmerex.storage.LinkInfo;
import com.telmerex.storage.filesystem.FSEntityManager;
import com.telmerex.storage.filesystem.linkinfo.FSLinkInfoDAO;

import com.telmerex.storage.services.LocalThreadTransaction;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * FS Search Link Info DAO
 * 
 */
public class FSSearchLinkInfoDAO extends FSLinkInfoDAO {
	private Configuration configuration = null;
	private Logger log = LoggerFactory.getLogger(FSSearchLinkInfoDAO.class);

	/**
	 * Constructor
	 *
	 * @param storageId
	 *            unique name for identifying this storage
	 * @param storageName
	 *            the name of the storage implementation
	 * @param storageLocation
	 *            Storage location of the managed directory.
	 */
	public FSSearchLinkInfoDAO(String storageId, String storageName, File storageLocation) {
		super(storageId, storageName, storageLocation);
		log.debug("FSSearchLinkInfoDAO Init.");
		try {
			configuration = FSSearchDAOFactory.getIndexerConfiguration();
		} catch (ConfigurationException e) {
			log.error(e.getMessage());
			log.error(Utils.stacktraceToString(e.getStackTrace()));
		}		
	}

	/**
	 * Constructor
	 *
	 * @param storageId
	 *            The id of this adapter.
	 * @param storageName
	 *            The name of this adapter.
	 * @param storageLocation
	 *            Storage location of the managed directory.
	 * @param entityManager
	 *            Data access strategy for persisting complex objects.
	 */
	public FSSearchLinkInfoDAO(String storageId, String storageName, File storageLocation, FSEntityManager entityManager) {
		super(storageId, storageName, storageLocation, entityManager);
		log.debug("FSSearchLinkInfoDAO Init.");
		try {
			configuration = FSSearchDAOFactory.getIndexerConfiguration();
		} catch (ConfigurationException e) {
			log.error(e.getMessage());
			log.error(Utils.stacktraceToString(e.getStackTrace()));
		}
	}

	/**
	 * Before removing the link info of a page, updates the search index for each
	 * component on it: a component still linked from another page gets that
	 * page's url, a component linked only here is removed from the index.
	 *
	 * @param pubId
	 *            publication Id
	 * @param pageId
	 *            page Id
	 * @throws StorageException
	 */
	@Override
	public synchronized void removeByPage(int pubId, int pageId) throws StorageException {
		// Synchronized so the lookups and the deletion for one page are not interleaved with
		// another call on this DAO instance.
		log.debug("Remove By Page");
		// Read before super.removeByPage deletes the links; afterwards there would be nothing to
		// process.
		List<LinkInfo> linkInfo = findByPage(pubId, pageId);
		for (LinkInfo pageLinkInfo : linkInfo) {
			log.info("Processing page components");
			log.info("Checking: " + pageLinkInfo.getComponentId());
			// This still includes the page's own link, so a count above 1 means at least one other
			// page links the component.
			List<LinkInfo> componentLinkInfo = findByComponent(pubId, pageLinkInfo.getComponentId());
			if (componentLinkInfo.size() > 1) {
				log.info("Not removing entry. Updating url instead.");
				for (LinkInfo cl : componentLinkInfo) {
					log.debug(">> ON PAGE: " + cl.getPageId());
					// Skips this page's own link so the url of a page that stays is used.
					if (cl.getPageId() != pageId) {
						// UPDATE keeps the component in the index but points it at the other
						// page's url; key is "publicationId-componentId".
						SearchIndexData d = new SearchIndexData(cl.getUrl(), FSSearchDAOFactory.Action.UPDATE, ItemType.COMPONENT,
								cl.getPublicationId() + "-" + cl.getComponentId(), null, null);
						// Registered directly with the factory under this thread's transaction id,
						// not through TelmerexItemProcessor.
						FSSearchDAOFactory.registerAction(LocalThreadTransaction.getTransactionId(), d, log);
						// only the first other page is used
						break;
					} else {
						continue;
					}
				}
			} else if (componentLinkInfo.size() == 1) {
				LinkInfo componentToRemove = componentLinkInfo.get(0);
				log.info("Removing entry: " + componentToRemove.getPublicationId() + "-"
						+ componentToRemove.getComponentId());
				TelmerexItemProcessor t = new TelmerexItemProcessor(configuration, LocalThreadTransaction.getTransactionId());
				t.processItemRemoval(
						componentToRemove.getPublicationId() + "-" + componentToRemove.getComponentId());
			}
		}
		// Link info is deleted last, after every index action for the page is queued.
		super.removeByPage(pubId, pageId);
	}

	/**
	 * Store the link information of a page.
	 *
	 * @param pubId
	 *            The publication id
	 * @param pageId
	 *            The page id
	 * @param url
	 *            The page url
	 * @param linkList
	 *            The link info data to store for the page
	 * @throws StorageException
	 */
	@Override
	public synchronized void storeByPage(int pubId, int pageId, String url, List<LinkInfo> linkList) throws StorageException {
		super.storeByPage(pubId, pageId, url, linkList);
	}
}
