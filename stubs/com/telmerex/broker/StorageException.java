// Stands in for the host's StorageException.
package com.telmerex.broker;

public class StorageException extends Exception {
	public StorageException(String message) { super(message); }
}
