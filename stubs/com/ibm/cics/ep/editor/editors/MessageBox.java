/*
 * Stand-in for the maker's event-processing editor library: MessageBox, its shortcut for error boxes.
 */
package com.ibm.cics.ep.editor.editors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class MessageBox {

	private MessageBox() {
	}

	/** Opens a modal error box and returns when the user closes it. */
	public static void errorBox(Shell shell, String title, String message) {
		MessageDialog.openError(shell, title, message);
	}
}
