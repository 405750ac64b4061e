/*
 * Builds the editor panel for a system rule about MRO connection status and prepares the rule's
 * model for it. initModelObjects makes sure the rule has an MroConnectionCondition holding an MRO
 * connection filter and a context filter. createSectionClient lays out a description followed by
 * four rows: state changes, connection name, transaction ID and user ID. Headings and padding
 * separate the rows, and a required-release label closes the panel. Unlike the MQ and pipeline
 * sections, the transaction and user ID rows here get only the rule, not the state-change row.
 * dispose releases all four rows after the superclass.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.MroConnectionCondition;
import com.ibm.cics.policy.model.policy.MroConnectionFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemConnectionNameRowForMroConnectionStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemMroConnectionStateChangesRow;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTransactionRowForMroConnectionStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemUserIDRowForMroConnectionStatus;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SystemRuleMroConnectionFilterSection extends AbstractSystemRuleFilterSection {

	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft Ltd. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; //$NON-NLS-1$
	
	/**
	 * Each row field is null until createSectionClient runs and is nulled again by dispose.
	 */
	protected SystemMroConnectionStateChangesRow mroConnStateChangesRow;
	
	protected SystemConnectionNameRowForMroConnectionStatus connectionNameRow;
	protected SystemTransactionRowForMroConnectionStatus transactionRow;
	protected SystemUserIDRowForMroConnectionStatus userIDRow;
	
	public SystemRuleMroConnectionFilterSection(Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, Rule rule) {
		super(parent, fieldFactory, Messages.PolicySystemRuleSection_title, policyEditor, rule);
	}
	
	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		
		Composite mainComposite = createThreeColumnPanel(true);
					
		addUserPromptText(mainComposite, Messages.PolicySystemMroConnectionStatus_Description);
		
		fieldFactory.createPadding(mainComposite, 3, 10);
		
		addUserPromptText(mainComposite, Messages.PolicySystemMroConnectionStatus_ConnectionStatusRowHeading);
		
		// Rows are created in display order, top to bottom, inside the same three-column
		// composite.
		mroConnStateChangesRow = new SystemMroConnectionStateChangesRow(this, mainComposite, fieldFactory, currentRule);
				
		fieldFactory.createPadding(mainComposite, 3, 10);
		
		addUserPromptText(mainComposite, Messages.PolicySystemMroConnectionStatus_ConnectionNameRowHeading);
		
		connectionNameRow = new SystemConnectionNameRowForMroConnectionStatus(this, mainComposite, fieldFactory, currentRule);
		
		fieldFactory.createPadding(mainComposite, 3, 10);

		// transaction id and user id section
		addUserPromptText(mainComposite, Messages.PolicySystemRule_ContextTransactionIDAndUserIDsHeading);	

		// Both context rows are built from currentRule alone, so they do not depend on the order
		// of the rows above them.
		transactionRow = new SystemTransactionRowForMroConnectionStatus(this, mainComposite, fieldFactory, currentRule);
		userIDRow = new SystemUserIDRowForMroConnectionStatus(this, mainComposite, fieldFactory, currentRule);		
		
		fieldFactory.createPadding(mainComposite, 3, 10);
		
		addRequiredReleaseLabel(mainComposite);
		
		return mainComposite;
	}
	
	@Override
	protected void initModelObjects() {
		Rule rule = getCurrentRule();
		
		// if no filter yet for this rule
		MroConnectionCondition condition = rule.getMroConnectionCondition();
		// A missing condition is replaced by a new one. clearRuleConditions is called before the
		// new condition is attached, so it cannot affect it.
		if (condition == null) {
			condition = PolicyFactory.eINSTANCE.createMroConnectionCondition();
			clearRuleConditions(rule);
			rule.setMroConnectionCondition(condition);
		}
		
		MroConnectionFilterType filter = condition.getMroConnectionFilter();
		if(filter == null){
			filter = PolicyFactory.eINSTANCE.createMroConnectionFilterType();
		}
		// This setter runs outside the null check. A new filter is attached, and an existing
		// filter is passed back to the same condition.
		condition.setMroConnectionFilter(filter);
		
		// The context filter is attached only when absent. Afterwards the condition, the filter
		// and the context filter are all non-null.
		ContextFilterType contextFilter = condition.getContextFilter();
		if (contextFilter == null) {
			contextFilter = createEmptyContextFilter();
			condition.setContextFilter(contextFilter);
		}
	}
	
	@Override
	public void dispose() {
		// Rows are disposed after the superclass. Because each field is nulled, calling dispose
		// twice disposes no row twice.
		super.dispose();
		
		if (mroConnStateChangesRow != null){
			mroConnStateChangesRow.dispose();
			mroConnStateChangesRow = null;
		}
		
		if (connectionNameRow != null){
			connectionNameRow.dispose();
			connectionNameRow = null;
		}
		
		if (transactionRow != null){
			transactionRow.dispose();
			transactionRow = null;
		}
		
		if (userIDRow != null) {
			userIDRow.dispose();
			userIDRow = null;
		}
	}
}
