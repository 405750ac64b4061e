/*
 * Builds the editor section for one program enable condition inside a compound rule.
 * initModelObjects makes sure the current SimpleSystemCondition holds a
 * ProgramEnableSimpleCondition with a ProgramEnableFilterSimpleType filter, and creates either one
 * when it is absent. createSectionClient lays out a state-changes row and a program name row on
 * one three-column panel. dispose releases both rows and then the superclass.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.CompoundCondition;
import com.ibm.cics.policy.model.policy.PipelineEnableFilterSimpleType;
import com.ibm.cics.policy.model.policy.PipelineEnableSimpleCondition;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundPipelineEnableStateChangesRow;
import com.ibm.cics.policy.ui.editors.filter.rows.CompoundPipelineNameRow;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * PipelineEnableFilter section for compound PipelineEnable conditions.
 * Has PipelineEnableStateChanges and PipelineName fields.
 */
public class CompoundConditionPipelineEnableFilterSection extends AbstractCompoundConditionFilterSection {
	
	static final String COPYRIGHT =
		    "Licensed Materials - Property of Example Corp 5655-Y04 "  //$NON-NLS-1$
		    + "(c) Copyright Example Corp. 2021 All Rights Reserved. "  //$NON-NLS-1$
		    + "US Government Users Restricted Rights - Use, duplication or disclosure restricted "  //$NON-NLS-1$
		    + "by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	
	protected CompoundPipelineEnableStateChangesRow pipelineEnableStateChangesRow;
	protected CompoundPipelineNameRow pipelineNameRow;

  public CompoundConditionPipelineEnableFilterSection(Composite parent, DetailsFieldFactory fieldFactory,
      PolicyEditor policyEditor, CompoundCondition compoundCondition, SimpleSystemCondition condition) {
    super(parent, fieldFactory, com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_pipelineEnableCondition,
        policyEditor, compoundCondition, condition);
  }

  @Override
  protected Control createSectionClient() {
    DetailsFieldFactory fieldFactory = getFieldFactory();
    Composite panel = createThreeColumnPanel(true);
    pipelineEnableStateChangesRow = new CompoundPipelineEnableStateChangesRow(this, panel, fieldFactory, condition);
    pipelineNameRow = new CompoundPipelineNameRow(this, panel, fieldFactory, condition);
    return panel;
  }

  @Override
  protected void initModelObjects() {
	  SimpleSystemCondition conditionInCompoundRule = getCurrentCondition();
	  
	  PipelineEnableSimpleCondition condition = conditionInCompoundRule.getPipelineEnableCondition();
	  
	  if (condition == null) {
		  condition = PolicyFactory.eINSTANCE.createPipelineEnableSimpleCondition();
		  clearCompoundRuleCondition(conditionInCompoundRule);
		  conditionInCompoundRule.setPipelineEnableCondition(condition);
	  }
	  
	  PipelineEnableFilterSimpleType filter = condition.getPipelineEnableFilter();
	  
	    if (filter == null) {
	      filter = PolicyFactory.eINSTANCE.createPipelineEnableFilterSimpleType();
	    }

	    condition.setPipelineEnableFilter(filter);
  }
  
  @Override
  public void dispose() {
    if (pipelineEnableStateChangesRow != null) {
      pipelineEnableStateChangesRow.dispose();
      pipelineEnableStateChangesRow = null;
    }
    if (pipelineNameRow != null) {
      pipelineNameRow.dispose();
      pipelineNameRow = null;
    }
    super.dispose();
  }
}
