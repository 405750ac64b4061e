/*
 * Holds externalized strings for this package, filled from a properties bundle when the class
 * loads.
 */
package com.ibm.cics.policy.ui.editors;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	/**
	 * NLS resolves this base name to a properties file and assigns each entry to the public static
	 * field of the same name.
	 */
	private static final String BUNDLE_NAME = "com.ibm.cics.policy.ui.editors.messages"; //$NON-NLS-1$
	//Use external properties file.
	public static String PolicyEditor_decoratorPrimaryPredicateHoverHelp;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so no instance is made; only the static fields are used.
	 */
	private Messages() {
	}
}
