/*
 * Builds the row that filters a bundle-available condition on its TOAVAILSTATUS value, using a
 * combo that works on the model object directly rather than through data binding. initModelObjects
 * makes sure the TOAVAILSTATUS object exists, with an EQ operator and a real value. The combo is
 * built on that object, and a content adapter on the bundle-available filter copies later model
 * values back into the combo. dispose detaches the adapter and disposes the combo.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.BundleAvailableFilterSimpleType;
import com.ibm.cics.policy.model.policy.EqOperatorType;
import com.ibm.cics.policy.model.policy.FilterValueType7;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.model.policy.TOAVAILSTATUSType1;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.CompoundBundleAvailableRowValueCombo;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;

/**
 * Filter row providing options for dealing with TOAVAILSTATUS state changes for bundle resources.
 */
public class CompoundBundleAvailableStateChangesRow extends AbstractFilterBySimpleTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public final CompoundBundleAvailableRowValueCombo valueField;

	/**
	 * Neither this field nor toAvailstatus has an initializer; an initializer would run after the
	 * superclass constructor and overwrite any value assigned before then, such as by
	 * initModelObjects.
	 */
	private BundleAvailableFilterSimpleType filter;
	private TOAVAILSTATUSType1 toAvailstatus;
	private EContentAdapter contentAdapter;

	/**
	 * Constructor
	 * 
	 * @param parentFilter
	 * @param panel
	 * @param fieldFactory
	 * @param condition
	 */
	public CompoundBundleAvailableStateChangesRow(final AbstractCompoundConditionFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, SimpleSystemCondition condition) {
		super(parentFilter, panel, fieldFactory, condition, Messages.PolicySystemRule_AvailableStateChangeOptions_To);
		
		// Needs toAvailstatus already set by initModelObjects, because the combo is built on that
		// object and its FilterValue feature.
		valueField = createValueComboNoBinding(panel, fieldFactory);
		valueField.setViewerFilter(new ViewerFilter() {
			
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				/*
				 * Hide the '__' value from the choices
				 */
				if (FilterValueType7.__.equals(element)) {
					// The placeholder __ is never offered as a choice; initModelObjects replaces
					// it with AVAILABLE in the model.
					return false;
				}
				return true;
			}
		});
		
		contentAdapter = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				// Called first so the adapter also follows objects newly added to the filter's
				// contents.
				super.notifyChanged(notification);

				// Adapter is being removed - nothing to update
				if (notification.getEventType() == Notification.REMOVING_ADAPTER) {
					return;
				}
				
				handleModelUpdate();
			}
		};
		// This adapter is removed in dispose, so it does not stay on the filter after the row is
		// gone.
		filter.eAdapters().add(contentAdapter);
		
		valueField.setActionsUndoable(true);
		valueField.setEnabled(true);
	}


	@Override
	protected void initModelObjects(SimpleSystemCondition condition) {
		
		filter = condition.getBundleAvailableCondition().getBundleAvailableFilter();
		toAvailstatus = filter.getTOAVAILSTATUS();
		if (toAvailstatus == null) {
			// A missing TOAVAILSTATUS is created and attached to the filter, so the combo always
			// has an object to edit.
			toAvailstatus = PolicyFactory.eINSTANCE.createTOAVAILSTATUSType1();
			filter.setTOAVAILSTATUS(toAvailstatus);
		}
		
		/*
		 * Operator defaults to equals
		 */
		EqOperatorType filterOperator = toAvailstatus.getFilterOperator();
		if (filterOperator == null) {
			filterOperator = EqOperatorType.EQ;
		}
		// Written back even when unchanged, so an absent operator is stored as EQ.
		toAvailstatus.setFilterOperator(filterOperator);
		
		FilterValueType7 filterValue = toAvailstatus.getFilterValue();
		if (filterValue == null || filterValue.equals(FilterValueType7.__)) {
			// Example: null or __ is stored as AVAILABLE; any other value is written back as it
			// was.
			filterValue = FilterValueType7.AVAILABLE;
		}
		toAvailstatus.setFilterValue(filterValue);
		
	}

	private void handleModelUpdate() {
		
		FilterValueType7 filterValueTo = toAvailstatus.getFilterValue();
		if (filterValueTo == null) {
			// With no value in the model, the combo keeps its current selection.
			return;
		}
		
		valueField.setSelection(filterValueTo);
		
	}

	private CompoundBundleAvailableRowValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {
		CompoundBundleAvailableRowValueCombo comboViewer = new CompoundBundleAvailableRowValueCombo(panel, fieldFactory, getValueSorter(), toAvailstatus, PolicyPackage.eINSTANCE.getTOAVAILSTATUSType1_FilterValue());
		return comboViewer;
	}

	@Override
	public void dispose() {
		filter.eAdapters().remove(contentAdapter);
		valueField.dispose();
	}
	
}
