/*
 * Edits the operator column with a read-only combo holding a fixed list of four operators. The
 * list is static, so it already exists when the superclass constructor calls createEditor. Combo
 * positions map directly to list positions in getValue and setValue. Selecting an operator
 * executes a set command on the editing domain's command stack.
 */
package com.ibm.cics.policy.ui.editors.system.message;

import com.ibm.cics.policy.model.policy.MessageFilterType;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.util.MessageFilterModelHelper;
import com.ibm.cics.policy.ui.editors.PolicyEditor;
import com.ibm.cics.policy.ui.wizards.PolicyDisplayStrings;

import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class MessageInsertsTableOperatorColumnEditor extends AbstractMessageInsertsTableEditor {

	static final String COPYRIGHT = "Licensed Materials - Property of Example 5655-Y04 (c) Copyright Example Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private final EditingDomain domain;

	/**
	 * OFF is not in this list, so this column cannot switch a filter off. The list order fixes the
	 * combo order and thus the index used for each operator.
	 */
	private static final List<SimpleTextFilterOperatorType> comboValues = Arrays.asList(SimpleTextFilterOperatorType.EQ, SimpleTextFilterOperatorType.NEQ,
			SimpleTextFilterOperatorType.NSW, SimpleTextFilterOperatorType.SW);

	public MessageInsertsTableOperatorColumnEditor(TableViewer tableViewer, PolicyEditor policyEditor, EditingDomain domain, MessageFilterType messageFilter) {
		super(tableViewer, policyEditor, messageFilter);
		this.domain = domain;
	}

	/* (non-Javadoc)
	 * @see com.ibm.cics.policy.ui.editors.system.message.AbstractMessageInsertsTableEditor#createEditor(com.ibm.cics.policy.model.policy.MessageFilterType)
	 */
	@Override
	protected CellEditor createEditor(MessageFilterType messageFilter) {

		String[] comboContents = getComboContents();

		return new ComboBoxCellEditor((Composite) tableViewer.getControl(), comboContents, SWT.DROP_DOWN | SWT.READ_ONLY);
	}

	private String[] getComboContents() {
		String[] comboContents = new String[comboValues.size()];
		for (int i = 0; i < comboValues.size(); i++) {
			SimpleTextFilterOperatorType operatorType = comboValues.get(i);

			// Combo entries use the same display strings as the label provider's operator column,
			// so the cell text matches a combo entry.
			comboContents[i] = PolicyDisplayStrings.getDisplayString(operatorType);
		}

		return comboContents;
	}

	/* (non-Javadoc)
	 * @see com.ibm.cics.policy.ui.editors.system.message.AbstractMessageInsertsTableEditor#getValue(java.lang.Object)
	 */
	@Override
	protected Object getValue(Object element) {
		return getComboValuesIndex(element);
	}

	private Integer getComboValuesIndex(Object element) {
		if (element instanceof EObject) {
			MessageFilterModelHelper.AllValues allValues = MessageFilterModelHelper.getAllValues((EObject)element);

			SimpleTextFilterOperatorType filterOperator = allValues.getFilterOperator();

			// A row whose operator is OFF or null is not found in the list, so the method returns
			// null.
			int index = comboValues.indexOf(filterOperator);

			if (index >= 0) {
				return index;
			}
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.cics.policy.ui.editors.system.message.AbstractMessageInsertsTableEditor#setValue(java.lang.Object, java.lang.Object)
	 */
	@Override
	protected void setValue(Object element, Object value) {
		if (element instanceof EObject && value instanceof Integer) {
			// The value is a position in comboValues; for example, index 2 selects NSW.
			SimpleTextFilterOperatorType operatorType = comboValues.get(((Integer)value).intValue());

			// The command runs only when the chosen operator differs from the current one.
			// Selecting the same entry again adds nothing to the command stack.
			if(MessageFilterModelHelper.getAllValues((EObject) element).getFilterOperator().equals(operatorType) == false) {
				// Set filter operator
				domain.getCommandStack().execute(FilterTypeHelper.setFilterOperator(domain, (EObject) element, operatorType));	
			}
		}
	}

}
