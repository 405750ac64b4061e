/*
 * Supplies the editor section for a system rule built on a TaskThresholdCondition.
 * initModelObjects makes sure the rule carries that condition with a context filter, creating
 * either one only when it is absent and clearing other conditions only when the condition is new.
 * createSectionClient shows a heading and one maxtask row bound to the current rule, and dispose
 * releases that row after the parent's disposal.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TaskThresholdCondition;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemUserTaskMaxtaskRow;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SystemRuleUserTaskFilterSection extends AbstractSystemRuleFilterSection{

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017,2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Protected, unlike the row fields of the other sections, so subclasses can reach it; it is
	 * null until createSectionClient runs and after dispose.
	 */
	protected SystemUserTaskMaxtaskRow maxtaskRow;

	public SystemRuleUserTaskFilterSection(Composite parent, DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, Rule rule) {
		super(parent, fieldFactory, Messages.PolicySystemRuleSection_title, policyEditor, rule);
	}

	@Override
	protected Control createSectionClient() {
		
		DetailsFieldFactory fieldFactory = getFieldFactory();
		// Passes false here, where the other three sections pass true; what the flag controls is
		// decided in the parent class.
		Composite panel = createThreeColumnPanel(false);
	
		addUserPromptText(panel, Messages.PolicySystemRuleUserTask_MXTRowHeading);
		maxtaskRow = new SystemUserTaskMaxtaskRow(this, panel, fieldFactory, currentRule);
		fieldFactory.createPadding(panel, 3, 10);
		
		addRequiredReleaseLabel(panel);
		
		return panel;
	}

	@Override
	protected void initModelObjects() {

		Rule currentRule = getCurrentRule();
		
		TaskThresholdCondition taskThresholdCondition = currentRule.getTaskThresholdCondition();
		// An existing task threshold condition is kept as loaded; only a missing one causes the
		// rule's other conditions to be cleared.
		if (taskThresholdCondition == null) {
			taskThresholdCondition = PolicyFactory.eINSTANCE.createTaskThresholdCondition();
			// Wipe out any other conditions
			clearRuleConditions(currentRule);
			// The clear comes first, so it runs before the new condition is attached to the rule.
			currentRule.setTaskThresholdCondition(taskThresholdCondition);
		}

		ContextFilterType contextFilter = taskThresholdCondition.getContextFilter();
		if (contextFilter == null) {
			contextFilter = createEmptyContextFilter();
			taskThresholdCondition.setContextFilter(contextFilter);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Guarded so that disposing before the client exists, or disposing twice, skips the row.
		if (maxtaskRow != null) {
			maxtaskRow.dispose();
			maxtaskRow = null;
		}
	}
	
	
}
