package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMCONNECTSTType3;
import com.ibm.cics.policy.model.policy.FilterValueType9;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType3;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

/**
 * Combo that modifies an IPIC connection status filter value.
 */
public class IpicConnectionStatusRowValueCombo extends EMFComboViewerNoBinding {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private final EditingDomain domain;
	private final FROMCONNECTSTType3 fromConnectionStatus;
	private final TOCONNECTSTType3 toConnectionStatus;

	private final EStructuralFeature fromFeature;
	private final EStructuralFeature toFeature;

	private boolean fromSelected;

	public IpicConnectionStatusRowValueCombo(final Composite parent, DetailsFieldFactory fieldFactory, ViewerSorter sorter,
			FROMCONNECTSTType3 fromConnectionStatus, EStructuralFeature fromFeature,
			TOCONNECTSTType3 toConnectionStatus, EStructuralFeature toFeature) {
		super(parent, fieldFactory, sorter);
		domain = fieldFactory.getDomain();
		this.fromConnectionStatus = fromConnectionStatus;
		this.toConnectionStatus = toConnectionStatus;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		// fromSelected is false here, so a new combo first fills in the to feature's value.
		setEMFFeature(false);
	}

	/**
	 * Sets the from value as the selected value.
	 * <p>
	 * Note that if the current model value of the selected feature is unset,
	 * then it is set to <code>RELEASED</code>.
	 * </p>
	 * 
	 * @param fromSelected
	 */
	public void setFromSelected(boolean fromSelected) {
		this.fromSelected = fromSelected;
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
		FilterValueType9 currentSelectedFilterValue;
		if (fromSelected) {
			currentSelectedFilterValue = fromConnectionStatus.getFilterValue();
		} else {
			currentSelectedFilterValue = toConnectionStatus.getFilterValue();
		}
		//
		// Update the combo value, switching from unset to 'RELEASED' when required
		//
		if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType9.__)) {
			currentSelectedFilterValue = FilterValueType9.RELEASED;
			// Unlike the operator combo, this write happens even when the combo is disabled, and
			// only the selected side is checked; the other side's value is left as it is.
			setModelValue(currentSelectedFilterValue);
		}
		// The combo always shows a real value, never __ or an empty selection.
		super.setSelection(currentSelectedFilterValue);
	}

	@Override
	protected void handleSelection() {
		Object selection = getSelection();
		// Selections that are not FilterValueType9 are ignored and the model is left unchanged.
		if (selection instanceof FilterValueType9) {
			FilterValueType9 selectedType = (FilterValueType9) selection;
			setModelValue(selectedType);
		}
	}

	/**
	 * Saves the value to the associated model feature.
	 * 
	 * @param value
	 */
	private void setModelValue(FilterValueType9 value) {
		// When undoable, the set goes through the editing domain so it can be undone; otherwise
		// the model object is set directly, with no undo.
		if (undoable) {
			Command command;
			if (fromSelected) {
				command = SetCommand.create(domain, fromConnectionStatus, fromFeature, value);
			} else {
				command = SetCommand.create(domain, toConnectionStatus, toFeature, value);			
			}
			domain.getCommandStack().execute(command);
		} else {
			if (fromSelected) {
				fromConnectionStatus.setFilterValue(value);
			} else {
				toConnectionStatus.setFilterValue(value);			
			}
		}
	}
}
