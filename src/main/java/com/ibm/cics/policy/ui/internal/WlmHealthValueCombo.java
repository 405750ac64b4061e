/*
 * Binds a combo box to the open status of an Action's set-WLM-health element. At construction it
 * reads the current status, writes CLOSED back into the model when the status is null or __, and
 * shows the result as the selection. Each later user selection is written to the model. When the
 * inherited undoable flag is set, writes go through an EMF SetCommand on the editing domain's
 * command stack; otherwise they call the setter directly.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.Action;
import com.ibm.cics.policy.model.policy.OpenStatusType2;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

public class WlmHealthValueCombo extends EMFComboViewerNoBinding {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private final EditingDomain domain;
	private final Action wlmAction;
	private final EStructuralFeature feature;

	public WlmHealthValueCombo(Composite parent, DetailsFieldFactory fieldFactory, ViewerSorter sorter, Action wlmAction, EStructuralFeature feature) {
		super(parent, fieldFactory, sorter);
		// All three fields must be assigned before setEMFFeature runs, because initComboFromModel
		// reads wlmAction and setModelValue uses domain and feature.
		this.domain = fieldFactory.getDomain();
		this.wlmAction = wlmAction;
		this.feature = feature;
		setEMFFeature();
	}

	private void setEMFFeature() {
		setEMFFeature(feature);
		initComboFromModel();
	}

	private void initComboFromModel() {
		OpenStatusType2 currentSelectedFilterValue = wlmAction.getSetWlmHealth().getOpenStatus();
		// A missing or __ status is replaced by CLOSED and written back, so the model and the
		// combo agree from the start.
		if ((currentSelectedFilterValue == null)
				|| currentSelectedFilterValue.equals(OpenStatusType2.__)) {
			currentSelectedFilterValue = OpenStatusType2.CLOSED;
			setModelValue(currentSelectedFilterValue);
		}
		super.setSelection(currentSelectedFilterValue);
	}

	@Override
	protected void handleSelection() {
		Object selection = this.getSelection();
		// A null or empty selection, or one of another type, fails this check and leaves the model
		// unchanged.
		if (selection instanceof OpenStatusType2) {
			OpenStatusType2 selectedType = (OpenStatusType2) selection;
			setModelValue(selectedType);
		}
	}

	private void setModelValue(OpenStatusType2 value) {
		// The command path sets the given feature, while the direct path always calls
		// setOpenStatus, so the two paths change the same value only when feature is the open
		// status feature.
		if (undoable) {
			Command cmd = SetCommand.create(domain, wlmAction.getSetWlmHealth(), feature, value);
			domain.getCommandStack().execute(cmd);
		} else {
			wlmAction.getSetWlmHealth().setOpenStatus(value);
		}

	}

}
