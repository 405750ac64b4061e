/*
 * Stand-in for the maker's common UI library: TextInputAccessibleAdapter, an accessible listener that
 * gives a control a fixed accessible name.
 */
package com.ibm.cics.eclipse.common.ui;

import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;

public class TextInputAccessibleAdapter extends AccessibleAdapter {

	private final String name;

	public TextInputAccessibleAdapter(String name) {
		this.name = name;
	}

	@Override
	public void getName(AccessibleEvent e) {
		e.result = name;
	}
}
