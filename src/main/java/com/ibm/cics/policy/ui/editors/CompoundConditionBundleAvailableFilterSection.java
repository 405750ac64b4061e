/*
 * Sets up the editor section for the bundle-available part of one simple condition inside a
 * compound condition. initModelObjects first makes sure the current condition holds a
 * bundle-available condition with a filter. createSectionClient then lays out three rows in a
 * three-column panel, and each row is given that same current condition. dispose detaches
 * listeners from the filter's BUNDLE and BUNDLEID parts, disposes each row once and ends with the
 * superclass cleanup.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.BundleAvailableFilterSimpleType;
import com.ibm.cics.policy.model.policy.BundleAvailableSimpleCondition;
import com.ibm.cics.policy.model.policy.CompoundCondition;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundBundleAvailableStateChangesRow;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundBundleIDRowForBundleAvailableStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundBundleNameRowForBundleAvailableStatus;

import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Filter section for the BundleAvailable condition of a compound condition.
 */

public class CompoundConditionBundleAvailableFilterSection extends
		AbstractCompoundConditionFilterSection {
	static final String COPYRIGHT = "Licensed Materials - Property of Acme Software 5655-Y04 (c) Copyright Acme Software 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

	/**
	 * The row fields stay null until createSectionClient runs, and dispose sets them back to null
	 * so that a repeated dispose skips them.
	 */
	protected CompoundBundleNameRowForBundleAvailableStatus bundleNameRow;
	protected CompoundBundleIDRowForBundleAvailableStatus bundleIDRow;
	protected CompoundBundleAvailableStateChangesRow bundleAvailableStateChangesRow;

	/**
	 * Set by initModelObjects; dispose reads it without a null check, so initModelObjects must
	 * have run before dispose is called.
	 */
	private BundleAvailableFilterSimpleType bundleAvailableFilter;

	private EContentAdapter bundleContentAdapter;

	private EContentAdapter bundleIDContentAdapter;

	public CompoundConditionBundleAvailableFilterSection(
			Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor policyEditor,
			CompoundCondition compoundCondition,
			SimpleSystemCondition con) {
		super(parent, fieldFactory,
				com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_bundleAvailableCondition,
				policyEditor, compoundCondition, con);
	}

	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();

		Composite panel = createThreeColumnPanel(true);

		// Rows are created in this order: state changes, then bundle name, then bundle ID.
		bundleAvailableStateChangesRow = new CompoundBundleAvailableStateChangesRow(this, panel, fieldFactory, getCurrentCondition());
		bundleNameRow = new CompoundBundleNameRowForBundleAvailableStatus(this, panel, fieldFactory, getCurrentCondition());
		bundleIDRow = new CompoundBundleIDRowForBundleAvailableStatus(this, panel, fieldFactory, getCurrentCondition());

		return panel;
	}

	@Override
	protected void initModelObjects() {
		SimpleSystemCondition conditionInCompoundRule = getCurrentCondition();
		BundleAvailableSimpleCondition condition = conditionInCompoundRule
				.getBundleAvailableCondition();
		// With no bundle-available condition present, clearCompoundRuleCondition runs on the
		// current condition before the new one is set, so the new condition takes the place of
		// what was there.
		if (condition == null) {
			condition = PolicyFactory.eINSTANCE.createBundleAvailableSimpleCondition();
			// Remove an existing condition
			clearCompoundRuleCondition(conditionInCompoundRule);
			conditionInCompoundRule.setBundleAvailableCondition(condition);
		}
		bundleAvailableFilter = condition.getBundleAvailableFilter();
		if (bundleAvailableFilter == null) {
			bundleAvailableFilter = PolicyFactory.eINSTANCE.createBundleAvailableFilterSimpleType();
		}
		// Runs in both branches: it attaches a newly created filter, and for an existing filter it
		// sets the same object again.
		condition.setBundleAvailableFilter(bundleAvailableFilter);
	}

	@Override
	public void dispose() {

		/**
		 * Along with any other work that needs to be done on dispose we remove any
		 * content adapters from the BUNDLE and BUNDLEID of the filter, then dispose the rows.
		 */
		if (bundleAvailableFilter.getBUNDLE() != null && bundleContentAdapter != null) {
			// Removed only when both the element and the adapter are non-null; the field is then
			// cleared so a later dispose does not try again.
			bundleAvailableFilter.getBUNDLE().eAdapters().remove(bundleContentAdapter);
			bundleContentAdapter = null;
		}
		if(bundleAvailableFilter.getBUNDLEID() != null && bundleIDContentAdapter != null) {
			bundleAvailableFilter.getBUNDLEID().eAdapters().remove(bundleIDContentAdapter);
			bundleIDContentAdapter = null;
		}
		if(bundleNameRow != null) {
			bundleNameRow.dispose();
			bundleNameRow = null;
		}
		if(bundleIDRow != null) {
			bundleIDRow.dispose();
			bundleIDRow = null;
		}
		if(bundleAvailableStateChangesRow != null) {
			bundleAvailableStateChangesRow.dispose();
			bundleAvailableStateChangesRow = null;
		}

		// Superclass cleanup runs last, after this section's adapters and rows are released.
		super.dispose();
	}

}
