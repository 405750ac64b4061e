package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMCONNECTSTType2;
import com.ibm.cics.policy.model.policy.FilterValueType8;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType2;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

/**
 * This is a SWT combo that handles the filter value of the from and to connection status.
 * ---
 * There are two modes. It is either in from value mode or in the to value mode.
 * An unset value in the selected mode defaults to ACQUIRED.
 * ---
 */
public class MroConnectionStatusRowValueCombo extends EMFComboViewerNoBinding {
	static final String COPYRIGHT = "Licensed Materials - Property of IBM "+ //$NON-NLS-1$
			"5655-Y04 (c) Copyright IBM Corp. 2018"+ //$NON-NLS-1$
			" All Rights Reserved."+ //$NON-NLS-1$
			" US Government Users Restricted Rights - Use, duplication or disclosure"+ //$NON-NLS-1$
			" restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private final EditingDomain domain;
	private final FROMCONNECTSTType2 fromConnectionStatus;
	private final TOCONNECTSTType2 toConnectionStatus;
	private final EStructuralFeature fromFeature;
	private final EStructuralFeature toFeature;

	private boolean fromSelected; //Depending on this value we will be working on from or to

	/**
	 * Create a new combo for editing connection status
	 * 
	 * @param parent parent control
	 * @param detailsfieldfactory factory providing the editing domain
	 * @param sorter sorter
	 * @param fromConnectionStatus The from object
	 * @param fromFeature The feature for from
	 * @param toConnectionStatus The to object
	 * @param toFeature The feature for to
	 */
	public MroConnectionStatusRowValueCombo(Composite parent, DetailsFieldFactory detailsfieldfactory,
			ViewerSorter sorter, FROMCONNECTSTType2 fromConnectionStatus, EStructuralFeature fromFeature,
			TOCONNECTSTType2 toConnectionStatus, EStructuralFeature toFeature) {
		super(parent, detailsfieldfactory, sorter);
		domain = detailsfieldfactory.getDomain();
		this.fromConnectionStatus = fromConnectionStatus;
		this.toConnectionStatus = toConnectionStatus;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		// Passing false has no effect here; this combo ignores that flag.
		setEMFFeature(false);

	}

	/**
	 * Tell the combo the In mode (To mode or From mode)
	 * @param fromSelected True for From mode
	 */
	public void setFromSelected(boolean fromSelected) {
		this.fromSelected = fromSelected;
		setEMFFeature(true);
	}

	/**
	 * Based on mode choose the correct EMF feature and load the combo from the model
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
	 * @param saveOtherValue not used by this combo
	 */
	private void initComboFromModel(boolean saveOtherValue) {

		FilterValueType8 currentSelectedFilterValue;

		if (fromSelected) //From
		{
			currentSelectedFilterValue = fromConnectionStatus.getFilterValue();
		} else //To
		{

			currentSelectedFilterValue = toConnectionStatus.getFilterValue();
		}

		// The value __ is treated like null; either one is replaced by ACQUIRED and written back,
		// so the active side always holds a real value.
		if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType8.__)) {
			currentSelectedFilterValue = FilterValueType8.ACQUIRED;

			// The default is written even when the combo is disabled, unlike the operator combo,
			// which checks isEnabled first.
			setModelValue(currentSelectedFilterValue);
		}

		// The selection is set after any write, so it always matches the model.
		super.setSelection(currentSelectedFilterValue);
	}

	
	
	/**
	 * This is informed that the selection has occured so typically the user has selected something
	 * So we need to update the model based on the user decision.
	 */
	@Override
	protected void handleSelection() {

		Object selection = getSelection();

		if (selection instanceof FilterValueType8) {
			FilterValueType8 selectedType = ((FilterValueType8) selection);
			setModelValue(selectedType);
		}

	}


	/**
	 * Update the model with the value provided
	 * 
	 * @param value FilterValueType8
	 */
	private void setModelValue(FilterValueType8 value) {

		// Only the active side's feature is written; the inactive side's value is left as it is.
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
