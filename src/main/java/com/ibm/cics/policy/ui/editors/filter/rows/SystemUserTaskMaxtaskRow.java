/*
 * Binds the percentage-of-MAXTASKS threshold row for user tasks to the PERCENTMAXTASKS element of
 * a rule's TaskThresholdCondition. initModelObjects makes sure the task threshold filter and its
 * PERCENTMAXTASKS element exist, fills in defaults and caches the element. The observable getters
 * then bind the operator and value features of that cached element through the editing domain,
 * while setThresholdFilter writes values to it directly.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.FilterValueType2;
import com.ibm.cics.policy.model.policy.PERCENTMAXTASKSType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TaskThresholdCondition;
import com.ibm.cics.policy.model.policy.TaskThresholdFilterType;
import com.ibm.cics.policy.model.policy.ThresholdFilterOperatorType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

public class SystemUserTaskMaxtaskRow extends SystemMaxtaskRow {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2017, 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Cached by initModelObjects and not null after that call returns; both observables and
	 * setThresholdFilter act on this instance.
	 */
	protected PERCENTMAXTASKSType percentmaxtasks;
	private TaskThresholdFilterType taskThresholdFilter;

	public SystemUserTaskMaxtaskRow(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRuleUserTask_RowHeading_PercentMaxtask, rule);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		TaskThresholdCondition taskThresholdCondition = rule.getTaskThresholdCondition();
		taskThresholdFilter = taskThresholdCondition.getTaskThresholdFilter();
		// Missing parts are created with plain setters, not domain commands. For a rule with no
		// filter, a new TaskThresholdFilterType is attached first, then a PERCENTMAXTASKS element
		// with FilterValueType2._90 and operator OFF.
		if (taskThresholdFilter == null) {
			// Create it if it hasn't been set
			taskThresholdFilter = PolicyFactory.eINSTANCE.createTaskThresholdFilterType();
			taskThresholdCondition.setTaskThresholdFilter(taskThresholdFilter);
		}
		percentmaxtasks = taskThresholdFilter.getPERCENTMAXTASKS();
		if (percentmaxtasks == null) {
			percentmaxtasks = PolicyFactory.eINSTANCE.createPERCENTMAXTASKSType();
			percentmaxtasks.setFilterValue(FilterValueType2._90);
			percentmaxtasks.setFilterOperator(ThresholdFilterOperatorType.OFF);
			taskThresholdFilter.setPERCENTMAXTASKS(percentmaxtasks);
		}
		// An existing element may carry a value but no operator; in that case the operator is set
		// to OFF and the value is kept.
		ThresholdFilterOperatorType filterOperator = percentmaxtasks.getFilterOperator();
		if (filterOperator == null) {
			filterOperator = ThresholdFilterOperatorType.OFF;
			percentmaxtasks.setFilterOperator(filterOperator);
		}
	}

	@Override
	protected void setThresholdFilter(FilterValueType2 newSelection) {
		// A null selection is ignored, which leaves the current value in place.
		if (newSelection != null) {
			percentmaxtasks.setFilterValue(newSelection);
		}
	}

	@Override
	protected PERCENTMAXTASKSType getFilter() {
		// Looks the element up again from the filter instead of returning the cached
		// percentmaxtasks.
		return taskThresholdFilter.getPERCENTMAXTASKS();
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		// Values set through this observable reach percentmaxtasks as editing-domain commands,
		// unlike the direct writes in initModelObjects and setThresholdFilter.
		IObservableValue operatorModelObservableValue = EMFEditObservables.observeValue(this.domain, percentmaxtasks, getOperatorFeature());
		return operatorModelObservableValue;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		IObservableValue percentageModelObservableValue = EMFEditObservables.observeValue(this.domain, percentmaxtasks, getValueFeature());
		return percentageModelObservableValue;
	}

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.PERCENTMAXTASKS_TYPE__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature percentageFeature = PolicyPackage.Literals.PERCENTMAXTASKS_TYPE__FILTER_VALUE;
		return percentageFeature;
	}

	@Override
	protected String getTypeDisplayName() {

		// This is the same message the constructor passes as the row heading.
		return Messages.PolicySystemRuleUserTask_RowHeading_PercentMaxtask;
	}

}
