/*
 * Policy wizard that builds its description from a rule type and resource name at construction
 * time. At finish it asks AutoPolicyController to add the matching system rule to the policy.
 */
package com.ibm.cics.policy.ui.wizards;

import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.internal.controllers.AutoPolicyController;

public class NewAutoPolicyWizard extends NewPolicyWizard{

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	
	private final RuleType ruleType;
	private final String description;
	private final String resourceName;
	
	public NewAutoPolicyWizard(String resourceName, RuleType ruleType) {
		super();
		setWindowTitle(Messages.NewAutoPolicyWizard_title);
		this.resourceName = resourceName;
		this.ruleType = ruleType;
		// The description is computed once here and reused by both getDescription and
		// performAutoPolicy.
		description = AutoPolicyController.createAutoDescriptionForRuleAndResourceName(ruleType,resourceName);
	}
	
	@Override
	protected String getDescription() {
		return description;
	}
	
	@Override
	protected void performAutoPolicy() {
		// Called by performFinish after the default header fields are set and before the model is
		// saved, so the added rule is written to the file.
		AutoPolicyController.autoCreatePolicySystemRule(policy, ruleType, resourceName,description);
	}
	
}
