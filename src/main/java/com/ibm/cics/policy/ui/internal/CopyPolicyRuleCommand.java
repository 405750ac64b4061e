/*
 * Builds a compound command that adds a renamed copy of an existing rule to a policy's rule list.
 * The copy is made in the constructor, so getRule returns the same new rule before and after
 * execution.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;

import java.util.Collections;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Command to copy the given rule within the given policy.
 * 
 */
public class CopyPolicyRuleCommand extends CompoundCommand {

	static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private final Rule rule;
	
	public CopyPolicyRuleCommand(EditingDomain domain, Policy policy, Rule originalRule, String name, String description) {
		// EcoreUtil.copy makes a deep copy of the rule's contained objects, so renaming the copy
		// leaves the original rule unchanged.
		rule = EcoreUtil.copy(originalRule);
		rule.setName(name);
		rule.setDescription(description);
		// This only appends the add step; the policy's rule list does not change until the
		// compound command is executed, and undoing it removes the copy.
		append(new AddCommand(domain, policy, PolicyPackage.Literals.POLICY__RULE, Collections.singleton(rule)));
	}
	
	/**
	 * Returns the copied rule, which is not yet part of the policy until the command has been
	 * executed.
	 */
	public Rule getRule() {
		return rule;
	}

}
