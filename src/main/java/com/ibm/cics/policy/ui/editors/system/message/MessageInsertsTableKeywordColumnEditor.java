/*
 * Edits the keyword column with a read-only combo that lists only the keywords not already used by
 * another filter row. Each time a cell is about to be edited, the list is rebuilt from the ten
 * filters and the keyword of the selected row. It is stored in comboValues and pushed into the
 * shared combo. getValue and setValue then translate between the model keyword and an index into
 * that same list. A change is applied as a set command on the editing domain's command stack.
 */
package com.ibm.cics.policy.ui.editors.system.message;

import com.ibm.cics.policy.model.policy.KeywordType;
import com.ibm.cics.policy.model.policy.MessageFilterType;
import com.ibm.cics.policy.model.policy.util.MessageFilterModelHelper;
import com.ibm.cics.policy.ui.editors.PolicyEditor;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class MessageInsertsTableKeywordColumnEditor extends AbstractMessageInsertsTableEditor {

	static final String COPYRIGHT = "Licensed Materials - Property of Example 5655-Y04 (c) Copyright Example Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private final EditingDomain domain;
	/**
	 * Keywords in the order the combo shows them, so a combo index is a position in this list. It
	 * must be rebuilt together with the combo items. It has no initializer, so the value stored
	 * while the superclass constructor calls createEditor is kept.
	 */
	private List<KeywordType> comboValues;
	private MessageFilterType messageFilter;

	public MessageInsertsTableKeywordColumnEditor(TableViewer tableViewer, PolicyEditor policyEditor, EditingDomain domain, MessageFilterType messageFilter) {
		super(tableViewer, policyEditor, messageFilter);
		this.domain = domain;
		this.messageFilter = messageFilter;
	}

	/* (non-Javadoc)
	 * @see com.ibm.cics.policy.ui.editors.system.message.AbstractMessageInsertsTableEditor#createEditor(com.ibm.cics.policy.model.policy.MessageFilterType)
	 */
	@Override
	protected CellEditor createEditor(MessageFilterType messageFilter) {
		// The messageFilter field is not yet assigned at this point, so the parameter is used
		// instead.
		String[] comboContents = getComboContents(messageFilter);
		return new ComboBoxCellEditor((Composite) tableViewer.getControl(), comboContents, SWT.DROP_DOWN | SWT.READ_ONLY);
	}

	private String[] getComboContents(MessageFilterType messageFilter) {

		KeywordType currentSelectionKeyword = getCurrentSelectionKeyword();

		// The selected row's own keyword stays in the list even though it is in use. For example,
		// with two rows using keywords A and B and the B row selected, A is dropped and B remains.
		comboValues = MessageInsertsTableHelper.getUnusedKeywords(messageFilter, currentSelectionKeyword);

		String[] comboContents = new String[comboValues.size()];
		for (int i = 0; i < comboValues.size(); i++) {
			KeywordType keywordType = comboValues.get(i);

			comboContents[i] = keywordType.getName();
		}

		return comboContents;
	}

	private KeywordType getCurrentSelectionKeyword() {

		// Uses the viewer selection, not the element being edited. With nothing selected the
		// result is null, and every keyword in use is left out.
		IStructuredSelection structuredSelection = tableViewer.getStructuredSelection();
		if (structuredSelection != null && !structuredSelection.isEmpty()) {
			EObject filter = (EObject) structuredSelection.getFirstElement();
			MessageFilterModelHelper.AllValues allValues = MessageFilterModelHelper.getAllValues(filter);
			return allValues.getKeywordType();
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.cics.policy.ui.editors.system.message.AbstractMessageInsertsTableEditor#getValue(java.lang.Object)
	 */
	@Override
	protected Object getValue(Object element) {
		return getComboValuesIndex(element);
	}

	/* (non-Javadoc)
	 * @see com.ibm.cics.policy.ui.editors.system.message.AbstractMessageInsertsTableEditor#getCellEditor(java.lang.Object)
	 */
	@Override
	protected CellEditor getCellEditor(Object element) {
		// Need to update the contents of the combo box - depending on the currently selected values in the
		// other table rows.
		String[] comboContents = getComboContents(messageFilter);
		((ComboBoxCellEditor)editor).setItems(comboContents);

		return editor;
	}

	private Integer getComboValuesIndex(Object element) {

		MessageFilterModelHelper.AllValues allValues = MessageFilterModelHelper.getAllValues((EObject)element);
		KeywordType keywordType = allValues.getKeywordType();

		// A keyword missing from the list yields null instead of an index. The __ keyword is one
		// example, since it is always removed from the list.
		int index = comboValues.indexOf(keywordType);

		if (index >= 0) {
			return index;
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.cics.policy.ui.editors.system.message.AbstractMessageInsertsTableEditor#setValue(java.lang.Object, java.lang.Object)
	 */
	@Override
	protected void setValue(Object element, Object value) {
		if (element instanceof EObject && value instanceof Integer) {
			// The index refers to comboValues as rebuilt by the latest getCellEditor call.
			KeywordType keywordType = comboValues.get(((Integer)value).intValue());

			// Choosing the keyword the row already has adds no command to the stack.
			if( ! MessageFilterModelHelper.getAllValues((EObject) element).getKeywordType().equals(keywordType)) {
				// Set keyword type
				domain.getCommandStack().execute(FilterTypeHelper.setKeyword(domain, (EObject) element, keywordType));	
			}
		}
	}


}
