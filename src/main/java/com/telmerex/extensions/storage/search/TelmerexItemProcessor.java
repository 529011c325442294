/*
 * Turns item metadata, or a bare id for removals, into SearchIndexData and queues it with
 * FSSearchDAOFactory.registerAction under the transaction id fixed at construction; the index
 * changes only when that transaction commits.
 */
package com.telmerex.extensions.storage.search;

import com.telmerex.configuration.Configuration;
import com.telmerex.configuration.ConfigurationException;
import com.telmerex.storage.ItemMeta;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Registers search index actions for item metadata and removals under one transaction. */
public class TelmerexItemProcessor {
	private Logger log = LoggerFactory.getLogger(TelmerexItemProcessor.class);
	private Configuration configuration;
	private String transactionId;

	public TelmerexItemProcessor(Configuration configuration, String transactionId) {
		this.configuration = configuration;
		this.transactionId = transactionId;
	}

	public void processItemMeta(ItemMeta itemMeta, FSSearchDAOFactory.Action action, ItemType itemType)
			throws ConfigurationException {
		// Only metadata processing checks this; removals queue without it.
		if (configuration == null) {
			throw (new ConfigurationException("No indexer configuration"));
		}
		// The index id is publication id, a dash, then item id, so publication 1, item 10 gives
		// 1-10.
		FSSearchDAOFactory.registerAction(transactionId, new SearchIndexData(itemMeta.getUrl(), action, itemType,
				itemMeta.getPublicationId() + "-" + itemMeta.getItemId(), itemMeta.getTitle(), itemMeta.getCustomMeta()), log);
	}

	/**
	 * The id is used as given, so it must already be in the publication-item form to match an
	 * entry.
	 */
	public void processItemRemoval(String id) {
		FSSearchDAOFactory.registerAction(transactionId,
				new SearchIndexData(null, FSSearchDAOFactory.Action.REMOVE, null, id, null, null), log);
	}
}
