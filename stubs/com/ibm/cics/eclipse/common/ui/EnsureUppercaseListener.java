/*
 * Stand-in for the maker's common UI library: EnsureUppercaseListener, which folds the text typed or
 * pasted into a text field to upper case.
 */
package com.ibm.cics.eclipse.common.ui;

import java.util.Locale;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

public class EnsureUppercaseListener implements VerifyListener {

	private static final String KEY = EnsureUppercaseListener.class.getName();

	/**
	 * Attaches the listener once; a second call on the same field does nothing.
	 */
	public static void attach(Text text) {
		if (text.getData(KEY) == null) {
			EnsureUppercaseListener listener = new EnsureUppercaseListener();
			text.addVerifyListener(listener);
			text.setData(KEY, listener);
		}
	}

	@Override
	public void verifyText(VerifyEvent e) {
		if (e.text != null) {
			e.text = e.text.toUpperCase(Locale.ENGLISH);
		}
	}
}
