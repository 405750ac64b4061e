/*
 * Supplies the transaction ID row for a system rule with a program enable condition. It sends that
 * condition's context filter to the base row's initContextTransaction and exposes the filter's
 * TRANSACTIONID option as the edited object.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.ProgramEnableCondition;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TranidContextOptionType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;

/**
 * The simple transaction filter for the system rule
 * where a Program is selected as the resource filter.
 */
public class SystemTransactionRowForProgramEnableStatus extends AbstractContextTransactionRow {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2018, 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Holds the context filter of the program enable condition.
	 */
	private ContextFilterType contextFilter;

	public SystemTransactionRowForProgramEnableStatus(AbstractVersioningFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, Rule rule) {
		// Passes false as the last base argument, as every transaction row shown here does.
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_Transaction, rule, false);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		// This needs a program enable condition on the rule; a null one fails at the next line,
		// before the base row gets any filter.
		ProgramEnableCondition condition = rule.getProgramEnableCondition();
		contextFilter = condition.getContextFilter();
		super.initContextTransaction(contextFilter);
	}
	
	@Override
	protected TranidContextOptionType getFilter() {
		// Unlike the Mq and pipeline rows, this returns the option object, not the condition.
		return contextFilter.getTRANSACTIONID();
	}
}
