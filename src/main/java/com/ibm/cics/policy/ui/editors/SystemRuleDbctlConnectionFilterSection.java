/*
 * Builds the editor section for a system rule that reacts to DBCTL connection state changes, and
 * makes sure the rule's model holds the objects the section edits. initModelObjects adds a
 * DbctlConnectionCondition, its connection filter and its context filter wherever one is missing.
 * It calls clearRuleConditions only when the condition itself is new. createSectionClient lays out
 * a three-column panel with a description, a state-change row and a user ID row, and the user ID
 * row is linked to the state-change row. dispose releases both rows after the inherited cleanup.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.DbctlConnectionCondition;
import com.ibm.cics.policy.model.policy.DbctlConnectionFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemDbctlConnectionStateChangeRow;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemUserIDRowForDbctlConnectionStatus;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SystemRuleDbctlConnectionFilterSection extends AbstractSystemRuleFilterSection {

	static final String COPYRIGHT = 
		    "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2019 All Rights Reserved. "+
				"US Government Users Restricted Rights - Use, duplication or disclosure "+
			    "restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Set in createSectionClient and reset to null by dispose; it is also handed to the user ID
	 * row, so both rows refer to the same instance.
	 */
	protected SystemDbctlConnectionStateChangeRow stateChangesRow;
	protected SystemUserIDRowForDbctlConnectionStatus userIDRow;
	
	public SystemRuleDbctlConnectionFilterSection(Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor editor, Rule currentRule) {
		super(parent, fieldFactory, Messages.PolicySystemRuleSection_title,
				editor, currentRule);
	}

	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		// create a panel with 3 columns and put in a text description.
		Composite panel = createThreeColumnPanel(true);
		addUserPromptText(panel, Messages.PolicySystemDbctlConnection_Description);
		fieldFactory.createPadding(panel, 3, 10);
	
		addUserPromptText(panel, Messages.PolicySystemDbctlConnection_StatusRowHeading);
		stateChangesRow = new SystemDbctlConnectionStateChangeRow(this, panel, fieldFactory,currentRule);
		
		fieldFactory.createPadding(panel, 3, 10);
		addUserPromptText(panel, Messages.PolicySystemRule_ContextUserIDsHeading);
		// The state-change row is passed in here, so it must be built before this line; if the two
		// constructions were swapped, this row would receive null.
		userIDRow = new SystemUserIDRowForDbctlConnectionStatus(this, panel, fieldFactory, currentRule,stateChangesRow);

		fieldFactory.createPadding(panel, 3, 10);
		addRequiredReleaseLabel(panel);
		return panel;
	}

	@Override
	protected void initModelObjects() {
		Rule rule = getCurrentRule();
		DbctlConnectionCondition dbctlConnectionCondition = rule
				.getDbctlConnectionCondition();
		// Only a missing DBCTL condition leads to clearRuleConditions, so reopening a rule that
		// already has one keeps what it holds.
		if (dbctlConnectionCondition == null) { // then make a new condition
			dbctlConnectionCondition = PolicyFactory.eINSTANCE.createDbctlConnectionCondition();
			
			// clear old condition
			clearRuleConditions(rule);
			// This runs after clearRuleConditions, so the new condition is attached only once that
			// call has finished with the rule.
			rule.setDbctlConnectionCondition(dbctlConnectionCondition);
		}
		DbctlConnectionFilterType filter = dbctlConnectionCondition.getDbctlConnectionFilter();
		// Each part is checked on its own, so a condition loaded with a context filter but no
		// connection filter still gets a blank connection filter here.
		if (filter == null) { // add a blank filter
			filter = PolicyFactory.eINSTANCE.createDbctlConnectionFilterType();
			dbctlConnectionCondition.setDbctlConnectionFilter(filter);
		}
		ContextFilterType contextFilter = dbctlConnectionCondition.getContextFilter();
		if (contextFilter == null) { // then make a new filter
			contextFilter = createEmptyContextFilter();
			dbctlConnectionCondition.setContextFilter(contextFilter);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// rows need to be disposed
		if (userIDRow != null) {
			userIDRow.dispose();
			userIDRow = null;
		}
		if (stateChangesRow != null) {
			stateChangesRow.dispose();
			stateChangesRow = null;
		}
	}		
}
