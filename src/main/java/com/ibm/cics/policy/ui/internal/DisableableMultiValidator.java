package com.ibm.cics.policy.ui.internal;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.MultiValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * A validator than can disable the validation based on the value of another observable value.
 * Useful for handling validation if a field has an observable enablement state linked to some
 * check box or combo.
 *
 */
public abstract class DisableableMultiValidator extends MultiValidator {

	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft Corp. 2017 "
			+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with Examplesoft Corp."; //$NON-NLS-1$

	private final IObservableValue<Boolean> enablement;
	private final IObservableValue<?> value;

	private boolean validateFirstTime;

	/**
	 * Constructor
	 *
	 * @param enablement
	 *            the enablement value, validation is not run if reported as false
	 * @param value
	 *            the value to validate if enablement is set to true
	 * @param validateFirstTime
	 *            whether to run validation the first time even if enablement reported as false
	 */
	public DisableableMultiValidator(IObservableValue<Boolean> enablement, IObservableValue<?> value, boolean validateFirstTime) {
		this.enablement = enablement;
		this.value = value;
		this.validateFirstTime = validateFirstTime;
	}

	@Override
	protected IStatus validate() {
		Boolean enabled = enablement.getValue();
		Object data = value.getValue();
		// doValidate is always run, even when disabled, so the MultiValidator still tracks the
		// observables it reads; only its result is dropped.
		IStatus status = doValidate(data);

		// The first call reports the real status even when disabled; after that, the result is
		// shown only while enabled. A null enablement value throws here when unboxed.
		if (validateFirstTime || enabled) {
			validateFirstTime = false;
			return status;
		} else {
			return ValidationStatus.ok();
		}
	}

	protected abstract IStatus doValidate(Object data);
}
