/*
 * Keeps one value combo bound to the filter value of either the "from" or the "to" open-status
 * object. fromSelected starts false, so the "to" side is used first. When the side changes,
 * initComboFromModel puts OPEN in place of a null or __ value on the selected side and shows the
 * result. handleSelection writes later choices to that side through setModelValue, and undo
 * support follows this class's own undoable flag.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMOPENSTATUSType;
import com.ibm.cics.policy.model.policy.FilterValueType1;
import com.ibm.cics.policy.model.policy.TOOPENSTATUSType;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

public class FileOpenRowValueCombo extends EMFComboViewerNoBinding {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private final EditingDomain domain;
	private final FROMOPENSTATUSType fromopenstatus;
	private final TOOPENSTATUSType toopenstatus;
	private final EStructuralFeature fromFeature;
	private final EStructuralFeature toFeature;

	private boolean fromSelected;
	/**
	 * Flag read by setModelValue. It starts false, so the default written during construction
	 * always goes straight to the setter, and only setActionsUndoable changes it.
	 */
	private boolean undoable = false;

	public FileOpenRowValueCombo(Composite parent, DetailsFieldFactory fieldFactory, ViewerSorter sorter,
			FROMOPENSTATUSType fromopenstatus, EStructuralFeature fromFeature,
			TOOPENSTATUSType toopenstatus, EStructuralFeature toFeature) {
		super(parent, fieldFactory, sorter);
		domain = fieldFactory.getDomain();
		this.fromopenstatus = fromopenstatus;
		this.toopenstatus = toopenstatus;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		// fromSelected is still false here, so the "to" side is bound.
		setEMFFeature(false);
	}

	@Override
	public void setActionsUndoable(boolean undoable) {
		this.undoable = undoable;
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
	 * Set state of combo from FROMOPENSTATUS/TOOPENSTATUS objects.
	 */
	private void initComboFromModel(boolean saveOtherValue) {
		FilterValueType1 currentSelectedFilterValue;
		if (fromSelected) {
			currentSelectedFilterValue = fromopenstatus.getFilterValue();
		} else {
			currentSelectedFilterValue = toopenstatus.getFilterValue();
		}

		// If the current value is not set (unset or __), set it to OPEN
		if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType1.__)) {
			currentSelectedFilterValue = FilterValueType1.OPEN;
			setModelValue(currentSelectedFilterValue);
		}

		// Displays the model's value or the OPEN default that was just written.
		super.setSelection(currentSelectedFilterValue);
	}

	/**
	 * Writes the newly selected value to the selected FROMOPENSTATUS/TOOPENSTATUS object.
	 */
	@Override
	protected void handleSelection() {
		Object selection = getSelection();

		// Any other selection type, including an empty selection, causes no write.
		if (selection instanceof FilterValueType1) {
			FilterValueType1 selectedType = (FilterValueType1) selection;
			setModelValue(selectedType);
		}
	}

	private void setModelValue(FilterValueType1 value) {
		// When undoable, one SetCommand for the selected side's feature runs on the domain's
		// command stack and can be undone. Otherwise the setter is called directly and leaves no
		// undo record.
		if (undoable) {
			Command command;
			if (fromSelected) {
				command = SetCommand.create(domain, fromopenstatus, fromFeature, value);
			} else {
				command = SetCommand.create(domain, toopenstatus, toFeature, value);
			}
			domain.getCommandStack().execute(command);
		} else {
			if (fromSelected) {
				fromopenstatus.setFilterValue(value);
			} else {
				toopenstatus.setFilterValue(value);
			}
		}
	}
}
