/*
 * Sets up the editor section for the bundle-enable part of one simple condition inside a compound
 * condition. initModelObjects ensures the current condition carries a bundle-enable condition with
 * a filter. createSectionClient then places the state-changes, bundle-name and bundle-ID rows in
 * one three-column panel, each working on that current condition. dispose releases adapters on the
 * filter's BUNDLE and BUNDLEID parts, disposes the rows and then calls the superclass.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.BundleEnableFilterSimpleType;
import com.ibm.cics.policy.model.policy.BundleEnableSimpleCondition;
import com.ibm.cics.policy.model.policy.CompoundCondition;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundBundleEnableStateChangesRow;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundBundleIDRowForBundleEnableStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundBundleNameRowForBundleEnableStatus;

import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Filter section for the BundleEnable condition of a compound condition.
 */

public class CompoundConditionBundleEnableFilterSection extends
		AbstractCompoundConditionFilterSection {
	static final String COPYRIGHT = "Licensed Materials - Property of Acme Software 5655-Y04 (c) Copyright Acme Software 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

	/**
	 * Each row is null before createSectionClient and is reset to null by dispose, which makes a
	 * second dispose call skip it.
	 */
	protected CompoundBundleNameRowForBundleEnableStatus bundleNameRow;
	protected CompoundBundleEnableStateChangesRow bundleEnableStateChangesRow;
	protected CompoundBundleIDRowForBundleEnableStatus bundleIDRow;

	/**
	 * Assigned by initModelObjects and read by dispose with no null check, so dispose relies on
	 * initModelObjects having run.
	 */
	private BundleEnableFilterSimpleType bundleEnableFilter;

	private EContentAdapter bundleContentAdapter;

	private EContentAdapter bundleIDContentAdapter;

	public CompoundConditionBundleEnableFilterSection(
			Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor policyEditor,
			CompoundCondition compoundCondition,
			SimpleSystemCondition con) {
		super(parent, fieldFactory,
				com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_bundleEnableCondition,
				policyEditor, compoundCondition, con);
	}

	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();

		Composite panel = createThreeColumnPanel(true);

		// The state-changes row is created first, ahead of the name and ID rows.
		bundleEnableStateChangesRow = new CompoundBundleEnableStateChangesRow(this, panel, fieldFactory, getCurrentCondition());
		bundleNameRow = new CompoundBundleNameRowForBundleEnableStatus(this, panel, fieldFactory, getCurrentCondition());
		bundleIDRow = new CompoundBundleIDRowForBundleEnableStatus(this, panel, fieldFactory, getCurrentCondition());

		return panel;
	}

	@Override
	protected void initModelObjects() {
		SimpleSystemCondition conditionInCompoundRule = getCurrentCondition();
		BundleEnableSimpleCondition condition = conditionInCompoundRule.getBundleEnableCondition();
		// When the current condition has no bundle-enable condition, clearCompoundRuleCondition is
		// called on it first, and only then is the fresh condition set in.
		if (condition == null) {
			condition = PolicyFactory.eINSTANCE.createBundleEnableSimpleCondition();
			// Remove an existing condition
			clearCompoundRuleCondition(conditionInCompoundRule);
			conditionInCompoundRule.setBundleEnableCondition(condition);
		}
		bundleEnableFilter = condition.getBundleEnableFilter();
		if (bundleEnableFilter == null) {
			bundleEnableFilter = PolicyFactory.eINSTANCE.createBundleEnableFilterSimpleType();
		}
		// Called whether or not the filter already existed, which attaches a newly created filter
		// to the condition.
		condition.setBundleEnableFilter(bundleEnableFilter);
	}

	@Override
	public void dispose() {

		/**
		 * Along with any other work that needs to be done on dispose we remove any
		 * content adapters from the BUNDLE and BUNDLEID of the filter, then dispose the rows.
		 */
		if (bundleEnableFilter.getBUNDLE() != null && bundleContentAdapter != null) {
			// The adapter is removed only when both it and the BUNDLE element exist, and the field
			// is then nulled.
			bundleEnableFilter.getBUNDLE().eAdapters().remove(bundleContentAdapter);
			bundleContentAdapter = null;
		}
		if(bundleEnableFilter.getBUNDLEID() != null && bundleIDContentAdapter != null) {
			bundleEnableFilter.getBUNDLEID().eAdapters().remove(bundleIDContentAdapter);
			bundleIDContentAdapter = null;
		}
		// Rows are disposed in a different order from their creation: name, then state changes,
		// then ID.
		if(bundleNameRow != null) {
			bundleNameRow.dispose();
			bundleNameRow = null;
		}
		if(bundleEnableStateChangesRow != null) {
			bundleEnableStateChangesRow.dispose();
			bundleEnableStateChangesRow = null;
		}
		if(bundleIDRow != null) {
			bundleIDRow.dispose();
			bundleIDRow = null;
		}

		// Superclass cleanup comes after this section's own adapters and rows are released.
		super.dispose();
	}

}
