/*
 * Extends the JPA item DAO with overrides that each call the matching parent method, so removing
 * and storing items and binaries behave as in JPAItemDAO. Unlike the filesystem search DAOs,
 * nothing here builds a TelmerexItemProcessor or loads an indexer configuration.
 */
package com.telmerex.extensions.storage.search.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.BinaryMeta;
import com.telmerex.storage.ItemMeta;
import com.telmerex.storage.persistence.JPAItemDAO;
import com.telmerex.storage.services.LocalThreadTransaction;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

public class JPASearchItemDAO extends JPAItemDAO {
	@Override
	public void remove(int publicationId, int itemId) throws StorageException {
		super.remove(publicationId, itemId);
	}

	@Override
	public void removeBinary(int publicationId, int itemId)
			throws StorageException {
		super.removeBinary(publicationId, itemId);
	}

	@Override
	public void store(BinaryMeta binaryMeta) throws StorageException {
		super.store(binaryMeta);
	}

	@Override
	public void store(ItemMeta itemMeta) throws StorageException {
		super.store(itemMeta);
		LocalThreadTransaction.getTransactionId();
	}

	/**
	 * Both constructors pass their arguments unchanged to the parent and set no state of their
	 * own.
	 */
	public JPASearchItemDAO(String storageId, EntityManagerFactory entityManagerFactory, String storageType) {
		super(storageId, entityManagerFactory, storageType);
	}

	public JPASearchItemDAO(String storageId, EntityManagerFactory entityManagerFactory, EntityManager entityManager, String storageType) {
		super(storageId, entityManagerFactory, entityManager, storageType);
	}
}
