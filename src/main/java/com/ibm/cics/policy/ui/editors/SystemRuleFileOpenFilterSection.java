/*
 * Builds the editor section for a system rule that matches file open-status changes, and prepares
 * the model objects it edits. initModelObjects makes sure the rule holds a FileOpenCondition with
 * a file open filter and a context filter, and calls clearRuleConditions only when it has to
 * create the condition. createSectionClient then fills a three-column panel, top to bottom, with a
 * description, a state-change row, a file name row, and transaction and user ID rows, with padding
 * between the groups. dispose runs the inherited cleanup, then disposes each row that exists and
 * clears its field.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.FileOpenCondition;
import com.ibm.cics.policy.model.policy.FileOpenFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemFileNameRowForFileOpenStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemFileOpenStateChangesRowForFileOpenStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTransactionRowForFileOpenStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemUserIDRowForFileOpenStatus;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SystemRuleFileOpenFilterSection extends AbstractSystemRuleFilterSection {
	
	static final String COPYRIGHT = 
		    "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017, 2018 All Rights Reserved. "+
				"US Government Users Restricted Rights - Use, duplication or disclosure "+
			    "restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	protected SystemFileNameRowForFileOpenStatus fileNameRow;
	/**
	 * Edits which open-state changes the rule matches; it is the first row created, and the last
	 * one released in dispose.
	 */
	protected SystemFileOpenStateChangesRowForFileOpenStatus stateChangesRow;
	protected SystemTransactionRowForFileOpenStatus transactionRow;
	protected SystemUserIDRowForFileOpenStatus userIDRow;

	public SystemRuleFileOpenFilterSection(Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, Rule currentRule) {
		super(parent, fieldFactory, Messages.PolicySystemRuleSection_title,
				policyEditor, currentRule);
	}

	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		// create a panel with 3 columns and put in a text description.
		Composite panel = createThreeColumnPanel(true);
		addUserPromptText(panel, Messages.PolicySystemFileOpenStatus_Description);
		fieldFactory.createPadding(panel, 3, 10);
	
		addUserPromptText(panel, Messages.PolicySystemFileOpenStatus_StatusRowHeading);
		stateChangesRow = new SystemFileOpenStateChangesRowForFileOpenStatus(this, panel, fieldFactory,currentRule);
		
		fieldFactory.createPadding(panel, 3, 10);
		addUserPromptText(panel, Messages.PolicySystemFileOpenStatus_FileNameRowHeading);
		fileNameRow = new SystemFileNameRowForFileOpenStatus(this, panel, fieldFactory, currentRule);
		
		fieldFactory.createPadding(panel, 3, 10);
		addUserPromptText(panel, Messages.PolicySystemRule_ContextTransactionIDAndUserIDsHeading);
		// The transaction ID and user ID rows share the heading added just above.
		transactionRow = new SystemTransactionRowForFileOpenStatus(this, panel, fieldFactory, currentRule);
		userIDRow = new SystemUserIDRowForFileOpenStatus(this, panel, fieldFactory, currentRule);
		
		fieldFactory.createPadding(panel, 3, 10);
		addRequiredReleaseLabel(panel);
		return panel;
	}

	@Override
	protected void initModelObjects() {
		Rule rule = getCurrentRule();
		FileOpenCondition fileOpenCondition = rule
				.getFileOpenCondition();
		// Only a rule with no file open condition is reset through clearRuleConditions, so an
		// existing condition keeps its filters.
		if (fileOpenCondition == null) { // then make a new condition
			fileOpenCondition = PolicyFactory.eINSTANCE.createFileOpenCondition();
			
			// clear old condition
			clearRuleConditions(rule);
			rule.setFileOpenCondition(fileOpenCondition);
		}
		FileOpenFilterType filter = fileOpenCondition.getFileOpenFilter();
		// A missing filter gets a blank one.
		if (filter == null) { // add a blank filter
			filter = PolicyFactory.eINSTANCE.createFileOpenFilterType();
		}
		// This runs whether the filter was found or created, so a filter that already exists is
		// just set back onto its own condition.
		fileOpenCondition.setFileOpenFilter(filter);
		ContextFilterType contextFilter = fileOpenCondition.getContextFilter();
		// The context filter is set only when it was newly created, unlike the file open filter
		// above.
		if (contextFilter == null) { // then make a new filter
			contextFilter = createEmptyContextFilter();
			fileOpenCondition.setContextFilter(contextFilter);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// rows need to be disposed
		if (fileNameRow != null) {
			fileNameRow.dispose();
			fileNameRow = null;
		}
		if (transactionRow != null) {
			transactionRow.dispose();
			transactionRow = null;
		}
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
