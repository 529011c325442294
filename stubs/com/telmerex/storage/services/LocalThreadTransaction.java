// Stands in for the host's LocalThreadTransaction: the calling thread's transaction id.
package com.telmerex.storage.services;

public class LocalThreadTransaction {
	private static final ThreadLocal<String> transactionId = new ThreadLocal<>();

	public static String getTransactionId() { return transactionId.get(); }
	public static void setTransactionId(String id) { transactionId.set(id); }
}
