/*
 * Builds the editor section for a system rule whose condition is a transaction-class threshold,
 * and makes sure the rule's model holds the objects that section edits. initModelObjects gives the
 * rule a TclassThresholdCondition, with a threshold filter and a context filter, creating only the
 * parts that are absent. createSectionClient lays out prompt text, a transaction-class row and a
 * maxactive row, each bound to this section and the current rule. dispose releases both rows after
 * the parent's own disposal.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TclassThresholdCondition;
import com.ibm.cics.policy.model.policy.TclassThresholdFilterType;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTranclassMaxactiveRow;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTranclassTranclassRow;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SystemRuleTranclassTaskFilterSection extends AbstractSystemRuleFilterSection {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017,2023 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Both row fields are assigned only in createSectionClient, so they stay null until the client
	 * is built, and they are null again after dispose.
	 */
	SystemTranclassMaxactiveRow maxactiveRow;
	SystemTranclassTranclassRow tranclassRow;

	public SystemRuleTranclassTaskFilterSection(Composite parent, DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, Rule rule) {
		super(parent, fieldFactory, Messages.PolicySystemRuleSection_title, policyEditor, rule);
	}

	@Override
	protected Control createSectionClient() {

		DetailsFieldFactory fieldFactory = getFieldFactory();
		Composite panel = createThreeColumnPanel(true);
		
		/*
		 * Introductory text for the section
		 */
		addUserPromptText(panel, Messages.PolicySystemTranclassUserTask_Description);
		fieldFactory.createPadding(panel, 3, 10);
		
		/*
		 * Transaction class rows
		 */
		addUserPromptText(panel, Messages.PolicySystemTranclass_TranclassRowHeading);
		// The row is given this section and the inherited current rule, so edits made through it
		// are applied to that rule's model.
		tranclassRow = new SystemTranclassTranclassRow(this, panel, fieldFactory, currentRule);
		fieldFactory.createPadding(panel, 3, 8);
		
		/*
		 * Maxactive rows
		 */
		addUserPromptText(panel, Messages.PolicySystemTranclassUserTask_Percentage_Description);
		maxactiveRow = new SystemTranclassMaxactiveRow(this, panel, fieldFactory, currentRule);
		fieldFactory.createPadding(panel, 3, 10);

		addRequiredReleaseLabel(panel);

		return panel;
	}


	@Override
	protected void initModelObjects() {
		Rule currentRule = getCurrentRule();
		
		TclassThresholdCondition tclassThresholdCondition = currentRule.getTclassThresholdCondition();
		// A rule that already holds a transaction-class condition keeps it, along with its
		// filters; only a rule without one has its other conditions cleared.
		if (tclassThresholdCondition == null) {
			tclassThresholdCondition = PolicyFactory.eINSTANCE.createTclassThresholdCondition();
			// Wipe out any other conditions
			clearRuleConditions(currentRule);
			// The new condition is attached only after the clear, so the clear runs while the rule
			// does not yet hold it.
			currentRule.setTclassThresholdCondition(tclassThresholdCondition);
		}
		
		// Each child is checked on its own, so a condition loaded with only some of its parts
		// gains just the missing ones and keeps the rest.
		TclassThresholdFilterType tclassThresholdFilter = tclassThresholdCondition.getTclassThresholdFilter();
		if (tclassThresholdFilter == null) {
			tclassThresholdFilter = PolicyFactory.eINSTANCE.createTclassThresholdFilterType();
			tclassThresholdCondition.setTclassThresholdFilter(tclassThresholdFilter);
		}

		ContextFilterType contextFilter = tclassThresholdCondition.getContextFilter();
		if (contextFilter == null) {
			contextFilter = createEmptyContextFilter();
			tclassThresholdCondition.setContextFilter(contextFilter);
		}
		
	}


	@Override
	public void dispose() {
		super.dispose();
		// The null checks cover a section disposed before createSectionClient ran, and nulling the
		// fields makes a second dispose skip the rows.
		if (maxactiveRow != null) {
			maxactiveRow.dispose();
			maxactiveRow = null;
		}
		if (tranclassRow != null) {
			tranclassRow.dispose();
			tranclassRow = null;
		}
	}
	
}
