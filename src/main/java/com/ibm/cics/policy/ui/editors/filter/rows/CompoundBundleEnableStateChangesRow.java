/*
 * Builds the row that filters a bundle-enable condition on its TOENABLESTATUS value, with a combo
 * that edits the model object itself instead of going through data binding. initModelObjects
 * ensures that a TOENABLESTATUS object exists, with an EQ operator and a value other than __. The
 * combo is then created on it. A content adapter on the bundle-enable filter pushes later model
 * values into the combo until dispose removes it.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.BundleEnableFilterSimpleType;
import com.ibm.cics.policy.model.policy.EqOperatorType;
import com.ibm.cics.policy.model.policy.FilterValueType6;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType4;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.CompoundBundleEnableRowValueCombo;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;

/**
 * Filter row providing options for dealing with TOENABLESTATUS state changes for bundle resources.
 */
public class CompoundBundleEnableStateChangesRow extends AbstractFilterBySimpleTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Public and not final; it is set by initModelObjects and read by the combo and by
	 * handleModelUpdate.
	 */
	public TOENABLESTATUSType4 toEnableStatus;

	public final CompoundBundleEnableRowValueCombo valueField;

	/**
	 * Left without an initializer, because an initializer would run after the superclass
	 * constructor and replace a value set before then.
	 */
	private BundleEnableFilterSimpleType filter;
	private EContentAdapter contentAdapter;

	/**
	 * Constructor
	 * 
	 * @param parentFilter
	 * @param panel
	 * @param fieldFactory
	 * @param condition
	 */
	public CompoundBundleEnableStateChangesRow(final AbstractCompoundConditionFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, SimpleSystemCondition condition) {
		super(parentFilter, panel, fieldFactory, condition, Messages.PolicySystemRule_EnableStateChangeOptions_To);

		// toEnableStatus must be set by initModelObjects before this point, because the combo
		// edits its FilterValue feature.
		valueField = createValueComboNoBinding(panel, fieldFactory);
		valueField.setViewerFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				/*
				 * Hide the '__' value from the choices
				 */
				if (FilterValueType6.__.equals(element)) {
					// Hides the __ placeholder, which initModelObjects turns into ENABLED.
					return false;
				}
				return true;
			}
		});
		
		contentAdapter = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				// Runs first so the content adapter is also attached to objects newly contained in
				// the filter.
				super.notifyChanged(notification);

				// Adapter is being removed - nothing to update
				if (notification.getEventType() == Notification.REMOVING_ADAPTER) {
					return;
				}
				
				handleModelUpdate();
			}
		};
		// This adapter is removed again in dispose, so it does not outlive the row.
		filter.eAdapters().add(contentAdapter);

		valueField.setActionsUndoable(true);
		valueField.setEnabled(true);
	}

	@Override
	protected void initModelObjects(SimpleSystemCondition condition) {
		
		filter = condition.getBundleEnableCondition().getBundleEnableFilter();
		toEnableStatus = filter.getTOENABLESTATUS();
		if (toEnableStatus == null) {
			// Created and attached when absent, so the row always has a TOENABLESTATUS object to
			// edit.
			toEnableStatus = PolicyFactory.eINSTANCE.createTOENABLESTATUSType4();
			filter.setTOENABLESTATUS(toEnableStatus);
		}

		/*
		 * Operator defaults to equals
		 */
		EqOperatorType filterOperator = toEnableStatus.getFilterOperator();
		if (filterOperator == null) {
			filterOperator = EqOperatorType.EQ;
		}
		// Set unconditionally, which stores EQ when no operator was present.
		toEnableStatus.setFilterOperator(filterOperator);

		FilterValueType6 filterValue = toEnableStatus.getFilterValue();
		if (filterValue == null || filterValue.equals(FilterValueType6.__)) {
			// Example: null or __ becomes ENABLED and is stored; any other value is written back
			// unchanged.
			filterValue = FilterValueType6.ENABLED;
		}
		toEnableStatus.setFilterValue(filterValue);
	}

	private void handleModelUpdate() {
		
		FilterValueType6 filterValueTo = toEnableStatus.getFilterValue();
		if (filterValueTo == null) {
			// When the model holds no value, the combo's selection is left untouched.
			return;
		}
		
		valueField.setSelection(filterValueTo);
		
	}

	@Override
	public void dispose() {
		filter.eAdapters().remove(contentAdapter);
		valueField.dispose();
	}
	
	private CompoundBundleEnableRowValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {
		CompoundBundleEnableRowValueCombo comboViewer = new CompoundBundleEnableRowValueCombo(panel, fieldFactory, getValueSorter(), toEnableStatus, PolicyPackage.eINSTANCE.getTOENABLESTATUSType4_FilterValue());
		return comboViewer;
	}	
	
	
}
