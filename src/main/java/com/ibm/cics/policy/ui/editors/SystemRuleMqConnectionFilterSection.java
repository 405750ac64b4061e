/*
 * Builds the editor panel for a system rule about MQ connection status, and makes sure the rule's
 * model holds every object that panel edits. initModelObjects fills in a missing
 * MqConnectionCondition, its MQ connection filter and its context filter. createSectionClient
 * stacks prompt text, padding and three filter rows in a three-column panel, ending with the
 * required-release label. The transaction row is given the state-change row, so that row has to be
 * built first. dispose tears down the superclass and then each row.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.MqConnectionCondition;
import com.ibm.cics.policy.model.policy.MqConnectionFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemMqConnectionStateChangeRow;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTransactionRowForMqConnectionStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemUserIDRowForMqConnectionStatus;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SystemRuleMqConnectionFilterSection extends AbstractSystemRuleFilterSection {

	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft Ltd. 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; //$NON-NLS-1$

	/**
	 * Set in createSectionClient and passed to transactionRow, so both rows refer to the same
	 * object; null before layout and again after dispose.
	 */
	protected SystemMqConnectionStateChangeRow stateChangesRow;
	
	protected SystemTransactionRowForMqConnectionStatus transactionRow;
	protected SystemUserIDRowForMqConnectionStatus userIDRow;
	
	public SystemRuleMqConnectionFilterSection(Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, Rule rule) {
		super(parent, fieldFactory, Messages.PolicySystemRuleSection_title, policyEditor, rule);
	}
	
	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		
		Composite mainComposite = createThreeColumnPanel(true);
					
		// description
		addUserPromptText(mainComposite, Messages.PolicySystemMqConnection_Description);
		
		fieldFactory.createPadding(mainComposite, 3, 10);
		
		// connection status changes section
		addUserPromptText(mainComposite, Messages.PolicySystemMqConnection_StatusRowHeading);
		
		// This row is built before transactionRow because that row receives this field; building
		// it later would hand it null.
		stateChangesRow = new SystemMqConnectionStateChangeRow(this, mainComposite, fieldFactory, currentRule);
		
		fieldFactory.createPadding(mainComposite, 3, 10);
	
		// transaction id and user id section
		addUserPromptText(mainComposite, Messages.PolicySystemRule_ContextTransactionIDAndUserIDsHeading);	

		transactionRow = new SystemTransactionRowForMqConnectionStatus(this, mainComposite, fieldFactory, currentRule, stateChangesRow);
		userIDRow = new SystemUserIDRowForMqConnectionStatus(this, mainComposite, fieldFactory, currentRule);		
		
		fieldFactory.createPadding(mainComposite, 3, 10);
		
		addRequiredReleaseLabel(mainComposite);
		
		return mainComposite;
	}
	
	@Override
	protected void initModelObjects() {
		Rule rule = getCurrentRule();
		
		// if no filter yet for this rule
		MqConnectionCondition condition = rule.getMqConnectionCondition();
		// A rule without an MQ connection condition gets a new one. clearRuleConditions runs
		// before the new condition is attached, so it cannot remove it.
		if (condition == null) {
			condition = PolicyFactory.eINSTANCE.createMqConnectionCondition();
			clearRuleConditions(rule);
			rule.setMqConnectionCondition(condition);
		}
		
		MqConnectionFilterType filter = condition.getMqConnectionFilter();
		// The filter is set only when missing, so an existing filter stays attached unchanged.
		if(filter == null){
			filter = PolicyFactory.eINSTANCE.createMqConnectionFilterType();
			condition.setMqConnectionFilter(filter);
		}
		
		ContextFilterType contextFilter = condition.getContextFilter();
		if (contextFilter == null) {
			contextFilter = createEmptyContextFilter();
			condition.setContextFilter(contextFilter);
		}
	}
	
	@Override
	public void dispose() {
		// Superclass teardown runs first. Each row is then disposed once and its field nulled, so
		// a repeated dispose call skips rows already released.
		super.dispose();
		
		if (transactionRow != null){
			transactionRow.dispose();
			transactionRow = null;
		}
		if (userIDRow != null) {
			userIDRow.dispose();
			userIDRow = null;
		}
		if (stateChangesRow != null){
			stateChangesRow.dispose();
			stateChangesRow = null;
		}
	}
}
