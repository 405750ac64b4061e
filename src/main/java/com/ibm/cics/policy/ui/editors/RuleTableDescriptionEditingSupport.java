/*
 * Edits a Rule's description inside a table cell. getValue shows the current description in one
 * TextCellEditor that all rows share, and setValue writes the edited text back and refreshes that
 * row. Every element counts as editable.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.Rule;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Handles viewing and editing the Description of individual Rules in a TableViewer
 * 
 */
class RuleTableDescriptionEditingSupport extends EditingSupport {

	private final TableViewer viewer;
	private final CellEditor editor;

	public RuleTableDescriptionEditingSupport(TableViewer viewer) {
		super(viewer);
		this.viewer = viewer;
		this.editor = new TextCellEditor(viewer.getTable());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.EditingSupport#setValue(java.lang.Object, java.lang.Object)
	 */
	@Override
	protected void setValue(Object element, Object value) {
		((Rule) element).setDescription(String.valueOf(value));
		// String.valueOf turns a null value into the text "null" before it is stored. Passing null
		// as the properties makes the viewer update every label of the row.
		viewer.update(element, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.EditingSupport#getValue(java.lang.Object)
	 */
	@Override
	protected Object getValue(Object element) {
		// The element is cast to Rule without a check, so a row that is not a Rule throws
		// ClassCastException.
		return ((Rule) element).getDescription();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.EditingSupport#getCellEditor(java.lang.Object)
	 */
	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

}
