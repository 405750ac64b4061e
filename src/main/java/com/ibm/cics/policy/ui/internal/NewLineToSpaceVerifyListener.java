package com.ibm.cics.policy.ui.internal;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Verify Listener that replaces line separator characters with spaces.
 * Text consisting only of a line separator is rejected.
 */
public class NewLineToSpaceVerifyListener implements VerifyListener {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM "+ //$NON-NLS-1$
			"5655-Y04 (c) Copyright IBM Corp. 2017"+ //$NON-NLS-1$
			" All Rights Reserved."+ //$NON-NLS-1$
			" US Government Users Restricted Rights - Use, duplication or disclosure"+ //$NON-NLS-1$
			" restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	
	private String newLineChars;

	public NewLineToSpaceVerifyListener() {
		// The platform line separator is used, so on a system whose separator is "\n" a lone "\r"
		// is neither rejected nor replaced.
		newLineChars = System.getProperty("line.separator"); //$NON-NLS-1$
		if (newLineChars == null) {
			newLineChars = "\r\n"; //$NON-NLS-1$
		}
	}

	@Override
	public void verifyText(VerifyEvent e) {
		// A keystroke or paste that is exactly the separator (Enter) is cancelled, not turned into
		// a space.
		if (e.text.equals(newLineChars)) {
			e.doit = false;
		} else if (e.text.contains(newLineChars)) {
			
			// The separator is used as a regex character class, so each CR or LF character becomes
			// its own space; "a\r\nb" gives "a  b" with two spaces.
			e.text = e.text.replaceAll("[" + newLineChars + "]", " ");
		}
	}

}
