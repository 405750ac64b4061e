/*
 * Supplies the transaction ID row for a system rule whose condition is a message condition, taking
 * the context filter from that condition and handing it to the base row's initContextTransaction.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.MessageCondition;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TranidContextOptionType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;

/**
 * The simple transaction filter for the system rule
 * where a Message is selected as the resource filter.
 */
public class SystemTransactionRowForMessage extends AbstractContextTransactionRow {
	
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2017, 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Set only in initModelObjects; getFilter dereferences it, so it must be set before getFilter
	 * is first called.
	 */
	private ContextFilterType filter;

	public SystemTransactionRowForMessage(AbstractVersioningFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_Transaction, rule, false);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		// A rule without a message condition fails at the next line.
		MessageCondition condition = rule.getMessageCondition();
		filter = condition.getContextFilter();
		super.initContextTransaction(filter);
	}
	
	@Override
	protected TranidContextOptionType getFilter() {
		// Returns the TRANSACTIONID option itself, not the whole condition, as the row's model
		// object.
		return filter.getTRANSACTIONID();
	}
}
