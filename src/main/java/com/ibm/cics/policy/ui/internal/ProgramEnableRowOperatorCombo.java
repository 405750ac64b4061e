package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMENABLESTATUSType1;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType1;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

/**
 * FilterOperator combo for program enable status rows.
 */
public class ProgramEnableRowOperatorCombo extends EMFComboViewerNoBinding {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private final EditingDomain domain;
	private final FROMENABLESTATUSType1 fromenablestatus;
	private final TOENABLESTATUSType1 toenablestatus;
	private final EStructuralFeature fromFeature;
	private final EStructuralFeature toFeature;
	/**
	 * Last non-OFF operators, restored when a side that is null or OFF becomes the selected side
	 * again.
	 */
	private StatusFilterOperatorType lastRecordedFromFilterOperator;
	private StatusFilterOperatorType lastRecordedToFilterOperator;
	private boolean fromSelected;

	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param fieldFactory
	 * @param sorter
	 * @param fromenablestatus
	 * @param fromFeature
	 * @param toenablestatus
	 * @param toFeature
	 */
	public ProgramEnableRowOperatorCombo(Composite parent, DetailsFieldFactory fieldFactory, ViewerSorter sorter,
			FROMENABLESTATUSType1 fromenablestatus, EStructuralFeature fromFeature, TOENABLESTATUSType1 toenablestatus,
			EStructuralFeature toFeature) {
		super(parent, fieldFactory, sorter);
		this.domain = fieldFactory.getDomain();
		this.fromenablestatus = fromenablestatus;
		this.toenablestatus = toenablestatus;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		setEMFFeature(false);
	}

	/**
	 * Sets both the "from" and "to" operators to OFF. The current values are
	 * saved first so that they can be restored later.
	 */
	public void SetBothValuesOff() {
		// regardless of what's in there now, 
		// we want to save it to be able to remember it
		saveFromValue();
		// Both are saved before both are set to OFF, since saveFromValue and saveToValue ignore
		// OFF and would otherwise record nothing.
		saveToValue();
		setModelValues(StatusFilterOperatorType.OFF, StatusFilterOperatorType.OFF);
	}


	/**
	 * Set whether this combo is in respect of the "from" or "to" of the
	 * enablestatus.
	 * 
	 * @param fromSelected
	 */
	public void setFromSelected(boolean fromSelected) {
		this.fromSelected = fromSelected;
		setEMFFeature(true);
	}

	/**
	 * True comes only from setFromSelected; the constructor passes false, so switching sides
	 * remembers the other side's operator but the first setup does not.
	 */
	private void setEMFFeature(boolean saveValueOfUnselectedFeature) {
		if (fromSelected) {
			super.setEMFFeature(fromFeature);
		}
		else {
			super.setEMFFeature(toFeature);
		}
		initComboFromModel(saveValueOfUnselectedFeature);
	}

	private void initComboFromModel(boolean saveOtherValue) {
		StatusFilterOperatorType currentSelectedFilterOperator;
		StatusFilterOperatorType previousFilterOperator;
		StatusFilterOperatorType otherFilterOperator;

		if (fromSelected) {
			currentSelectedFilterOperator = fromenablestatus.getFilterOperator();
			previousFilterOperator = lastRecordedFromFilterOperator;
			otherFilterOperator = toenablestatus.getFilterOperator();
		}
		else {
			currentSelectedFilterOperator = toenablestatus.getFilterOperator();
			previousFilterOperator = lastRecordedToFilterOperator;
			otherFilterOperator = fromenablestatus.getFilterOperator();
		}

		// if the filter operator is null, or off we'll default it
		boolean currentValueUpdated = false;
		// Null or OFF on the selected side is replaced by the remembered operator, or EQ if none
		// was remembered. For example, switching back to "from" after it held GT restores GT.
		if (currentSelectedFilterOperator == null
				|| currentSelectedFilterOperator.equals(StatusFilterOperatorType.OFF)) {
			if (previousFilterOperator != null) {
				currentSelectedFilterOperator = previousFilterOperator;
			}
			else {
				currentSelectedFilterOperator = StatusFilterOperatorType.EQ;
			}
			// record that we updated the value from the original
			currentValueUpdated = true;
		}

		// we have to turn off the other filter if set (if it was not off anyway)
		// but also save that
		boolean otherValueUpdated = false;
		// Null on the other side is written as OFF, so after this the model never holds null
		// there.
		if (otherFilterOperator == null) {
			// if "other" is not set, then it must be "off"
			// set it to off, but we updated this value
			// and the value to set would be off 
			otherValueUpdated = true;
			otherFilterOperator = StatusFilterOperatorType.OFF;
		}
		// Only one side may be active: the other side's operator is forced to OFF, and it is
		// remembered first if saveOtherValue is true.
		if (!otherFilterOperator.equals(StatusFilterOperatorType.OFF)) {
			if (saveOtherValue) {
				if (fromSelected) {
					saveToValue();
				}
				else {
					saveFromValue();
				}
			}
			otherValueUpdated = true;
			otherFilterOperator = StatusFilterOperatorType.OFF;
		}

		// Only the values that were updated are set on the model
		StatusFilterOperatorType typeForFrom = null;
		StatusFilterOperatorType typeForTo = null;
		if (fromSelected) {
			if (currentValueUpdated) {
				typeForFrom = currentSelectedFilterOperator;
			}
			if (otherValueUpdated) {
				typeForTo = otherFilterOperator;
			}
		}
		else {
			if (currentValueUpdated) {
				typeForTo = currentSelectedFilterOperator;
			}
			if (otherValueUpdated) {
				typeForFrom = otherFilterOperator;
			}
		}
		
		// Don't update the model while the combo is disabled; the combo
		// still shows the default values
		if (!isEnabled()) {
			// leave it all as is
			typeForFrom = null;
			typeForTo = null;
		}
		setModelValues(typeForFrom, typeForTo);

		super.setSelection(currentSelectedFilterOperator);
	}

	@Override
	protected void handleSelection() {
		Object selection = getSelection();
		if (selection instanceof StatusFilterOperatorType) {
			StatusFilterOperatorType selectedType = (StatusFilterOperatorType) selection;

			// Only the selected side is written; the other side keeps whatever it holds.
			StatusFilterOperatorType typeForFrom = null;
			StatusFilterOperatorType typeForTo = null;
			if (fromSelected) {
				typeForFrom = selectedType;
			}
			else {
				typeForTo = selectedType;
			}

			setModelValues(typeForFrom, typeForTo);
		}
	}

	/**
	 * Save the value for later retrieval if it is set and not OFF.
	 */
	private void saveFromValue() {
		StatusFilterOperatorType filterOperator = fromenablestatus.getFilterOperator();
		if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
			lastRecordedFromFilterOperator = filterOperator;
		}
	}

	/**
	 * Save the value for later retrieval if it is set and not OFF.
	 */
	private void saveToValue() {
		StatusFilterOperatorType filterOperator = toenablestatus.getFilterOperator();
		if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
			lastRecordedToFilterOperator = filterOperator;
		}
	}

	/**
	 * Create commands for the two settings and run them in a compound
	 * command. Nothing is done if neither value is given.
	 * 
	 * @param typeForFrom
	 * 			null for no change, or the type for the from
	 * @param typeForTo
	 * 			null for no change, or the type for the to
	 * 
	 */
	private void setModelValues(StatusFilterOperatorType typeForFrom, StatusFilterOperatorType typeForTo) {
		// Both null means no change, so no empty command goes onto the stack.
		if (typeForFrom == null && typeForTo == null) {
			return;
		}

		if (undoable) {
			// Both sets run as one compound command, so a single undo restores both sides
			// together.
			CompoundCommand compoundCommand = new CompoundCommand();
			if (typeForFrom != null) {
				compoundCommand.append(SetCommand.create(domain, fromenablestatus, fromFeature, typeForFrom));
			}
			if (typeForTo != null) {
				compoundCommand.append(SetCommand.create(domain, toenablestatus, toFeature, typeForTo));
			}
			domain.getCommandStack().execute(compoundCommand);

		}
		else {
			if (typeForFrom != null) {
				fromenablestatus.setFilterOperator(typeForFrom);
			}
			if (typeForTo != null) {
				toenablestatus.setFilterOperator(typeForTo);
			}

		}
	}

}
