/*
 * Checks a proposed rule name in stages and returns the first error found. The stages are the
 * length limit of 64, the model's own rule-name validation, a ban on names beginning with "xml" in
 * any letter case, and uniqueness among the policy's rules. The name the rule had when editing
 * began is exempt from the duplicate check.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.util.PolicyValidator;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;

import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.Diagnostic;

/**
 * Enforces local rules for rule names, including that they can't start with
 * "xml". Also check for duplicates.
 */
public class PolicyRuleNameValidator implements IValidator {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final int maxLength = 64;

	private final String originalName;

	private final Policy policy;

	public PolicyRuleNameValidator(Policy policy, String originalName) {
		this.policy = policy;
		this.originalName = originalName;
	}

	@Override
	public IStatus validate(Object value) {
		String ruleName = (String) value;

		IStatus s = ValidationHelper.checkLength(Messages.newPolicyWizardRulePage_ruleNameForValidation, ruleName, maxLength, true);
		if (s != null) {
			return s;
		}

		DiagnosticAggregation diagnostic = new DiagnosticAggregation();
		// On failure the model validator must have added at least one child diagnostic, since the
		// first is read below without a check.
		if (!PolicyValidator.INSTANCE.validateRuleName(ruleName, diagnostic, null)) {
			String bindMessage = Messages.newPolicyWizardRulePage_displayMessage;

			// It's possible for more than one message to come back; just use the
			// first
			Diagnostic diag = diagnostic.getChildren().get(0);
			String detailedMsg = BundlePolicyValidator.replaceEMFMessage(diag.getMessage());

			String msg = Messages.bind(bindMessage, Messages.newPolicyWizardRulePage_ruleNameForValidation, detailedMsg);
			return new Status(IStatus.ERROR, "com.ibm.cics.policy.ui", msg);
		}

		// An English locale keeps lower-casing independent of the user's locale, so "XmlRule" and
		// "XMLRULE" are both rejected.
		if (ruleName.toLowerCase(Locale.ENGLISH).startsWith("xml")) {
			return error(Messages.newPolicyWizardRulePage_canNotStartWithXml,
					Messages.newPolicyWizardRulePage_ruleNameForValidation);
		}
		List<Rule> rules = policy.getRule();
		for (Rule rule : rules) {
			String nameToCheck = rule.getName();
			// The match is case-sensitive, and a name equal to originalName passes. For example,
			// when editing rule "A" among "A" and "B", "A" is accepted but "B" is reported as a
			// duplicate.
			if (ruleName.equals(nameToCheck) && !ruleName.equals(originalName)) {
				return new Status(IStatus.ERROR, "com.ibm.cics.policy.ui", Messages.bind(
						Messages.PolicyRuleNameValidator_errorMessageDuplicate, ruleName));
			}
		}
		return Status.OK_STATUS;
	}

	/* Return an error status, with the message formatted. */
	private static IStatus error(String message, Object... replacements) {
		return ValidationStatus.error(Messages.bind(message, replacements));
	}
}
