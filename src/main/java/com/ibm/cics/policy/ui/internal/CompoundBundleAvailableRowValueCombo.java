/*
 * Edits the availability filter value of a single TOAVAILSTATUSType1 object through a combo.
 * Construction binds the combo to the to feature and reads the current value, writing AVAILABLE to
 * the model when it is null or the __ literal, then shows it. Later user selections go to the same
 * object, as an undoable SetCommand when undoable is set or as a direct setter call otherwise.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FilterValueType7;
import com.ibm.cics.policy.model.policy.TOAVAILSTATUSType1;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

public class CompoundBundleAvailableRowValueCombo extends
		EMFComboViewerNoBinding {

	static final String COPYRIGHT = "Licensed Materials - Property of Acme 5655-Y04 (c) Copyright Acme Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by"
			+ " GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$

	private final EditingDomain domain;
	private final TOAVAILSTATUSType1 toavailstatus;
	private final org.eclipse.emf.ecore.EStructuralFeature toFeature;

	public CompoundBundleAvailableRowValueCombo(Composite parent,
			DetailsFieldFactory fieldFactory, ViewerSorter sorter, TOAVAILSTATUSType1 toavailstatus,
			org.eclipse.emf.ecore.EStructuralFeature toFeature) {
		super(parent, fieldFactory, sorter);
		this.domain = fieldFactory.getDomain();
		this.toavailstatus = toavailstatus;
		this.toFeature = toFeature;

		setEMFFeature(toFeature);
		// Runs after setEMFFeature so the combo already targets toFeature when the selection is
		// set.
		initComboFromModel();
	}

	private void initComboFromModel() {
		FilterValueType7 currentSelectedFilterValue;

		currentSelectedFilterValue = toavailstatus.getFilterValue();
		

		// If value is not set then default
		if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType7.__)) {
			currentSelectedFilterValue = FilterValueType7.AVAILABLE;
			setModelValue(currentSelectedFilterValue);
		}

		super.setSelection(currentSelectedFilterValue);
	}

	@Override
	protected void handleSelection() {
		Object selection = this.getSelection();
		// Selections that are not FilterValueType7 are ignored and nothing is written.
		if (selection instanceof FilterValueType7) {
			FilterValueType7 selectedType = (FilterValueType7) selection;

			setModelValue(selectedType);
		}
	}

	private void setModelValue(FilterValueType7 value) {
		if (undoable) {
			// Running the command on the domain's command stack makes the change undoable and
			// marks the editor dirty.
			Command command = SetCommand.create(domain, toavailstatus, toFeature, value);
			domain.getCommandStack().execute(command);
		} else {
			toavailstatus.setFilterValue(value);
		}
	}

}
