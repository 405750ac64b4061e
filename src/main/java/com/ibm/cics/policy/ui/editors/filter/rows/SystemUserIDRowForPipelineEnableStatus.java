/*
 * Binds the user-ID filter row to a PipelineEnableCondition and makes the row's operator usable
 * only when the companion SystemPipelineEnableStateChangesRow allows it. When that row reports
 * that the user and transaction ID filter is not required, the operator is forced to OFF and
 * disabled. The constructor applies this rule once, and handleModelUpdate applies it again on
 * every model update, before the operator-based enabling runs.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.PipelineEnableCondition;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;

public class SystemUserIDRowForPipelineEnableStatus extends AbstractContextUserIDRow {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private ContextFilterType contextFilter;

	private PipelineEnableCondition condition;
	private SystemPipelineEnableStateChangesRow stateChangeRow;

	public SystemUserIDRowForPipelineEnableStatus(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule,
			SystemPipelineEnableStateChangesRow row) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_FilterByUserID, rule, false);
		// Must be assigned before the next call, which reads stateChangeRow, so row must not be
		// null.
		stateChangeRow = row;
		setFilterEnabledBasedOnStatusSelection();

	}

	@Override
	protected void initModelObjects(Rule rule) {
		condition = rule.getPipelineEnableCondition();
		contextFilter = condition.getContextFilter();
		initContextUserID(contextFilter);
	}

	@Override
	protected void handleModelUpdate() {
		setIgnoreEvents(true);
		// Runs before the operator-based step, so that step sees any OFF value forced here.
		setFilterEnabledBasedOnStatusSelection();
		setFilterEnabledBasedOnOperatorSelection();
		setIgnoreEvents(false);
	}

	@Override
	protected PipelineEnableCondition getFilter() {
		return condition;

	}

	private void setFilterEnabledBasedOnStatusSelection() {

		if (stateChangeRow.isUserAndTransactionIdFilterRequired()) {
			operatorField.setEnabled(true);
		} else {
			operatorField.selection.setValue(SimpleTextFilterOperatorType.OFF);
			operatorField.setEnabled(false);
		}

	}

}
