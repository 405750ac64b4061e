/*
 * Wraps a Text field holding an integer that is validated only while the operator combo is set to
 * the EQ operator. The constructor fills the widget with the minimum value and observes its text
 * 400 ms after the last Modify event. bind must be called next: it binds that observable to the
 * model, registers a ComboIntegerMultiValidator with the factory's DataBindingContext, and
 * decorates the control with the validator's status. The validator checks, in order, for empty
 * text, spaces, non-digits, overflow and range, and then runs the EMF policy validator on the
 * parsed number. dispose releases everything that bind created, plus the observable.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.core.eclipse.common.WidgetProperties;
import com.ibm.cics.policy.model.policy.WlmIntervalOperatorType;
import com.ibm.cics.policy.model.policy.util.PolicyValidator;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.value.IObservableValue;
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
 * Handles the Text widget used for specifying an integer value used in a condition row of
 * the policy when multiple conditions are shown in a row.
 *
 */
public class DisableableEMFIntegerField {

	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft Corp. 2023 "
			+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with Examplesoft Corp."; //$NON-NLS-1$

	/**
	 * Unlike its text counterpart, this observable is private; callers reach the widget through
	 * getTextField.
	 */
	private ISWTObservableValue observable;

	private ControlDecorationSupport decorationSupport;

	private Binding binding;

	private ComboIntegerMultiValidator validator;

	/**
	 * Taken once at construction and used by bind; dispose asks the factory for the context again.
	 */
	private final DataBindingContext context;

	/**
	 * Inclusive bounds, used for the initial text, the range check and every error message.
	 */
	private int minimumValue;
	private int maximumValue;

	/**
	 * Validator to ensure that the field is not left empty and between valid bounds if
	 * the combo is set to 'Equal'
	 */
	public class ComboIntegerMultiValidator extends MultiValidator {

		private final String fieldName;

		private final IObservableValue<String> value;

		private final EDataType type;

		/**
		 * Compared with WlmIntervalOperatorType.EQ; any other operator leaves the field
		 * unvalidated.
		 */
		private final IObservableValue<Object> comboValue;

		ComboIntegerMultiValidator(String fieldName, IObservableValue<String> value, EDataType type, IObservableValue<Object> comboValue) {
			this.fieldName = fieldName;
			this.value = value;
			this.type = type;
			this.comboValue = comboValue;
		}

		@Override
		protected IStatus validate() {
			IStatus status = ValidationStatus.ok();

			// Trimming means that leading and trailing blanks are ignored, so only spaces inside
			// the number reach the white-space check.
			String valueString = value.getValue().trim();
			// For any operator other than EQ, the method falls through and returns OK.
			if (WlmIntervalOperatorType.EQ.equals(comboValue.getValue())) {
				if (valueString.isEmpty()) {
					return ValidationStatus.error(Messages.bind(Messages.PolicySystemRule_Integer_Empty, new Object[] { fieldName, minimumValue,
							maximumValue }));
				} else if (valueString.contains(" ")) { //$NON-NLS-1$
					return ValidationStatus.error(
							Messages.bind(Messages.PolicySystemRule_Value_ContainsWhiteSpace, new Object[] { fieldName, valueString }));
				} else if (!valueString.matches("\\d*")) { //$NON-NLS-1$
					// Rejects any non-digit character, so "-5", "+5" and "1.5" all fail here.
					return ValidationStatus.error(Messages.bind(Messages.PolicySystemRule_Value_InvalidInteger, new Object[] { fieldName,
							valueString, minimumValue, maximumValue }));
				}

				int intValue;
				try {
					// parseUnsignedInt accepts digit strings up to 4294967295; a longer number
					// throws, and the field then reports it as too big.
					intValue = Integer.parseUnsignedInt(valueString);
				} catch (NumberFormatException e) {
					return ValidationStatus.error(Messages.bind(Messages.PolicySystemRule_Value_InvalidTooBig, new Object[] {
							fieldName, valueString, minimumValue, maximumValue }));
				}
				// The unsigned comparison keeps a parsed value above Integer.MAX_VALUE, which is
				// negative as an int, ranked as large rather than below the minimum; with bounds 0
				// and 100, "150" fails as too big and "42" goes on to the EMF validator.
				if (Integer.compareUnsigned(intValue, minimumValue) >= 0 && Integer.compareUnsigned(intValue, maximumValue) <= 0) {
					BasicDiagnostic diag = new BasicDiagnostic();
					// The parsed int, not the text, is validated against the EMF data type.
					PolicyValidator.INSTANCE.validate(type, intValue, diag, null);
					String message = diag.getMessage();
					Throwable throwable = diag.getException();
					if (!diag.getChildren().isEmpty()) {
						if (message == null) {
							message = Messages.bind(Messages.newPolicyWizardRulePage_displayMessage,
									new Object[] { fieldName, BundlePolicyValidator.replaceEMFMessage(diag.getChildren().get(0).getMessage()) });
						}
						if (throwable == null) {
							throwable = diag.getChildren().get(0).getException();
						}
					}
					// The message and exception come from the first child when the top-level
					// diagnostic lacks them, as in the text field.
					return new Status(diag.getSeverity(), "com.ibm.cics.bundle.ui", message, throwable); //$NON-NLS-1$
				} else {
					return ValidationStatus.error(Messages.bind(Messages.PolicySystemRule_Value_InvalidTooBig,
							new Object[] { fieldName, valueString, minimumValue, maximumValue }));
				}
			}
			return status;
		}
	}

	private final Text text;
	private final DetailsFieldFactory fieldFactory;

	/**
	 * Constructor
	 *
	 * @param parent
	 *            the parent
	 * @param fieldFactory
	 *            the factory to create the groups
	 * @param minimumValue
	 * @param maximumValue
	 */
	public DisableableEMFIntegerField(Composite parent, DetailsFieldFactory fieldFactory, int minimumValue, int maximumValue) {
		this.fieldFactory = fieldFactory;
		this.context = fieldFactory.getDataBindingContext();

		this.minimumValue = minimumValue;
		this.maximumValue = maximumValue;

		// The widget starts out showing the minimum value, so the field is not empty when the
		// operator is EQ.
		this.text = fieldFactory.createNumeric(parent, String.valueOf(minimumValue));
		this.observable = WidgetProperties.text(SWT.Modify).observeDelayed(400, text);
	}

	/**
	 * Fully bind this field
	 *
	 * @param modelObservableValue
	 *            the model
	 * @param type
	 *            the target type, used to validate the inputted value
	 * @param typeDisplayName
	 *            the short name of the type
	 * @param comboOperator
	 *            the operator combo value
	 */
	public void bind(IObservableValue modelObservableValue, EDataType type, String typeDisplayName,
			IObservableValue comboOperator) {
		// Must run before dispose has anything to release; a field that was never bound only
		// disposes its observable.
		binding = context.bindValue(observable, modelObservableValue);
		validator = new ComboIntegerMultiValidator(typeDisplayName, observable, type, comboOperator);
		context.addValidationStatusProvider(validator);
		decorationSupport = ControlDecorationSupport.create(validator.getValidationStatus(), SWT.TOP | SWT.LEFT,
				new IObservable[] { observable });
	}

	public Text getTextField() {
		return this.text;
	}

	public void setEnabled(boolean enabled) {
		text.setEnabled(enabled);
	}

	public void dispose() {
		// The decoration and binding are released first, the validator is removed from the context
		// before it is disposed, and the observable goes last.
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
