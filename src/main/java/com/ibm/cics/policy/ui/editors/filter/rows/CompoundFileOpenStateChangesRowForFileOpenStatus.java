/*
 * Builds the target open-state row of a file open condition, a combo backed by the open filter's
 * TOOPENSTATUS element. initModelObjects creates that element if it is absent, defaults the
 * operator to EQ, and replaces a null or __ value with OPEN. The constructor builds the combo over
 * that element and filters out __. A content adapter on the filter then copies each model change
 * into the combo selection until dispose detaches it and disposes the combo.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.EqOperatorType;
import com.ibm.cics.policy.model.policy.FileOpenFilterSimpleType;
import com.ibm.cics.policy.model.policy.FilterValueType1;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.model.policy.TOOPENSTATUSType1;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.CompoundFileOpenRowValueCombo;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;

public class CompoundFileOpenStateChangesRowForFileOpenStatus extends AbstractFilterBySimpleTypeEMFRow{
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Filled by initModelObjects and later read by the combo and handleModelUpdate.
	 */
	public TOOPENSTATUSType1 toStatus;

	public final CompoundFileOpenRowValueCombo valueField;

	private FileOpenFilterSimpleType filter;

	/**
	 * Held so that dispose removes the same adapter instance that the constructor added.
	 */
	private EContentAdapter contentAdapter;


	public CompoundFileOpenStateChangesRowForFileOpenStatus(
			AbstractCompoundConditionFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, SimpleSystemCondition condition) {
		super(parentFilter, panel, fieldFactory, condition, Messages.PolicySystemRule_OpenStateChangeOptions_To);

		// Relies on toStatus and filter already having been set by initModelObjects; the combo is
		// built around toStatus.
		valueField = createValueComboNoBinding(panel, fieldFactory);
		valueField.setViewerFilter(new ViewerFilter(){

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Removes the __ literal from the selectable values; every other literal passes.
				if(FilterValueType1.__.equals(element)){
					return false;
				}
				return true;

			}

		});

		contentAdapter = new EContentAdapter(){
			@Override
			public void notifyChanged(Notification notification) {
				// The EContentAdapter superclass call follows containment changes, so the adapter
				// also sees edits to TOOPENSTATUS and anything else under the filter.
				super.notifyChanged(notification);

				// Skips the notification sent when dispose removes the adapter, so the combo is
				// not updated during teardown.
				if (notification.getEventType() == Notification.REMOVING_ADAPTER) {
					return;
				}

				handleModelUpdate();

			}};
		filter.eAdapters().add(contentAdapter);

		valueField.setActionsUndoable(true);
		valueField.setEnabled(true);
	}

	@Override
	protected void initModelObjects(SimpleSystemCondition condition) {
		filter = condition.getFileOpenCondition().getFileOpenFilter();
		toStatus = filter.getTOOPENSTATUS();
		if(toStatus == null){
			// A new element is attached to the filter immediately, so the combo and the adapter
			// both observe an object that lives in the model.
			toStatus = PolicyFactory.eINSTANCE.createTOOPENSTATUSType1();
			filter.setTOOPENSTATUS(toStatus);
		}

		EqOperatorType filterOperator = toStatus.getFilterOperator();
		if(filterOperator == null){
			filterOperator = EqOperatorType.EQ;
		}
		toStatus.setFilterOperator(filterOperator);

		FilterValueType1 filterValue = toStatus.getFilterValue();

		// Example: a value of null or __ is stored as OPEN; any other literal is kept.
		if(filterValue == null || filterValue.equals(FilterValueType1.__)){
			filterValue = FilterValueType1.OPEN;
		}
		toStatus.setFilterValue(filterValue);
	}




	private void handleModelUpdate() {
		// Called for every notification under the filter, not only value changes, so it simply
		// re-reads the current value and selects it.
		FilterValueType1 filterValueTo = toStatus.getFilterValue();
		if (filterValueTo == null){
			return;
		}

		valueField.setSelection(filterValueTo);

	}

	@Override
	public void dispose() {
		// Detaches the content adapter from the filter and disposes the combo.
		filter.eAdapters().remove(contentAdapter);
		valueField.dispose();
	}


	private CompoundFileOpenRowValueCombo createValueComboNoBinding(Composite panel,
			final DetailsFieldFactory fieldFactory) {
		// The combo is given toStatus and the FilterValue feature of TOOPENSTATUSType1 to write
		// the chosen value into.
		CompoundFileOpenRowValueCombo comboViewer =  new CompoundFileOpenRowValueCombo(panel,
				fieldFactory, getValueSorter(),
				toStatus,
				PolicyPackage.eINSTANCE.getTOOPENSTATUSType1_FilterValue());

		return comboViewer;

	}

}
