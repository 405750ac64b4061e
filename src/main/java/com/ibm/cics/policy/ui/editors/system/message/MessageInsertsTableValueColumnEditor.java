/*
 * Supplies the plain text cell editor for the Value column of the message-inserts table. getValue
 * reads a row's filter value through MessageFilterModelHelper. setValue writes a changed string
 * back as an EMF command on the editing domain's command stack, so the edit can be undone, and
 * skips values that have not changed.
 */
package com.ibm.cics.policy.ui.editors.system.message;

import com.ibm.cics.policy.model.policy.MessageFilterType;
import com.ibm.cics.policy.model.policy.util.MessageFilterModelHelper;
import com.ibm.cics.policy.ui.editors.PolicyEditor;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class MessageInsertsTableValueColumnEditor extends AbstractMessageInsertsTableEditor {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private final EditingDomain domain;

	public MessageInsertsTableValueColumnEditor(
			TableViewer tableViewer,
			PolicyEditor policyEditor,
			EditingDomain domain,
			MessageFilterType messageFilter) {
		super(tableViewer,policyEditor,messageFilter);
		this.domain = domain;
		
	}
	
	@Override
	protected CellEditor createEditor(MessageFilterType messageFilter) {
		// The anonymous subclass only calls the base createControl, so it behaves like a plain
		// TextCellEditor on the table.
		CellEditor editor = new TextCellEditor((Composite) tableViewer.getControl()) {
			@Override
			protected Control createControl(Composite parent) {
				return super.createControl(parent);
			}
		};
		return editor;
	}
	
	@Override
	protected Object getValue(Object element) {
		if(element instanceof EObject){
			return MessageFilterModelHelper.getAllValues((EObject) element).getFilterValue();
		}
		return null;
	}

	@Override
	protected void setValue(Object element, Object value) {
		// Elements that are not EObjects and values that are not strings are ignored.
		if (element instanceof EObject && value instanceof String) {
			String stringValue = (String)value;
			// Comparing first means closing the editor without a change adds no command to the
			// undo history.
			if (!(MessageFilterModelHelper.getAllValues((EObject) element).getFilterValue().equals(stringValue))) {
				domain.getCommandStack().execute(FilterTypeHelper.setFilterValue(domain, (EObject) element, stringValue));
			}
		}
	}
}
