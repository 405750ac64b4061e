/*
 * Editor section for an IPIC connection condition within a compound rule entry. initModelObjects
 * ensures the entry has an IPIC connection condition carrying a filter, creating each through
 * PolicyFactory if it is absent. createSectionClient adds a state-change row and a name row, both
 * bound to the inherited condition, to a three-column panel. dispose here calls the superclass
 * first and releases the two rows afterwards.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.CompoundCondition;
import com.ibm.cics.policy.model.policy.IpicConnectionFilterSimpleType;
import com.ibm.cics.policy.model.policy.IpicConnectionSimpleCondition;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundIpicConnectionStateChangesRow;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundIpicNameRow;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Corresponds to a ipicConnectionFilter in the policy model.
 * Consisting of a {@link CompoundIpicConnectionStateChangesRow}
 * and a {@link CompoundIpicNameRow}
 * 
 *
 */
public class CompoundConditionIpicConnectionFilterSection extends AbstractCompoundConditionFilterSection {


	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 "
			+ "(c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by GSA "
			+ "ADP Schedule Contract with IBM Corp.";

	/** The field strategies */
	protected CompoundIpicConnectionStateChangesRow ipicConnectionStateChangesRow;
	/**
	 * Name row, created after the state-change row and released after it in dispose.
	 */
	protected CompoundIpicNameRow ipicConnectionNameRow;

	/**
	 * Create the section with the section part
	 * 
	 * @param parent the parent composite
	 * @param fieldFactory the details field factory
	 * @param policyEditor the policy editor
	 * @param compoundCondition the condition in the compound rule
	 * @param condition the condition
	 */
	public CompoundConditionIpicConnectionFilterSection(Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, 
			CompoundCondition compoundCondition, SimpleSystemCondition condition){
		// Supplies the IPIC connection display string from Messages, together with the editor and
		// both conditions, to the superclass.
		super(parent, fieldFactory, com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_ipicConnectionCondition, 
				policyEditor, compoundCondition, condition);
	}

	/**
	 * @see DetailsSectionPart#createSectionClient()
	 */
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		Composite panel = createThreeColumnPanel(true);


		ipicConnectionStateChangesRow = new CompoundIpicConnectionStateChangesRow(this, 
				panel, fieldFactory, condition);

		// Built after the state-change row from the same inherited condition field; the panel is
		// then returned as the section client.
		ipicConnectionNameRow = new CompoundIpicNameRow(this, panel, fieldFactory, condition);
		return panel;
	}

	/**
	 * @see AbstractCompoundConditionFilterSection#initModelObjects()
	 */
	protected void initModelObjects() {
		SimpleSystemCondition conditionInCompoundRule = getCurrentCondition();
		IpicConnectionSimpleCondition condition = conditionInCompoundRule.getIpicConnectionCondition();

		if (condition == null) {
			condition = PolicyFactory.eINSTANCE.createIpicConnectionSimpleCondition();
			// Precedes the set call, so the inherited clear acts on the entry before the new IPIC
			// condition is placed there.
			clearCompoundRuleCondition(conditionInCompoundRule);
			conditionInCompoundRule.setIpicConnectionCondition(condition);
		}

		IpicConnectionFilterSimpleType filter = condition.getIpicConnectionFilter();
		if (filter == null) {
			filter = PolicyFactory.eINSTANCE.createIpicConnectionFilterSimpleType();	
		}
		// Called on both paths, so an existing filter is set onto its condition again and a
		// missing one is replaced by the new filter.
		condition.setIpicConnectionFilter(filter);
	}

	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#dispose()
	 */
	public void dispose() {
		// Superclass disposal happens before the rows are released; each row is then released only
		// if it was built, and its field is nulled.
		super.dispose();
		if (ipicConnectionStateChangesRow != null) {
			ipicConnectionStateChangesRow.dispose();
			ipicConnectionStateChangesRow = null;
		}
		if (ipicConnectionNameRow != null) {
			ipicConnectionNameRow.dispose();
			ipicConnectionNameRow = null;
		}
	}
}
