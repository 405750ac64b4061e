package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.BundleEnableCondition;
import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TranidContextOptionType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;

/**
 * Transaction ID row for the bundle enable events 
 */
public class SystemTransactionRowForBundleEnableStatus extends
		AbstractContextTransactionRow {
/*
	 * Model objects	
	 */
	private ContextFilterType filter;
	
	
	/**
	 * Constructor.
	 * 
	 * @param parentFilter parent filter
	 * @param panel the panel
	 * @param fieldFactory field factory
	 * @param rule the rule object
	 */
	public SystemTransactionRowForBundleEnableStatus(AbstractVersioningFilterSection parentFilter,
			final Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		
		// The false flag is passed to the base row unchanged, as in the other transaction rows.
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_Transaction, 
				rule,false);
	}
	
	@Override
	protected void initModelObjects(Rule rule) {
		
		// The rule must already hold a bundle enable condition with a context filter; neither is
		// created here.
		BundleEnableCondition condition = rule.getBundleEnableCondition();
		filter = condition.getContextFilter();
		// The base method prepares the transaction ID element of this filter.
		initContextTransaction(filter);
	}

	@Override
	protected TranidContextOptionType getFilter() {
		// The transaction ID is read through the filter on each call, not cached.
		return filter.getTRANSACTIONID();

}
}
