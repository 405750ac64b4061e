/*
 * Wraps a single Text field whose text must satisfy policy rules only while a companion combo
 * holds a value that the row does not treat as "off". The constructor creates the widget and an
 * observable that reports text changes 400 ms after the last Modify event. bind must run next: it
 * links that observable to a model value, adds a ComboTextMultiValidator to the factory's shared
 * DataBindingContext, and shows the validator's status as a decoration on the control.
 * setMinimumAndMaximumLength reads the validator, so it needs bind to have run first. dispose
 * undoes bind and also releases the observable.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.core.eclipse.common.WidgetProperties;
import com.ibm.cics.eclipse.common.ui.EnsureUppercaseListener;
import com.ibm.cics.policy.model.policy.util.PolicyValidator;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.runtime.internal.PolicyFieldValidator;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.editors.filter.rows.AbstractFilterEMFRow;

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
 * Handles the Text widget used for specifying the value used in a condition row of
 * the policy when multiple conditions are shown in a row.
 *
 */
public class DisableableEMFInputField {

	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft Corp. 2017, 2021 "
			+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with Examplesoft Corp."; //$NON-NLS-1$

	/**
	 * Supplies the widget and the shared DataBindingContext; dispose asks it for the context again
	 * to remove the validator.
	 */
	private final DetailsFieldFactory fieldFactory;

	private final Text text;

	/**
	 * Its isValueOff decides, from the combo's current value, whether the text needs any
	 * validation at all.
	 */
	private final AbstractFilterEMFRow row;

	/**
	 * The observable linked to the text component.
	 */
	public ISWTObservableValue observable;

	/**
	 * This and the next two fields stay null until bind runs; dispose nulls them, so a second
	 * dispose does nothing.
	 */
	private ControlDecorationSupport decorationSupport;

	private Binding binding;

	private ComboTextMultiValidator validator;

	/**
	 * May be null; when present, any non-null status it returns replaces all the built-in checks
	 * below.
	 */
	private final PolicyFieldValidator additionalValidator;

	/**
	 * Validator to ensure that the field is not left empty if
	 * the combo is set against one of the typed values.
	 *
	 */
	private class ComboTextMultiValidator extends MultiValidator {

		private final String fieldName;

		private final IObservableValue<String> value;

		private final EDataType type;

		private final IObservableValue<Object> combo;

		// Length limits; values that are not positive disable the check
		private IObservableValue<Integer> minimumLength = new WritableValue<>(-1, Integer.class);
		/**
		 * The limits are observables so that MultiValidator, which tracks observables read inside
		 * validate, reruns validation when setMinimumAndMaximumLength changes them; -1 leaves both
		 * checks off.
		 */
		private IObservableValue<Integer> maximumLength = new WritableValue<>(-1, Integer.class);

		ComboTextMultiValidator(String fieldName, IObservableValue<String> value, EDataType type, IObservableValue<Object> combo) {
			this.fieldName = fieldName;
			this.value = value;
			this.type = type;
			this.combo = combo;
		}

		@Override
		protected IStatus validate() {
			IStatus status = ValidationStatus.ok();
			// Reading the combo and the text here makes both of them dependencies, so a change to
			// either triggers validation again.
			Object comboValue = combo.getValue();
			String valueString = value.getValue();

			int minimumLength = this.minimumLength.getValue();
			int maximumLength = this.maximumLength.getValue();

			// When the combo value counts as "off", status stays OK whatever the text holds.
			if (!row.isValueOff(comboValue)) {
				if (additionalValidator != null) {
					// A null result means the extra validator has no objection, and the built-in
					// checks continue.
					status = additionalValidator.validate(valueString);
					if (status != null) {
						return status;
					}
				}
				// The text is not trimmed, so any space at all, leading, trailing or inside, fails
				// the next check.
				if (valueString.isEmpty()) {
					status = ValidationStatus.error(Messages.bind(Messages.PolicySystemRule_Value_Empty, fieldName));
				} else if (valueString.contains(" ")) { //$NON-NLS-1$
					status = ValidationStatus.error(
							Messages.bind(Messages.PolicySystemRule_Value_ContainsWhiteSpace, new Object[] { fieldName, valueString }));
				} else {
					BasicDiagnostic diag;
					int stringLength = valueString.length();
					// Equal positive limits mean an exact length: with both set to 8, "ABC" fails
					// here with length 3 and expected 8.
					if (minimumLength == maximumLength && minimumLength > 0) {
						if (stringLength != maximumLength) {
							return ValidationStatus
									.error(Messages.bind(Messages.PolicyEditor_wrongLength,
											new Object[] { fieldName, valueString, stringLength, minimumLength }));
						}
					}

					// Otherwise each limit is checked on its own: with limits 1 and 8, "ABCDEFGHI"
					// (length 9) gives the too-long error.
					if (minimumLength > 0 && stringLength < minimumLength) {
						status = ValidationStatus
								.error(Messages.bind(Messages.PolicySystemRule_Value_TooShort,
										new Object[] { fieldName, valueString, stringLength, minimumLength }));
					} else if (maximumLength > 0 && stringLength > maximumLength) {
						status = ValidationStatus
								.error(Messages.bind(Messages.PolicyEditor_tooLong,
										new Object[] { fieldName, valueString, stringLength, maximumLength }));
					} else {
						// Only text that passes every length check reaches the EMF validator for
						// the field's data type, which records any problems in diag.
						diag = new BasicDiagnostic();
						PolicyValidator.INSTANCE.validate(type, valueString, diag, null);

						String message = diag.getMessage();
						Throwable throwable = diag.getException();
						// When the top-level diagnostic has no message of its own, the first
						// child's message is rewritten by replaceEMFMessage and prefixed with the
						// field name; the first child's exception fills in the same way.
						if (!diag.getChildren().isEmpty()) {
							if (message == null) {
								message = Messages.bind(Messages.newPolicyWizardRulePage_displayMessage,
										new Object[] { fieldName, BundlePolicyValidator.replaceEMFMessage(diag.getChildren().get(0).getMessage()) });
							}
							if (throwable == null) {
								throwable = diag.getChildren().get(0).getException();
							}
						}
						// The diagnostic's severity becomes the status severity, so a diagnostic
						// with no problems yields an OK status.
						status = new Status(diag.getSeverity(), "com.ibm.cics.bundle.ui", message, throwable); //$NON-NLS-1$
					}
				}
			}
			return status;
		}
	}

	/**
	 * Constructor
	 *
	 * @param parent
	 *            the parent
	 * @param fieldFactory
	 *            the factory to create the groups
	 * @param row
	 *            the filter row instance
	 */
	public DisableableEMFInputField(Composite parent, DetailsFieldFactory fieldFactory, AbstractFilterEMFRow row,
			PolicyFieldValidator additionalValidator) {
		this.fieldFactory = fieldFactory;
		this.row = row;
		this.additionalValidator = additionalValidator;

		// The field starts empty; the 400 ms delay means validation and model updates follow
		// pauses in typing rather than every keystroke.
		this.text = fieldFactory.createText(parent, ""); //$NON-NLS-1$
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
	 */
	public void bind(IObservableValue modelObservableValue, EDataType type, IObservableValue combo, String typeDisplayName) {
		DataBindingContext context = fieldFactory.getDataBindingContext();
		binding = context.bindValue(observable, modelObservableValue);

		validator = new ComboTextMultiValidator(typeDisplayName, observable, type, combo);
		// Adding the validator to the context puts its status into the context's combined
		// validation state, not only into this field's decoration.
		context.addValidationStatusProvider(validator);

		// The decoration watches the validator's status and is drawn at the top left of the text
		// control.
		decorationSupport = ControlDecorationSupport.create(validator.getValidationStatus(), SWT.TOP | SWT.LEFT,
				new IObservable[] { observable });
	}

	public Text getText() {
		return this.text;
	}

	public void setEnabled(boolean enabled) {
		text.setEnabled(enabled);
	}

	/**
	 * Specify the minimum and maximum length of the string that must be entered for validation
	 *
	 * @param minimumLength
	 * @param maximumLength
	 */
	public void setMinimumAndMaximumLength(int minimumLength,  int maximumLength) {
		// Throws NullPointerException if called before bind, because the validator is only created
		// there.
		validator.minimumLength.setValue(minimumLength);
		validator.maximumLength.setValue(maximumLength);
	}

	public void foldToUpperCase() {
		EnsureUppercaseListener.attach(text);
	}

	public void dispose() {
		// The decoration and binding are released first, and the validator is removed from the
		// context before it is disposed; the observable they all refer to goes last.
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
