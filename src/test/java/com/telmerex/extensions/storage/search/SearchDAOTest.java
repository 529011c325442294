/*
 * Exercises the search DAOs end to end against the Lucene folder named in indexer.properties. Each
 * test sets a transaction id on the thread, drives the storage DAOs, commits through
 * FSSearchDAOFactory and reads entries back by id. The index is emptied once before the class, not
 * between tests, so each test uses its own item ids. Entries are found by the same exact id term
 * the factory writes, for example 1-10 for publication 1, item 10.
 */
package com.telmerex.extensions.storage.search;

import static com.telmerex.storage.util.ComponentPresentationTypeEnum.HTML;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.telmerex.broker.StorageException;
import com.telmerex.extensions.storage.search.dao.FSSearchComponentPresentationDAO;
import com.telmerex.extensions.storage.search.dao.FSSearchItemDAO;
import com.telmerex.extensions.storage.search.dao.FSSearchLinkInfoDAO;
import com.telmerex.extensions.storage.search.dao.JPASearchItemDAO;
import com.telmerex.storage.BinaryMeta;
import com.telmerex.storage.ComponentPresentation;
import com.telmerex.storage.ItemMeta;
import com.telmerex.storage.LinkInfo;
import com.telmerex.storage.filesystem.FSEntityManager;
import com.telmerex.storage.services.LocalThreadTransaction;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.junit.BeforeClass;
import org.junit.Test;

public class SearchDAOTest {
	private final FSSearchItemDAO items = new FSSearchItemDAO("items", "fs", null, new FSEntityManager());
	private final FSSearchComponentPresentationDAO presentations = new FSSearchComponentPresentationDAO("cp", "fs", null, new FSEntityManager());
	private final FSSearchLinkInfoDAO links = new FSSearchLinkInfoDAO("links", "fs", null, new FSEntityManager());
	/**
	 * The queue map is static, so this instance commits whatever was registered under a given id.
	 */
	private final FSSearchDAOFactory factory = new FSSearchDAOFactory();

	/**
	 * Opens the folder the factory writes to, reading indexer.properties again on each call.
	 */
	private static FSDirectory index() throws Exception {
		return FSDirectory.open(Paths.get(FSSearchDAOFactory.getIndexerConfiguration().getProperty("indexFolder")));
	}

	@BeforeClass
	public static void emptyIndex() throws Exception {
		// CREATE mode discards any existing index, and closing the empty writer commits that, so
		// entries left by earlier runs cannot satisfy the assertions.
		new IndexWriter(index(), new IndexWriterConfig().setOpenMode(IndexWriterConfig.OpenMode.CREATE)).close();
	}

	/**
	 * Returns the stored fields of the first entry with this exact id, or null when none exists,
	 * which the removal assertions rely on.
	 */
	private static Document entry(String id) throws Exception {
		try (DirectoryReader reader = DirectoryReader.open(index())) {
			ScoreDoc[] hits = new IndexSearcher(reader).search(new TermQuery(new Term("id", id)), 1).scoreDocs;
			return hits.length == 0 ? null : reader.storedFields().document(hits[0].doc);
		}
	}

	/**
	 * Sets the thread's transaction id before storing, as store takes none; the item has no url
	 * and one custom field, category with value press.
	 */
	private void storeItem(String transactionId, int itemId) throws StorageException {
		LocalThreadTransaction.setTransactionId(transactionId);
		items.store(new ItemMeta(1, itemId, "Title " + itemId, null, Map.of("category", "press")));
	}

	private static LinkInfo link(int pageId, int componentId) {
		return new LinkInfo(1, pageId, componentId, "/" + pageId + ".html");
	}

	@Test
	public void storeIndexesItemAndBinary() throws Exception {
		storeItem("store", 10);
		// The thread's transaction id is still store, set by storeItem, so the binary is committed
		// together with item 10 and is expected to carry its multimedia url.
		new FSSearchItemDAO("items", "fs", null).store(new BinaryMeta(new ItemMeta(1, 11, "Brochure", "/brochure.pdf", Map.of())));
		factory.commitTransaction("store");
		Document item = entry("1-10");
		assertEquals("COMPONENT Title 10 press", item.get("type") + " " + item.get("title") + " " + item.get("category"));
		assertEquals("BINARY /brochure.pdf", entry("1-11").get("type") + " " + entry("1-11").get("url"));
	}

	@Test
	public void onlyPresentationRemovalChangesTheIndex() throws Exception {
		storeItem("publish", 20);
		storeItem("publish", 21);
		storeItem("publish", 22);
		factory.commitTransaction("publish");
		LocalThreadTransaction.setTransactionId("unpublish");
		// Creating and updating a presentation, storing links and removing item or binary 22 are
		// all expected to leave 1-22 indexed; only the two presentation removal forms, for 20 and
		// 21, should delete entries.
		presentations.create(new ComponentPresentation(1, 22, 100), HTML);
		presentations.update(new ComponentPresentation(1, 22, 100), HTML);
		links.storeByPage(1, 30, "/30.html", List.of(link(30, 22)));
		items.remove(1, 22);
		items.removeBinary(1, 22);
		presentations.remove(new ComponentPresentation(1, 20, 100), HTML);
		presentations.remove(1, 21, 100, HTML);
		// The JPA-backed DAO works under the same transaction, but its store of item 23 is
		// expected to add nothing to the index.
		JPASearchItemDAO database = new JPASearchItemDAO("database", null, "jpa");
		database.store(new ItemMeta(1, 23, "Database", null, Map.of()));
		database.remove(1, 20);
		database.removeBinary(1, 20);
		factory.commitTransaction("unpublish");
		assertNull(entry("1-20"));
		assertNull(entry("1-21"));
		assertNotNull(entry("1-22"));
		assertNull(entry("1-23"));
	}

	@Test
	public void removeByPageUpdatesSharedComponentsAndRemovesTheOthers() throws Exception {
		storeItem("pages", 40);
		storeItem("pages", 41);
		// Component 40 is linked from pages 50 and 51; component 41 is linked only from page 50.
		links.storeByPage(1, 50, "/50.html", List.of(link(50, 40), link(50, 41)));
		links.storeByPage(1, 51, "/51.html", List.of(link(51, 40)));
		factory.commitTransaction("pages");
		LocalThreadTransaction.setTransactionId("remove page");
		// Removing page 50 is expected to point 40 at its remaining page, /51.html, keeping its
		// title, and to delete 41, which no page links to any more.
		links.removeByPage(1, 50);
		factory.commitTransaction("remove page");
		assertEquals("/51.html Title 40", entry("1-40").get("url") + " " + entry("1-40").get("title"));
		assertNull(entry("1-41"));
		assertTrue(links.findByPage(1, 50).isEmpty());
	}

	@Test
	public void rollbackDropsTheActions() throws Exception {
		storeItem("rollback", 70);
		// The queue is dropped, so the following commit returns without touching the index.
		factory.rollbackTransaction("rollback");
		factory.commitTransaction("rollback");
		assertNull(entry("1-70"));
	}

	@Test
	public void commitAppliesActionsInOrderAndUpdatesOnlyExistingEntries() throws Exception {
		storeItem("order", 80);
		// Stored and then removed in one transaction; applied in order, the entry is created and
		// then deleted.
		presentations.remove(new ComponentPresentation(1, 80, 100), HTML);
		// Component 81 is never stored as an item, so these link changes are expected to create no
		// entry, in line with apply, where an UPDATE of a missing id writes nothing.
		links.storeByPage(1, 90, "/90.html", List.of(link(90, 81)));
		links.storeByPage(1, 91, "/91.html", List.of(link(91, 81)));
		links.removeByPage(1, 90);
		factory.commitTransaction("order");
		assertNull(entry("1-80"));
		assertNull(entry("1-81"));
	}

	@Test
	public void storeWithoutIndexerSettingsThrowsAndTheHostKeepsTheItem() throws Exception {
		Thread thread = Thread.currentThread();
		ClassLoader classLoader = thread.getContextClassLoader();
		// A loader with no parent cannot see indexer.properties, so the DAO built while it is
		// current has no indexer settings; the original loader is restored right after
		// construction.
		thread.setContextClassLoader(new ClassLoader(null) {});
		FSSearchItemDAO unconfigured = new FSSearchItemDAO("items", "fs", null, new FSEntityManager());
		thread.setContextClassLoader(classLoader);
		// The store is expected to fail with a StorageException but still keep the item under key
		// 1-95 in the DAO's own store.
		assertThrows(StorageException.class, () -> unconfigured.store(new ItemMeta(1, 95, "Unindexed", null, Map.of())));
		assertTrue(unconfigured.stored.containsKey("1-95"));
	}
}
