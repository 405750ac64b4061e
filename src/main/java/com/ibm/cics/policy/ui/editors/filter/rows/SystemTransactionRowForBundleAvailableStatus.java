package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.BundleAvailableCondition;
import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TranidContextOptionType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;

/**
 * transaction ID row for the bundle available event
 * 
 *
 */
public class SystemTransactionRowForBundleAvailableStatus extends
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
	public SystemTransactionRowForBundleAvailableStatus(AbstractVersioningFilterSection parentFilter,
			final Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		
		// The false flag is passed unchanged to the base row, as in the other transaction rows.
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_Transaction, 
				rule,false);
	}
	
	@Override
	protected void initModelObjects(Rule rule) {
		
		// The rule must already hold a bundle available condition with a context filter; a missing
		// one fails with a null pointer.
		BundleAvailableCondition condition = rule.getBundleAvailableCondition();
		filter = condition.getContextFilter();
		// The shared base method prepares the transaction ID part of this context filter.
		initContextTransaction(filter);
	}

	@Override
	protected TranidContextOptionType getFilter() {
		// This reads through the filter each call, so it reflects whatever the base setup placed
		// there.
		return filter.getTRANSACTIONID();
	}

}
