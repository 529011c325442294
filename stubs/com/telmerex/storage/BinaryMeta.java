// Stands in for the host's BinaryMeta: a binary, described by its multimedia metadata.
package com.telmerex.storage;

public class BinaryMeta {
	private final ItemMeta multimediaMeta;

	public BinaryMeta(ItemMeta multimediaMeta) { this.multimediaMeta = multimediaMeta; }

	public ItemMeta getMultimediaMeta() { return multimediaMeta; }
}
