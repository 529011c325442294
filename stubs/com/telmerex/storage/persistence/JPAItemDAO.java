// Stands in for the host's JPAItemDAO: keeps item and binary metadata in memory, so it needs no database.
package com.telmerex.storage.persistence;

import com.telmerex.storage.MemoryItemDAO;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

public class JPAItemDAO extends MemoryItemDAO {
	public JPAItemDAO(String storageId, EntityManagerFactory entityManagerFactory, String storageType) {}
	public JPAItemDAO(String storageId, EntityManagerFactory entityManagerFactory, EntityManager entityManager, String storageType) {}
}
