/*
 * Shows the target connection state of a DBCTL connection condition as a combo driven directly by
 * the model. initModelObjects ensures TOCONNECTST is present with operator EQ and a value other
 * than null or the placeholder, which becomes CONNECTED. The constructor builds the combo over
 * that object and feature, filters the placeholder out of its entries, and registers a content
 * adapter that reselects the combo entry whenever anything under the filter changes. dispose
 * removes that adapter and then disposes the combo.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.DbctlConnectionFilterSimpleType;
import com.ibm.cics.policy.model.policy.EqOperatorType;
import com.ibm.cics.policy.model.policy.FilterValueType10;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType6;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.CompoundDbctlConnectionRowValueCombo;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;

public class CompoundDbctlConnectionStateChangeRow extends AbstractFilterBySimpleTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * This field is final and set in the constructor, after initModelObjects has provided
	 * toConnectStatus.
	 */
	public final CompoundDbctlConnectionRowValueCombo valueField;

	private DbctlConnectionFilterSimpleType filter;

	private TOCONNECTSTType6 toConnectStatus;

	/**
	 * The same instance that is added to the filter in the constructor is removed in dispose.
	 */
	private EContentAdapter contentAdapter;

	public CompoundDbctlConnectionStateChangeRow(AbstractCompoundConditionFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, SimpleSystemCondition condition) {
		super(parentFilter, panel, fieldFactory, condition, Messages.PolicySystemRule_ConnectionStateChangeOptions_To);
		// This relies on filter and toConnectStatus already having been set by initModelObjects
		// during the superclass constructor, since nothing else assigns them.
		valueField = createValueComboNoBinding(panel, fieldFactory);
		valueField.setViewerFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (FilterValueType10.__.equals(element)) {
					// the placeholder value is not offered in the combo
					return false;
				}
				return true;
			}
		});

		contentAdapter = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				// The superclass call also attaches the adapter to newly added contents, so
				// changes made inside a new TOCONNECTST still reach handleModelUpdate.
				super.notifyChanged(notification);
				// ignore notifications about the adapter being removed
				if (notification.getEventType() != Notification.REMOVING_ADAPTER) {
					handleModelUpdate();
				}
			}
		};
		// The adapter is removed from the filter again when the row is disposed.
		filter.eAdapters().add(contentAdapter);

		valueField.setActionsUndoable(true);
		valueField.setEnabled(true);
	}

	@Override
	public void dispose() {
		// The adapter is removed first, so a model change during combo disposal cannot trigger
		// setSelection on a combo that is being disposed.
		filter.eAdapters().remove(contentAdapter);
		valueField.dispose();
	}

	@Override
	protected void initModelObjects(SimpleSystemCondition condition) {
		filter = condition.getDbctlConnectionCondition().getDbctlConnectionFilter();
		toConnectStatus = filter.getTOCONNECTST();
		if (toConnectStatus == null) {
			toConnectStatus = PolicyFactory.eINSTANCE.createTOCONNECTSTType6();
			filter.setTOCONNECTST(toConnectStatus);
		}

		EqOperatorType filterOperator = toConnectStatus.getFilterOperator();
		if (filterOperator == null) {
			filterOperator = EqOperatorType.EQ;
		}
		toConnectStatus.setFilterOperator(filterOperator);

		FilterValueType10 filterValue = toConnectStatus.getFilterValue();
		// A stored placeholder is treated like a missing value and replaced, because the combo
		// never lists the placeholder.
		if (filterValue == null || filterValue.equals(FilterValueType10.__)) {
			filterValue = FilterValueType10.CONNECTED;
		}
		// This is set directly on the model, outside the editing domain.
		toConnectStatus.setFilterValue(filterValue);
	}

	private void handleModelUpdate() {
		FilterValueType10 filterValueTo = toConnectStatus.getFilterValue();

		// If the value is unset, the combo keeps whatever it last showed.
		if (filterValueTo == null) {
			return;
		}

		valueField.setSelection(filterValueTo);
	}

	protected CompoundDbctlConnectionRowValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {
		// The sorter comes from the superclass. The combo works on toConnectStatus and its value
		// feature instead of a binding.
		CompoundDbctlConnectionRowValueCombo comboViewer = new CompoundDbctlConnectionRowValueCombo(panel, fieldFactory, getValueSorter(), toConnectStatus,
				PolicyPackage.eINSTANCE.getTOCONNECTSTType6_FilterValue());
		return comboViewer;
	}
}
