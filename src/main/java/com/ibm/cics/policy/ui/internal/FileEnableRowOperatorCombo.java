/*
 * Keeps one operator combo bound to either the "from" or the "to" enable-status object, so that
 * only the selected side carries a real operator and the other is OFF. setFromSelected switches
 * sides. It re-targets the viewer and runs initComboFromModel, which fills in the selected side
 * and turns the other side off. Operators that get turned off are remembered per side, so
 * switching back restores them instead of falling back to EQ. Every model write goes through
 * setModelValues.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMENABLESTATUSType;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

public class FileEnableRowOperatorCombo extends EMFComboViewerNoBinding {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private final EditingDomain domain;
	private final FROMENABLESTATUSType fromenablestatus;
	private final TOENABLESTATUSType toenablestatus;
	private final EStructuralFeature fromFeature;
	private final EStructuralFeature toFeature;
	/**
	 * Last operator seen on the "from" side that was neither null nor OFF. It is set only by
	 * saveFromValue and is never cleared.
	 */
	private StatusFilterOperatorType lastRecordedFromFilterOperator;
	private StatusFilterOperatorType lastRecordedToFilterOperator;

	/**
	 * Starts false, so the constructor binds the combo to the "to" side.
	 */
	private boolean fromSelected;

	public FileEnableRowOperatorCombo(Composite parent, DetailsFieldFactory fieldFactory, ViewerSorter sorter,
			FROMENABLESTATUSType fromenablestatus, EStructuralFeature fromFeature,
			TOENABLESTATUSType toenablestatus, EStructuralFeature toFeature) {
		super(parent, fieldFactory, sorter);
		domain = fieldFactory.getDomain();
		this.fromenablestatus = fromenablestatus;
		this.toenablestatus = toenablestatus;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		// With false, an operator already set on the unselected side is still switched OFF, but it
		// is not recorded for later restoring.
		setEMFFeature(false);
	}

	/**
	 * Both operators are recorded before the next line overwrites them with OFF. A later
	 * setFromSelected can then restore the recorded value for the chosen side.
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
	 * Set state of combo from FROMENABLESTATUS/TOENABLESTATUS objects.
	 */
	private void initComboFromModel(boolean saveOtherValue) {
		StatusFilterOperatorType currentSelectedFilterOperator;
		StatusFilterOperatorType previousFilterOperator;
		StatusFilterOperatorType otherFilterOperator;
		if (fromSelected) {
			currentSelectedFilterOperator = fromenablestatus.getFilterOperator();
			previousFilterOperator = lastRecordedFromFilterOperator;
			otherFilterOperator = toenablestatus.getFilterOperator();
		} else {
			currentSelectedFilterOperator = toenablestatus.getFilterOperator();
			previousFilterOperator = lastRecordedToFilterOperator;
			otherFilterOperator = fromenablestatus.getFilterOperator();
		}

		// If the current value is not set (unset or OFF), set it to either
		// previous value, or EQ
		boolean currentValueUpdated = false;
		// Example: the from side is selected, its operator is OFF and nothing has been recorded,
		// so it becomes EQ. If saveFromValue had recorded EQ earlier, that recorded value would be
		// used instead.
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
			// Recording must come before the OFF below, because saveFromValue and saveToValue read
			// the model, which still holds the old operator here.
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
		// While disabled, the combo only shows the derived operator and the model is left as it
		// was.
		if (isEnabled()) {
			setModelValues(typeForFrom, typeForTo);
		}
		// The derived operator is shown even when nothing was written to the model.
		super.setSelection(currentSelectedFilterOperator);
	}

	/**
	 * Writes the newly selected operator to the selected FROMENABLESTATUS/TOENABLESTATUS object.
	 */
	@Override
	protected void handleSelection() {
		Object selection = getSelection();

		// Any selection that is not a StatusFilterOperatorType, such as an empty one, writes
		// nothing.
		if (selection instanceof StatusFilterOperatorType) {
			StatusFilterOperatorType selectedType = (StatusFilterOperatorType) selection;
			StatusFilterOperatorType typeForFrom = null;
			StatusFilterOperatorType typeForTo = null;
			if (fromSelected) {
				typeForFrom = selectedType;
			} else {
				typeForTo = selectedType;
			}
			// Only the selected side is written here, and the other side is left as it is.
			setModelValues(typeForFrom, typeForTo);
		}
	}

	private void saveFromValue() {
		StatusFilterOperatorType filterOperator = fromenablestatus.getFilterOperator();
		// Null and OFF are skipped, so turning a side off never erases the operator recorded for
		// it.
		if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
			lastRecordedFromFilterOperator = filterOperator;
		}
	}

	private void saveToValue() {
		StatusFilterOperatorType filterOperator = toenablestatus.getFilterOperator();
		if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
			lastRecordedToFilterOperator = filterOperator;
		}
	}

	/**
	 * A null argument means that side is left unchanged, and when both are null nothing is
	 * written. In undoable mode both sets go into one CompoundCommand, so a single undo on the
	 * command stack reverts both sides together.
	 */
	private void setModelValues(StatusFilterOperatorType typeForFrom, StatusFilterOperatorType typeForTo) {
		if (typeForFrom != null || typeForTo != null) {
			if (undoable) {
				CompoundCommand compoundCommand = new CompoundCommand();
				if (typeForFrom != null) {
					compoundCommand.append(SetCommand.create(domain, fromenablestatus, fromFeature, typeForFrom));
				}
				if (typeForTo != null) {
					compoundCommand.append(SetCommand.create(domain, toenablestatus, toFeature, typeForTo));
				}
				domain.getCommandStack().execute(compoundCommand);
			} else {
				if (typeForFrom != null) {
					fromenablestatus.setFilterOperator(typeForFrom);
				}
				if (typeForTo != null) {
					toenablestatus.setFilterOperator(typeForTo);
				}
			}
		}
	}

}
