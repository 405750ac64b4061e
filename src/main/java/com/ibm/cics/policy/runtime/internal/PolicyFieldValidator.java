package com.ibm.cics.policy.runtime.internal;

import org.eclipse.core.runtime.IStatus;

/**
 * An extra check of a text field's value, run before the field's own checks.
 */
public interface PolicyFieldValidator {

	/**
	 * @return null when the validator has no objection, so the field's own checks (empty, blanks,
	 *         length, data type) follow; otherwise the status to show, which replaces them all
	 */
	IStatus validate(String value);
}
