/*
 * Builds the editor section for a system rule that matches IPIC connection state changes, and
 * makes sure the rule's model has the objects that section edits. initModelObjects adds an
 * IpicConnectionCondition with a connection filter and a context filter where they are absent, and
 * calls clearRuleConditions only when the condition itself is new. createSectionClient places a
 * description and three headed rows in a three-column panel: state changes, connection name and
 * user IDs, with padding between them. dispose calls the inherited cleanup first, then disposes
 * and clears each of the three rows.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.IpicConnectionCondition;
import com.ibm.cics.policy.model.policy.IpicConnectionFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemIpConnNameRowForIpConnStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemIpicConnectionStateChangesRow;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemUserIDRowForIpicConnectionStatus;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SystemRuleIpicConnectionFilterSection extends AbstractSystemRuleFilterSection {

	static final String COPYRIGHT = 
		    "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018 All Rights Reserved. "+
				"US Government Users Restricted Rights - Use, duplication or disclosure "+
			    "restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * All three row fields are null until createSectionClient runs and are set back to null by
	 * dispose.
	 */
	protected SystemIpicConnectionStateChangesRow ipConnStateChangesRow;
	protected SystemIpConnNameRowForIpConnStatus ipConnNameRow;
	protected SystemUserIDRowForIpicConnectionStatus userIDRow;

	public SystemRuleIpicConnectionFilterSection(Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor editor, Rule currentRule) {
		super(parent, fieldFactory, Messages.PolicySystemRuleSection_title,
				editor, currentRule);
	}

	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		// create a panel with 3 columns and put in a text description.
		Composite panel = createThreeColumnPanel(true);
		addUserPromptText(panel, Messages.PolicySystemIpicConnectionStatus_Description);
		fieldFactory.createPadding(panel, 3, 10);
	
		addUserPromptText(panel, Messages.PolicySystemIpicConnectionStatus_IpConnStatusRowHeading);
		ipConnStateChangesRow = new SystemIpicConnectionStateChangesRow(this, panel, fieldFactory,currentRule);
		
		fieldFactory.createPadding(panel, 3, 10);
		addUserPromptText(panel, Messages.PolicySystemIpicConnectionStatus_IpConnNameRowHeading);
		ipConnNameRow = new SystemIpConnNameRowForIpConnStatus(this, panel, fieldFactory, currentRule);
		
		fieldFactory.createPadding(panel, 3, 10);
		addUserPromptText(panel, Messages.PolicySystemRule_ContextUserIDsHeading);
		// Only user IDs are offered as context here, under a user-ID-only heading, with no
		// transaction row.
		userIDRow = new SystemUserIDRowForIpicConnectionStatus(this, panel, fieldFactory, currentRule);

		fieldFactory.createPadding(panel, 3, 10);
		addRequiredReleaseLabel(panel);
		return panel;
	}

	@Override
	protected void initModelObjects() {
		Rule rule = getCurrentRule();
		IpicConnectionCondition ipicConnectionCondition = rule
				.getIpicConnectionCondition();
		// A new condition is created, and clearRuleConditions called, only when the rule has none.
		// A rule that already carries an IPIC condition keeps it unchanged.
		if (ipicConnectionCondition == null) { // then make a new condition
			ipicConnectionCondition = PolicyFactory.eINSTANCE.createIpicConnectionCondition();
			
			// clear old condition
			clearRuleConditions(rule);
			// Attached after clearRuleConditions, so that call has already done its work on the
			// rule before this condition is set.
			rule.setIpicConnectionCondition(ipicConnectionCondition);
		}
		IpicConnectionFilterType filter = ipicConnectionCondition.getIpicConnectionFilter();
		// A blank connection filter is made only when the condition has none.
		if (filter == null) { // add a blank filter
			filter = PolicyFactory.eINSTANCE.createIpicConnectionFilterType();
		}
		// This setter is reached in both cases, so an existing filter is set again on the same
		// condition.
		ipicConnectionCondition.setIpicConnectionFilter(filter);
		ContextFilterType contextFilter = ipicConnectionCondition.getContextFilter();
		// The context filter is created and set only when it is missing.
		if (contextFilter == null) { // then make a new filter
			contextFilter = createEmptyContextFilter();
			ipicConnectionCondition.setContextFilter(contextFilter);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// rows need to be disposed
		if (ipConnStateChangesRow != null) {
			ipConnStateChangesRow.dispose();
			ipConnStateChangesRow = null;
		}
		if (ipConnNameRow != null) {
			ipConnNameRow.dispose();
			ipConnNameRow = null;
		}		
		if (userIDRow != null) {
			userIDRow.dispose();
			userIDRow = null;
		}				
	}		
}
