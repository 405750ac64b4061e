/*
 * Builds the system rule section for a bundle available status change and keeps the rule model in
 * step with it. createSectionClient lays out a description, then headed groups for the
 * state-change row, the bundle name and ID rows, and the transaction and user ID rows, each group
 * followed by padding, ending with a required-release label. Every row gets this section, the
 * panel, the field factory and currentRule. initModelObjects makes sure the rule holds a
 * BundleAvailableCondition with both a bundle filter and a context filter, and dispose releases
 * the rows after the base cleanup.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.BundleAvailableCondition;
import com.ibm.cics.policy.model.policy.BundleAvailableFilterType;
import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemBundleAvailableStateChangesRow;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemBundleIDRowForBundleAvailableStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemBundleNameRowForBundleAvailableStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTransactionRowForBundleAvailableStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemUserIDRowForBundleAvailableStatus;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Filter section for a system rule based on a bundle available status
 * change.
 */
public class SystemRuleBundleAvailableFilterSection extends
		AbstractSystemRuleFilterSection {
	@SuppressWarnings("unused")
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	// the UI 'rows' that appear on the screen
	protected SystemBundleNameRowForBundleAvailableStatus bundleNameRow;
	/**
	 * Each row field is null until createSectionClient runs and is reset to null by dispose.
	 */
	protected SystemBundleIDRowForBundleAvailableStatus bundleIDRow;
	protected SystemBundleAvailableStateChangesRow bundleAvailableStateChangesRow;
	protected SystemTransactionRowForBundleAvailableStatus transactionRow;
	protected SystemUserIDRowForBundleAvailableStatus userIDRow;

	public SystemRuleBundleAvailableFilterSection(Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, Rule currentRule) {
		// All system rule sections pass the same section title to the base class.
		super(parent, fieldFactory,
				Messages.PolicySystemRuleSection_title,
				policyEditor, currentRule);
	}

	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();

		// The same container is passed to every row, so the rows land in the order they are
		// constructed.
		Composite container = createThreeColumnPanel(true);
		
		addUserPromptText(container, Messages.PolicySystemBundleAvailableStatus_Description);
		fieldFactory.createPadding(container, 3, 10);
		
		addUserPromptText(
				container,
				Messages.PolicySystemBundleAvailableStatus_AvailableStatusRowHeading);
		
		
		// Constructed before the name and ID rows so the status choice appears first under its
		// heading.
		bundleAvailableStateChangesRow = new SystemBundleAvailableStateChangesRow(
				this,container, fieldFactory, currentRule);

		fieldFactory.createPadding(container, 3, 10);
		
		addUserPromptText(
				container,
				Messages.PolicySystemBundleAvailableStatus_BundleNameRowHeading);
		
		bundleNameRow = new SystemBundleNameRowForBundleAvailableStatus(this, container,
				fieldFactory, currentRule);
		
		// Shares the bundle name heading with the row above; no padding separates them.
		bundleIDRow = new SystemBundleIDRowForBundleAvailableStatus(this, container,
				fieldFactory, currentRule);

		fieldFactory.createPadding(container, 3, 10);

		addUserPromptText(
				container,
				Messages.PolicySystemRule_ContextTransactionIDAndUserIDsHeading);

		// Transaction and user ID rows sit together under one context heading.
		transactionRow = new SystemTransactionRowForBundleAvailableStatus(this,
				container, fieldFactory, currentRule);

		userIDRow = new SystemUserIDRowForBundleAvailableStatus(this, container,
				fieldFactory, currentRule);

		fieldFactory.createPadding(container, 3, 10);
		
		addRequiredReleaseLabel(container);

		return container;
	}

	@Override
	protected void initModelObjects() {
		Rule rule = getCurrentRule();
		BundleAvailableCondition bundleAvailableCond = rule.getBundleAvailableCondition();

		/* if we don't have a model yet, make it reflect what is shown on screen */
		if (bundleAvailableCond == null) {
			// With no condition yet, a fresh one is made and the rule's existing conditions are
			// cleared before it is attached, so the clear acts only on what was there before.
			PolicyFactory factory = PolicyFactory.eINSTANCE;
			bundleAvailableCond = factory.createBundleAvailableCondition();

			/*
			 * first clear whatever rule conditions are already present in the
			 * model
			 */
			clearRuleConditions(rule);

			rule.setBundleAvailableCondition(bundleAvailableCond);
		}
		
		BundleAvailableFilterType bundleFilter = bundleAvailableCond.getBundleAvailableFilter();
		// A missing bundle filter is made here, for new and existing conditions alike.
		if (bundleFilter == null) {
			
			PolicyFactory factory = PolicyFactory.eINSTANCE;
			bundleFilter = factory.createBundleAvailableFilterType();
			
		}
		// Runs whether the filter was found or created, so afterwards the condition holds a filter
		// in either case.
		bundleAvailableCond.setBundleAvailableFilter(bundleFilter);
		

		/* make sure the context filter is present */
		ContextFilterType contextFilter = bundleAvailableCond.getContextFilter();
		// Same guarantee for the context filter, built empty by the base class helper.
		if (contextFilter == null) {
			contextFilter = createEmptyContextFilter();
			bundleAvailableCond.setContextFilter(contextFilter);
		}

	}

	@Override
	public void dispose() {
		// Base cleanup runs before the rows are released.
		super.dispose();
		// Each row is released and nulled, which also makes a repeat call harmless.
		if (bundleIDRow != null) {
			bundleIDRow.dispose();
			bundleIDRow = null;
		}
		if (bundleNameRow != null) {
			bundleNameRow.dispose();
			bundleNameRow = null;
		}
		if (transactionRow != null) {
			transactionRow.dispose();
			transactionRow = null;
		}
		if (userIDRow != null) {
			userIDRow.dispose();
			userIDRow = null;
		}
		if (bundleAvailableStateChangesRow != null) {
			bundleAvailableStateChangesRow.dispose();
			bundleAvailableStateChangesRow = null;
		}
	}
}
