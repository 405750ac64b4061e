/*
 * Builds the editor section for a system rule that matches file enable-status changes, and fills
 * in the model objects it edits. initModelObjects makes sure the rule has a FileEnableCondition
 * with a file enable filter and a context filter, and calls clearRuleConditions only when the
 * condition is new. createSectionClient stacks five rows in a three-column panel under three
 * headings, separated by padding: the enable-state row, the file name and open-state rows, and the
 * transaction and user ID rows. dispose releases every row after the inherited cleanup and clears
 * its field.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.FileEnableCondition;
import com.ibm.cics.policy.model.policy.FileEnableFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemFileEnableStateChangesRow;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemFileNameRowForFileEnableStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemFileOpenStateChangesRowForFileEnableStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTransactionRowForFileEnableStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemUserIDRowForFileEnableStatus;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SystemRuleFileEnableFilterSection extends AbstractSystemRuleFilterSection {
	
	static final String COPYRIGHT = 
		    "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017, 2018 All Rights Reserved. "+
				"US Government Users Restricted Rights - Use, duplication or disclosure "+
			    "restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Each row field is assigned only in createSectionClient, so it stays null until that runs and
	 * becomes null again after dispose.
	 */
	protected SystemFileNameRowForFileEnableStatus fileNameRow;
	protected SystemFileEnableStateChangesRow fileEnableStateChangesRow;
	protected SystemFileOpenStateChangesRowForFileEnableStatus fileOpenStateChangesRow;
	protected SystemTransactionRowForFileEnableStatus transactionRow;
	protected SystemUserIDRowForFileEnableStatus userIDRow;

	public SystemRuleFileEnableFilterSection(Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, Rule currentRule) {
		super(parent, fieldFactory, Messages.PolicySystemRuleSection_title,
				policyEditor, currentRule);
	}

	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		// create a panel with 3 columns and put in a text description.
		Composite panel = createThreeColumnPanel(true);
		addUserPromptText(panel, Messages.PolicySystemFileEnableStatus_Description);
		fieldFactory.createPadding(panel, 3, 10);
	
		addUserPromptText(panel, Messages.PolicySystemFileEnableStatus_EnableStatusRowHeading);
		fileEnableStateChangesRow = new SystemFileEnableStateChangesRow(this, panel, fieldFactory,currentRule);
		
		fieldFactory.createPadding(panel, 3, 10);
		addUserPromptText(panel, Messages.PolicySystemFileEnableStatus_FileNameRowHeading);
		fileNameRow = new SystemFileNameRowForFileEnableStatus(this, panel, fieldFactory, currentRule);
		// The open-state row follows the file name row under the same heading, with no padding
		// between them.
		fileOpenStateChangesRow = new SystemFileOpenStateChangesRowForFileEnableStatus(this, panel, fieldFactory,currentRule);
		
		fieldFactory.createPadding(panel, 3, 10);
		addUserPromptText(panel, Messages.PolicySystemRule_ContextTransactionIDAndUserIDsHeading);
		transactionRow = new SystemTransactionRowForFileEnableStatus(this, panel, fieldFactory, currentRule);
		// The transaction row and the user ID row share the single heading added above them.
		userIDRow = new SystemUserIDRowForFileEnableStatus(this, panel, fieldFactory, currentRule);
		
		fieldFactory.createPadding(panel, 3, 10);
		addRequiredReleaseLabel(panel);
		return panel;
	}

	@Override
	protected void initModelObjects() {
		Rule rule = getCurrentRule();
		FileEnableCondition fileEnableCondition = rule
				.getFileEnableCondition();
		// A new condition replaces whatever clearRuleConditions removes; an existing file enable
		// condition is kept with all its contents.
		if (fileEnableCondition == null) { 
			fileEnableCondition = PolicyFactory.eINSTANCE.createFileEnableCondition();
			
			// clear old condition
			clearRuleConditions(rule);
			rule.setFileEnableCondition(fileEnableCondition);
		}
		FileEnableFilterType filter = fileEnableCondition.getFileEnableFilter();
		// A blank filter is made only when none exists.
		if (filter == null) { 
			filter = PolicyFactory.eINSTANCE.createFileEnableFilterType();
		}
		// The setter runs in both cases, so an existing filter is set back onto the same condition
		// and a new one is attached.
		fileEnableCondition.setFileEnableFilter(filter);
		ContextFilterType contextFilter = fileEnableCondition.getContextFilter();
		// Unlike the file enable filter, the context filter is set only when it was just created.
		if (contextFilter == null) { 
			contextFilter = createEmptyContextFilter();
			fileEnableCondition.setContextFilter(contextFilter);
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
		if (fileEnableStateChangesRow != null) {
			fileEnableStateChangesRow.dispose();
			fileEnableStateChangesRow = null;
		}
		if (fileOpenStateChangesRow != null) {
			fileOpenStateChangesRow.dispose();
			fileOpenStateChangesRow = null;
		}
	}		
}
