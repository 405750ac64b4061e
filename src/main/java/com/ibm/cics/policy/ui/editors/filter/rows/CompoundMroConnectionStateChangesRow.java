/*
 * Builds one editor row for a compound system condition that fires when an MRO connection moves to
 * a chosen connection status. initModelObjects looks up, or creates, the status child under the
 * condition's MRO connection filter and sets default operator and value. The constructor creates a
 * combo bound to that child, filters the blank enum literal out of its list, and adds a content
 * adapter to the filter so that model changes made elsewhere update the combo's selection. dispose
 * removes the adapter before disposing the combo; until it is called, the row stays subscribed to
 * the model.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.EqOperatorType;
import com.ibm.cics.policy.model.policy.FilterValueType8;
import com.ibm.cics.policy.model.policy.MroConnectionFilterSimpleType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType9;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.CompoundMroConnectionRowValueCombo;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;

/**
 * UI for a compound condition row which reacts to connection
 * status changes for an MRO connection
 */
public class CompoundMroConnectionStateChangesRow extends AbstractFilterBySimpleTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	// Main value combo
	public final CompoundMroConnectionRowValueCombo valueField;
	
	// Underlying model objects
	private MroConnectionFilterSimpleType filter;
	/**
	 * Status child of filter; the combo edits its filter value and handleModelUpdate reads it back
	 * into the selection.
	 */
	private TOCONNECTSTType9 toConnectStatus;

	// Adapter to listen for model changes
	private EContentAdapter contentAdapter;

	public CompoundMroConnectionStateChangesRow(
			AbstractCompoundConditionFilterSection parentFilter, 
			Composite panel, 
			DetailsFieldFactory fieldFactory,
			SimpleSystemCondition condition) {
		
		super(parentFilter, panel, fieldFactory, condition, Messages.PolicySystemRule_ConnectionStateChangeOptions_To);

		// Value combo
		valueField = createValueComboNoBinding(panel, fieldFactory);
		// Keeps the __ literal out of the choices; initModelObjects has already replaced a stored
		// __ with ACQUIRED, so the model starts on a listed value.
		valueField.setViewerFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (FilterValueType8.__.equals(element)){
					return false;
				}
				return true;
			}
		});
		
		// Update UI based on changes made elsewhere
		this.contentAdapter = new EContentAdapter() {
			// As an EContentAdapter, this listener sits on the filter and on all of its contained
			// objects, so changes to the status child's value are delivered here too.
			public void notifyChanged(org.eclipse.emf.common.notify.Notification notification) {
				// The super call attaches the adapter to newly contained children and detaches it
				// from removed ones; leaving it out would end updates after the status child is
				// replaced.
				super.notifyChanged(notification);
				// REMOVING_ADAPTER arrives when dispose removes the adapter; ignoring it avoids
				// reselecting the combo while the row is being torn down.
				if (notification.getEventType() != Notification.REMOVING_ADAPTER) {
					handleModelUpdate();
				}
			};
		};
		// filter has to be set by initModelObjects before this line, otherwise it throws a
		// NullPointerException.
		this.filter.eAdapters().add(contentAdapter);
		
		valueField.setActionsUndoable(true);
		valueField.setEnabled(true);
	}
	
	/**
	 * Call this when the row is removed; otherwise the adapter remains on the model filter and
	 * keeps driving setSelection on the combo.
	 */
	@Override
	public void dispose() {
		// The content adapter is removed from the filter before the combo is disposed.
		this.filter.eAdapters().remove(contentAdapter);
		valueField.dispose();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initModelObjects(SimpleSystemCondition myCondition) {
		// Requires the condition to already contain an MRO connection condition with a filter; a
		// missing one gives a NullPointerException.
		filter = myCondition.getMroConnectionCondition().getMroConnectionFilter();
		toConnectStatus = filter.getTOCONNECTST();
		// Creates and attaches the status child when it is absent, so the combo always has a model
		// object to bind to.
		if (toConnectStatus == null) {
			toConnectStatus = PolicyFactory.eINSTANCE.createTOCONNECTSTType9();
			filter.setTOCONNECTST(toConnectStatus);
		}
		EqOperatorType filterOperator = toConnectStatus.getFilterOperator();
		// A null operator becomes EQ; any operator already present is kept and written back as it
		// is.
		if (filterOperator == null) {
			filterOperator = EqOperatorType.EQ;
		}
		toConnectStatus.setFilterOperator(filterOperator);

		FilterValueType8 filterValue = toConnectStatus.getFilterValue();
		// Both null and __ are treated as unset; for example, a stored __ is replaced by ACQUIRED,
		// in line with the ViewerFilter that hides __.
		if (filterValue == null || filterValue.equals(FilterValueType8.__)) {
			filterValue  = FilterValueType8.ACQUIRED;
		}
		toConnectStatus.setFilterValue(filterValue);

	}

	/**
	 * Update UI based on changes to the model
	 */
	private void handleModelUpdate() {
		
		FilterValueType8 filterValueTo = toConnectStatus.getFilterValue();
		
		// On a null value the combo keeps whatever it showed before instead of being cleared.
		if (filterValueTo == null) {
			return;
		}

		valueField.setSelection(filterValueTo);
		
	}

	/**
	 * Create the combo viewer for the value field
	 * @param panel
	 */
	protected CompoundMroConnectionRowValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {
		// The combo is bound to the filter value feature of toConnectStatus, so toConnectStatus
		// must already be set; the constructor calls this after the super call.
		CompoundMroConnectionRowValueCombo comboViewer = new CompoundMroConnectionRowValueCombo(
				panel, 
				fieldFactory, 
				getValueSorter(), 
				toConnectStatus, 
				PolicyPackage.eINSTANCE.getTOCONNECTSTType9_FilterValue());
		return comboViewer;
	}

	
}
