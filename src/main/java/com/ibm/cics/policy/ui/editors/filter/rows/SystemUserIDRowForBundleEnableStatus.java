/*
 * Supplies the user ID row for a system rule with a bundle enable condition. It hands that
 * condition's context filter to the base row's initContextUserID and reports the filter's USERID
 * option through getFilter.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.BundleEnableCondition;
import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.UseridContextOptionType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;

public class SystemUserIDRowForBundleEnableStatus extends AbstractContextUserIDRow {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2018, 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Held so getFilter can reach the USERID option; assigned only in initModelObjects.
	 */
	private ContextFilterType contextFilter;

	public SystemUserIDRowForBundleEnableStatus(AbstractVersioningFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_FilterByUserID, rule, false);

	}
	
	@Override
	protected void initModelObjects(Rule rule) {
		// A rule without a bundle enable condition fails at the next line.
		BundleEnableCondition condition = rule.getBundleEnableCondition();
		contextFilter = condition.getContextFilter();
		super.initContextUserID(contextFilter);
	}
	
	@Override
	protected UseridContextOptionType getFilter() {
		// Returns the option object rather than the whole condition, and is read again from the
		// context filter on each call.
		return contextFilter.getUSERID();
	}
	
}
