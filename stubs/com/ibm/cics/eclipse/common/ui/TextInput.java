/*
 * Stand-in for the maker's common UI library: TextInput, which gives a text field the accessible name
 * of its label so that screen readers announce it.
 */
package com.ibm.cics.eclipse.common.ui;

import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TextInput {

	private TextInput() {
	}

	/**
	 * The name follows the label's current text, without mnemonic and trailing colon.
	 */
	public static void setAccessibleLabel(final Text text, final Label label) {
		text.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				if (!label.isDisposed()) {
					e.result = clean(label.getText());
				}
			}
		});
		text.getAccessible().addRelation(ACC.RELATION_LABELLED_BY, label.getAccessible());
	}

	public static void setAccessibleLabel(Text text, String name) {
		text.getAccessible().addAccessibleListener(new TextInputAccessibleAdapter(clean(name)));
	}

	private static String clean(String labelText) {
		String name = LegacyActionTools.removeMnemonics(labelText == null ? "" : labelText).trim(); //$NON-NLS-1$
		return name.endsWith(":") ? name.substring(0, name.length() - 1).trim() : name; //$NON-NLS-1$
	}
}
