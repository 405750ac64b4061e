/*
 * Provides the editor section for a system rule that reacts to transaction abends, and readies the
 * part of the rule model it edits. initModelObjects makes sure the rule carries a
 * TransactionAbendCondition with an abend filter and a context filter, and clears the rule's other
 * conditions only when that condition is absent. createSectionClient builds a three-column panel
 * holding prompt text and three rows, for transaction IDs, abend codes and user IDs, each tied to
 * this section and the current rule. dispose lets the parent clean up first and then disposes each
 * row that was created.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TransactionAbendCondition;
import com.ibm.cics.policy.model.policy.TransactionAbendFilterType;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemAbendCodeRow;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTransactionRowForTransactionAbend;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemUserIDRowForTransactionAbend;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SystemRuleTransactionAbendFilterSection extends AbstractSystemRuleFilterSection {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017, 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * The three row fields are set only by createSectionClient and reset to null by dispose.
	 */
	SystemTransactionRowForTransactionAbend transactionRow;
	SystemAbendCodeRow abendCodeRow;
	SystemUserIDRowForTransactionAbend userIDRow;

	public SystemRuleTransactionAbendFilterSection(Composite parent, DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, Rule rule) {
		super(parent, fieldFactory, Messages.PolicySystemRuleSection_title, policyEditor, rule);
	}

	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		Composite panel = createThreeColumnPanel(true);
		
		/*
		 * Introductory text for the section
		 */
		addUserPromptText(panel, Messages.PolicySystemTransactionAbend_Description);
		fieldFactory.createPadding(panel, 3, 10);
		
		/*
		 * Transaction ID rows
		 */
		addUserPromptText(panel, Messages.PolicySystemTransactionAbend_TranIDRowHeading);
		// Rows are created in the order transaction ID, abend code, user ID, and each heading is
		// added to the panel just before its row.
		transactionRow = new SystemTransactionRowForTransactionAbend(this, panel, fieldFactory, currentRule);
		fieldFactory.createPadding(panel, 3, 10);
		
		/*
		 * Abend Code rows
		 */
		addUserPromptText(panel, Messages.PolicySystemTransactionAbend_AbendCodeDescription);
		abendCodeRow = new SystemAbendCodeRow(this, panel, fieldFactory, currentRule);
		fieldFactory.createPadding(panel, 3, 10);
		
		/*
		 * User ID rows
		 */
		addUserPromptText(panel, Messages.PolicySystemRule_ContextUserIDsHeading);
		
		userIDRow = new SystemUserIDRowForTransactionAbend(this, panel, fieldFactory, currentRule);
		fieldFactory.createPadding(panel, 3, 10);

		addRequiredReleaseLabel(panel);

		return panel;
	}
	

	@Override
	protected void initModelObjects() {
		Rule rule = getCurrentRule();

		TransactionAbendCondition transactionAbendCondition = rule.getTransactionAbendCondition();
		// Only a rule without an abend condition is switched to one; an existing condition and its
		// filters are kept as loaded.
		if (transactionAbendCondition == null) {
			transactionAbendCondition = PolicyFactory.eINSTANCE.createTransactionAbendCondition();
			// Wipe out any other conditions
			clearRuleConditions(rule);
			// Attaching the condition after the clear means the clear runs before the rule holds
			// the new condition.
			rule.setTransactionAbendCondition(transactionAbendCondition);
		}

		// The filter is created separately from the condition, so a condition read without a
		// filter still gets one here.
		TransactionAbendFilterType transactionAbendFilter = transactionAbendCondition.getTransactionAbendFilter();
		if (transactionAbendFilter == null) {
			transactionAbendFilter = PolicyFactory.eINSTANCE.createTransactionAbendFilterType();
			transactionAbendCondition.setTransactionAbendFilter(transactionAbendFilter);
		}

		// After this step the condition holds a context filter, either the one it already had or a
		// new empty one from createEmptyContextFilter.
		ContextFilterType contextFilter = transactionAbendCondition.getContextFilter();
		if (contextFilter == null) {
			contextFilter = createEmptyContextFilter();
			transactionAbendCondition.setContextFilter(contextFilter);
		}
	}

	
	@Override
	public void dispose() {
		super.dispose();
		// Each row is disposed and nulled on its own, so rows never created are skipped and a
		// repeated dispose does nothing further.
		if (transactionRow != null) {
			transactionRow.dispose();
			transactionRow = null;
		}
		if (abendCodeRow != null) {
			abendCodeRow.dispose();
			abendCodeRow = null;
		}
		if (userIDRow != null) {
			userIDRow.dispose();
			userIDRow = null;
		}
	}
	

}
