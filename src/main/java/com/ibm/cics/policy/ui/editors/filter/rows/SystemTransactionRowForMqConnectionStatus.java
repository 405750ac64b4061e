/*
 * Supplies the transaction ID row for a system rule with an Mq connection condition, and ties
 * whether the row can be used to a companion state change row. After the base row is built, the
 * constructor stores that row and sets the operator's enabled state. Each model update repeats
 * this check and then the base operator check, with events ignored meanwhile. getFilter returns
 * the whole condition rather than the TRANSACTIONID option.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.MqConnectionCondition;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;

public class SystemTransactionRowForMqConnectionStatus extends AbstractContextTransactionRow {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private ContextFilterType contextFilter; 
	private MqConnectionCondition condition;
	private SystemMqConnectionStateChangeRow stateChangeRow;
	
	public SystemTransactionRowForMqConnectionStatus(AbstractVersioningFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, Rule rule, SystemMqConnectionStateChangeRow stateChangeRow) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_Transaction, rule, false);
		// Must be stored before the next call, which dereferences it.
		this.stateChangeRow = stateChangeRow;
		setFilterEnabledBasedOnStatusSelection();
	}

	@Override
	protected void initModelObjects(Rule rule) {
		condition = rule.getMqConnectionCondition();
		contextFilter = condition.getContextFilter();
		super.initContextTransaction(contextFilter);
	}

	@Override
	protected void handleModelUpdate() {
		setIgnoreEvents(true);
		// Runs before the operator check, so that check sees any OFF value forced here.
		setFilterEnabledBasedOnStatusSelection();
		setFilterEnabledBasedOnOperatorSelection();
		setIgnoreEvents(false);
	}
	
	@Override
	protected MqConnectionCondition getFilter() {
		return condition;
	}
	
	private void setFilterEnabledBasedOnStatusSelection() {
		if(stateChangeRow.isTransactionIdFilterRequired()) {
			operatorField.setEnabled(true);
		}else {
			// The operator is set to OFF before the field is disabled, so no operator other than
			// OFF stays selected while the field is greyed out.
			operatorField.selection.setValue(SimpleTextFilterOperatorType.OFF);
			operatorField.setEnabled(false);
		}
	}

}
