/*
 * Builds the editor section for a system rule that matches a message, and prepares the model
 * objects it edits. initModelObjects makes sure the rule holds a MessageCondition with a message
 * filter and a context filter, and calls clearRuleConditions only when the condition is new.
 * createSectionClient lays out a three-column panel with a message ID row, a table of message
 * inserts bound to the condition's message filter, and transaction and user ID rows. dispose
 * releases the rows and the inserts table first, then runs the inherited cleanup.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.MessageCondition;
import com.ibm.cics.policy.model.policy.MessageFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemMessageIDRow;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTransactionRowForMessage;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemUserIDRowForMessage;
import com.ibm.cics.policy.ui.editors.system.message.MessageInsertsTablePanel;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SystemRuleMessageFilterSection extends AbstractSystemRuleFilterSection {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017, 2018 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	protected SystemMessageIDRow messageIDRow;
	protected SystemTransactionRowForMessage transactionRow;
	protected SystemUserIDRowForMessage userIDRow;
	/**
	 * Set by createMessageInsertsTableSection and disposed together with the rows.
	 */
	protected MessageInsertsTablePanel messageInsertsTablePanel;

	public SystemRuleMessageFilterSection(Composite parent, DetailsFieldFactory fieldFactory, PolicyEditor policyEditor,
			Rule currentRule) {
		super(parent, fieldFactory, Messages.PolicySystemRuleSection_title, policyEditor, currentRule);
	}

	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		// create a panel with 3 columns and put in a text description.
		Composite panel = createThreeColumnPanel(true);
		addUserPromptText(panel, Messages.PolicySystemRule_Message_Description);
		fieldFactory.createPadding(panel, 3, 10);

		addUserPromptText(panel, Messages.PolicySystemRule_Message_MessageIDRowHeading);
		messageIDRow = new SystemMessageIDRow(this, panel, fieldFactory, currentRule);

		fieldFactory.createPadding(panel, 3, 10);
		addUserPromptText(panel, Messages.PolicySystemRule_MessageInsertTableHeading);
		// The inserts table is created between the message ID row and the context rows, under its
		// own heading.
		createMessageInsertsTableSection(panel, fieldFactory, currentRule);

		fieldFactory.createPadding(panel, 3, 10);
		addUserPromptText(panel, Messages.PolicySystemRule_ContextTransactionIDAndUserIDsHeading);
		transactionRow = new SystemTransactionRowForMessage(this, panel, fieldFactory, currentRule);
		userIDRow = new SystemUserIDRowForMessage(this, panel, fieldFactory, currentRule);

		fieldFactory.createPadding(panel, 3, 10);
		addRequiredReleaseLabel(panel);
		return panel;
	}

	/**
	 * This reads the rule's message condition and filter without null checks. It relies on
	 * initModelObjects having already added both; a rule lacking either would throw
	 * NullPointerException here. The table gets the filter object itself, which is held in the
	 * condition.
	 */
	private void createMessageInsertsTableSection(Composite panel, DetailsFieldFactory fieldFactory, Rule currentRule) {
		MessageCondition messageCondition = currentRule.getMessageCondition();
		MessageFilterType messageFilter = messageCondition.getMessageFilter();
		messageInsertsTablePanel = new MessageInsertsTablePanel(panel, policyEditor, fieldFactory, messageFilter);
	}

	@Override
	protected void initModelObjects() {
		Rule rule = getCurrentRule();

		MessageCondition messageCondition = rule.getMessageCondition();
		// A missing condition is the only case that leads to clearRuleConditions and a new
		// condition; an existing message condition keeps its filters.
		if (messageCondition == null) { // then make a new condition
			messageCondition = PolicyFactory.eINSTANCE.createMessageCondition();
			// clear old condition
			clearRuleConditions(rule);
			rule.setMessageCondition(messageCondition);
		}
		MessageFilterType messageFilter = messageCondition.getMessageFilter();
		// The message filter is created and set only when it is missing. After this step the
		// inserts table always has a filter to bind to.
		if (messageFilter == null) {
			messageFilter = PolicyFactory.eINSTANCE.createMessageFilterType();
			messageCondition.setMessageFilter(messageFilter);
		}
		ContextFilterType contextFilter = messageCondition.getContextFilter();
		// A missing context filter is filled with the empty one from createEmptyContextFilter.
		if (contextFilter == null) {
			contextFilter = createEmptyContextFilter();
			messageCondition.setContextFilter(contextFilter);
		}
	}

	@Override
	public void dispose() {
		// Unlike the other filter sections, this one releases its own rows and table before
		// super.dispose. Each is null-checked, so a repeated call skips it.
		if (messageIDRow != null) {
			messageIDRow.dispose();
			messageIDRow = null;
		}
		if (transactionRow != null) {
			transactionRow.dispose();
			transactionRow = null;
		}
		if (userIDRow != null) {
			userIDRow.dispose();
			userIDRow = null;
		}
		if (messageInsertsTablePanel != null) {
			messageInsertsTablePanel.dispose();
			messageInsertsTablePanel = null;
		}
		// The inherited cleanup runs last, after every row field has been cleared.
		super.dispose();
	}
}
