/*
 * Base for the cell editors of a message-inserts table. It keeps the viewer and one cell editor,
 * which the subclass hook builds once. That same editor is handed out for every row, and any
 * non-null row element may be edited. Subclasses supply the mapping between model values and
 * editor values.
 */
package com.ibm.cics.policy.ui.editors.system.message;

import com.ibm.cics.policy.model.policy.MessageFilterType;
import com.ibm.cics.policy.ui.editors.PolicyEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;

public abstract class AbstractMessageInsertsTableEditor extends EditingSupport {

	static final String COPYRIGHT = "Licensed Materials - Property of Example 5655-Y04 (c) Copyright Example Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	protected final TableViewer tableViewer;

	protected final CellEditor editor;

	public AbstractMessageInsertsTableEditor(TableViewer tableViewer, PolicyEditor policyEditor, MessageFilterType messageFilter) {
		super(tableViewer);
		this.tableViewer = tableViewer;
		// createEditor runs inside this constructor, after tableViewer is set but before any
		// subclass field is assigned. Overrides must therefore rely only on tableViewer and their
		// parameter.
		editor = createEditor(messageFilter);
	}

	protected abstract CellEditor createEditor(MessageFilterType messageFilter);

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.EditingSupport#getCellEditor(java.lang.Object)
	 */
	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.EditingSupport#canEdit(java.lang.Object)
	 */
	@Override
	protected boolean canEdit(Object element) {
		if (element == null) {
			return false;
		}

		return true;
	} 
}
