/*
 * Supplies the editor section for a system rule that limits transaction dumps. initModelObjects
 * makes sure the rule holds a TransactionDumpCondition with a context filter, clearing other
 * conditions only when a new condition has to be made; unlike the abend and threshold sections, it
 * creates no separate filter object for the condition. createSectionClient shows one heading and a
 * single dump-limit row bound to the current rule, and dispose frees that row after the parent's
 * disposal.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TransactionDumpCondition;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTranDumpLimitRow;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SystemRuleTransactionDumpFilterSection extends
		AbstractSystemRuleFilterSection {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Set in createSectionClient and cleared in dispose, so it is null before the client is built.
	 */
	SystemTranDumpLimitRow tranDumpLimitRow;

	public SystemRuleTransactionDumpFilterSection(Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor policyEditor,
			Rule rule) {
		super(parent, fieldFactory, Messages.PolicySystemRuleSection_title,
				policyEditor, rule);
	}

	@Override
	protected Control createSectionClient() {

		DetailsFieldFactory fieldFactory = getFieldFactory();
		Composite panel = createThreeColumnPanel(true);

		addUserPromptText(panel,
				Messages.PolicySystemRule_RowHeading_TransactionDump);

		fieldFactory.createPadding(panel, 3, 10);

		tranDumpLimitRow = new SystemTranDumpLimitRow(this, panel,
				fieldFactory, currentRule);

		fieldFactory.createPadding(panel, 3, 10);

		addRequiredReleaseLabel(panel);

		return panel;
	}

	@Override
	protected void initModelObjects() {
		Rule currentRule = getCurrentRule();

		TransactionDumpCondition transactionDumpCondition = currentRule
				.getTransactionDumpCondition();
		// An existing dump condition is reused as loaded, so reopening a rule keeps its settings.
		if (transactionDumpCondition == null) {
			transactionDumpCondition = PolicyFactory.eINSTANCE
					.createTransactionDumpCondition();
			// Wipe out any other conditions
			clearRuleConditions(currentRule);
			// The condition is set only after the clear, so the clear runs before the rule holds
			// it.
			currentRule.setTransactionDumpCondition(transactionDumpCondition);
		}

		// A condition without a context filter is given an empty one, so it always has one once
		// this method returns.
		ContextFilterType contextFilter = transactionDumpCondition
				.getContextFilter();
		if (contextFilter == null) {
			contextFilter = createEmptyContextFilter();
			transactionDumpCondition.setContextFilter(contextFilter);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// The null check covers a section disposed before its client was created.
		if (tranDumpLimitRow != null) {
			tranDumpLimitRow.dispose();
			tranDumpLimitRow = null;
		}
	}

}
