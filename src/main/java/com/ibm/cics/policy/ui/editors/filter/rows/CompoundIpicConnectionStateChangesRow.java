/*
 * Builds the target connection-state row of an IPIC connection condition, a combo backed by the
 * filter's TOCONNECTST element. initModelObjects guarantees that element exists and has an EQ
 * operator and a value other than __, defaulting the value to ACQUIRED. The constructor wraps the
 * combo around that element, hides __, and registers a content adapter on the filter so model
 * changes, such as undo, reselect the combo value. dispose unregisters the adapter and then
 * disposes the combo.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.EqOperatorType;
import com.ibm.cics.policy.model.policy.FilterValueType9;
import com.ibm.cics.policy.model.policy.IpicConnectionFilterSimpleType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType8;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.CompoundIpicConnectionRowValueCombo;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;

public class CompoundIpicConnectionStateChangesRow  extends AbstractFilterBySimpleTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	public final CompoundIpicConnectionRowValueCombo valueField;


	private IpicConnectionFilterSimpleType filter;

	/**
	 * Read by the combo and handleModelUpdate; it is set only in initModelObjects.
	 */
	private TOCONNECTSTType8 toConnectStatus;

	private EContentAdapter contentAdapter;



	public CompoundIpicConnectionStateChangesRow(
			AbstractCompoundConditionFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, SimpleSystemCondition condition) {
		super(parentFilter, panel, fieldFactory, condition, Messages.PolicySystemRule_ConnectionStateChangeOptions_To);

		// The combo is built only after initModelObjects has set toConnectStatus during the super
		// call.
		valueField = createValueComboNoBinding(panel, fieldFactory);
		// Hides the __ literal so it cannot be chosen; initModelObjects already turns a stored __
		// into ACQUIRED.
		valueField.setViewerFilter(new ViewerFilter(){

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if(FilterValueType9.__.equals(element)){
					return false;
				}
				return true;

			}

		});

		contentAdapter = new EContentAdapter(){
			@Override
			public void notifyChanged(Notification notification) {
				// Needed so the EContentAdapter keeps itself attached to the filter's contained
				// objects, including TOCONNECTST.
				super.notifyChanged(notification);

				// Returns early for the event raised when dispose removes this adapter.
				if (notification.getEventType() == Notification.REMOVING_ADAPTER) {
					return;
				}

				// Every other notification from the filter or its contents resynchronises the
				// combo selection.
				handleModelUpdate();

			}};
		// Registered only after valueField exists, because handleModelUpdate writes to it.
		filter.eAdapters().add(contentAdapter);

		valueField.setActionsUndoable(true);
		valueField.setEnabled(true);

	}



	@Override
	public void dispose() {
		// Detaches the content adapter from the filter and disposes the combo.
		filter.eAdapters().remove(contentAdapter);
		valueField.dispose();
	}


	@Override
	protected void initModelObjects(SimpleSystemCondition condition) {
		// Example: a filter without TOCONNECTST receives a new element set to EQ and ACQUIRED; an
		// element that already holds a literal other than __ keeps its value and operator.
		filter = condition.getIpicConnectionCondition().getIpicConnectionFilter();
		toConnectStatus = filter.getTOCONNECTST();
		if(toConnectStatus == null){
			toConnectStatus = PolicyFactory.eINSTANCE.createTOCONNECTSTType8();
			filter.setTOCONNECTST(toConnectStatus);
		}
		EqOperatorType filterOperator = toConnectStatus.getFilterOperator();
		if(filterOperator == null){
			filterOperator = EqOperatorType.EQ;
		}
		toConnectStatus.setFilterOperator(filterOperator);
		FilterValueType9 filterValue = toConnectStatus.getFilterValue();
		if(filterValue == null || filterValue.equals(FilterValueType9.__)){
			filterValue = FilterValueType9.ACQUIRED;
		}
		toConnectStatus.setFilterValue(filterValue);


	}


	private void handleModelUpdate() {
		// A null value leaves the combo selection unchanged.
		FilterValueType9 filterValueTo = toConnectStatus.getFilterValue();
		if (filterValueTo == null){
			return;
		}

		valueField.setSelection(filterValueTo);
	}


	protected CompoundIpicConnectionRowValueCombo createValueComboNoBinding(Composite panel,
			final DetailsFieldFactory fieldFactory) {
		// The combo is bound to toConnectStatus and the FilterValue feature of TOCONNECTSTType8.
		CompoundIpicConnectionRowValueCombo comboViewer =  new CompoundIpicConnectionRowValueCombo(panel,
				fieldFactory, getValueSorter(),
				toConnectStatus,
				PolicyPackage.eINSTANCE.getTOCONNECTSTType8_FilterValue());
		return comboViewer;

	}



}
