/*
 * Editor section for an MRO connection condition in a compound rule entry. initModelObjects
 * guarantees the entry has an MRO connection condition with a filter, creating each through
 * PolicyFactory when it is missing. createSectionClient adds a state-change row and then a name
 * row, both bound to the inherited condition, to a three-column panel. dispose releases both rows
 * before the superclass.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.CompoundCondition;
import com.ibm.cics.policy.model.policy.MroConnectionFilterSimpleType;
import com.ibm.cics.policy.model.policy.MroConnectionSimpleCondition;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundMroConnectionStateChangesRow;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundMroNameRow;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Corresponds to a mroConnectionFilter in the policy model.
 * Consisting of a {@link CompoundMroConnectionStateChangesRow}
 * and a {@link CompoundMroNameRow}
 * 
 *
 */
public class CompoundConditionMroConnectionFilterSection extends AbstractCompoundConditionFilterSection {


	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 "
			+ "(c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by GSA "
			+ "ADP Schedule Contract with IBM Corp.";

	/* The field strategies */
	protected CompoundMroConnectionStateChangesRow mroConnectionStateChangesRow;
	/**
	 * Name row paired with the state-change row above; both are null until createSectionClient
	 * runs and again after dispose.
	 */
	protected CompoundMroNameRow mroConnectionNameRow;

	/**
	 * Create the section with the section part
	 * 
	 * @param parent           the parent composite
	 * @param fieldFactory     the details field factory
	 * @param policyEditor     the policy editor
	 * @param compoundCondition the condition in the compound rule
	 * @param condition        the condition
	 */
	public CompoundConditionMroConnectionFilterSection(Composite parent, DetailsFieldFactory fieldFactory,
			PolicyEditor policyEditor, CompoundCondition compoundCondition, SimpleSystemCondition condition) {
		// Passes the MRO connection display string from Messages, the editor and both conditions
		// to the superclass.
		super(parent, fieldFactory, com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_mroConnectionCondition,policyEditor, compoundCondition, condition);
	}

	/**
	 * @see DetailsSectionPart#createSectionClient()
	 */
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		Composite panel = createThreeColumnPanel(true);

		// Created before the name row, from the inherited condition field rather than from
		// getCurrentCondition().
		mroConnectionStateChangesRow = new CompoundMroConnectionStateChangesRow(this, 
				panel, fieldFactory, condition);

		mroConnectionNameRow = new CompoundMroNameRow(this, panel, fieldFactory, condition);
		return panel;
	}

	/**
	 * @see AbstractCompoundConditionFilterSection#initModelObjects()
	 */
	protected void initModelObjects() {
		SimpleSystemCondition conditionInCompoundRule = getCurrentCondition();	
		MroConnectionSimpleCondition condition = conditionInCompoundRule.getMroConnectionCondition();

		if (condition == null) {
			condition = PolicyFactory.eINSTANCE.createMroConnectionSimpleCondition();
			// Comes ahead of setMroConnectionCondition so the inherited clear applies to the
			// entry's earlier state, not to the new MRO condition.
			clearCompoundRuleCondition(conditionInCompoundRule);
			conditionInCompoundRule.setMroConnectionCondition(condition);
		}

		MroConnectionFilterSimpleType filter = condition.getMroConnectionFilter();
		if (filter == null) {
			filter = PolicyFactory.eINSTANCE.createMroConnectionFilterSimpleType();
		}
		// Runs on both paths: an existing filter is set back onto its condition, and a missing one
		// is replaced by the new empty filter.
		condition.setMroConnectionFilter(filter);	
	}

	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#dispose()
	 */
	public void dispose() {
		// Each row is released only if it was built and is then nulled, so a repeated dispose
		// skips it; the superclass is disposed last.
		if (mroConnectionStateChangesRow != null) {
			mroConnectionStateChangesRow.dispose();
			mroConnectionStateChangesRow = null;
		}
		if (mroConnectionNameRow != null) {
			mroConnectionNameRow.dispose();
			mroConnectionNameRow = null;
		}
		super.dispose();
	}
}
