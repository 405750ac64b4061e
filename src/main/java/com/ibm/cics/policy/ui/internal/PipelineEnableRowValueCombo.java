/*
 * Drives a combo that edits the filter value of a pipeline enable-status row, writing to either
 * the "from" or the "to" status object according to fromSelected. The constructor and
 * setFromSelected both go through setEMFFeature, which points the inherited combo at the matching
 * feature and then loads the combo from the model. User picks arrive through handleSelection and
 * are written back by setModelValue, either through the editing domain's command stack or directly
 * onto the model object.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMENABLESTATUSType3;
import com.ibm.cics.policy.model.policy.FilterValueType11;
import com.ibm.cics.policy.model.policy.FilterValueType12;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType3;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

/**
 * FilterValue combo for pipeline enable status rows.
 */
public class PipelineEnableRowValueCombo extends EMFComboViewerNoBinding {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private final EditingDomain domain;
	private final FROMENABLESTATUSType3 fromenablestatus;
	private final TOENABLESTATUSType3 toenablestatus;
	private final EStructuralFeature fromFeature;
	private final EStructuralFeature toFeature;
	/**
	 * Stays false until setFromSelected is called, so a new combo starts out bound to the "to"
	 * side.
	 */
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
	public PipelineEnableRowValueCombo(Composite parent, DetailsFieldFactory fieldFactory, ViewerSorter sorter,
			FROMENABLESTATUSType3 fromenablestatus, EStructuralFeature fromFeature,
			TOENABLESTATUSType3 toenablestatus, EStructuralFeature toFeature) {
		super(parent, fieldFactory, sorter);
		this.domain = fieldFactory.getDomain();
		this.fromenablestatus = fromenablestatus;
		this.toenablestatus = toenablestatus;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		// Because fromSelected is still false here, this binds the "to" feature and may already
		// write a default into the "to" status.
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
		// Rebinding and reloading here means switching sides shows the other status's value, and
		// may store that side's default.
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
	 * A null value or the __ literal is replaced by ENABLED, and that value is both shown and
	 * stored in the model. For example, a "from" status with no filter value ends up holding
	 * ENABLED.
	 */
	private void initComboFromModel(boolean saveOtherValue) {
		if (fromSelected) {
			FilterValueType11 fromFilterValue = fromenablestatus.getFilterValue();
			if (fromFilterValue == null || fromFilterValue.equals(FilterValueType11.__)) {
				fromFilterValue = FilterValueType11.ENABLED;
				setModelValue(fromFilterValue);
			}
			super.setSelection(fromFilterValue);
		}
		else {
			FilterValueType12 toFilterValue = toenablestatus.getFilterValue();
			if (toFilterValue == null || toFilterValue.equals(FilterValueType12.__)) {
				toFilterValue = FilterValueType12.ENABLED;
				setModelValue(toFilterValue);
			}
			super.setSelection(toFilterValue);
		}
	}

	@Override
	protected void handleSelection() {
		Object selection = getSelection();
		// Both enum types are accepted because the same handler serves either side; any other
		// selection is ignored.
		if (selection instanceof FilterValueType11 || selection instanceof FilterValueType12) {
			setModelValue(selection);
		}
	}

	/**
	 * Set the value on the model. This sets a "FilterValue" feature.
	 * 
	 * @param value
	 */
	private void setModelValue(Object value) {
		// undoable is inherited. When it is set, the change becomes a SetCommand on the domain's
		// command stack so it can be undone; otherwise the model object is changed directly.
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
			// The direct branch casts to the enum type of the selected side, so the value passed
			// must match fromSelected.
			if (fromSelected) {
				fromenablestatus.setFilterValue((FilterValueType11) value);
			}
			else {
				toenablestatus.setFilterValue((FilterValueType12) value);
			}
		}
	}

}
