package com.ibm.cics.policy.runtime.internal;

import com.ibm.cics.policy.ui.internal.Messages;

import java.util.Locale;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * The extra check of a message rule's message ID (a whole ID or, with "starts with", a prefix of
 * one): like the other texts written into a policy, it must not start with "xml" in any case. The
 * field's own checks (empty, blanks, length, the message ID type) follow when this passes.
 */
public class MessageIDFieldAdditionalValidator implements PolicyFieldValidator {

	@Override
	public IStatus validate(String value) {
		// A null value passes so the field's own empty check can report it. Locale.ENGLISH keeps
		// the lowercasing independent of the default locale.
		if (value != null && value.toLowerCase(Locale.ENGLISH).startsWith("xml")) { //$NON-NLS-1$
			return ValidationStatus.error(Messages.bind(Messages.newPolicyWizardRulePage_canNotStartWithXml,
					Messages.PolicySystemRule_RowHeading_MessageID));
		}
		// Null means no objection, so the field's own checks run next.
		return null;
	}
}
