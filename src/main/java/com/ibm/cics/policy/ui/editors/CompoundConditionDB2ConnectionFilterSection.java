/*
 * Editor section for a Db2 connection condition held in one entry of a compound rule.
 * initModelObjects makes sure that entry carries a Db2 connection condition with a filter, and
 * creates either one through PolicyFactory when it is absent. createSectionClient lays out a
 * three-column panel with one state-change row bound to the inherited condition. dispose releases
 * that row before the superclass cleans up.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.CompoundCondition;
import com.ibm.cics.policy.model.policy.Db2ConnectionFilterSimpleType;
import com.ibm.cics.policy.model.policy.Db2ConnectionSimpleCondition;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundDB2ConnectionStateChangeRow;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Corresponds to a db2ConnectionFilter in the policy model.
 * Consisting of a {@link CompoundDB2ConnectionStateChangeRow}
 *
 */
public class CompoundConditionDB2ConnectionFilterSection extends AbstractCompoundConditionFilterSection {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 "
			+ "(c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by GSA "
			+ "ADP Schedule Contract with IBM Corp.";

	/** The field strategies */
	protected CompoundDB2ConnectionStateChangeRow Db2ConnectionStateChangesRow;

	/**
	 * Create the section with the section part
	 * 
	 * @param parent           the parent composite
	 * @param fieldFactory     the details field factory
	 * @param policyEditor     the policy editor
	 * @param compoundCondition the condition in the compound rule
	 * @param condition        the condition
	 */
	public CompoundConditionDB2ConnectionFilterSection(Composite parent, DetailsFieldFactory fieldFactory,
			PolicyEditor policyEditor, CompoundCondition compoundCondition, SimpleSystemCondition condition) {
		// The Db2 connection display string from Messages goes to the superclass along with the
		// editor and both conditions.
		super(parent, fieldFactory, com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_db2ConnectionCondition,policyEditor, compoundCondition, condition);
	}

	/**
	 * @see DetailsSectionPart#createSectionClient()
	 */
	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		Composite panel = createThreeColumnPanel(true);

		// The row is bound to the condition field inherited from the superclass, not to a local
		// variable; keeping the reference lets dispose release it later.
		Db2ConnectionStateChangesRow = new CompoundDB2ConnectionStateChangeRow(this, panel, fieldFactory,
				condition);
		
		return panel;
	}

	/**
	 * @see AbstractCompoundConditionFilterSection#initModelObjects()
	 */
	@Override
	protected void initModelObjects() {
		SimpleSystemCondition conditionInCompoundRule = getCurrentCondition();	
		Db2ConnectionSimpleCondition condition = conditionInCompoundRule.getDb2ConnectionCondition();
		
		if (condition == null) {
			condition = PolicyFactory.eINSTANCE.createDb2ConnectionSimpleCondition();
			// Clearing happens before the new condition is set, so the clear acts on the entry as
			// it stood rather than on the fresh Db2 condition.
			clearCompoundRuleCondition(conditionInCompoundRule);
			conditionInCompoundRule.setDb2ConnectionCondition(condition);
		}
		Db2ConnectionFilterSimpleType filter = condition.getDb2ConnectionFilter();
		if (filter == null) {
			filter = PolicyFactory.eINSTANCE.createDb2ConnectionFilterSimpleType();
		}
		// The setter runs on both paths: an existing filter is set back onto its condition, while
		// a missing one is replaced by the new empty filter created above.
		condition.setDb2ConnectionFilter(filter);
		
	}

	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#dispose()
	 */
	@Override
	public void dispose() {
		// The null check covers dispose running before createSectionClient or a second time, since
		// the field is nulled once the row is released.
		if (Db2ConnectionStateChangesRow != null) {
			Db2ConnectionStateChangesRow.dispose();
			Db2ConnectionStateChangesRow = null;
		}
		super.dispose();
	}

}
