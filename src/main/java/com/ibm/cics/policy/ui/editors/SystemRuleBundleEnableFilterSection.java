/*
 * Builds the system rule section for a bundle enable status change and keeps the rule model in
 * step with it. createSectionClient lays out a description, then headed groups: a labels row plus
 * a state-change row, the bundle name and ID rows, and the transaction and user ID rows, each
 * group followed by padding, ending with a required-release label. Every row gets this section,
 * the panel, the field factory and currentRule. initModelObjects makes sure the rule holds a
 * BundleEnableCondition with a bundle enable filter and a context filter, and dispose releases the
 * rows after the base cleanup.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.BundleEnableCondition;
import com.ibm.cics.policy.model.policy.BundleEnableFilterType;
import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemBundleEnableStateChangesRow;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemBundleEnableStateLabelsRow;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemBundleIDRowForBundleEnableStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemBundleNameRowForBundleEnableStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTransactionRowForBundleEnableStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemUserIDRowForBundleEnableStatus;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Filter section for a system rule based on a bundle enable status change.
 */
public class SystemRuleBundleEnableFilterSection extends
		AbstractSystemRuleFilterSection {
	@SuppressWarnings("unused")
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	// the UI 'rows' that appear on the screen
	protected SystemBundleNameRowForBundleEnableStatus bundleNameRow;
	/**
	 * Row fields are null until createSectionClient runs; all but the labels row are reset to null
	 * by dispose.
	 */
	protected SystemBundleIDRowForBundleEnableStatus bundleIDRow;
	/**
	 * Created just before the state-change row, so it sits directly above that row under the same
	 * heading.
	 */
	protected SystemBundleEnableStateLabelsRow bundleEnableLabelsRow;
	protected SystemBundleEnableStateChangesRow bundleEnableStateChangesRow;
	protected SystemTransactionRowForBundleEnableStatus transactionRow;
	protected SystemUserIDRowForBundleEnableStatus userIDRow;

	public SystemRuleBundleEnableFilterSection(Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, Rule currentRule) {
		// The section title is the same shared system rule title the other system rule sections
		// use.
		super(parent, fieldFactory,
				Messages.PolicySystemRuleSection_title,
				policyEditor, currentRule);
	}

	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();

		// Every row is built on this one container, so creation order decides the on-screen order.
		Composite container = createThreeColumnPanel(true);
		
		addUserPromptText(container, Messages.PolicySystemBundleEnableStatus_Description);
		fieldFactory.createPadding(container, 3, 10);
		
		addUserPromptText(
				container,
				Messages.PolicySystemBundleEnableStatus_EnableStatusRowHeading);
		
		
		bundleEnableLabelsRow = new SystemBundleEnableStateLabelsRow(
				this,container, fieldFactory, currentRule);
		// Receives the same rule as the labels row above it.
		bundleEnableStateChangesRow = new SystemBundleEnableStateChangesRow(
				this, container, fieldFactory, currentRule);

		
		fieldFactory.createPadding(container, 3, 10);
		
		addUserPromptText(
				container,
				Messages.PolicySystemBundleEnableStatus_BundleNameRowHeading);
		
		bundleNameRow = new SystemBundleNameRowForBundleEnableStatus(this, container,
				fieldFactory, currentRule);
		
		// Follows the name row under the shared bundle name heading, with no padding between them.
		bundleIDRow = new SystemBundleIDRowForBundleEnableStatus(this, container,
				fieldFactory, currentRule);

		fieldFactory.createPadding(container, 3, 10);

		addUserPromptText(
				container,
				Messages.PolicySystemRule_ContextTransactionIDAndUserIDsHeading);

		// Transaction and user ID rows share one context heading.
		transactionRow = new SystemTransactionRowForBundleEnableStatus(this,
				container, fieldFactory, currentRule);

		userIDRow = new SystemUserIDRowForBundleEnableStatus(this, container,
				fieldFactory, currentRule);

		fieldFactory.createPadding(container, 3, 10);
		
		addRequiredReleaseLabel(container);

		return container;
	}

	@Override
	protected void initModelObjects() {
		Rule rule = getCurrentRule();
		BundleEnableCondition bundleEnableCond = rule.getBundleEnableCondition();

		/* if we don't have a model yet, make it reflect what is shown on screen */
		if (bundleEnableCond == null) {
			PolicyFactory factory = PolicyFactory.eINSTANCE;
			// With no condition yet, a fresh one is made and the rule's existing conditions are
			// cleared before it is attached, so the clear acts only on what was there before.
			bundleEnableCond = factory.createBundleEnableCondition();

			/*
			 * first clear whatever rule conditions are already present in the
			 * model
			 */
			clearRuleConditions(rule);

			rule.setBundleEnableCondition(bundleEnableCond);
		}
		
		BundleEnableFilterType bundleFilter = bundleEnableCond.getBundleEnableFilter();
		// A missing bundle enable filter is made here, whether the condition is new or was already
		// on the rule.
		if (bundleFilter == null) {
			
			PolicyFactory factory = PolicyFactory.eINSTANCE;
			bundleFilter = factory.createBundleEnableFilterType();
			
		}
		// Runs whether the filter was found or created, so afterwards the condition holds a filter
		// in either case.
		bundleEnableCond.setBundleEnableFilter(bundleFilter);
		

		/* make sure the context filter is present */
		ContextFilterType contextFilter = bundleEnableCond.getContextFilter();
		// Same guarantee for the context filter, built empty by the base class helper.
		if (contextFilter == null) {
			contextFilter = createEmptyContextFilter();
			bundleEnableCond.setContextFilter(contextFilter);
		}

	}

	@Override
	public void dispose() {
		// Base cleanup runs before the rows are released.
		super.dispose();
		// bundleEnableLabelsRow is not disposed here; the other rows are released and nulled, which
		// also makes a repeat call harmless.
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
		if (bundleEnableStateChangesRow != null) {
			bundleEnableStateChangesRow.dispose();
			bundleEnableStateChangesRow = null;
		}
	}
}
