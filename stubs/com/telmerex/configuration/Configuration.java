// Stands in for the host's Configuration: a plain holder of named settings.
package com.telmerex.configuration;

import java.util.Properties;

public class Configuration extends Properties {
}
