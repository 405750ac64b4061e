/*
 * Binds the user-ID filter row of a policy rule editor to the context filter of the rule's
 * IpicConnectionCondition. initModelObjects fetches that condition's ContextFilterType, keeps it
 * in contextFilter and gives it to the inherited initContextUserID, and getFilter answers with its
 * USERID option. The rule must already contain an IpicConnectionCondition, because the getter's
 * result is dereferenced straight away.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.IpicConnectionCondition;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.UseridContextOptionType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;

public class SystemUserIDRowForIpicConnectionStatus extends AbstractContextUserIDRow {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2018, 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Filled in only by initModelObjects, and getFilter dereferences it, so initModelObjects has
	 * to run before getFilter.
	 */
	private ContextFilterType contextFilter;

	public SystemUserIDRowForIpicConnectionStatus(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_FilterByUserID, rule, false);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		IpicConnectionCondition condition = rule.getIpicConnectionCondition();
		contextFilter = condition.getContextFilter();
		initContextUserID(contextFilter);
	}

	@Override
	protected UseridContextOptionType getFilter() {
		return contextFilter.getUSERID();
	}

}
