/*
 * Supplies the transaction ID row for a system rule whose condition is a file open condition. It
 * reads that condition's context filter, hands it to the base row's initContextTransaction, and
 * reports the filter's TRANSACTIONID option as the object the row edits.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.FileOpenCondition;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TranidContextOptionType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;

public class SystemTransactionRowForFileOpenStatus extends AbstractContextTransactionRow {
	
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2017, 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";


	/**
	 * Context filter of the rule's file open condition, set in initModelObjects and read by
	 * getFilter.
	 */
	private ContextFilterType filter;

	public SystemTransactionRowForFileOpenStatus(AbstractVersioningFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_Transaction, rule, false);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		FileOpenCondition condition = rule.getFileOpenCondition();
		filter = condition.getContextFilter();
		super.initContextTransaction(filter);
	}
	
	@Override
	protected TranidContextOptionType getFilter() {
		// Read again on every call, so a replaced TRANSACTIONID option is picked up.
		return filter.getTRANSACTIONID();
	}
	
}
