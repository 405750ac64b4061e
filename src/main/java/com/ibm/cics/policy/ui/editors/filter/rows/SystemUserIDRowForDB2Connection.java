/*
 * Supplies the user ID row for a system rule with a Db2 connection condition. It passes that
 * condition's context filter to the base row's initContextUserID and exposes the filter's USERID
 * option.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.Db2ConnectionCondition;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.UseridContextOptionType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;

/**
 * The userid filter for the system rule
 * where a DB2 Connection is selected as the resource filter.
 */
public class SystemUserIDRowForDB2Connection extends AbstractContextUserIDRow {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2017, 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Context filter of the Db2 connection condition. getFilter dereferences it, so
	 * initModelObjects must set it first.
	 */
	private ContextFilterType contextFilter;

	public SystemUserIDRowForDB2Connection(AbstractVersioningFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_FilterByUserID, rule, false);

	}

	@Override
	protected void initModelObjects(Rule rule) {
		// Only the context filter is kept. The condition itself is not stored, unlike the Dbctl
		// row, whose getFilter returns the condition.
		Db2ConnectionCondition condition = rule.getDb2ConnectionCondition();
		contextFilter = condition.getContextFilter();
		super.initContextUserID(contextFilter);
	}
	
	@Override
	protected UseridContextOptionType getFilter() {
		// Read fresh on each call from the stored context filter.
		return contextFilter.getUSERID();
	}
	
}
