/*
 * Editor section for a file enable condition in a compound rule entry. initModelObjects ensures
 * the entry has a file enable condition carrying a filter, creating each through PolicyFactory
 * when it is missing. createSectionClient adds a state-change row and a file name row to a
 * three-column panel, both built from getCurrentCondition(). dispose releases the two rows before
 * the superclass.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.CompoundCondition;
import com.ibm.cics.policy.model.policy.FileEnableFilterSimpleType;
import com.ibm.cics.policy.model.policy.FileEnableSimpleCondition;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundFileEnableStateChangesRow;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundFileNameRowForFileEnableStatus;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Corresponds to fileEnableFilter in the policy model.
 * Consisting of a {@link CompoundFileEnableStateChangesRow}
 * and {@link CompoundFileNameRowForFileEnableStatus}
 *
 */

public class CompoundConditionFileEnableFilterSection extends AbstractCompoundConditionFilterSection {
	
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 "
			+ "(c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by GSA "
			+ "ADP Schedule Contract with IBM Corp.";

	/** The field strategies */
	protected CompoundFileNameRowForFileEnableStatus fileNameRow;
	/**
	 * Second row of the section; like fileNameRow, it stays null until createSectionClient runs
	 * and is set back to null by dispose.
	 */
	protected CompoundFileEnableStateChangesRow fileEnableStateChangesRow;

	/**
	 * Create the section with the section part
	 * 
	 * @param parent the parent composite
	 * @param fieldFactory the details field factory
	 * @param policyEditor the policy editor
	 * @param compoundCondition the condition in the compound rule
	 * @param con the condition
	 */
	public CompoundConditionFileEnableFilterSection(Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, 
			CompoundCondition compoundCondition, SimpleSystemCondition con){
		// Passes the file enable display string from Messages to the superclass with the editor,
		// the compound condition and the simple condition.
		super(parent, fieldFactory, com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_fileEnableCondition, 
				policyEditor, compoundCondition, con);
	}
	
	/**
	 * @see DetailsSectionPart#createSectionClient()
	 */
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		Composite panel = createThreeColumnPanel(true);
	
		// Rows are created in this order, state changes first and file name second, which sets
		// their order as children of the panel.
		fileEnableStateChangesRow = new CompoundFileEnableStateChangesRow(this, panel,
				fieldFactory, getCurrentCondition());
		fileNameRow = new CompoundFileNameRowForFileEnableStatus(this, panel,
				fieldFactory, getCurrentCondition());

		return panel;
	}
	
	/**
	 * @see AbstractCompoundConditionFilterSection#initModelObjects()
	 */
	protected void initModelObjects() {
		SimpleSystemCondition conditionInCompoundRule = getCurrentCondition();
		FileEnableSimpleCondition condition = conditionInCompoundRule.getFileEnableCondition();
		
		if (condition == null) {
			condition = PolicyFactory.eINSTANCE.createFileEnableSimpleCondition();
			// Clears the entry before attaching the new file enable condition, so the clear sees
			// the entry's earlier state.
			clearCompoundRuleCondition(conditionInCompoundRule);
			conditionInCompoundRule.setFileEnableCondition(condition);
		}
		FileEnableFilterSimpleType filter = condition.getFileEnableFilter();
		if (filter == null) {
			filter = PolicyFactory.eINSTANCE.createFileEnableFilterSimpleType();
		}
		// Always called, so a newly created filter is attached and an existing one is simply set
		// again on the same condition.
		condition.setFileEnableFilter(filter);			
	}

	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#dispose()
	 */
	public void dispose() {
		// Each row is released only if it was built, and its field is nulled so a later dispose
		// call does nothing for it.
		if (fileNameRow != null) {
			fileNameRow.dispose();
			fileNameRow = null;
		}
		if (fileEnableStateChangesRow != null) {
			fileEnableStateChangesRow.dispose();
			fileEnableStateChangesRow = null;
		}
		super.dispose();
	}
}
