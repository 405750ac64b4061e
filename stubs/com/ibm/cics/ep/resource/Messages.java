/*
 * Stand-in for the maker's event-processing resource library: Messages, the texts of the schema export
 * and adapter choice dialogs, read from messages.properties beside this class.
 */
package com.ibm.cics.ep.resource;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.cics.ep.resource.messages"; //$NON-NLS-1$

	private static ResourceBundle bundle;

	private Messages() {
	}

	/**
	 * @return the text of the key, or "!key!" when the key or the file is missing.
	 */
	public static String getString(String key) {
		try {
			if (bundle == null) {
				bundle = ResourceBundle.getBundle(BUNDLE_NAME);
			}
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
