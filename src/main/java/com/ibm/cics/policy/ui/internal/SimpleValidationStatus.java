package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.util.PolicyValidator;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.MultiValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.ecore.EDataType;

/**
 * Checks the text of an observable against a data type of the policy model. The observable is
 * read in validate, so it is the target that decorations are shown on.
 */
public class SimpleValidationStatus extends MultiValidator {

	private final String fieldName;
	private final IObservableValue<?> value;
	private final EDataType type;
	private final boolean emptyAllowed;

	/**
	 * @param emptyAllowed
	 *            whether an empty value is valid without checking it against the type
	 */
	public SimpleValidationStatus(String fieldName, IObservableValue<?> value, EDataType type, boolean emptyAllowed) {
		this.fieldName = fieldName;
		this.value = value;
		this.type = type;
		this.emptyAllowed = emptyAllowed;
	}

	@Override
	protected IStatus validate() {
		Object object = value.getValue();
		// A null value is checked as the empty string.
		String text = object == null ? "" : object.toString(); //$NON-NLS-1$
		// When empty is not allowed, the empty text is checked against the type like any other
		// value.
		if (text.isEmpty() && emptyAllowed) {
			return ValidationStatus.ok();
		}
		BasicDiagnostic diagnostic = new BasicDiagnostic();
		// Only the first diagnostic child is reported, even when the value breaks several facets.
		PolicyValidator.INSTANCE.validate(type, text, diagnostic, null);
		if (diagnostic.getChildren().isEmpty()) {
			return ValidationStatus.ok();
		}
		// The field name and the rewritten message of that first child are bound into the message.
		return ValidationStatus.error(Messages.bind(Messages.newPolicyWizardRulePage_displayMessage, fieldName,
				BundlePolicyValidator.replaceEMFMessage(diagnostic.getChildren().get(0).getMessage())));
	}
}
