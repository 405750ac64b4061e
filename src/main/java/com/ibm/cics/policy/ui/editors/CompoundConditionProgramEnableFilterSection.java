package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.CompoundCondition;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.ProgramEnableFilterSimpleType;
import com.ibm.cics.policy.model.policy.ProgramEnableSimpleCondition;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundProgramEnableStateChangesRow;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundProgramNameRowForProgramEnableStatus;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * ProgramEnableFilter section for compound ProgramEnable conditions.
 * Has ProgramEnableState and ProgramName fields.
 */
public class CompoundConditionProgramEnableFilterSection extends AbstractCompoundConditionFilterSection {
	
	static final String COPYRIGHT =
		    "Licensed Materials - Property of Example Corp 5655-Y04 "  //$NON-NLS-1$
		    + "(c) Copyright Example Corp. 2021 All Rights Reserved. "  //$NON-NLS-1$
		    + "US Government Users Restricted Rights - Use, duplication or disclosure restricted "  //$NON-NLS-1$
		    + "by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	
	/**
	 * Null until createSectionClient runs, and set back to null by dispose.
	 */
	protected CompoundProgramNameRowForProgramEnableStatus programNameRow;
	
	protected CompoundProgramEnableStateChangesRow programEnableStateChangesRow;
	
	public CompoundConditionProgramEnableFilterSection(Composite parent, DetailsFieldFactory fieldFactory,
		      PolicyEditor policyEditor, CompoundCondition compoundCondition, SimpleSystemCondition condition) {
		    // Passes the program enable condition display string to the superclass, along with the
		    // editor, the compound condition and the condition.
		    super(parent, fieldFactory, com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_programEnableCondition,
		        policyEditor, compoundCondition, condition);
		  }

	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
	    Composite panel = createThreeColumnPanel(true);
	    // Both rows receive this section, the same panel, the field factory and the inherited
	    // condition.
	    programEnableStateChangesRow = new CompoundProgramEnableStateChangesRow(this, panel, fieldFactory, condition);
	    programNameRow = new CompoundProgramNameRowForProgramEnableStatus(this, panel, fieldFactory, condition);
	    return panel;
	}
	
	@Override
	protected void initModelObjects() {
		SimpleSystemCondition conditionInCompoundRule = getCurrentCondition();
		  
		ProgramEnableSimpleCondition condition = conditionInCompoundRule.getProgramEnableCondition();
		  
		// No program enable condition on the slot yet. clearCompoundRuleCondition is called on the
		// slot before the newly created condition is attached.
		if (condition == null) {
			condition = PolicyFactory.eINSTANCE.createProgramEnableSimpleCondition();
			clearCompoundRuleCondition(conditionInCompoundRule);
			conditionInCompoundRule.setProgramEnableCondition(condition);
		}
		  
		ProgramEnableFilterSimpleType filter = condition.getProgramEnableFilter();
		  
	    // Once this step runs, the condition and its filter are both non-null. An existing filter
	    // is simply set back on the condition unchanged.
	    if (filter == null) {
	      filter = PolicyFactory.eINSTANCE.createProgramEnableFilterSimpleType();
	    }
	
	    condition.setProgramEnableFilter(filter);
	}
	
	@Override
	public void dispose() {
	    // The program name row is released before the state-changes row, and each one is nulled so
	    // a repeated dispose skips it. super.dispose comes last.
	    if (programNameRow != null) {
	      programNameRow.dispose();
	      programNameRow = null;
	    }
	    if (programEnableStateChangesRow != null) {
	      programEnableStateChangesRow.dispose();
	      programEnableStateChangesRow = null;
	    }
	    super.dispose();
	  }
}
