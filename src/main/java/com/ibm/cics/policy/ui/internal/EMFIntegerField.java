/*
 * Edits an integer model value in a numeric Text widget. The constructor fills the text with the
 * minimum value and observes it with a 400 ms delay. bind links that observable to the model,
 * converting between Long and a plain digit string. An IntegerValidator checks the raw text before
 * conversion, so rejected text is not passed on to the model. The decoration follows the binding's
 * validation status, and dispose releases the decoration, binding and observable; bind re-creates
 * the observable if it has been set to null.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.core.eclipse.common.LongToStringConverter;
import com.ibm.cics.core.eclipse.common.StringToLongConverter;
import com.ibm.cics.core.eclipse.common.WidgetProperties;
import com.ibm.cics.policy.model.policy.util.PolicyValidator;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import java.text.NumberFormat;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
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
 * A text field which only accepts integers and keeps the model synchronised.
 */
public class EMFIntegerField {
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018,2023 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	private final DataBindingContext context;
    private final Text text;
    /**
     * This field is public; dispose sets it to null, and bind re-creates it when it is null.
     */
    public ISWTObservableValue observable;
    private ControlDecorationSupport decorationSupport;
    private Binding binding;
    /**
     * Inclusive bounds, copied into each new IntegerValidator when bind runs.
     */
    private int minimumValue;
    private int maximumValue;
    private IntegerValidator validator;

    /**
     * Checks the widget string in order (empty, inner space, digits only, fits in 32 unsigned
     * bits, within bounds, then model datatype validation) and returns at the first error.
     */
    public class IntegerValidator implements IValidator {

        private final String fieldName;
        private final EDataType type;
        private int minimumValue;
        private int maximumValue;

        IntegerValidator(String fieldName, IObservableValue<String> value, EDataType type, int minimumValue, int maximumValue) {
            super();
            this.fieldName = fieldName;
            this.type = type;
            this.minimumValue = minimumValue;
            this.maximumValue = maximumValue;
        }

        @Override
        public IStatus validate(Object value) {
            // Because of trimming, leading or trailing spaces are accepted, while an inner space,
            // as in "12 34", fails the next check.
            String valueString = ((String) value).trim();
            if (valueString.isEmpty()) {
                return ValidationStatus.error(Messages.bind(Messages.PolicySystemRule_Integer_Empty, new Object[] { fieldName, minimumValue, maximumValue }));
            }
            if (valueString.contains(" ")) {
                return ValidationStatus.error(Messages.bind(Messages.PolicySystemRule_Value_ContainsWhiteSpace, fieldName, valueString));
            }

            // Only decimal digits pass, so signs, decimal points and grouping commas are rejected
            // here; "-5" and "1,000" both fail.
            if (!valueString.matches("\\d*")) {
                return ValidationStatus.error(Messages.bind(Messages.PolicySystemRule_Value_InvalidInteger, new Object[] { fieldName, valueString, minimumValue,
                        maximumValue }));
            }
            int intValue;

            try {
                // parseUnsignedInt accepts values up to 4294967295; a longer digit string throws
                // and is reported as too big.
                intValue = Integer.parseUnsignedInt(valueString);
            } catch (NumberFormatException e) {
                return ValidationStatus.error(Messages.bind(Messages.PolicySystemRule_Value_InvalidTooBig, new Object[] { fieldName, valueString, minimumValue, maximumValue }));
            }
            // The unsigned comparison still treats parsed values above Integer.MAX_VALUE as large:
            // "3000000000" parses to a negative int but compares above a maximum of 100 and fails.
            if (Integer.compareUnsigned(intValue, minimumValue) < 0 || Integer.compareUnsigned(intValue, maximumValue) > 0) {
                return ValidationStatus.error(Messages.bind(Messages.PolicySystemRule_Value_InvalidTooBig, new Object[] { fieldName, valueString, minimumValue, maximumValue }));
            }

            BasicDiagnostic diag = new BasicDiagnostic();
            // When the model validator adds child diagnostics without a message of its own, the
            // first child's message is passed through replaceEMFMessage and shown with the field
            // name, and its exception is used when the parent has none; severity comes from the
            // diagnostic.
            PolicyValidator.INSTANCE.validate(type, intValue, diag, null);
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

    public EMFIntegerField(Composite parent, DetailsFieldFactory fieldFactory, int minimumValue, int maximumValue) {
        this.context = fieldFactory.getDataBindingContext();
        this.minimumValue = minimumValue;
        this.maximumValue = maximumValue;
        // A new field starts out showing its lower bound.
        text = fieldFactory.createNumeric(parent, String.valueOf(minimumValue));
        observable = WidgetProperties.text(SWT.Modify).observeDelayed(400, text);
    }

    public void bind(IObservableValue modelObservableValue, EDataType type, String typeDisplayName) {

        // Grouping is off so that 12345 is shown as "12345" rather than "12,345", which the
        // digits-only check would reject if it were edited and sent back.
        NumberFormat noCommaFormat = NumberFormat.getIntegerInstance();
        noCommaFormat.setGroupingUsed(false);
        UpdateValueStrategy modelToTargetStrategy = new UpdateValueStrategy().setConverter(LongToStringConverter.convertLongToString(noCommaFormat));

        if (observable == null) {
            observable = WidgetProperties.text(SWT.Modify).observeDelayed(400, text);
        }
        validator = new IntegerValidator(typeDisplayName, observable, type, minimumValue, maximumValue);

        // The validator runs right after the string is read from the widget and before it is
        // converted to Long, so an error leaves the model value unchanged.
        UpdateValueStrategy targetToModelStrategy = new UpdateValueStrategy().setConverter(StringToLongConverter.convertStringToLong(noCommaFormat))
                .setAfterGetValidator(validator);

        binding = context.bindValue(observable, modelObservableValue, targetToModelStrategy, modelToTargetStrategy);
        // The decoration follows the binding's own validation status, which carries the after-get
        // validator's result.
        decorationSupport = ControlDecorationSupport.create(binding.getValidationStatus(), SWT.TOP | SWT.LEFT, new IObservable[] { observable });

    }

    /**
     * Disposes the decoration, the binding and the observable
     */
    public void dispose() {
        // The decoration is disposed first because it observes the binding's status.
        if (decorationSupport != null) {
            decorationSupport.dispose();
            decorationSupport = null;
        }

        if (binding != null) {
            binding.dispose();
            binding = null;
        }

        if (observable != null) {
            observable.dispose();
            observable = null;
        }
    }

    public Text getTextField() {
        return text;
    }

}
