/*
 * Binds a single operator combo to either the "from" or the "to" open-status object and keeps the
 * unselected side at OFF. A call to setFromSelected re-targets the viewer to the chosen side's
 * feature. It then runs initComboFromModel, which gives that side an operator and switches the
 * other side off. Operators that are switched off are stored per side, so returning to a side
 * restores its earlier operator rather than EQ. All model updates pass through setModelValues.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMOPENSTATUSType;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOOPENSTATUSType;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

public class FileOpenRowOperatorCombo extends EMFComboViewerNoBinding {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private final EditingDomain domain;
	private final FROMOPENSTATUSType fromopenstatus;
	private final TOOPENSTATUSType toopenstatus;
	private final EStructuralFeature fromFeature;
	private final EStructuralFeature toFeature;
	/**
	 * Holds the most recent "from" operator that was neither null nor OFF. It is only assigned in
	 * saveFromValue and is never reset.
	 */
	private StatusFilterOperatorType lastRecordedFromFilterOperator;
	private StatusFilterOperatorType lastRecordedToFilterOperator;

	/**
	 * False until setFromSelected runs, so construction binds the "to" side.
	 */
	private boolean fromSelected;

	public FileOpenRowOperatorCombo(Composite parent, DetailsFieldFactory fieldFactory, ViewerSorter sorter,
			FROMOPENSTATUSType fromopenstatus, EStructuralFeature fromFeature,
			TOOPENSTATUSType toopenstatus, EStructuralFeature toFeature) {
		super(parent, fieldFactory, sorter);
		domain = fieldFactory.getDomain();
		this.fromopenstatus = fromopenstatus;
		this.toopenstatus = toopenstatus;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		// With false, a live operator on the unselected side is turned OFF without being stored,
		// so it cannot be restored later.
		setEMFFeature(false);
	}

	/**
	 * Stores both current operators before they are overwritten with OFF. Whichever side is
	 * selected next then gets its stored operator back.
	 */
	public void SetBothValuesOff() {
		saveFromValue();
		saveToValue();
		setModelValues(StatusFilterOperatorType.OFF, StatusFilterOperatorType.OFF);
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

	/**
	 * Set state of combo from FROMOPENSTATUS/TOOPENSTATUS objects.
	 */
	private void initComboFromModel(boolean saveOtherValue) {
		StatusFilterOperatorType currentSelectedFilterOperator;
		StatusFilterOperatorType previousFilterOperator;
		StatusFilterOperatorType otherFilterOperator;
		if (fromSelected) {
			currentSelectedFilterOperator = fromopenstatus.getFilterOperator();
			previousFilterOperator = lastRecordedFromFilterOperator;
			otherFilterOperator = toopenstatus.getFilterOperator();
		} else {
			currentSelectedFilterOperator = toopenstatus.getFilterOperator();
			previousFilterOperator = lastRecordedToFilterOperator;
			otherFilterOperator = fromopenstatus.getFilterOperator();
		}

		// If the current value is not set (unset or OFF), set it to either
		// previous value, or EQ
		boolean currentValueUpdated = false;
		// Example: the to side is selected with a null operator and lastRecordedToFilterOperator
		// is null, so EQ is chosen and written. Had EQ been stored earlier, the stored value would
		// be taken instead.
		if (currentSelectedFilterOperator == null || currentSelectedFilterOperator.equals(StatusFilterOperatorType.OFF)) {
			if (previousFilterOperator != null) {
				currentSelectedFilterOperator = previousFilterOperator;
			} else {
				currentSelectedFilterOperator = StatusFilterOperatorType.EQ;
			}
			currentValueUpdated = true;
		}

		// If the other value is unset, set it OFF now
		boolean otherValueUpdated = false;
		if (otherFilterOperator == null) {
			otherValueUpdated = true;
			otherFilterOperator = StatusFilterOperatorType.OFF;
		}

		// If the other value is not OFF, record it and set it OFF now
		if (!otherFilterOperator.equals(StatusFilterOperatorType.OFF)) {
			// The save must run before the operator is forced to OFF, since the save methods read
			// the still-unchanged model.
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

		// Only values changed by this initialisation are written to the model,
		// and only while the control is enabled.
		StatusFilterOperatorType typeForFrom = null;
		StatusFilterOperatorType typeForTo = null;
		if (fromSelected) {
			if (currentValueUpdated) {
				typeForFrom = currentSelectedFilterOperator;
			}
			if (otherValueUpdated) {
				typeForTo = otherFilterOperator;
			}
		} else {
			if (currentValueUpdated) {
				typeForTo = currentSelectedFilterOperator;
			}
			if (otherValueUpdated) {
				typeForFrom = otherFilterOperator;
			}
		}
		// A disabled combo only displays the derived operator and writes nothing.
		if (isEnabled()) {
			setModelValues(typeForFrom, typeForTo);
		}
		// The displayed operator is the derived one, even if no write took place.
		super.setSelection(currentSelectedFilterOperator);
	}

	/**
	 * Writes the newly selected operator to the selected FROMOPENSTATUS/TOOPENSTATUS object.
	 */
	@Override
	protected void handleSelection() {
		Object selection = getSelection();

		// Selections of other types, or an empty selection, are ignored.
		if (selection instanceof StatusFilterOperatorType) {
			StatusFilterOperatorType selectedType = (StatusFilterOperatorType) selection;
			StatusFilterOperatorType typeForFrom = null;
			StatusFilterOperatorType typeForTo = null;
			if (fromSelected) {
				typeForFrom = selectedType;
			} else {
				typeForTo = selectedType;
			}
			// Writes only the selected side and leaves the other one unchanged.
			setModelValues(typeForFrom, typeForTo);
		}
	}

	private void saveFromValue() {
		StatusFilterOperatorType filterOperator = fromopenstatus.getFilterOperator();
		// Null and OFF are ignored, so an operator already stored is not lost when the side is
		// switched off.
		if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
			lastRecordedFromFilterOperator = filterOperator;
		}
	}

	private void saveToValue() {
		StatusFilterOperatorType filterOperator = toopenstatus.getFilterOperator();
		if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
			lastRecordedToFilterOperator = filterOperator;
		}
	}

	/**
	 * A null argument leaves that side alone, and two nulls write nothing at all. When undoable,
	 * both sets run as one CompoundCommand, so one undo restores both sides.
	 */
	private void setModelValues(StatusFilterOperatorType typeForFrom, StatusFilterOperatorType typeForTo) {
		if (typeForFrom != null || typeForTo != null) {
			if (undoable) {
				CompoundCommand compoundCommand = new CompoundCommand();
				if (typeForFrom != null) {
					compoundCommand.append(SetCommand.create(domain, fromopenstatus, fromFeature, typeForFrom));
				}
				if (typeForTo != null) {
					compoundCommand.append(SetCommand.create(domain, toopenstatus, toFeature, typeForTo));
				}
				domain.getCommandStack().execute(compoundCommand);
			} else {
				if (typeForFrom != null) {
					fromopenstatus.setFilterOperator(typeForFrom);
				}
				if (typeForTo != null) {
					toopenstatus.setFilterOperator(typeForTo);
				}
			}
		}
	}

}
