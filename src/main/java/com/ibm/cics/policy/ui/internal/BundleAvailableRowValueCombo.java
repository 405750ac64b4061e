/*
 * Edits the availability filter value on either the from or the to status object, depending on
 * fromSelected, through a combo. Setting up the combo, or switching sides, reads that side's value
 * and writes AVAILABLE when the value is null or the __ literal, then shows it. User selections
 * are written to the same side, either as a SetCommand on the editing domain's command stack when
 * undoable is set, or directly on the model object.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMAVAILSTATUSType;
import com.ibm.cics.policy.model.policy.FilterValueType7;
import com.ibm.cics.policy.model.policy.TOAVAILSTATUSType;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

public class BundleAvailableRowValueCombo extends
		EMFComboViewerNoBinding {

	static final String COPYRIGHT = "Licensed Materials - Property of Acme 5655-Y04 (c) Copyright Acme Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by"
			+ " GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$

	private final EditingDomain domain;
	private final FROMAVAILSTATUSType fromavailstatus;
	private final org.eclipse.emf.ecore.EStructuralFeature fromFeature;
	private final org.eclipse.emf.ecore.EStructuralFeature toFeature;

	/**
	 * Starts false, so the constructor reads and defaults the to side.
	 */
	private boolean fromSelected;
	private final TOAVAILSTATUSType toavailstatus;
	
	public BundleAvailableRowValueCombo(Composite parent,
			DetailsFieldFactory fieldFactory,
			ViewerSorter sorter, FROMAVAILSTATUSType fromavailstatus, org.eclipse.emf.ecore.EStructuralFeature fromFeature,
			TOAVAILSTATUSType toavailstatus, org.eclipse.emf.ecore.EStructuralFeature toFeature) {
		super(parent, fieldFactory, sorter);
		this.domain = fieldFactory.getDomain();
		this.fromavailstatus = fromavailstatus;
		this.toavailstatus = toavailstatus;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		
		setEMFFeature(false);
	}

	/**
	 * Switching sides re-reads the newly chosen side and may write its default.
	 */
	public void setFromSelected(boolean fromSelected) {
		this.fromSelected = fromSelected;
		setEMFFeature(true);
	}

	private void setEMFFeature(boolean saveValueOfUnselectedFeature) {
		if (fromSelected)
			setEMFFeature(fromFeature);
		else
			setEMFFeature(toFeature);
		
		initComboFromModel(saveValueOfUnselectedFeature);
	}

	/**
	 * Only the selected side is read or defaulted; the other side's value is left as it is.
	 */
	private void initComboFromModel(boolean saveOtherValue) {
		FilterValueType7 currentSelectedFilterValue;

		if (fromSelected) {
			currentSelectedFilterValue = fromavailstatus.getFilterValue();
		} else {
			currentSelectedFilterValue = toavailstatus.getFilterValue();
		}

		// If value is not set then default
		if (currentSelectedFilterValue == null ||
				currentSelectedFilterValue.equals(FilterValueType7.__)) {
			currentSelectedFilterValue = FilterValueType7.AVAILABLE;
			setModelValue(currentSelectedFilterValue);
		}

		super.setSelection(currentSelectedFilterValue);
	}

	@Override
	protected void handleSelection() {
		Object selection = this.getSelection();
		// Selections of any other type are ignored and nothing is written.
		if (selection instanceof FilterValueType7) {
			FilterValueType7 selectedType = (FilterValueType7) selection;
			
			setModelValue(selectedType);
		}
	}


	/**
	 * The target object and feature are chosen from fromSelected at the time of the call, so a
	 * write after setFromSelected goes to the new side.
	 */
	private void setModelValue(FilterValueType7 value) {		
		if (undoable) {
			Command command;
			if (fromSelected) {
				command = SetCommand.create(domain, fromavailstatus,
						fromFeature, value);
			} else {
				command = SetCommand.create(domain, toavailstatus,
						toFeature, value);	
			}
			domain.getCommandStack().execute(command);
		} else {
			if (fromSelected)
				fromavailstatus.setFilterValue(value);
			else
				toavailstatus.setFilterValue(value);
		}
	}

}
