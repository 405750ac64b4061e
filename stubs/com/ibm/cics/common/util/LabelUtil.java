/*
 * Stand-in for the maker's common utility library: LabelUtil, the helper that turns a field name into
 * a label text ending in a colon.
 */
package com.ibm.cics.common.util;

public class LabelUtil {

	private static final String COLON = ":"; //$NON-NLS-1$

	private LabelUtil() {
	}

	/**
	 * @return the text followed by a colon; a text that already ends in one is returned as is.
	 */
	public static String appendColon(String text) {
		String label = text == null ? "" : text; //$NON-NLS-1$
		return label.endsWith(COLON) ? label : label + COLON;
	}
}
