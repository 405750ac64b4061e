/*
 * Drives one value combo for both halves of a Dbctl connection row, where the from object holds a
 * FilterValueType3 and the to object holds a FilterValueType10. The fromSelected flag picks the
 * active side. setFromSelected switches the side and re-reads the model to refresh the display. A
 * missing or `__` value is replaced by CONNECTED of the matching type and written back. Writes go
 * through the editing domain's command stack when undoable is set, otherwise straight to the
 * setters.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMCONNECTSTType4;
import com.ibm.cics.policy.model.policy.FilterValueType10;
import com.ibm.cics.policy.model.policy.FilterValueType3;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType4;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

/**
 * Combo viewer which is populated with values from the Dbctl filter value
 * enumeration. It requires two model objects: one where the value is applied
 * when Value1 is selected, and the other when Value2 is selected.
 */
public class DbctlConnectionRowValueCombo extends EMFComboViewerNoBinding {

	static final String COPYRIGHT =
		    "Licensed Materials - Property of IBM " + //$NON-NLS-1$ 
		    "5655-Y04 " + //$NON-NLS-1$
			"(c) Copyright IBM Corp. 2019" + //$NON-NLS-1$
		    " All Rights Reserved. US Government Users Restricted Rights" + //$NON-NLS-1$
		    " - Use, duplication or disclosure restricted by GSA ADP Schedule" + //$NON-NLS-1$
		    " Contract with IBM Corp."; //$NON-NLS-1$

	private final EditingDomain domain;
	private final FROMCONNECTSTType4 fromconnectst;
	private final TOCONNECTSTType4 toconnectst;
	private final EStructuralFeature fromFeature;
	private final EStructuralFeature toFeature;
	/**
	 * Stays false until setFromSelected is called, so a newly built combo starts on the to side.
	 */
	private boolean fromSelected;

	public DbctlConnectionRowValueCombo(Composite parent, DetailsFieldFactory fieldFactory, ViewerSorter sorter,
			FROMCONNECTSTType4 fromconnectst, EStructuralFeature fromFeature, TOCONNECTSTType4 toconnectst,
			EStructuralFeature toFeature) {
		super(parent, fieldFactory, sorter);
		this.domain = fieldFactory.getDomain();
		this.fromconnectst = fromconnectst;
		this.toconnectst = toconnectst;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		// Runs with fromSelected still false, so the to object, with its FilterValueType10 value,
		// is initialised and shown first.
		setEMFFeature(false);
	}

	public void setFromSelected(boolean fromSelected) {
		this.fromSelected = fromSelected;
		setEMFFeature(true);
	}

	private void setEMFFeature(boolean saveValueOfUnselectedFeature) {
		if (fromSelected) {
			setEMFFeature(fromFeature);
		} else {
			setEMFFeature(toFeature);
		}
		initComboFromModel(saveValueOfUnselectedFeature);
	}

	private void initComboFromModel(boolean saveOtherValue) {
		// Branches by side because the two objects use different enum types; each branch treats
		// null or its own `__` literal as unset, writes CONNECTED of that type, and selects the
		// result.
		if (fromSelected) {
			FilterValueType3 fromFilterValue = fromconnectst.getFilterValue();
			if (fromFilterValue == null || fromFilterValue.equals(FilterValueType3.__)) {
				/*
				 * Initialize the hidden value to CONNECTED
				 */
				fromFilterValue = FilterValueType3.CONNECTED;
				setModelValue(fromFilterValue);			
			}
			super.setSelection(fromFilterValue);
		} else {
			FilterValueType10 toFilterValue = toconnectst.getFilterValue();
			if (toFilterValue == null || toFilterValue.equals(FilterValueType10.__)) {
				/*
				 * Initialize the hidden value to CONNECTED
				 */
				toFilterValue = FilterValueType10.CONNECTED;
				setModelValue(toFilterValue);			
			}
			super.setSelection(toFilterValue);
		}
	}

	@Override
	protected void handleSelection() {
		Object selection = getSelection();
		// Accepts either enum type and passes it on as an Object; which object receives it depends
		// only on fromSelected, not on the value's type.
		if (selection instanceof FilterValueType3 || selection instanceof FilterValueType10) {
			setModelValue(selection);
		}
	}

	/**
	 * Takes an Object so both enum types can share one path. In the direct-setter branch, the from
	 * side needs a FilterValueType3 and the to side a FilterValueType10; any other type throws
	 * ClassCastException.
	 */
	private void setModelValue(Object value) {
		if (undoable) {
			Command command;
			if (fromSelected) {
				command = SetCommand.create(domain, fromconnectst, fromFeature, value);
			} else {
				command = SetCommand.create(domain, toconnectst, toFeature, value);
			}
			// Running the command on the domain's stack makes the change undoable.
			domain.getCommandStack().execute(command);
		} else {
			if (fromSelected) {
				fromconnectst.setFilterValue((FilterValueType3) value);
			} else {
				toconnectst.setFilterValue((FilterValueType10) value);
			}
		}
	}
}
