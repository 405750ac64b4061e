/*
 * Binds the user-ID filter row of a policy rule editor to the context filter of the rule's
 * MessageCondition. initModelObjects reads that condition's ContextFilterType, stores it in
 * contextFilter and passes it to the inherited initContextUserID, and getFilter returns its USERID
 * option. The rule must already hold a MessageCondition, since the getter's result is dereferenced
 * without a check.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.MessageCondition;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.UseridContextOptionType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;

public class SystemUserIDRowForMessage extends AbstractContextUserIDRow {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2017, 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Set only in initModelObjects, and getFilter dereferences it, so initModelObjects must be
	 * called first.
	 */
	private ContextFilterType contextFilter;

	public SystemUserIDRowForMessage(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_FilterByUserID, rule, false);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		MessageCondition condition = rule.getMessageCondition();
		contextFilter = condition.getContextFilter();
		initContextUserID(contextFilter);
	}

	@Override
	protected UseridContextOptionType getFilter() {
		return contextFilter.getUSERID();
	}

}
