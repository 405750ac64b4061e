package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMCONNECTSTType;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

/**
 * Combo viewer which is populated with operators from the status filter
 * operator enumeration. It requires two model objects: one where the value is
 * applied when Operator1 is selected, and the other when Operator2 is selected.
 */
public class DB2ConnectionRowOperatorCombo extends EMFComboViewerNoBinding {

	static final String COPYRIGHT =
		    "Licensed Materials - Property of IBM " + //$NON-NLS-1$ 
		    "5655-Y04 " + //$NON-NLS-1$
		    "(c) Copyright IBM Corp. 2017" + //$NON-NLS-1$
		    " All Rights Reserved. US Government Users Restricted Rights" + //$NON-NLS-1$
		    " - Use, duplication or disclosure restricted by GSA ADP Schedule" + //$NON-NLS-1$
		    " Contract with IBM Corp."; //$NON-NLS-1$

	private final EditingDomain domain;
	private final FROMCONNECTSTType fromconnectst;
	private final TOCONNECTSTType toconnectst;
	private final EStructuralFeature fromFeature;
	private final EStructuralFeature toFeature;
	private boolean fromSelected;

	/*
	 * The last recorded filter operator values for from and to objects. 
	 * Used in situations where the existing selected operator is off and a new selection is made.
	 */
	private StatusFilterOperatorType lastRecordedFromFilterOperator;
	private StatusFilterOperatorType lastRecordedToFilterOperator;

	/**
	 * Both model halves must be set up before the super constructor returns control, because
	 * setEMFFeature(false) reads them straight away. The combo starts on the "to" half, since
	 * fromSelected is still false.
	 */
	public DB2ConnectionRowOperatorCombo(Composite parent, DetailsFieldFactory fieldFactory, ViewerSorter sorter,
			FROMCONNECTSTType fromconnectst, EStructuralFeature fromFeature, TOCONNECTSTType toconnectst,
			EStructuralFeature toFeature) {
		super(parent, fieldFactory, sorter);
		this.domain = fieldFactory.getDomain();
		this.fromconnectst = fromconnectst;
		this.toconnectst = toconnectst;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		// False means the unselected half is not remembered on first display. It may still be
		// forced to OFF if it holds an operator.
		setEMFFeature(false);
	}

	/*
	 * Set the values to OFF when the row is cleared. The values will be
	 * restored the next time the row is toggled. We save the value so that when
	 * the row is toggled on it can be reused, otherwise the default operation
	 * can just be used.
	 */
	public void SetBothValuesOff() {
		// Both operators are recorded before being overwritten, because OFF or null values are
		// never recorded. Saving after the update would lose the operators the row held.
		saveFromValue();
		saveToValue();
		setModelValues(StatusFilterOperatorType.OFF, StatusFilterOperatorType.OFF);
	}

	/**
	 * Switching halves records the operator of the half being switched off, so switching back
	 * later restores it instead of falling back to EQ.
	 */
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
	 * Keeps the rule that at most one half of the row has a live operator. The selected half gets
	 * a non-OFF operator, and the other half is forced to OFF.
	 */
	private void initComboFromModel(boolean saveOtherValue) {
		StatusFilterOperatorType currentSelectedFilterOperator;
		StatusFilterOperatorType previousFilterOperator;
		StatusFilterOperatorType otherFilterOperator;
		if (fromSelected) {
			currentSelectedFilterOperator = fromconnectst.getFilterOperator();
			previousFilterOperator = lastRecordedFromFilterOperator;
			otherFilterOperator = toconnectst.getFilterOperator();
		} else {
			currentSelectedFilterOperator = toconnectst.getFilterOperator();
			previousFilterOperator = lastRecordedToFilterOperator;
			otherFilterOperator = fromconnectst.getFilterOperator();
		}
		boolean currentValueUpdated = false;
		// Example: if "from" is selected, its operator is OFF and the last recorded "from"
		// operator is GE, then "from" becomes GE again. If nothing has been recorded, it becomes
		// EQ.
		if (currentSelectedFilterOperator == null || currentSelectedFilterOperator.equals(StatusFilterOperatorType.OFF)) {
			// The value has not yet been set, or was previously set to OFF
			if (previousFilterOperator != null) {
				// The in memory filter operator was set. Use that and save in the model
				currentSelectedFilterOperator = previousFilterOperator;
			} else {
				// The in memory filter operator has not been set. Use EQ as default
				currentSelectedFilterOperator = StatusFilterOperatorType.EQ;
			}
			currentValueUpdated = true;
		}
		/*
		 * Disable the non-selected filter operator in the model, to leave the other half of the row
		 * available for data entry.
		 */
		boolean otherValueUpdated = false;
		// A null on the other half is written back as an explicit OFF, so the model never keeps an
		// unset operator there.
		if (otherFilterOperator == null) {
			otherValueUpdated = true;
			otherFilterOperator = StatusFilterOperatorType.OFF;
		}
		if (!otherFilterOperator.equals(StatusFilterOperatorType.OFF)) {
			// Recording must happen before the value is forced to OFF below. Otherwise only OFF
			// would remain to be saved.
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
		// Update the filter operators as required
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
		// The combo selection is still updated while disabled, so the display matches what would
		// be applied.
		if (isEnabled()) { // Do not set values if the combo is disabled
			setModelValues(typeForFrom, typeForTo);
		}
		super.setSelection(currentSelectedFilterOperator);
	}

	@Override
	protected void handleSelection() {
		Object selection = getSelection();
		if (selection instanceof StatusFilterOperatorType) {
			StatusFilterOperatorType selectedType = (StatusFilterOperatorType) selection;
			StatusFilterOperatorType typeForFrom = null;
			StatusFilterOperatorType typeForTo = null;
			// A user choice only ever writes the selected half. The other half stays as
			// initComboFromModel left it.
			if (fromSelected) {
				typeForFrom = selectedType;
			} else {
				typeForTo = selectedType;
			}
			setModelValues(typeForFrom, typeForTo);
		}
	}

	private void saveFromValue() {
		StatusFilterOperatorType filterOperator = fromconnectst.getFilterOperator();
		// OFF and null are never recorded, so the last recorded value is always a real operator or
		// still null.
		if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
			lastRecordedFromFilterOperator = filterOperator;
		}
	}

	private void saveToValue() {
		StatusFilterOperatorType filterOperator = toconnectst.getFilterOperator();
		if (filterOperator != null && !filterOperator.equals(StatusFilterOperatorType.OFF)) {
			lastRecordedToFilterOperator = filterOperator;
		}
	}

	private void setModelValues(StatusFilterOperatorType typeForFrom, StatusFilterOperatorType typeForTo) {
		// Nothing to update when neither value is given
		if (typeForFrom == null && typeForTo == null) {
			return;
		}
		// Both sets go into one compound command, so a single undo reverts the selected and the
		// unselected half together.
		if (undoable) {
			CompoundCommand compoundCommand = new CompoundCommand();
			if (typeForFrom != null) {
				compoundCommand.append(SetCommand.create(domain, fromconnectst, fromFeature, typeForFrom));
			}
			if (typeForTo != null) {
				compoundCommand.append(SetCommand.create(domain, toconnectst, toFeature, typeForTo));
			}
			domain.getCommandStack().execute(compoundCommand);
		} else {
			if (typeForFrom != null) {
				fromconnectst.setFilterOperator(typeForFrom);
			}
			if (typeForTo != null) {
				toconnectst.setFilterOperator(typeForTo);
			}
		}
	}
}
