// Stands in for the host's FSEntityManager; nothing is called on it.
package com.telmerex.storage.filesystem;

public class FSEntityManager {
}
