/*
 * Mirrors a cell editor's validity into a forms IMessageManager, attached to one control. On each
 * value change it asks the editor to validate and either adds the editor's error message or clears
 * the control's messages. Applying or cancelling the edit always clears them.
 */
package com.ibm.cics.policy.ui.editors.staticdata;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IMessageManager;

public class StaticCellEditorListener implements ICellEditorListener {

	@SuppressWarnings("hiding")
	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp."; //$NON-NLS-1$

	private final IMessageManager messageManager;
	private final Control control;
	private final CellEditor cellEditor;

	public StaticCellEditorListener(IMessageManager messageManager, Control control, CellEditor cellEditor) {
		this.messageManager = messageManager;
		this.control = control;
		this.cellEditor = cellEditor;
	}

	@Override
	public void cancelEditor() {
		clearMessage();
	}

	@Override
	public void applyEditorValue() {
		clearMessage();
	}

	@Override
	public void editorValueChanged(boolean oldValidState, boolean newValidState) {

		// isValueValid has to run before getErrorMessage, because for StaticCellEditor it
		// refreshes the status that the message is read from.
		if (cellEditor.isValueValid()) {
			clearMessage();
		} else {

			// Using this listener as the key means a later error replaces the earlier one instead
			// of adding to it.
			messageManager.addMessage(this, cellEditor.getErrorMessage(), null, IMessageProvider.ERROR, control);
		}
	}

	private void clearMessage() {
		// Removes every message on the control, including ones not added by this listener.
		messageManager.removeMessages(control);
	}
}
