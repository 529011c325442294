package com.telmerex.extensions.storage.search;

import java.util.Map;

/**
 * One search index action on the entry with the given id. A null title or custom metadata leaves
 * the entry's own.
 */
public record SearchIndexData(String url, FSSearchDAOFactory.Action action, ItemType itemType, String id, String title,
		Map<String, String> customMeta) {
}
