/*
 * Builds the editor row for the target enable state of a file enable condition: a combo whose
 * choice is stored in the filter's TOENABLESTATUS element. initModelObjects makes sure that
 * element exists with an EQ operator and a real value. The constructor then builds the combo over
 * that element and hides the __ literal. It also attaches a content adapter to the filter, so any
 * later model change, undo included, is copied back into the combo selection. dispose detaches the
 * adapter and then disposes the combo.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.EqOperatorType;
import com.ibm.cics.policy.model.policy.FileEnableFilterSimpleType;
import com.ibm.cics.policy.model.policy.FilterValueType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType5;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.CompoundFileEnableRowValueCombo;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;

public class CompoundFileEnableStateChangesRow  extends AbstractFilterBySimpleTypeEMFRow{


	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Shared by initModelObjects, the combo and handleModelUpdate; once initModelObjects has run
	 * it is never null.
	 */
	public TOENABLESTATUSType5 toEnableStatus;

	public final CompoundFileEnableRowValueCombo valueField;

	private FileEnableFilterSimpleType filter;

	/**
	 * Kept in a field so dispose can remove exactly the adapter instance that was added.
	 */
	private EContentAdapter contentAdapter;


	public CompoundFileEnableStateChangesRow(AbstractCompoundConditionFilterSection parentFilter,
			Composite panel, DetailsFieldFactory fieldFactory, SimpleSystemCondition condition){
		super(parentFilter, panel, fieldFactory, condition, Messages.PolicySystemRule_EnableStateChangeOptions_To);
		// The combo is built from filter and toEnableStatus, so initModelObjects must already have
		// filled them by this point; otherwise the combo would get a null model object.
		valueField = createValueComboNoBinding(panel, fieldFactory);

		valueField.setViewerFilter(new ViewerFilter(){

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// The __ literal is never offered as a choice, and initModelObjects replaces it
				// with ENABLED, so the combo never has to display it.
				if(FilterValueType.__.equals(element)){
					return false;
				}
				return true;

			}

		});

		contentAdapter = new EContentAdapter(){
			@Override
			public void notifyChanged(Notification notification) {
				// The super call keeps the adapter attached to objects added under the filter and
				// detached from removed ones, so changes inside TOENABLESTATUS still arrive here.
				super.notifyChanged(notification);

				// Removing the adapter in dispose fires this event type; returning here keeps the
				// row from touching the combo while it is being torn down.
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
		// Example: a filter with no TOENABLESTATUS gets a new one with operator EQ and value
		// ENABLED; an existing element keeps its operator, and keeps its value unless that value
		// is null or __.
		filter = condition.getFileEnableCondition().getFileEnableFilter();
		toEnableStatus = filter.getTOENABLESTATUS();
		if(toEnableStatus == null){
			toEnableStatus = PolicyFactory.eINSTANCE.createTOENABLESTATUSType5();
			filter.setTOENABLESTATUS(toEnableStatus);
		}

		EqOperatorType filterOperator = toEnableStatus.getFilterOperator();
		if(filterOperator == null){
			filterOperator = EqOperatorType.EQ;
		}
		// Written back even when unchanged, so a null operator becomes EQ in the model itself, not
		// just in this local variable.
		toEnableStatus.setFilterOperator(filterOperator);

		FilterValueType filterValue = toEnableStatus.getFilterValue();

		if(filterValue == null || filterValue.equals(FilterValueType.__)){
			filterValue = FilterValueType.ENABLED;
		}
		toEnableStatus.setFilterValue(filterValue);
	}



	private void handleModelUpdate() {
		// Copies the model value into the combo; a null value returns early and leaves the current
		// selection as it is.
		FilterValueType filterValueTo = toEnableStatus.getFilterValue();
		if (filterValueTo == null){
			return;
		}

		valueField.setSelection(filterValueTo);
	}

	@Override
	public void dispose() {
		// The content adapter is detached from the filter before the combo is disposed.
		filter.eAdapters().remove(contentAdapter);
		valueField.dispose();
	}

	private CompoundFileEnableRowValueCombo createValueComboNoBinding(Composite panel,
			final DetailsFieldFactory fieldFactory) {
		// The combo receives the TOENABLESTATUS object and its FilterValue feature directly;
		// updates from the model reach it through the content adapter.
		CompoundFileEnableRowValueCombo comboViewer =  new CompoundFileEnableRowValueCombo(panel,
				fieldFactory, getValueSorter(),
				toEnableStatus,
				PolicyPackage.eINSTANCE.getTOENABLESTATUSType5_FilterValue());
		return comboViewer;

	}

}
