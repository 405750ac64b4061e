/*
 * Drives one value combo shared by the from and to halves of a DB2 connection row, and writes the
 * chosen filter value into whichever of the two model objects is active. The fromSelected flag
 * picks the side. setFromSelected switches the side and then re-reads the model, so the combo
 * shows that side's current value. A missing or `__` value is replaced by CONNECTED and written
 * back before it is shown. When undoable is set, writes go through the editing domain's command
 * stack; otherwise they call the model setters directly.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FROMCONNECTSTType;
import com.ibm.cics.policy.model.policy.FilterValueType3;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

/**
 * Combo viewer which is populated with values from the DB2 filter value
 * enumeration. It requires two model objects: one where the value is applied
 * when Value1 is selected, and the other when Value2 is selected.
 */
public class DB2ConnectionRowValueCombo extends EMFComboViewerNoBinding {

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
	/**
	 * Stays false until setFromSelected is called, so a newly built combo works on the to side.
	 */
	private boolean fromSelected;

	public DB2ConnectionRowValueCombo(Composite parent, DetailsFieldFactory fieldFactory, ViewerSorter sorter,
			FROMCONNECTSTType fromconnectst, EStructuralFeature fromFeature, TOCONNECTSTType toconnectst,
			EStructuralFeature toFeature) {
		super(parent, fieldFactory, sorter);
		this.domain = fieldFactory.getDomain();
		this.fromconnectst = fromconnectst;
		this.toconnectst = toconnectst;
		this.fromFeature = fromFeature;
		this.toFeature = toFeature;
		// Runs while fromSelected is still false, so the to object is the one initialised and
		// shown first.
		setEMFFeature(false);
	}

	public void setFromSelected(boolean fromSelected) {
		this.fromSelected = fromSelected;
		setEMFFeature(true);
	}

	/**
	 * Points the inherited feature at the active side before reading the model, so the feature and
	 * the value read in initComboFromModel refer to the same object.
	 */
	private void setEMFFeature(boolean saveValueOfUnselectedFeature) {
		if (fromSelected) {
			setEMFFeature(fromFeature);
		} else {
			setEMFFeature(toFeature);
		}
		initComboFromModel(saveValueOfUnselectedFeature);
	}

	private void initComboFromModel(boolean saveOtherValue) {
		FilterValueType3 currentSelectedFilterValue;
		if (fromSelected) {
			currentSelectedFilterValue = fromconnectst.getFilterValue();
		} else {
			currentSelectedFilterValue = toconnectst.getFilterValue();
		}
		// Null and `__` both count as unset. For example, a to object with no value gets CONNECTED
		// written to it, and then CONNECTED is selected.
		if (currentSelectedFilterValue == null || currentSelectedFilterValue.equals(FilterValueType3.__)) {
			/*
			 * Initialize the hidden value to CONNECTED
			 */
			currentSelectedFilterValue = FilterValueType3.CONNECTED;
			setModelValue(currentSelectedFilterValue);			
		}
		super.setSelection(currentSelectedFilterValue);
	}

	@Override
	protected void handleSelection() {
		Object selection = getSelection();
		// An empty selection, or anything that is not a FilterValueType3, leaves the model
		// unchanged.
		if (selection instanceof FilterValueType3) {
			FilterValueType3 selectedType = (FilterValueType3) selection;
			setModelValue(selectedType);
		}
	}

	private void setModelValue(FilterValueType3 value) {
		// With undoable set, the change runs as a SetCommand on the domain's command stack so it
		// can be undone; otherwise the setter is called directly and nothing is recorded.
		if (undoable) {
			Command command;
			if (fromSelected) {
				command = SetCommand.create(domain, fromconnectst, fromFeature, value);
			} else {
				command = SetCommand.create(domain, toconnectst, toFeature, value);
			}
			domain.getCommandStack().execute(command);
		} else {
			if (fromSelected) {
				fromconnectst.setFilterValue(value);
			} else {
				toconnectst.setFilterValue(value);
			}
		}
	}
}
