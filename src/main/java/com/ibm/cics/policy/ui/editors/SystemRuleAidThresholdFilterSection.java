/*
 * Builds the system rule section for an AID threshold condition: a three-column panel with a
 * heading, one AID limit row, padding and a required-release label. initModelObjects makes sure
 * the current rule carries such a condition with a context filter, and dispose releases the row
 * after the base cleanup.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.AidThresholdCondition;
import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemAidThresholdAidLimitRow;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Filter section for a system rule based on an AID threshold condition.
 */
public class SystemRuleAidThresholdFilterSection extends
		AbstractSystemRuleFilterSection {
	@SuppressWarnings("unused")
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Set by createSectionClient and bound to currentRule; null until then and again after
	 * dispose.
	 */
	protected SystemAidThresholdAidLimitRow aidLimitRow;

	public SystemRuleAidThresholdFilterSection(Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, Rule currentRule) {
		super(parent, fieldFactory,
				Messages.PolicySystemRuleSection_title,
				policyEditor, currentRule);
	}

	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();

		Composite container = createThreeColumnPanel(true);

		addUserPromptText(container,
				Messages.PolicySystemRuleAidThreshold_AIDLimitRowHeading);

		// Widgets are added in creation order, so the heading sits above the row and the release
		// label comes last.
		aidLimitRow = new SystemAidThresholdAidLimitRow(this, container,
				fieldFactory, currentRule);

		fieldFactory.createPadding(container, 3, 10);

		addRequiredReleaseLabel(container);

		return container;
	}

	@Override
	protected void initModelObjects() {
		Rule rule = getCurrentRule();
		AidThresholdCondition aidThresholdCond = rule.getAidThresholdCondition();

		/* if we don't have a model yet, make it reflect what is shown on screen */
		if (aidThresholdCond == null) {
			// A missing condition is made with the model factory, and the rule's existing
			// conditions are cleared before it is attached, so the clear acts only on what was
			// there before.
			PolicyFactory factory = PolicyFactory.eINSTANCE;
			aidThresholdCond = factory.createAidThresholdCondition();

			/*
			 * first clear whatever rule conditions are already present in the
			 * model
			 */
			clearRuleConditions(rule);

			rule.setAidThresholdCondition(aidThresholdCond);
		}

		/* make sure the context filter is present */
		ContextFilterType contextFilter = aidThresholdCond.getContextFilter();
		// This check runs for new and existing conditions alike, so a stored condition without a
		// context filter also gets an empty one.
		if (contextFilter == null) {
			contextFilter = createEmptyContextFilter();
			aidThresholdCond.setContextFilter(contextFilter);
		}

	}

	@Override
	public void dispose() {
		// The null check and reset let dispose run before the client exists or more than once.
		super.dispose();
		if (aidLimitRow != null) {
			aidLimitRow.dispose();
			aidLimitRow = null;
		}
	}
}
