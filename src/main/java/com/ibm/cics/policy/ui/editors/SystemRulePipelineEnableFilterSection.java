/*
 * Builds the editor panel for a system rule about pipeline enable status and makes sure the rule's
 * model holds what the panel edits. initModelObjects creates, where missing, a
 * PipelineEnableCondition, its pipeline enable filter and its context filter. createSectionClient
 * shows a description, then the enable-status row, the pipeline name row, and the transaction and
 * user ID rows, with headings and padding between them. Both the transaction row and the user ID
 * row receive the enable-status row, so it must be created before them. dispose releases the rows
 * after the superclass, leaving the enable-status row until last.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.PipelineEnableCondition;
import com.ibm.cics.policy.model.policy.PipelineEnableFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemPipelineEnableStateChangesRow;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemPipelineNameRowForPipelineEnableStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTransactionRowForPipelineEnableStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemUserIDRowForPipelineEnableStatus;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SystemRulePipelineEnableFilterSection extends AbstractSystemRuleFilterSection {

	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft Ltd. 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; //$NON-NLS-1$
	
	protected SystemPipelineNameRowForPipelineEnableStatus pipelineNameRow;
	
	/**
	 * Shared with transactionRow and userIDRow, which both receive this reference when they are
	 * constructed.
	 */
	protected SystemPipelineEnableStateChangesRow pipelineEnableStateChangesRow;
	
	protected SystemTransactionRowForPipelineEnableStatus transactionRow;
	protected SystemUserIDRowForPipelineEnableStatus userIDRow;
	
	public SystemRulePipelineEnableFilterSection(Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, Rule rule) {
		super(parent, fieldFactory, Messages.PolicySystemRuleSection_title, policyEditor, rule);
	}
	
	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		
		Composite mainComposite = createThreeColumnPanel(true);
		
		// description
		addUserPromptText(mainComposite, Messages.PolicySystemPipelineEnableStatus_Description);
		
		fieldFactory.createPadding(mainComposite, 3, 10);
		
		// enable status
		addUserPromptText(mainComposite, Messages.PolicySystemPipelineEnableStatus_EnableStatusRowHeading);
		
		pipelineEnableStateChangesRow = new SystemPipelineEnableStateChangesRow(this, mainComposite, fieldFactory, currentRule);
				
		fieldFactory.createPadding(mainComposite, 3, 10);
		
		// pipeline name
		addUserPromptText(mainComposite, Messages.PolicySystemPipelineEnableStatus_PipelineNameRowHeading);
		
		pipelineNameRow = new SystemPipelineNameRowForPipelineEnableStatus(this, mainComposite, fieldFactory, currentRule);
		
		fieldFactory.createPadding(mainComposite, 3, 10);

		// transaction id and user id section
		addUserPromptText(mainComposite, Messages.PolicySystemRule_ContextTransactionIDAndUserIDsHeading);

		// Of the sections here, this is the only one whose user ID row also receives the
		// state-change row, in addition to the transaction row.
		transactionRow = new SystemTransactionRowForPipelineEnableStatus(this, mainComposite, fieldFactory, currentRule, pipelineEnableStateChangesRow);
		userIDRow = new SystemUserIDRowForPipelineEnableStatus(this, mainComposite, fieldFactory, currentRule, pipelineEnableStateChangesRow);		
		
		fieldFactory.createPadding(mainComposite, 3, 10);
		
		addRequiredReleaseLabel(mainComposite);
		
		return mainComposite;
	}
	
	@Override
	protected void initModelObjects() {
		Rule rule = getCurrentRule();
		
		// if no filter yet for this rule
		PipelineEnableCondition condition = rule.getPipelineEnableCondition();
		// Only a rule without a pipeline enable condition is changed. clearRuleConditions runs
		// before the new condition is attached, so the new condition survives it.
		if (condition == null) {
			condition = PolicyFactory.eINSTANCE.createPipelineEnableCondition();
			clearRuleConditions(rule);
			rule.setPipelineEnableCondition(condition);
		}
		
		PipelineEnableFilterType filter = condition.getPipelineEnableFilter();
		if(filter == null){
			filter = PolicyFactory.eINSTANCE.createPipelineEnableFilterType();
		}
		// Called whether or not the filter already existed. An existing filter is reassigned to
		// its own condition; a new one is attached.
		condition.setPipelineEnableFilter(filter);
				
		ContextFilterType contextFilter = condition.getContextFilter();
		// Afterwards the condition, the filter and the context filter are all non-null.
		if (contextFilter == null) {
			contextFilter = createEmptyContextFilter();
			condition.setContextFilter(contextFilter);
		}
	
	}
	
	@Override
	public void dispose() {
		// The enable-status row is disposed last, after the two rows that were given a reference
		// to it. Nulling each field makes a repeated dispose call skip that row.
		super.dispose();
		
		if (pipelineNameRow != null){
			pipelineNameRow.dispose();
			pipelineNameRow = null;
		}
		
		if (transactionRow != null){
			transactionRow.dispose();
			transactionRow = null;
		}
		
		if (userIDRow != null) {
			userIDRow.dispose();
			userIDRow = null;
		}
		
		if (pipelineEnableStateChangesRow != null){
			pipelineEnableStateChangesRow.dispose();
			pipelineEnableStateChangesRow = null;
		}
	}
}
