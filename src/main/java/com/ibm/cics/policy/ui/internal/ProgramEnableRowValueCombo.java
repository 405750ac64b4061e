package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMENABLESTATUSType1;
import com.ibm.cics.policy.model.policy.FilterValueType4;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType1;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

/**
 * FilterValue combo for program enablestatus rows.
 */
public class ProgramEnableRowValueCombo extends EMFComboViewerNoBinding {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private final EditingDomain domain;
	private final FROMENABLESTATUSType1 fromenablestatus;
	private final TOENABLESTATUSType1 toenablestatus;
	private final EStructuralFeature fromFeature;
	private final EStructuralFeature toFeature;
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
	public ProgramEnableRowValueCombo(Composite parent, DetailsFieldFactory fieldFactory, ViewerSorter sorter,
			FROMENABLESTATUSType1 fromenablestatus, EStructuralFeature fromFeature,
			TOENABLESTATUSType1 toenablestatus, EStructuralFeature toFeature) {
		super(parent, fieldFactory, sorter);
		this.domain = fieldFactory.getDomain();
		this.fromenablestatus = fromenablestatus;
		this.toenablestatus = toenablestatus;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		setEMFFeature(false);
	}

	/**
	 * Set whether this combo is in respect of the "from" or "to" of the
	 * enablestatus.
	 * 
	 * If they update the status on one, we don't save the value to do a
	 * remembered value for the other one.
	 * 
	 * @param fromSelected
	 */
	public void setFromSelected(boolean fromSelected) {
		this.fromSelected = fromSelected;
		setEMFFeature(true);
	}

	private void setEMFFeature(boolean saveValueOfUnselectedFeature) {
		if (fromSelected) {
			super.setEMFFeature(fromFeature);
		}
		else {
			super.setEMFFeature(toFeature);
		}
		initComboFromModel(saveValueOfUnselectedFeature);
	}

	/**
	 * Both sides share FilterValueType4, so one code path serves either side; saveOtherValue is
	 * not read.
	 */
	private void initComboFromModel(boolean saveOtherValue) {
		FilterValueType4 currentSelectedFilterValue;

		if (fromSelected) {
			currentSelectedFilterValue = fromenablestatus.getFilterValue();
		}
		else {
			currentSelectedFilterValue = toenablestatus.getFilterValue();
		}

		// an unset or blank filter value defaults to enabled
		if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType4.__)) {
			currentSelectedFilterValue = FilterValueType4.ENABLED;
			setModelValue(currentSelectedFilterValue);
		}

		super.setSelection(currentSelectedFilterValue);
	}

	@Override
	protected void handleSelection() {
		Object selection = getSelection();
		// Selections that are not FilterValueType4 values, such as an empty selection, are
		// ignored.
		if (selection instanceof FilterValueType4) {
			FilterValueType4 selectedType = (FilterValueType4) selection;
			setModelValue(selectedType);
		}
	}

	/**
	 * Set the value on the model. This sets a "FilterValue" feature.
	 * 
	 * @param value
	 */
	private void setModelValue(FilterValueType4 value) {
		// When undoable the change goes through the editing domain's command stack so it can be
		// undone; otherwise the model is set directly with no undo record.
		if (undoable) {
			Command command;
			if (fromSelected) {
				command = SetCommand.create(domain, fromenablestatus, fromFeature, value);
			}
			else {
				command = SetCommand.create(domain, toenablestatus, toFeature, value);
			}
			domain.getCommandStack().execute(command);
		}
		else {
			if (fromSelected) {
				fromenablestatus.setFilterValue(value);
			}
			else {
				toenablestatus.setFilterValue(value);
			}
		}
	}

}
