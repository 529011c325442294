/*
 * Collects search index actions in a static map keyed by transaction id. On commit, it applies one
 * transaction's actions to the Lucene index in the folder that indexer.properties names as
 * indexFolder, in the order they were registered. registerAction appends to the transaction's
 * list. commitTransaction takes the list out of the map and replays it through apply with one
 * IndexWriter, so the batch is committed when that writer closes. rollbackTransaction drops the
 * list. apply turns REMOVE into a delete by the id term, and any other action into a full
 * replacement of the entry with that id.
 */
package com.telmerex.extensions.storage.search;

import com.telmerex.broker.StorageException;
import com.telmerex.configuration.Configuration;
import com.telmerex.configuration.ConfigurationException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queues search index actions per transaction, and applies them to the Lucene index in the
 * configured folder when the host commits that transaction.
 */
public class FSSearchDAOFactory {
	public enum Action {
		PERSIST, UPDATE, REMOVE
	}

	private static Logger log = LoggerFactory.getLogger(FSSearchDAOFactory.class);
	/**
	 * Static, so every instance commits and rolls back the same queues; each list keeps
	 * registration order, which commit replays.
	 */
	private static final Map<String, List<SearchIndexData>> actions = new ConcurrentHashMap<>();
	/** Fields indexed whole; the others, title and custom metadata, are indexed as text. */
	private static final Set<String> KEYWORDS = Set.of("id", "type", "url");

	/** Loads indexer.properties from the class path; its indexFolder names the index folder. */
	public static Configuration getIndexerConfiguration() throws ConfigurationException {
		// Looked up through the calling thread's context class loader; a resource it cannot see
		// comes back as null and is reported as a ConfigurationException rather than failing
		// inside load.
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("indexer.properties")) {
			if (in == null) {
				throw (new ConfigurationException("indexer.properties not found"));
			}
			Configuration configuration = new Configuration();
			configuration.load(in);
			return configuration;
		} catch (IOException e) {
			throw (new ConfigurationException(e.getMessage()));
		}
	}

	/**
	 * Nothing reaches the index here; computeIfAbsent creates the list atomically, so two first
	 * registrations for one id share it.
	 */
	public static void registerAction(String transactionId, SearchIndexData data, Logger log) {
		log.debug("Registering " + data + " under transaction " + transactionId);
		actions.computeIfAbsent(transactionId, id -> new ArrayList<>()).add(data);
	}

	public synchronized void commitTransaction(String transactionId) throws StorageException {
		// The queue is removed before any writing, so a failed commit does not keep its actions
		// and a second commit of the same id finds nothing.
		List<SearchIndexData> queued = actions.remove(transactionId);
		if (queued == null) {
			return;
		}
		// The default open mode appends to an existing index; closing the writer at the end of the
		// try commits the whole batch, and any IOException or ConfigurationException becomes a
		// StorageException carrying only its message.
		try (Directory directory = FSDirectory.open(Paths.get(getIndexerConfiguration().getProperty("indexFolder")));
				IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig())) {
			// Order matters: an UPDATE reads through a reader opened on this writer, which sees
			// earlier uncommitted changes, so a store then a removal of the same id leaves no
			// entry.
			for (SearchIndexData data : queued) {
				log.info("Transaction " + transactionId + " applies " + data);
				apply(writer, data);
			}
		} catch (IOException | ConfigurationException e) {
			log.error(e.getMessage());
			log.error(Utils.stacktraceToString(e.getStackTrace()));
			throw (new StorageException(e.getMessage()));
		}
	}

	public void rollbackTransaction(String transactionId) {
		actions.remove(transactionId);
		log.info("Transaction " + transactionId + " rolled back");
	}

	/**
	 * PERSIST starts from an empty field set, UPDATE from the stored fields of the existing entry
	 * and writes nothing if there is none; later puts override earlier ones, so custom metadata,
	 * then title, then type, id and url take precedence in that order.
	 */
	private static void apply(IndexWriter writer, SearchIndexData data) throws IOException {
		Term id = new Term("id", data.id());
		if (data.action() == Action.REMOVE) {
			writer.deleteDocuments(id);
			return;
		}
		Map<String, String> fields = new LinkedHashMap<>();
		if (data.action() == Action.UPDATE) {
			try (DirectoryReader reader = DirectoryReader.open(writer)) {
				// Only the first hit is read; since every write replaces by the id term, at most
				// one live entry per id is expected.
				ScoreDoc[] hits = new IndexSearcher(reader).search(new TermQuery(id), 1).scoreDocs;
				if (hits.length == 0) {
					return;
				}
				for (IndexableField field : reader.storedFields().document(hits[0].doc)) {
					fields.put(field.name(), field.stringValue());
				}
			}
		}
		if (data.customMeta() != null) {
			fields.putAll(data.customMeta());
		}
		if (data.title() != null) {
			fields.put("title", data.title());
		}
		// Only PERSIST sets type, so an UPDATE keeps the stored one.
		if (data.action() == Action.PERSIST) {
			fields.put("type", data.itemType().name());
		}
		fields.put("id", data.id());
		fields.put("url", data.url());
		Document document = new Document();
		// A null value is skipped, so an UPDATE with a null url leaves the entry without a url
		// field; id, type and url are untokenised so the exact TermQuery on id matches, and
		// everything is stored so a later UPDATE can read it back.
		fields.forEach((name, value) -> {
			if (value != null) {
				document.add(KEYWORDS.contains(name) ? new StringField(name, value, Field.Store.YES)
						: new TextField(name, value, Field.Store.YES));
			}
		});
		// Deletes any entry with this id term and adds the new document, so persisting an existing
		// id replaces it rather than duplicating it.
		writer.updateDocument(id, document);
	}
}
