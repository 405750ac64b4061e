/*
 * Builds the editor panel for a system rule about program enable status and readies the rule's
 * model for it. initModelObjects makes sure the rule has a ProgramEnableCondition with a program
 * enable filter and a context filter, creating whichever is missing. createSectionClient shows a
 * description, then the enable-status row, the program name row, and the transaction and user ID
 * rows, separated by headings and padding. The transaction and user ID rows are built from the
 * rule alone. dispose releases every row once the superclass has been disposed.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.ProgramEnableCondition;
import com.ibm.cics.policy.model.policy.ProgramEnableFilterType;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemProgramEnableStateChangesRow;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemProgramNameRowForProgramEnableStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTransactionRowForProgramEnableStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemUserIDRowForProgramEnableStatus;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

	public class SystemRuleProgramEnableFilterSection extends AbstractSystemRuleFilterSection {

		static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft Ltd. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; //$NON-NLS-1$
		
		/**
		 * These four row fields are null until createSectionClient assigns them and are nulled
		 * again by dispose.
		 */
		protected SystemProgramNameRowForProgramEnableStatus programNameRow;
		protected SystemProgramEnableStateChangesRow programEnableStateChangesRow;
		
		protected SystemTransactionRowForProgramEnableStatus transactionRow;
		protected SystemUserIDRowForProgramEnableStatus userIDRow;
		
		public SystemRuleProgramEnableFilterSection(Composite parent,
				DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, Rule rule) {
			super(parent, fieldFactory, Messages.PolicySystemRuleSection_title, policyEditor, rule);
		}
		
		@Override
		protected Control createSectionClient() {
			DetailsFieldFactory fieldFactory = getFieldFactory();
			
			Composite mainComposite = createThreeColumnPanel(true);
						
			addUserPromptText(mainComposite, Messages.PolicySystemProgramEnableStatus_Description);
			
			fieldFactory.createPadding(mainComposite, 3, 10);
			
			addUserPromptText(mainComposite, Messages.PolicySystemProgramEnableStatus_EnableStatusRowHeading);
			
			// Rows appear in the order they are created: enable status first, then program name,
			// then the context rows.
			programEnableStateChangesRow = new SystemProgramEnableStateChangesRow(this, mainComposite, fieldFactory, currentRule);
					
			fieldFactory.createPadding(mainComposite, 3, 10);
			
			addUserPromptText(mainComposite, Messages.PolicySystemProgramEnableStatus_ProgramNameRowHeading);
			
			programNameRow = new SystemProgramNameRowForProgramEnableStatus(this, mainComposite, fieldFactory, currentRule);
			
			fieldFactory.createPadding(mainComposite, 3, 10);

			// transaction id and user id section
			addUserPromptText(mainComposite, Messages.PolicySystemRule_ContextTransactionIDAndUserIDsHeading);	

			// Neither context row is given the enable-status row; both take only currentRule.
			transactionRow = new SystemTransactionRowForProgramEnableStatus(this, mainComposite, fieldFactory, currentRule);
			userIDRow = new SystemUserIDRowForProgramEnableStatus(this, mainComposite, fieldFactory, currentRule);		
			
			fieldFactory.createPadding(mainComposite, 3, 10);
			
			addRequiredReleaseLabel(mainComposite);
			
			return mainComposite;
		}
		
		@Override
		protected void initModelObjects() {
			Rule rule = getCurrentRule();
			
			// if no filter yet for this rule
			ProgramEnableCondition condition = rule.getProgramEnableCondition();
			// When the rule has no program enable condition, a new one is created.
			// clearRuleConditions runs before it is attached, so the new condition is not cleared
			// with the others.
			if (condition == null) {
				condition = PolicyFactory.eINSTANCE.createProgramEnableCondition();
				clearRuleConditions(rule);
				rule.setProgramEnableCondition(condition);
			}
			
			ProgramEnableFilterType filter = condition.getProgramEnableFilter();
			if(filter == null){
				filter = PolicyFactory.eINSTANCE.createProgramEnableFilterType();
			}
			// This setter runs outside the null check. An existing filter is reassigned to the
			// same condition; a missing one is replaced by a new filter.
			condition.setProgramEnableFilter(filter);
			
			ContextFilterType contextFilter = condition.getContextFilter();
			// A missing context filter is added here. This leaves all three levels of the
			// condition non-null.
			if (contextFilter == null) {
				contextFilter = createEmptyContextFilter();
				condition.setContextFilter(contextFilter);
			}
		}
		
		@Override
		public void dispose() {
			// The superclass is disposed first, then each row in turn. Each field is nulled after
			// disposal, so a second call does nothing to the rows.
			super.dispose();
			
			if (programNameRow != null){
				programNameRow.dispose();
				programNameRow = null;
			}
			
			if (transactionRow != null){
				transactionRow.dispose();
				transactionRow = null;
			}
			
			if (userIDRow != null) {
				userIDRow.dispose();
				userIDRow = null;
			}
			
			if (programEnableStateChangesRow != null){
				programEnableStateChangesRow.dispose();
				programEnableStateChangesRow = null;
			}
		}
	}
