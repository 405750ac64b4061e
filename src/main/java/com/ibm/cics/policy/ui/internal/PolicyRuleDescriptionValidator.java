/*
 * Validates a rule description against a length limit of 255 through the shared length helper. It
 * returns the helper's status when that is non-null, and OK otherwise.
 */
package com.ibm.cics.policy.ui.internal;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * For Policy rule description
 */
public class PolicyRuleDescriptionValidator implements IValidator {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final int maxLength = 255;

	@Override
	public IStatus validate(Object value) {
		// The bound value is expected to be a String; the cast fails for any other type.
		String string = (String) value;

		IStatus s = ValidationHelper.checkLength(Messages.PolicyEditor_RuleDescription_forValidation, string, maxLength, false);
		if (s != null) {
			return s;
		}

		return Status.OK_STATUS;
	}

}
