package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.Db2ConnectionCondition;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TranidContextOptionType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;

/**
 * A row that allows the selection of a transaction ID to be selected
 * for the DB2 connection event
 * 
 *
 */
public class SystemTransactionRowForDB2Connection extends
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
	public SystemTransactionRowForDB2Connection(AbstractVersioningFilterSection parentFilter,
			final Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		
		// The false flag is passed to the base row unchanged, as in the other transaction rows.
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_Transaction, 
				rule,false);
	}
	
	@Override
	protected void initModelObjects(Rule rule) {
		
		// The rule must already hold a Db2 connection condition with a context filter; a missing
		// one fails with a null pointer.
		Db2ConnectionCondition condition = rule.getDb2ConnectionCondition();
		filter = condition.getContextFilter();
		// The shared base method prepares the transaction ID element of the context filter.
		initContextTransaction(filter);
	}

	@Override
	protected TranidContextOptionType getFilter() {
		// The transaction ID is read through the filter each time, so it tracks changes made by
		// the base setup.
		return filter.getTRANSACTIONID();
	}
	
	

}
