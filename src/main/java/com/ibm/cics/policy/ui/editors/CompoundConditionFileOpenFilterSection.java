/*
 * Editor section for a file open condition inside a compound rule entry. initModelObjects makes
 * the entry hold a file open condition with a filter, building either one via PolicyFactory when
 * it is null. createSectionClient puts a state-change row and then a file name row on a
 * three-column panel, both taking getCurrentCondition(). dispose releases both rows and then the
 * superclass.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.CompoundCondition;
import com.ibm.cics.policy.model.policy.FileOpenFilterSimpleType;
import com.ibm.cics.policy.model.policy.FileOpenSimpleCondition;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundFileNameRowForFileOpenStatus;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundFileOpenStateChangesRowForFileOpenStatus;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Composite that corresponds to a fileOpenFilter in the policy model. 
 * Consisting of {@link CompoundFileNameRowForFileOpenStatus} and
 * {@link CompoundFileOpenStateChangesRowForFileOpenStatus}
 * 
 *
 */
public class CompoundConditionFileOpenFilterSection extends AbstractCompoundConditionFilterSection {
	
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 "
			+ "(c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by GSA "
			+ "ADP Schedule Contract with IBM Corp.";

	/** The field strategies */
	protected CompoundFileNameRowForFileOpenStatus fileNameRow;
	/**
	 * Holds the state-change row; it is null until createSectionClient builds it and null again
	 * after dispose.
	 */
	protected CompoundFileOpenStateChangesRowForFileOpenStatus fileOpenStatusRow;
	
	/**
	 * Create the section with the section part
	 * 
	 * @param parent the parent composite
	 * @param fieldFactory the details field factory
	 * @param policyEditor the policy editor
	 * @param compoundCondition the condition in the Compound rule
	 * @param con the condition
	 */
	public CompoundConditionFileOpenFilterSection(Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor policyEditor, 
			CompoundCondition compoundCondition, SimpleSystemCondition con){
		// Forwards the file open display string from Messages, the editor and both conditions to
		// the superclass.
		super(parent, fieldFactory, com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_fileOpenCondition, 
				policyEditor, compoundCondition, con);
	}
	
	/**
	 * @see DetailsSectionPart#createSectionClient()
	 */
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		Composite panel = createThreeColumnPanel(true);

		// The state-change row is created first and the file name row second; both receive the
		// same condition from getCurrentCondition().
		fileOpenStatusRow = new CompoundFileOpenStateChangesRowForFileOpenStatus(this, panel,
				fieldFactory, getCurrentCondition()); 
		fileNameRow = new CompoundFileNameRowForFileOpenStatus(this, panel,
				fieldFactory, getCurrentCondition());

		return panel;
	}
	
	/**
	 * @see AbstractCompoundConditionFilterSection#initModelObjects()
	 */
	protected void initModelObjects() {		
		SimpleSystemCondition conditionInCompoundRule = getCurrentCondition();	
		FileOpenSimpleCondition condition = conditionInCompoundRule.getFileOpenCondition();
		
		if (condition == null) {
			condition = PolicyFactory.eINSTANCE.createFileOpenSimpleCondition();	
			// Runs before setFileOpenCondition so the inherited clear applies to what the entry
			// held before, not to the new condition.
			clearCompoundRuleCondition(conditionInCompoundRule);
			conditionInCompoundRule.setFileOpenCondition(condition);
		}
		
		FileOpenFilterSimpleType filter = condition.getFileOpenFilter();
		if (filter == null) {
			filter = PolicyFactory.eINSTANCE.createFileOpenFilterSimpleType();	
		}
		// Reached on both paths; with an existing filter it re-sets the same object, and with none
		// it attaches the empty filter just created.
		condition.setFileOpenFilter(filter);
	}

	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#dispose()
	 */
	public void dispose() {
		// The rows are released file name first, then state changes, each only if it was built,
		// and each field is then nulled.
		if (fileNameRow != null) {
			fileNameRow.dispose();
			fileNameRow = null;
		}
		if (fileOpenStatusRow != null) {
			fileOpenStatusRow.dispose();
			fileOpenStatusRow = null;
		}
		super.dispose();
	}
}
