/*
 * Shows the target connection state of a Db2 connection condition as a combo that is kept in step
 * by hand instead of through data binding. initModelObjects ensures the TOCONNECTST child exists
 * with operator EQ and a real value, and the combo is then built over that object and its value
 * feature. A content adapter on the filter copies each model change back into the combo selection.
 * The placeholder literal is hidden from the combo and replaced in the model by CONNECTED. dispose
 * detaches the adapter before disposing the combo.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.Db2ConnectionFilterSimpleType;
import com.ibm.cics.policy.model.policy.EqOperatorType;
import com.ibm.cics.policy.model.policy.FilterValueType3;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType5;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.CompoundDB2ConnectionRowValueCombo;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;

public class CompoundDB2ConnectionStateChangeRow extends AbstractFilterBySimpleTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * This field is assigned once in the constructor, after the superclass constructor has
	 * returned.
	 */
	public final CompoundDB2ConnectionRowValueCombo valueField;

	private Db2ConnectionFilterSimpleType filter;

	/**
	 * This is set in initModelObjects and read by both the combo and handleModelUpdate, so it must
	 * exist before createValueComboNoBinding runs.
	 */
	private TOCONNECTSTType5 toConnectStatus;

	/**
	 * The reference is kept so that dispose can remove this exact instance. Otherwise the filter
	 * would keep notifying it and it would call into a disposed combo.
	 */
	private EContentAdapter contentAdapter;

	public CompoundDB2ConnectionStateChangeRow(AbstractCompoundConditionFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, SimpleSystemCondition condition) {
		super(parentFilter, panel, fieldFactory, condition, Messages.PolicySystemRule_ConnectionStateChangeOptions_To);
		// filter and toConnectStatus are assigned only in initModelObjects, so this line and the
		// adapter registration below depend on that method having run inside the superclass
		// constructor.
		valueField = createValueComboNoBinding(panel, fieldFactory);
		valueField.setViewerFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Calling equals on the constant keeps this check from throwing on a null element.
				if (FilterValueType3.__.equals(element)) {
					// the placeholder value is not offered in the combo
					return false;
				}
				return true;
			}
		});

		contentAdapter = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				// The superclass call also attaches the adapter to objects newly contained under
				// the filter, so changes inside a replaced TOCONNECTST are reported as well.
				super.notifyChanged(notification);
				// ignore notifications about the adapter being removed
				if (notification.getEventType() != Notification.REMOVING_ADAPTER) {
					// Any other change under the filter, including an operator change, re-reads
					// the value and reselects it. For example, an undo that restores an earlier
					// value moves the combo back to it.
					handleModelUpdate();
				}
			}
		};
		// The adapter is removed from the filter again when this row is disposed.
		filter.eAdapters().add(contentAdapter);

		valueField.setActionsUndoable(true);
		valueField.setEnabled(true);
	}

	@Override
	public void dispose() {
		// The content adapter is detached from the filter before the combo is disposed.
		filter.eAdapters().remove(contentAdapter);
		valueField.dispose();
	}

	@Override
	protected void initModelObjects(SimpleSystemCondition condition) {
		filter = condition.getDb2ConnectionCondition().getDb2ConnectionFilter();
		toConnectStatus = filter.getTOCONNECTST();
		if (toConnectStatus == null) {
			toConnectStatus = PolicyFactory.eINSTANCE.createTOCONNECTSTType5();
			filter.setTOCONNECTST(toConnectStatus);
		}

		EqOperatorType filterOperator = toConnectStatus.getFilterOperator();
		if (filterOperator == null) {
			filterOperator = EqOperatorType.EQ;
		}
		toConnectStatus.setFilterOperator(filterOperator);

		FilterValueType3 filterValue = toConnectStatus.getFilterValue();
		// Both null and the placeholder map to CONNECTED, so the combo, which hides the
		// placeholder, always has a visible entry matching the model.
		if (filterValue == null || filterValue.equals(FilterValueType3.__)) {
			filterValue = FilterValueType3.CONNECTED;
		}
		// This is written directly, not through the editing domain, so the default is not an
		// undoable edit.
		toConnectStatus.setFilterValue(filterValue);
	}

	@Override
	protected String getTypeDisplayName() {
		// This row supplies no display name and no validation data type to the superclass.
		return null;
	}

	@Override
	protected EDataType getTypeForValidation() {
		return null;
	}

	private void handleModelUpdate() {
		FilterValueType3 filterValueTo = toConnectStatus.getFilterValue();

		// A null value leaves the current combo selection unchanged.
		if (filterValueTo == null) {
			return;
		}

		valueField.setSelection(filterValueTo);
	}

	protected CompoundDB2ConnectionRowValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {
		// The combo receives the model object and feature instead of an observable. That is why
		// the content adapter has to push model changes into the selection.
		CompoundDB2ConnectionRowValueCombo comboViewer = new CompoundDB2ConnectionRowValueCombo(panel, fieldFactory, getValueSorter(), toConnectStatus,
				PolicyPackage.eINSTANCE.getTOCONNECTSTType5_FilterValue());
		return comboViewer;
	}
}
