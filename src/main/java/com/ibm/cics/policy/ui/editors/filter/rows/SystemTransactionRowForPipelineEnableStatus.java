/*
 * Supplies the transaction ID row for a system rule with a pipeline enable condition, and makes
 * the row usable only when a SystemPipelineEnableStateChangesRow allows it. The constructor stores
 * that row after the base row is built and then sets the operator's enabled state.
 * handleModelUpdate repeats that status check and then the base operator check while events are
 * ignored.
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

public class SystemTransactionRowForPipelineEnableStatus extends AbstractContextTransactionRow {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	private ContextFilterType contextFilter;
	
	private PipelineEnableCondition condition;
	
	private SystemPipelineEnableStateChangesRow stateChangeRow;
	
	public SystemTransactionRowForPipelineEnableStatus(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule, SystemPipelineEnableStateChangesRow pipelineEnableStateChange) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_Transaction, rule, false);
		// Stored before the next call, which dereferences it.
		this.stateChangeRow = pipelineEnableStateChange;
		setFilterEnabledBasedOnStatusSelection();
	}
	
	@Override
	protected void initModelObjects(Rule rule) {
		condition = rule.getPipelineEnableCondition();
		contextFilter = condition.getContextFilter();
		super.initContextTransaction(contextFilter);
	}
	
	@Override
	protected void handleModelUpdate() {
		setIgnoreEvents(true);
		// The status check goes first. When the state change row no longer needs the filter, the
		// operator is forced to OFF, and the operator check that follows sees OFF.
		setFilterEnabledBasedOnStatusSelection();
		setFilterEnabledBasedOnOperatorSelection();
		setIgnoreEvents(false);
	}
	
	@Override
	protected PipelineEnableCondition getFilter() {
		// Returns the whole pipeline enable condition, not only the transaction ID option, so the
		// row also hears the state change row's edits and handleModelUpdate can turn it off.
		return condition;
	}
	
	private void setFilterEnabledBasedOnStatusSelection() {
		// Queries isUserAndTransactionIdFilterRequired, which is a different check from the Mq
		// row's isTransactionIdFilterRequired.
		if(stateChangeRow.isUserAndTransactionIdFilterRequired()) {
			operatorField.setEnabled(true);
		}else {
			// For example, if the state change row reports false, the operator becomes OFF and the
			// field is then greyed out.
			operatorField.selection.setValue(SimpleTextFilterOperatorType.OFF);
			operatorField.setEnabled(false);
		}
	}

}
