/*
 * Keeps a pair of from and to availability-status filter operators so that only the chosen side is
 * active. The combo shows the selected side's operator and writes the user's choice to that side
 * only. When the side changes, the other side is switched to OFF after its last non-OFF operator
 * is recorded, and the newly chosen side gets back its recorded operator or EQ. Every model write
 * goes through setModelValues, either as one CompoundCommand on the editing domain's command
 * stack, so both changes undo together, or directly when undoable is false.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMAVAILSTATUSType;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOAVAILSTATUSType;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

public class BundleAvailableRowOperatorCombo extends
		EMFComboViewerNoBinding {

	static final String COPYRIGHT = "Licensed Materials - Property of Acme 5655-Y04 (c) Copyright Acme Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by"
			+ " GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$

	private final EditingDomain domain;
	private final FROMAVAILSTATUSType fromavailstatus;
	private final org.eclipse.emf.ecore.EStructuralFeature fromFeature;
	private final org.eclipse.emf.ecore.EStructuralFeature toFeature;
	
	// The most recent non-OFF FilterOperator that was
	// on the 'from' field
	private StatusFilterOperatorType lastRecordedFromFilterOperator;
	// The most recent non-OFF FilterOperator that was
	// on the 'to' field
	private StatusFilterOperatorType lastRecordedToFilterOperator;

	/**
	 * Starts false, so the constructor sets up the combo for the to side.
	 */
	private boolean fromSelected;
	private final TOAVAILSTATUSType toavailstatus;
	
	public BundleAvailableRowOperatorCombo(Composite parent,
			DetailsFieldFactory fieldFactory,
			ViewerSorter sorter, FROMAVAILSTATUSType fromavailstatus, org.eclipse.emf.ecore.EStructuralFeature fromFeature,
			TOAVAILSTATUSType toavailstatus, org.eclipse.emf.ecore.EStructuralFeature toFeature) {
		super(parent, fieldFactory, sorter);
		this.domain = fieldFactory.getDomain();
		this.fromavailstatus = fromavailstatus;
		this.toavailstatus = toavailstatus;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		
		// Passes false, so the first setup does not record the unselected side's operator before
		// turning it OFF.
		setEMFFeature(false);
	}

	/**
	 * Both sides are recorded before being set to OFF, so a later setFromSelected call can restore
	 * the chosen side's operator.
	 */
	public void SetBothValuesOff() {
		saveFromValue();
		saveToValue();
		
		setModelValues(StatusFilterOperatorType.OFF, StatusFilterOperatorType.OFF);
	}

	public void setFromSelected(boolean fromSelected) {
		this.fromSelected = fromSelected;
		// Passes true so that the side being deselected keeps its operator in the record before it
		// is turned OFF.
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
	 * Example: with the to side at LT and from at OFF, setFromSelected(true) finds from OFF with
	 * no record and picks EQ, records LT, and writes from=EQ, to=OFF. Switching back finds to OFF,
	 * restores LT, records EQ, and writes from=OFF, to=LT.
	 */
	private void initComboFromModel(boolean saveOtherValue) {
		StatusFilterOperatorType currentSelectedFilterOperator;
		StatusFilterOperatorType previousFilterOperator;
		StatusFilterOperatorType otherFilterOperator;

		if (fromSelected) {
			currentSelectedFilterOperator = fromavailstatus.getFilterOperator();
			previousFilterOperator = lastRecordedFromFilterOperator;
			otherFilterOperator = toavailstatus.getFilterOperator();
		} else {
			currentSelectedFilterOperator = toavailstatus.getFilterOperator();
			previousFilterOperator = lastRecordedToFilterOperator;
			otherFilterOperator = fromavailstatus.getFilterOperator();
		}

		// If there is no filter operator set on the selected model
		// fall back to the last recorded one or EQ, and remember
		// that the model needs updating
		boolean currentValueUpdated = false;
		// A null or OFF operator on the selected side counts as unset.
		if (currentSelectedFilterOperator == null ||
				currentSelectedFilterOperator.equals(StatusFilterOperatorType.OFF)) {
			if (previousFilterOperator != null)
				currentSelectedFilterOperator = previousFilterOperator;
			else
				currentSelectedFilterOperator = StatusFilterOperatorType.EQ;
			
			currentValueUpdated = true;
		}

		// The operator of the unselected field is set to 'off'
		boolean otherValueUpdated = false;
		// A null other side is treated as needing an explicit OFF write.
		if (otherFilterOperator == null) {
			otherValueUpdated = true;
			otherFilterOperator = StatusFilterOperatorType.OFF;
		}
		if (!otherFilterOperator.equals(StatusFilterOperatorType.OFF)) {
			
			// Make sure we store the operator value from 'unselected' row
			// before we set it to 'off'
			if (saveOtherValue) {
				if (fromSelected) {
					saveToValue();
				} else {
					saveFromValue();
				}
			}
			
			otherValueUpdated = true;
			otherFilterOperator = StatusFilterOperatorType.OFF;
		}
		
		// A null entry means that side is left unchanged, so only values that actually changed are
		// written.
		StatusFilterOperatorType typeForFrom = null;
		StatusFilterOperatorType typeForTo = null;
		if (fromSelected) {
			if (currentValueUpdated)
				typeForFrom = currentSelectedFilterOperator;
			
			if (otherValueUpdated)
				typeForTo = otherFilterOperator;
		} else {
			if (currentValueUpdated)
				typeForTo = currentSelectedFilterOperator;
			
			if (otherValueUpdated)
				typeForFrom = otherFilterOperator;
		}
		
		// Only write the updated values to the model while the combo is enabled
		if (isEnabled()) {
			setModelValues(typeForFrom, typeForTo);
		}

		// The combo shows the selected side's operator even when the model writes above were
		// skipped.
		super.setSelection(currentSelectedFilterOperator);
	}

	@Override
	protected void handleSelection() {
		// Any selection that is not a StatusFilterOperatorType is ignored; the unselected side
		// stays null and so is not touched.
		Object selection = this.getSelection();
		if (selection instanceof StatusFilterOperatorType) {
			StatusFilterOperatorType selectedType = (StatusFilterOperatorType) selection;
			
			StatusFilterOperatorType typeForFrom = null;
			StatusFilterOperatorType typeForTo = null;
			if (fromSelected) {
				typeForFrom = selectedType;
			} else {
				typeForTo = selectedType;
			}
			
			setModelValues(typeForFrom, typeForTo);
		}
	}

	private void saveFromValue() {
		StatusFilterOperatorType filterOperator = fromavailstatus.getFilterOperator();
		if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
			lastRecordedFromFilterOperator = filterOperator;
		}
	}

	private void saveToValue() {
		StatusFilterOperatorType filterOperator = toavailstatus.getFilterOperator();
		if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
			lastRecordedToFilterOperator = filterOperator;
		}
	}

	private void setModelValues(StatusFilterOperatorType typeForFrom,
			StatusFilterOperatorType typeForTo) {
		// Returns early so no command is issued when neither side changed.
		if (typeForFrom == null && typeForTo == null) return;
		
		if (undoable) {
			CompoundCommand compoundCommand = new CompoundCommand();
			if (typeForFrom != null) 
				compoundCommand.append(SetCommand.create(domain, fromavailstatus,
						fromFeature, typeForFrom));
			if (typeForTo != null)
				compoundCommand.append(SetCommand.create(domain, toavailstatus,
						toFeature, typeForTo));
			domain.getCommandStack().execute(compoundCommand);
		} else {
			if (typeForFrom != null)
				fromavailstatus.setFilterOperator(typeForFrom);
			if (typeForTo != null)
				toavailstatus.setFilterOperator(typeForTo);
		}
	}
}
