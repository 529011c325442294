package com.telmerex.extensions.storage.search;

public class Utils {
	/** One frame a line, for the log. */
	public static String stacktraceToString(StackTraceElement[] stackTrace) {
		StringBuilder result = new StringBuilder();
		for (StackTraceElement element : stackTrace) {
			// Every frame, the last one too, ends with a newline.
			result.append(element).append('\n');
		}
		return result.toString();
	}
}
