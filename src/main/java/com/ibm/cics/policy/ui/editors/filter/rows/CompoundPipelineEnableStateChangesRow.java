/*
 * Builds one editor row for a compound system condition that fires when a pipeline moves to a
 * chosen enable status. initModelObjects finds or creates the enable-status child under the
 * condition's pipeline enable filter and fills in default operator and value. The constructor
 * builds a combo bound to that child, removes the blank enum literal from its list, and puts a
 * content adapter on the filter so that model edits made elsewhere change the combo's selection.
 * dispose takes the adapter off and then disposes the combo, so the row keeps listening to the
 * model until dispose runs.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.EqOperatorType;
import com.ibm.cics.policy.model.policy.FilterValueType12;
import com.ibm.cics.policy.model.policy.PipelineEnableFilterSimpleType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType6;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.CompoundPipelineEnableRowValueCombo;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;

/**
 * UI for a compound condition row which reacts to enable status
 * changes for a pipeline
 */
public class CompoundPipelineEnableStateChangesRow extends AbstractFilterBySimpleTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	// Main value combo
	public final CompoundPipelineEnableRowValueCombo valueField;
	
	// Underlying model objects
	private PipelineEnableFilterSimpleType filter;
	/**
	 * Enable-status child of filter; the combo writes its filter value and handleModelUpdate reads
	 * it back.
	 */
	private TOENABLESTATUSType6 toenablestatus;

	// Adapter to listen for model changes
	private EContentAdapter contentAdapter;

	public CompoundPipelineEnableStateChangesRow(
			AbstractCompoundConditionFilterSection parentFilter, 
			Composite panel, 
			DetailsFieldFactory fieldFactory,
			SimpleSystemCondition condition) {
		
		super(parentFilter, panel, fieldFactory, condition, Messages.PolicySystemRule_EnableStateChangeOptions_To);

		// Value combo
		valueField = createValueComboNoBinding(panel, fieldFactory);
		// Stops __ from being offered as a choice; initModelObjects already swaps a stored __ for
		// ENABLED, so the model starts on a listed value.
		valueField.setViewerFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (FilterValueType12.__.equals(element)){
					return false;
				}
				return true;
			}
		});
		
		// Update UI based on changes made elsewhere
		this.contentAdapter = new EContentAdapter() {
			// An EContentAdapter listens on the filter and on every object it contains, so a
			// change to the enable-status child's value is reported here.
			public void notifyChanged(org.eclipse.emf.common.notify.Notification notification) {
				// The super call keeps the adapter attached to children that are added or
				// replaced; dropping it would stop updates once the enable-status child changes.
				super.notifyChanged(notification);
				// REMOVING_ADAPTER is raised when dispose removes the adapter; skipping it avoids
				// a needless combo update during teardown.
				if (notification.getEventType() != Notification.REMOVING_ADAPTER) {
					handleModelUpdate();
				}
			};
		};
		// filter must already have been set by initModelObjects here, or this throws a
		// NullPointerException.
		this.filter.eAdapters().add(contentAdapter);
		
		valueField.setActionsUndoable(true);
		valueField.setEnabled(true);
	}
	
	/**
	 * Must be called when the row goes away; otherwise the adapter stays on the model filter and
	 * keeps calling setSelection on the combo.
	 */
	@Override
	public void dispose() {
		// The content adapter is removed from the filter and the combo is disposed.
		filter.eAdapters().remove(contentAdapter);
		valueField.dispose();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initModelObjects(SimpleSystemCondition myCondition) {
		// Assumes the condition already holds a pipeline enable condition with a filter; if either
		// is missing this throws a NullPointerException.
		filter = myCondition.getPipelineEnableCondition().getPipelineEnableFilter();
		toenablestatus = filter.getTOENABLESTATUS();
		// Creates and attaches a missing enable-status child so that the combo always has a model
		// object to bind to.
		if (toenablestatus == null) {
			toenablestatus = PolicyFactory.eINSTANCE.createTOENABLESTATUSType6();
			filter.setTOENABLESTATUS(toenablestatus);
		}
		EqOperatorType filterOperator = toenablestatus.getFilterOperator();
		// Only a null operator is set to EQ; an operator already present is kept and written back.
		if (filterOperator == null) {
			filterOperator = EqOperatorType.EQ;
		}
		toenablestatus.setFilterOperator(filterOperator);

		FilterValueType12 filterValue = toenablestatus.getFilterValue();
		// Null and __ both count as unset; for example, a stored __ becomes ENABLED, matching the
		// ViewerFilter that hides __.
		if (filterValue == null || filterValue.equals(FilterValueType12.__)) {
			filterValue  = FilterValueType12.ENABLED;
		}
		toenablestatus.setFilterValue(filterValue);

	}

	/**
	 * Update UI based on changes to the model
	 */
	private void handleModelUpdate() {
		
		FilterValueType12 filterValueTo = toenablestatus.getFilterValue();
		
		// A null value leaves the combo on its previous selection instead of clearing it.
		if (filterValueTo == null) {
			return;
		}

		valueField.setSelection(filterValueTo);
		
	}

	/**
	 * Create the combo viewer for the value field
	 * @param panel
	 */
	protected CompoundPipelineEnableRowValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {
		// Binds the combo to the filter value feature of toenablestatus, so toenablestatus must
		// already be set; the constructor calls this after the super call.
		CompoundPipelineEnableRowValueCombo comboViewer = new CompoundPipelineEnableRowValueCombo(
				panel, 
				fieldFactory, 
				getValueSorter(), 
				toenablestatus, 
				PolicyPackage.eINSTANCE.getTOENABLESTATUSType6_FilterValue());
		return comboViewer;
	}

	
}
