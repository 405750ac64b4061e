/*
 * Binds the user-ID filter row of a policy rule editor to the context filter of the rule's
 * FileOpenCondition. initModelObjects reads that condition's ContextFilterType, stores it in
 * contextFilter and passes it to the inherited initContextUserID, and getFilter returns its USERID
 * option. The rule must already carry a FileOpenCondition, since the getter's result is used
 * without a null check.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.FileOpenCondition;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.UseridContextOptionType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;

public class SystemUserIDRowForFileOpenStatus extends AbstractContextUserIDRow {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2017, 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Assigned only in initModelObjects, and getFilter dereferences it, so it must be set before
	 * getFilter is called.
	 */
	private ContextFilterType contextFilter;

	public SystemUserIDRowForFileOpenStatus(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_FilterByUserID, rule, false);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		FileOpenCondition condition = rule.getFileOpenCondition();
		contextFilter = condition.getContextFilter();
		initContextUserID(contextFilter);
	}

	@Override
	protected UseridContextOptionType getFilter() {
		return contextFilter.getUSERID();
	}

}
