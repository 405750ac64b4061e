/*
 * Editor section for an MQ connection condition inside a compound rule entry. initModelObjects
 * makes sure the entry holds an MQ connection condition with a filter, creating either one through
 * PolicyFactory when it is null. createSectionClient places one state-change row, bound to the
 * inherited condition, on a three-column panel. dispose releases that row before the superclass.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.CompoundCondition;
import com.ibm.cics.policy.model.policy.MqConnectionFilterSimpleType;
import com.ibm.cics.policy.model.policy.MqConnectionSimpleCondition;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundMqConnectionStateChangeRow;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Corresponds to a mqConnectionFilter in the policy model.
 * Consisting of a {@link CompoundMqConnectionStateChangeRow}
 *
 */
public class CompoundConditionMqConnectionFilterSection extends AbstractCompoundConditionFilterSection {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 "
			+ "(c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by GSA "
			+ "ADP Schedule Contract with IBM Corp.";

	/** The field strategies */
	protected CompoundMqConnectionStateChangeRow mqConnectionStateChangesRow;

	/**
	 * Create the section with the section part
	 * 
	 * @param parent           the parent composite
	 * @param fieldFactory     the details field factory
	 * @param policyEditor     the policy editor
	 * @param compoundCondition the condition in the compound rule
	 * @param condition        the condition
	 */
	public CompoundConditionMqConnectionFilterSection(Composite parent, DetailsFieldFactory fieldFactory,
			PolicyEditor policyEditor, CompoundCondition compoundCondition, SimpleSystemCondition condition) {
		// Gives the superclass the MQ connection display string from Messages, the editor and both
		// conditions.
		super(parent, fieldFactory, com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_mqConnectionCondition,policyEditor, compoundCondition, condition);
	}

	/**
	 * @see DetailsSectionPart#createSectionClient()
	 */
	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		Composite panel = createThreeColumnPanel(true);

		// The condition here is the superclass field; storing the row lets dispose release it
		// later.
		mqConnectionStateChangesRow = new CompoundMqConnectionStateChangeRow(this, panel, fieldFactory,
				condition);
		
		return panel;
	}

	/**
	 * @see AbstractCompoundConditionFilterSection#initModelObjects()
	 */
	@Override
	protected void initModelObjects() {
		SimpleSystemCondition conditionInCompoundRule = getCurrentCondition();	
		// Null when the entry has no MQ connection condition yet, which leads to the creation
		// branch.
		MqConnectionSimpleCondition condition = conditionInCompoundRule.getMqConnectionCondition();
		
		if (condition == null) {
			condition = PolicyFactory.eINSTANCE.createMqConnectionSimpleCondition();
			// Called before the new MQ condition is set, so the clear works on the entry's prior
			// content.
			clearCompoundRuleCondition(conditionInCompoundRule);
			conditionInCompoundRule.setMqConnectionCondition(condition);  
		}
		MqConnectionFilterSimpleType filter = condition.getMqConnectionFilter();
		if (filter == null) {
			filter = PolicyFactory.eINSTANCE.createMqConnectionFilterSimpleType();
		}
		// Executes on both paths; an existing filter is reassigned unchanged, and a missing one
		// gets the empty filter created above.
		condition.setMqConnectionFilter(filter);
	}

	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#dispose()
	 */
	@Override
	public void dispose() {
		// Guards against a row that was never created and, by nulling the field, against a second
		// dispose.
		if (mqConnectionStateChangesRow != null) {
			mqConnectionStateChangesRow.dispose();
			mqConnectionStateChangesRow = null;
		}
		super.dispose();
	}

}
