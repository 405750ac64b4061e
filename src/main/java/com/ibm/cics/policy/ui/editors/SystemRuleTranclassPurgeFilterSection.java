/*
 * Builds the editor panel for a system rule that fires on transaction-class purges and prepares
 * the rule's model for it. initModelObjects makes sure the rule has a TclassPurgeCondition with a
 * purge filter and a context filter, creating whichever is missing. createSectionClient shows a
 * description, then a transaction class row and a purge threshold row, each with its own heading,
 * and ends with the required-release label. dispose releases both rows after the superclass.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TclassPurgeCondition;
import com.ibm.cics.policy.model.policy.TclassPurgeFilterType;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTranclassForPurgeRow;
import com.ibm.cics.policy.ui.editors.filter.rows.SystemTranclassPurgethreshRow;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SystemRuleTranclassPurgeFilterSection extends AbstractSystemRuleFilterSection {

	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft Ltd. 2023 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; //$NON-NLS-1$
	
	/**
	 * Both row fields have package access, unlike the protected row fields of the other sections.
	 * Each is null before layout and after dispose.
	 */
	SystemTranclassPurgethreshRow purgeThreshRow;
	SystemTranclassForPurgeRow tranclassRow;
		
	public SystemRuleTranclassPurgeFilterSection(Composite parent,
			DetailsFieldFactory fieldFactory, PolicyEditor policyEditor,
			Rule rule) {
		super(parent, fieldFactory, Messages.PolicySystemRuleSection_title, policyEditor, rule);
	}	

	@Override
	protected Control createSectionClient() {
		DetailsFieldFactory fieldFactory = getFieldFactory();
		
		Composite mainComposite = createThreeColumnPanel(true);
					
		addUserPromptText(mainComposite, Messages.PolicySystemTranclassPurge_Description);	
		
		fieldFactory.createPadding(mainComposite, 3, 10);
		
		// tranclass
		addUserPromptText(mainComposite, Messages.PolicySystemTranclass_TranclassRowHeading);
		
		// The transaction class row is created before the purge threshold row and so appears above
		// it.
		tranclassRow = new SystemTranclassForPurgeRow(this, mainComposite, fieldFactory, currentRule);

		// This padding call passes 8 where every other padding call in these sections passes 10.
		fieldFactory.createPadding(mainComposite, 3, 8);		
		
		// purge threshold
		addUserPromptText(mainComposite, Messages.PolicySystemTranclassPurge_Percentage_Description);

		purgeThreshRow = new SystemTranclassPurgethreshRow(this, mainComposite, fieldFactory, currentRule);	
		
		fieldFactory.createPadding(mainComposite, 3, 10);
		
		addRequiredReleaseLabel(mainComposite);
	
		return mainComposite;
	}
	
	@Override
	protected void initModelObjects() {
		Rule currentRule = getCurrentRule();
		
		// if no TRANCLASS purge condition for this rule
		TclassPurgeCondition tclassPurgeCondition = currentRule.getTclassPurgeCondition();
		// A missing purge condition is created. clearRuleConditions runs before it is attached, so
		// the new condition is not removed.
		if(tclassPurgeCondition == null) {
			tclassPurgeCondition = PolicyFactory.eINSTANCE.createTclassPurgeCondition();
			clearRuleConditions(currentRule);
			currentRule.setTclassPurgeCondition(tclassPurgeCondition);
		}
		
		TclassPurgeFilterType tclassPurgeFilter = tclassPurgeCondition.getTclassPurgeFilter();
		// The filter is attached only when absent, so an existing filter is kept as it is.
		if(tclassPurgeFilter == null) {
			tclassPurgeFilter = PolicyFactory.eINSTANCE.createTclassPurgeFilterType();
			tclassPurgeCondition.setTclassPurgeFilter(tclassPurgeFilter);
		}
		
		ContextFilterType contextFilter = tclassPurgeCondition.getContextFilter();
		if(contextFilter == null) {
			contextFilter = createEmptyContextFilter();
			tclassPurgeCondition.setContextFilter(contextFilter);
		}	
	}
	
	@Override
	public void dispose() {
		// The rows are disposed after the superclass, and each field is nulled so that a repeated
		// dispose call skips that row.
		super.dispose();
		
		if(purgeThreshRow != null) {
			purgeThreshRow.dispose();
			purgeThreshRow = null;
		}
		if(tranclassRow != null) {
			tranclassRow.dispose();
			tranclassRow = null;
		}
	}	
}
