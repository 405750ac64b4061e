/*
 * Supplies the user ID row for a system rule with a Dbctl connection condition, and enables its
 * operator only when a SystemDbctlConnectionStateChangeRow says a user ID filter is required. The
 * constructor stores that row after the base row is built and applies the check. handleModelUpdate
 * applies it again, then the base operator check, with events ignored. getFilter returns the whole
 * condition rather than the USERID option.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.DbctlConnectionCondition;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;

/**
 * The userid filter for the system rule
 * where a Database Control Connection is selected as the resource filter.
 */

public class SystemUserIDRowForDbctlConnectionStatus extends AbstractContextUserIDRow {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private ContextFilterType contextFilter;
	private DbctlConnectionCondition condition;
	private SystemDbctlConnectionStateChangeRow stateChangeRow;
	
	public SystemUserIDRowForDbctlConnectionStatus(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule, SystemDbctlConnectionStateChangeRow stateChangeRow) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_FilterByUserID, rule, false);
		// Stored before the next call, which dereferences it.
		this.stateChangeRow = stateChangeRow;
		setFilterEnabledBasedOnStatusSelection();
	}
	
	@Override
	protected void initModelObjects(Rule rule) {
		condition = rule.getDbctlConnectionCondition();
		contextFilter = condition.getContextFilter();
		super.initContextUserID(contextFilter);
	}
	
	@Override
	protected void handleModelUpdate() {
		setIgnoreEvents(true);
		setFilterEnabledBasedOnStatusSelection();
		// Runs after the status check, so it sees an operator that was just forced to OFF.
		setFilterEnabledBasedOnOperatorSelection();
		setIgnoreEvents(false);
	}
	
	@Override
	protected DbctlConnectionCondition getFilter() {
		return condition;
	}
	
	private void setFilterEnabledBasedOnStatusSelection() {
		if(stateChangeRow.isUserIdFilterRequired()) {
			operatorField.setEnabled(true);
		}else {
			// Example: if isUserIdFilterRequired returns false, the operator becomes OFF first and
			// the field is then disabled, leaving no user ID operator other than OFF selected.
			operatorField.selection.setValue(SimpleTextFilterOperatorType.OFF);
			operatorField.setEnabled(false);
		}
	}

}
