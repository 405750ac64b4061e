package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.ui.Activator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Checks shared by the text fields. Each returns null when the value passes, otherwise an error
 * status naming the field.
 */
public class ValidationHelper {

	/**
	 * Longer values are not repeated in the too-long message.
	 */
	private static final int LONGEST_VALUE_SHOWN = 64;

	private ValidationHelper() {
	}

	/**
	 * @param required
	 *            whether a null or empty value is an error
	 */
	public static IStatus checkLength(String fieldName, String value, int maxLength, boolean required) {
		// Null and empty both count as blank. When the field is not required, they pass without a
		// length check.
		if (value == null || value.isEmpty()) {
			return required ? error(Messages.bind(Messages.PolicyEditorRulePage_CannotBeBlank, fieldName)) : null;
		}
		int length = value.length();
		// maxLength is inclusive and counts UTF-16 chars. For example, with maxLength 4, "ABCD"
		// passes and "ABEND" (5) fails.
		if (length <= maxLength) {
			return null;
		}
		// Past 64 chars, the message names only the lengths. For example, a 70-char value with
		// maxLength 8 is reported as 70 and 8, without the text.
		if (length > LONGEST_VALUE_SHOWN) {
			return error(Messages.bind(Messages.PolicyEditor_tooLong_shortMessage, new Object[] { fieldName, length, maxLength }));
		}
		return error(Messages.bind(Messages.PolicyEditor_tooLong, new Object[] { fieldName, value, length, maxLength }));
	}

	/**
	 * Rejects a value that starts or ends with a blank. The length is checked by checkLength, so
	 * maxLength is not used here.
	 *
	 * @param required
	 *            whether a null or empty value is an error
	 */
	public static IStatus checkLeadingOrTrailingSpace(String fieldName, String value, int maxLength, boolean required) {
		if (value == null || value.isEmpty()) {
			return required ? error(Messages.bind(Messages.PolicyEditorRulePage_CannotBeBlank, fieldName)) : null;
		}
		// Only the first and last chars are tested, so blanks inside the value pass.
		// Character.isWhitespace also matches tabs and line breaks.
		if (Character.isWhitespace(value.charAt(0)) || Character.isWhitespace(value.charAt(value.length() - 1))) {
			return error(Messages.bind(Messages.PolicyEditor_noLeadingOrTrailingSpace, fieldName));
		}
		return null;
	}

	private static IStatus error(String message) {
		return new Status(IStatus.ERROR, Activator.PLUGIN_ID, message);
	}
}
