package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMENABLESTATUSType3;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType3;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

/**
 * This is a SWT combo that handles the filter operator of the from and to enable status.
 * ---
 * There are two modes. It is either in from value mode or in the to value mode.
 * The logic defaults to saving any exisitng to value and to mode once its selected into from mode.
 * ---
 * When switching from From to To it
 * does detect your saved value but if its originaly off it will default to Eq
 */
public class PipelineEnableRowOperatorCombo extends EMFComboViewerNoBinding {
	static final String COPYRIGHT = "Licensed Materials - Property of IBM "+ //$NON-NLS-1$
			"5655-Y04 (c) Copyright IBM Corp. 2019"+ //$NON-NLS-1$
			" All Rights Reserved."+ //$NON-NLS-1$
			" US Government Users Restricted Rights - Use, duplication or disclosure"+ //$NON-NLS-1$
			" restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private final EditingDomain domain;
	private final FROMENABLESTATUSType3 fromenablestatus;
	private final TOENABLESTATUSType3 toenablestatus;
	private final EStructuralFeature fromFeature;
	private final EStructuralFeature toFeature;
	/**
	 * Remembered non-OFF From operator, restored when From mode is re-entered and its model value
	 * is null or OFF.
	 */
	private StatusFilterOperatorType lastRecordedFromFilterOperator;
	/**
	 * Remembered non-OFF To operator, restored the same way when To mode is re-entered.
	 */
	private StatusFilterOperatorType lastRecordedToFilterOperator;

	private boolean fromSelected; //Depending on this value we will be working on from or to

	/**
	 * Create a new combo for editing enable status
	 * 
	 * @param parent parent control
	 * @param detailsfieldfactory factory providing the editing domain
	 * @param sorter sorter
	 * @param fromenablestatus The from object
	 * @param fromFeature The feature for from
	 * @param toenablestatus The to object
	 * @param toFeature The feature for to
	 */
	public PipelineEnableRowOperatorCombo(Composite parent, DetailsFieldFactory detailsfieldfactory,
			ViewerSorter sorter, FROMENABLESTATUSType3 fromenablestatus, EStructuralFeature fromFeature,
			TOENABLESTATUSType3 toenablestatus, EStructuralFeature toFeature) {
		super(parent, detailsfieldfactory, sorter);
		domain = detailsfieldfactory.getDomain();
		this.fromenablestatus = fromenablestatus;
		this.toenablestatus = toenablestatus;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		// Passing false means the first load never overwrites the remembered value for the other
		// side.
		setEMFFeature(false);

	}

	/**
	 * Save the current enable statuses, then set both to OFF
	 */
	public void SetBothValuesOff() {
		// Both values are saved before anything is turned OFF, so a later mode switch can bring
		// back the operator that was in use.
		saveFromValue();
		saveToValue();
		setModelValues(StatusFilterOperatorType.OFF, StatusFilterOperatorType.OFF);
	}

	/**
	 * Tell the combo the In mode (To mode or From mode)
	 * 
	 * @param fromSelected True for From mode
	 */
	public void setFromSelected(boolean fromSelected) {
		this.fromSelected = fromSelected;
		// Passing true lets the side being left be remembered before it is forced to OFF.
		setEMFFeature(true);
	}

	/**
	 * Based on mode choose the correct EMF feature and request save on last EMF feature value if we have
	 * changed modes
	 * 
	 * @param saveValueOfUnselectedFeature
	 * 
	 */
	private void setEMFFeature(boolean saveValueOfUnselectedFeature) {
		if (fromSelected) {
			setEMFFeature(fromFeature);
		} else {
			setEMFFeature(toFeature);
		}

		initComboFromModel(saveValueOfUnselectedFeature);
	}

	/**
	 * Load information from the model into the control based on the mode.
	 * 
	 * @param saveOtherValue Do you want to overwrite your saved value for the other mode?
	 */
	private void initComboFromModel(boolean saveOtherValue) {

		StatusFilterOperatorType currentSelectedFilterOperator;
		StatusFilterOperatorType previousFilterOperator;
		StatusFilterOperatorType otherFilterOperator;

		if (fromSelected) //From
		{
			currentSelectedFilterOperator = fromenablestatus.getFilterOperator();
			previousFilterOperator = lastRecordedFromFilterOperator;
			otherFilterOperator = toenablestatus.getFilterOperator();
		} else //To
		{
			currentSelectedFilterOperator = toenablestatus.getFilterOperator();
			previousFilterOperator = lastRecordedToFilterOperator;
			otherFilterOperator = fromenablestatus.getFilterOperator();
		}

		boolean currentValueUpdated = false;

		// A null or OFF operator on the active side is replaced by the remembered value, or by EQ
		// if there is none.
		if (currentSelectedFilterOperator == null || currentSelectedFilterOperator.equals(StatusFilterOperatorType.OFF)) {
			if (previousFilterOperator != null) {
				currentSelectedFilterOperator = previousFilterOperator;
			} else {
				currentSelectedFilterOperator = StatusFilterOperatorType.EQ;

			}
			currentValueUpdated = true;
		}

		boolean otherValueUpdated = false;

		// A null operator on the other side is normalised to OFF and written back.
		if (otherFilterOperator == null) {
			otherValueUpdated = true;
			otherFilterOperator = StatusFilterOperatorType.OFF;
		}

		// Only one side may be active; a non-OFF operator on the other side is forced to OFF.
		if (!otherFilterOperator.equals(StatusFilterOperatorType.OFF)) {
			// The other side's value is only remembered on a mode change, so the constructor's
			// first load keeps any earlier remembered value.
			if (saveOtherValue) //Trying to switch modes
			{
				if (fromSelected) {
					saveToValue();
				} else {
					saveFromValue();
				}
			}
			otherValueUpdated = true;
			otherFilterOperator = StatusFilterOperatorType.OFF;
		}

		// A null entry means "leave unchanged"; only the fields changed above are written.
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

		// While disabled the combo only shows the derived value and leaves the model untouched.
		if (isEnabled()) {
			setModelValues(typeForFrom, typeForTo);
		}

		// The selection is set even when nothing was written, so the control reflects the default
		// either way.
		super.setSelection(currentSelectedFilterOperator);
	}

	/**
	 * This is informed that the selection has occured so typically the user has selected something
	 * So we need to update the model based on the user decision.
	 */
	@Override
	protected void handleSelection() {
		Object selection = getSelection();
		if (selection instanceof StatusFilterOperatorType) {
			StatusFilterOperatorType selectedType = ((StatusFilterOperatorType) selection);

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

	/**
	 * Store the last recorded from Value locally
	 */
	private void saveFromValue() {
		StatusFilterOperatorType filterOperator = fromenablestatus.getFilterOperator();
		// OFF and null are never remembered, so a restore never brings back OFF.
		if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
			lastRecordedFromFilterOperator = filterOperator;
		}
	}

	/**
	 * Store the last recorded To Value locally
	 */
	private void saveToValue() {
		StatusFilterOperatorType filterOperator = toenablestatus.getFilterOperator();
		if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
			lastRecordedToFilterOperator = filterOperator;

		}
	}

	/**
	 * Update the model with the values provided
	 * 
	 * @param typeForFrom the From value, can be null
	 * @param typeForTo the To value, can be null
	 */
	private void setModelValues(StatusFilterOperatorType typeForFrom, StatusFilterOperatorType typeForTo) {

		// With both null there is no change, so no empty command is put on the command stack.
		if (typeForFrom == null && typeForTo == null) {
			// Nothing to do as they're not changing
			return;
		}

		if (undoable) {
			// Both changes go in one compound command, so a single undo reverts From and To
			// together.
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
