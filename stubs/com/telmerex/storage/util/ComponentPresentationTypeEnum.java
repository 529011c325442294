// Stands in for the host's ComponentPresentationTypeEnum.
package com.telmerex.storage.util;

public enum ComponentPresentationTypeEnum { HTML }
