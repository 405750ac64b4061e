/*
 * Binds a Text widget to a model value through Eclipse data binding and shows validation problems
 * as a decoration on that widget. The constructor creates the text and a delayed observable on its
 * modify events. bind links that observable to the model in the factory's shared binding context,
 * registers a TextValidator there as a validation status provider, and attaches decoration support
 * to its status. setMinimumAndMaximumLength feeds length limits into that validator. dispose
 * releases the decoration, binding, validator and observable in that order, nulling each one so a
 * second call does nothing.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.core.eclipse.common.WidgetProperties;
import com.ibm.cics.eclipse.common.ui.EnsureUppercaseListener;
import com.ibm.cics.policy.model.policy.util.PolicyValidator;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.runtime.internal.PolicyFieldValidator;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.editors.filter.rows.AbstractBindingFilterBySimpleTypeEMFRow;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.MultiValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A text field bound to an attribute obtained from the model object being edited by the editor part.
 */
public class EMFInputField {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	private final DetailsFieldFactory fieldFactory;
	private final Text text;
	private final AbstractBindingFilterBySimpleTypeEMFRow row;
	/**
	 * The model and the validator see a change only after typing has paused for the 400 ms set in
	 * the constructor; this field is public and dispose sets it to null.
	 */
	public ISWTObservableValue observable; // Use a delayed observable. This will delay model updates until the user has not made any changes for a prolonged
	// period.
	private ControlDecorationSupport decorationSupport;
	private Binding binding;
	private TextValidator validator;

	private final PolicyFieldValidator additionalValidator;

	/**
	 * MultiValidator re-runs validate whenever an observable read inside it changes, so the result
	 * tracks the observed text and both length limits.
	 */
	private class TextValidator extends MultiValidator {

		private final String fieldName;
		private final IObservableValue<String> value;
		private final EDataType type;
		private final PolicyFieldValidator additionalValidator;
		/**
		 * A limit of -1, or any value not above zero, turns that length check off; limits are held
		 * as observables so that setting one triggers revalidation of the current text.
		 */
		private IObservableValue<Integer> minimumLength = new WritableValue<Integer>(-1, Integer.class);
		private IObservableValue<Integer> maximumLength = new WritableValue<Integer>(-1, Integer.class);

		TextValidator(String fieldName, IObservableValue<String> value, EDataType type, PolicyFieldValidator additionalValidator) {
			super();
			this.fieldName = fieldName;
			this.value = value;
			this.type = type;
			this.additionalValidator = additionalValidator;
		}

		@Override
		protected IStatus validate() {
			String valueString = value.getValue();
			int minimumLength = this.minimumLength.getValue();
			int maximumLength = this.maximumLength.getValue();

			// A non-null status from the extra validator is returned as is, even an OK one, and
			// every check below is skipped.
			if (additionalValidator != null) {
				IStatus additionalStatus = additionalValidator.validate(valueString);
				if (additionalStatus != null) {
					return additionalStatus;
				}
			}

			// The remaining checks stop at the first error, in this order: empty, contains a
			// space, exact length, minimum, maximum, then the model's datatype validation.
			if (valueString.isEmpty()) {
				return ValidationStatus.error(Messages.bind(Messages.PolicySystemRule_Value_Empty, fieldName));
			}
			if (valueString.contains(" ")) {
				return ValidationStatus.error(Messages.bind(Messages.PolicySystemRule_Value_ContainsWhiteSpace, fieldName, valueString));
			}
			int stringLength = valueString.length();
			// Equal positive limits mean a fixed length with its own message: with both at 8,
			// "ABC" fails here with length 3, while with limits 2 and 8, "A" fails the minimum
			// check below instead.
			if (minimumLength == maximumLength && minimumLength > 0 && stringLength != maximumLength) {
				return ValidationStatus.error(Messages.bind(Messages.PolicyEditor_wrongLength, new Object[] { fieldName, valueString, stringLength,
						minimumLength }));
			}
			if (minimumLength > 0) {
				if (stringLength < minimumLength) {
					return ValidationStatus.error(Messages.bind(Messages.PolicySystemRule_Value_TooShort, new Object[] { fieldName, valueString, stringLength,
							minimumLength }));
				}
			}
			if (maximumLength > 0) {
				if (stringLength > maximumLength) {
					return ValidationStatus.error(Messages.bind(Messages.PolicyEditor_tooLong, new Object[] { fieldName, valueString, stringLength, maximumLength }));
				}
			}

			// If the model validator adds child diagnostics and has no message of its own, the
			// first child's message is passed through replaceEMFMessage and shown with the field
			// name, and its exception is used when the parent has none; the severity always comes
			// from the diagnostic.
			BasicDiagnostic diag = new BasicDiagnostic();
			PolicyValidator.INSTANCE.validate(type, valueString, diag, null);
			String message = diag.getMessage();
			Throwable throwable = diag.getException();
			if (!diag.getChildren().isEmpty()) {
				if (message == null) {
					message = Messages.bind(Messages.newPolicyWizardRulePage_displayMessage, fieldName,
							BundlePolicyValidator.replaceEMFMessage(diag.getChildren().get(0).getMessage()));
				}
				if (throwable == null) {
					throwable = diag.getChildren().get(0).getException();
				}
			}
			return new Status(diag.getSeverity(), "com.ibm.cics.bundle.ui", message, throwable); //$NON-NLS-1$
		}
	}

	/**
	 * additionalValidator may be null, in which case only the built-in checks apply.
	 */
	public EMFInputField(Composite parent, DetailsFieldFactory fieldFactory, AbstractBindingFilterBySimpleTypeEMFRow row,
			PolicyFieldValidator additionalValidator) {
		this.fieldFactory = fieldFactory;
		this.row = row;
		this.additionalValidator = additionalValidator;
		this.text = fieldFactory.createText(parent, ""); //$NON-NLS-1$
		observable = WidgetProperties.text(SWT.Modify).observeDelayed(400, text);
	}

	public void bind(IObservableValue modelObservableValue, EDataType type, String typeDisplayName) {
		DataBindingContext context = fieldFactory.getDataBindingContext();
		// Both directions use default strategies; the TextValidator is registered with the context
		// rather than on this binding, so it reports status without gating the update.
		binding = context.bindValue(observable, modelObservableValue);
		validator = new TextValidator(typeDisplayName, observable, type, additionalValidator);
		context.addValidationStatusProvider(validator);
		// The decoration appears at the top left of the text widget and follows the validator's
		// status.
		decorationSupport = ControlDecorationSupport.create(validator.getValidationStatus(), SWT.TOP | SWT.LEFT, new IObservable[] { observable });
	}

	public Text getText() {
		return text;
	}

	public void setEnabled(boolean enabled) {
		text.setEnabled(enabled);
	}

	/**
	 * Precondition: bind must already have run, because the validator is only created there.
	 */
	public void setMinimumAndMaximumLength(int minimumLength, int maximumLength) {
		this.validator.minimumLength.setValue(minimumLength);
		this.validator.maximumLength.setValue(maximumLength);
	}

	public void foldToUpperCase() {
		EnsureUppercaseListener.attach(text);
	}

	/**
	 * The decoration goes first because it listens to the validator's status; the validator is
	 * removed from the context before it is disposed, so the context stops aggregating it.
	 */
	public void dispose() {
		if (decorationSupport != null) {
			decorationSupport.dispose();
			decorationSupport = null;
		}

		if (binding != null) {
			binding.dispose();
			binding = null;
		}

		if (validator != null) {
			fieldFactory.getDataBindingContext().removeValidationStatusProvider(validator);
			validator.dispose();
			validator = null;
		}

		if (observable != null) {
			observable.dispose();
			observable = null;
		}
	}
}
