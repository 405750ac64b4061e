/*
 * Stand-in for the maker's common UI library: EnsureUnderscoresListener, which turns the spaces typed
 * or pasted into a text field into underscores.
 */
package com.ibm.cics.eclipse.common.ui;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

public class EnsureUnderscoresListener implements VerifyListener {

	private static final String KEY = EnsureUnderscoresListener.class.getName();

	/**
	 * Attaches the listener once; a second call on the same field does nothing.
	 */
	public static void attach(Text text) {
		if (text.getData(KEY) == null) {
			EnsureUnderscoresListener listener = new EnsureUnderscoresListener();
			text.addVerifyListener(listener);
			text.setData(KEY, listener);
		}
	}

	@Override
	public void verifyText(VerifyEvent e) {
		if (e.text != null) {
			e.text = e.text.replace(' ', '_');
		}
	}
}
