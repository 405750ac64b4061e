package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMCONNECTSTType3;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType3;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

/**
 * Combo that modifies a pair of IPIC connection status filter operator values.
 */
public class IpicConnectionStatusRowOperatorCombo extends EMFComboViewerNoBinding {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Edits go through this domain's command stack when the combo is undoable, so they can be
	 * undone as one step.
	 */
	private final EditingDomain domain;
	private final FROMCONNECTSTType3 fromConnectionStatus;
	private final TOCONNECTSTType3 toConnectionStatus;
	
	private final EStructuralFeature fromFeature;
	private final EStructuralFeature toFeature;

	/**
	 * Last non OFF filter operator values, restored when the corresponding feature is selected again while OFF.
	 */
	private StatusFilterOperatorType lastRecordedFromFilterOperator;
	private StatusFilterOperatorType lastRecordedToFilterOperator;

	private boolean fromSelected;

	/**
	 * Create a new combo
	 * 
	 * @param parent
	 * @param fieldFactory
	 * @param sorter
	 * @param fromConnectionStatus
	 * @param fromFeature
	 * @param toConnectionStatus
	 * @param toFeature
	 */
	public IpicConnectionStatusRowOperatorCombo(final Composite parent, DetailsFieldFactory fieldFactory,
			ViewerSorter sorter,
			FROMCONNECTSTType3 fromConnectionStatus, EStructuralFeature fromFeature,
			TOCONNECTSTType3 toConnectionStatus, EStructuralFeature toFeature) {
		super(parent, fieldFactory, sorter);
		domain = fieldFactory.getDomain();
		this.fromConnectionStatus = fromConnectionStatus;
		this.toConnectionStatus = toConnectionStatus;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		// fromSelected is still false here, so a new combo always starts bound to the to feature;
		// no saving of the other value happens yet because nothing has been recorded.
		setEMFFeature(false);
	}

	/**
	 * Sets the filter operator values of both elements to {@link StatusFilterOperatorType#OFF}, which effectively
	 * turns them off.
	 * <p>
	 * Note that calling this method does not set the selected feature.
	 * </p>
	 */
	public void SetBothValuesOff() {
		// Both values are recorded before being overwritten, so a later selection of either side
		// can bring back its last non OFF operator rather than EQ.
		saveFromValue();
		saveToValue();
		setModelValues(StatusFilterOperatorType.OFF, StatusFilterOperatorType.OFF);
	}

	/**
	 * Sets the from value as the selected value.
	 * <p>
	 * Note that if the current model value is set to <code>OFF</code> for the from feature,
	 * then the combo box will be set to show the last value recorded in the from feature.
	 * If none is recorded, then the combo box will be set to <code>EQ</code>
	 * </p>
	 * 
	 * @param fromSelected
	 */
	public void setFromSelected(boolean fromSelected) {
		this.fromSelected = fromSelected;
		// Passing true records the other side's non OFF operator before initComboFromModel turns
		// it OFF, so switching back can restore it.
		setEMFFeature(true); // set the associated feature
	}
	
	/**
	 * Set the associated feature also initialising the combo from the model.
	 * @param saveValueOfUnselectedFeature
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
	 * Set the combo selection from the model.
	 * <p>
	 * Note that {@link #fromSelected} must have been set beforehand.
	 * </p>
	 * @param saveOtherValue
	 */
	private void initComboFromModel(boolean saveOtherValue) {
		StatusFilterOperatorType currentSelectedFilterOperator;
		StatusFilterOperatorType previousFilterOperator;
		StatusFilterOperatorType otherFilterOperator;
		if (fromSelected) {
			currentSelectedFilterOperator = fromConnectionStatus.getFilterOperator();
			previousFilterOperator = lastRecordedFromFilterOperator;
			otherFilterOperator = toConnectionStatus.getFilterOperator();
		} else {
			currentSelectedFilterOperator = toConnectionStatus.getFilterOperator();
			previousFilterOperator = lastRecordedToFilterOperator;
			otherFilterOperator = fromConnectionStatus.getFilterOperator();
		}
		//
		// Update the combo value, switching from OFF to default when required
		//
		boolean currentValueUpdated = false;
		// A null operator is handled like OFF, so a side with no operator still gets a usable
		// value when selected.
		if (currentSelectedFilterOperator == null || currentSelectedFilterOperator.equals(StatusFilterOperatorType.OFF)) {
			if (previousFilterOperator != null) {
				currentSelectedFilterOperator = previousFilterOperator;
			} else {
				// No previous selected value either, so set to default of 'EQ'
				currentSelectedFilterOperator = StatusFilterOperatorType.EQ;
			}
			// Set the feature value as well as OFF state is on selected combo
			currentValueUpdated = true;
		}
		//
		// Check that the 'other' value is turned off, setting as required
		//
		boolean otherValueUpdated = false;
		// Normalising null to OFF means the equals check below never runs on null; the OFF is
		// still written, so the model gets an explicit value.
		if (otherFilterOperator == null) {
			// Set the other feature also as OFF as no value set
			otherValueUpdated = true;
			otherFilterOperator = StatusFilterOperatorType.OFF;
		}
		// Only one side of the pair may be active; the selected side keeps its operator and the
		// other is forced OFF.
		if (!otherFilterOperator.equals(StatusFilterOperatorType.OFF)) {
			if (saveOtherValue) {
				if (fromSelected) {
					saveToValue();
				} else {
					saveFromValue();
				}
			}
			// Set the other feature OFF as only one value allowed
			otherValueUpdated = true;
			otherFilterOperator = StatusFilterOperatorType.OFF;
		}
		// A null entry means "leave unchanged", so only values that actually changed are written;
		// setModelValues does nothing if both stay null.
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
		// A disabled combo only shows the value; the model is not changed.
		if (isEnabled()) {
			// only save if combo is enabled otherwise no new value selected
			setModelValues(typeForFrom, typeForTo);
		}
		// The combo shows the resolved operator even when nothing was written, e.g. the last
		// recorded operator while the model still holds OFF because the combo is disabled.
		super.setSelection(currentSelectedFilterOperator);
	}

	@Override
	protected void handleSelection() {
		Object selection = getSelection();
		if (selection instanceof StatusFilterOperatorType) {
			StatusFilterOperatorType selectedType = (StatusFilterOperatorType) selection;
			StatusFilterOperatorType typeForFrom = null;
			StatusFilterOperatorType typeForTo = null;
			if (fromSelected) {
				// Only the selected side is written; the other side was already forced OFF when
				// the selection changed.
				typeForFrom = selectedType;
			} else {
				typeForTo = selectedType;
			}
			setModelValues(typeForFrom, typeForTo);
		}
	}

	/**
	 * Saves the last non OFF value of the <code>from</code> feature.
	 */
	private void saveFromValue() {
		StatusFilterOperatorType filterOperator = fromConnectionStatus.getFilterOperator();
		// OFF and null are never recorded, so the saved value is always a real operator to
		// restore.
		if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
			this.lastRecordedFromFilterOperator = filterOperator;
		}
	}

	/**
	 * Saves the last non OFF value of the <code>to</code> feature.
	 */
	private void saveToValue() {
		StatusFilterOperatorType filterOperator = toConnectionStatus.getFilterOperator();
		if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
			this.lastRecordedToFilterOperator = filterOperator;
		}
	}

	/**
	 * Sets the associated model values as required.
	 * @param typeForFrom
	 * @param typeForTo
	 */
	private void setModelValues(StatusFilterOperatorType typeForFrom, StatusFilterOperatorType typeForTo) {
		// Both null means nothing changed, so no empty command is put on the command stack.
		if (typeForFrom == null && typeForTo == null)
			return;
		if (undoable) {
			// Both sets go into one compound command, so a single undo brings back the pair
			// together rather than leaving both sides active.
			CompoundCommand compoundCommand = new CompoundCommand();
			if (typeForFrom != null) {
				compoundCommand.append(SetCommand.create(domain, fromConnectionStatus, fromFeature, typeForFrom));			
			}
			if (typeForTo != null) {
				compoundCommand.append(SetCommand.create(domain, toConnectionStatus, toFeature, typeForTo));			
			}
			domain.getCommandStack().execute(compoundCommand);
		} else {
			if (typeForFrom != null) {
				fromConnectionStatus.setFilterOperator(typeForFrom);
			}
			if (typeForTo != null) {
				toConnectionStatus.setFilterOperator(typeForTo);
			}
		}
	}

}
