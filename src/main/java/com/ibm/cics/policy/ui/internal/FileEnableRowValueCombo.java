/*
 * Keeps one value combo bound to the filter value of either the "from" or the "to" enable-status
 * object. fromSelected picks the side and starts false, so the "to" side is used first. Each time
 * the side changes, initComboFromModel makes sure the selected side holds a value, putting ENABLED
 * in place of null or __, and then shows it. handleSelection writes later choices to that same
 * side through setModelValue.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMENABLESTATUSType;
import com.ibm.cics.policy.model.policy.FilterValueType;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

public class FileEnableRowValueCombo extends EMFComboViewerNoBinding {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private final EditingDomain domain;
	private final FROMENABLESTATUSType fromenablestatus;
	private final TOENABLESTATUSType toenablestatus;
	private final EStructuralFeature fromFeature;
	private final EStructuralFeature toFeature;

	private boolean fromSelected;

	public FileEnableRowValueCombo(Composite parent, DetailsFieldFactory fieldFactory, ViewerSorter sorter,
			FROMENABLESTATUSType fromenablestatus, EStructuralFeature fromFeature,
			TOENABLESTATUSType toenablestatus, EStructuralFeature toFeature) {
		super(parent, fieldFactory, sorter);
		domain = fieldFactory.getDomain();
		this.fromenablestatus = fromenablestatus;
		this.toenablestatus = toenablestatus;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		// Binds to the "to" side, because fromSelected is still false at this point.
		setEMFFeature(false);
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
		FilterValueType currentSelectedFilterValue;
		if (fromSelected) {
			currentSelectedFilterValue = fromenablestatus.getFilterValue();
		} else {
			currentSelectedFilterValue = toenablestatus.getFilterValue();
		}

		// If the current value is not set (unset or __), set it to ENABLED
		if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType.__)) {
			currentSelectedFilterValue = FilterValueType.ENABLED;
			setModelValue(currentSelectedFilterValue);
		}

		// Shows either the model's value or the ENABLED default that was just written.
		super.setSelection(currentSelectedFilterValue);
	}

	/**
	 * Writes the newly selected value to the selected FROMENABLESTATUS/TOENABLESTATUS object.
	 */
	@Override
	protected void handleSelection() {
		Object selection = getSelection();

		// A selection of any other type, including an empty one, writes nothing.
		if (selection instanceof FilterValueType) {
			FilterValueType selectedType = (FilterValueType) selection;
			setModelValue(selectedType);
		}
	}

	private void setModelValue(FilterValueType value) {
		// In undoable mode, a single SetCommand on the selected side's feature goes through the
		// domain's command stack so it can be undone. Otherwise the setter is called directly and
		// no undo record is kept.
		if (undoable) {
			Command command;
			if (fromSelected) {
				command = SetCommand.create(domain, fromenablestatus, fromFeature, value);
			} else {
				command = SetCommand.create(domain, toenablestatus, toFeature, value);
			}
			domain.getCommandStack().execute(command);
		} else {
			if (fromSelected) {
				fromenablestatus.setFilterValue(value);
			} else {
				toenablestatus.setFilterValue(value);
			}
		}
	}
}
