// Stands in for the host's ConfigurationException.
package com.telmerex.configuration;

public class ConfigurationException extends Exception {
	public ConfigurationException(String message) { super(message); }
}
