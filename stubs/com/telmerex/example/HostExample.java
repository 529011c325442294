// Stands in for the host program: builds the search DAOs as the host does and runs two transactions.
package com.telmerex.example;

import com.telmerex.broker.StorageException;
import com.telmerex.extensions.storage.search.FSSearchDAOFactory;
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
import com.telmerex.storage.util.ComponentPresentationTypeEnum;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HostExample {
	public static void main(String[] args) throws StorageException {
		File location = new File("target");
		FSEntityManager entityManager = new FSEntityManager();
		FSSearchItemDAO items = new FSSearchItemDAO("items", "fs", location, entityManager);
		FSSearchComponentPresentationDAO presentations = new FSSearchComponentPresentationDAO("cp", "fs", location, entityManager);
		FSSearchLinkInfoDAO links = new FSSearchLinkInfoDAO("links", "fs", location, entityManager);
		JPASearchItemDAO database = new JPASearchItemDAO("database", null, "jpa");
		FSSearchDAOFactory factory = new FSSearchDAOFactory();

		LocalThreadTransaction.setTransactionId("publish-1");
		items.store(new ItemMeta(1, 10, "Company news", null, Map.of("category", "press")));
		items.store(new ItemMeta(1, 11, "Product range", null, Map.of("category", "catalogue")));
		items.store(new BinaryMeta(new ItemMeta(1, 12, "Brochure", "/media/brochure.pdf", Map.of("format", "pdf"))));
		presentations.create(new ComponentPresentation(1, 11, 100), ComponentPresentationTypeEnum.HTML);
		links.storeByPage(1, 20, "/index.html", List.of(new LinkInfo(1, 20, 10, "/index.html"), new LinkInfo(1, 20, 11, "/index.html")));
		links.storeByPage(1, 21, "/news.html", List.of(new LinkInfo(1, 21, 10, "/news.html")));
		factory.commitTransaction("publish-1");

		LocalThreadTransaction.setTransactionId("publish-2");
		links.removeByPage(1, 20);
		presentations.remove(new ComponentPresentation(1, 11, 100), ComponentPresentationTypeEnum.HTML);
		database.store(new ItemMeta(1, 13, "Archived page", null, Map.of()));
		database.remove(1, 13);
		factory.commitTransaction("publish-2");
	}
}
