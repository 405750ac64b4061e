package com.ibm.cics.policy.ui.internal;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.runtime.IStatus;

/**
 * A computed value which returns the validation status provider with the
 * maximum {@link IStatus} severity at any given time.
 */
public class MaxSeverityValidationStatusProvider extends
		ComputedValue<ValidationStatusProvider> {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * The list belongs to the binding context and is only referenced here; update swaps it and
	 * dispose clears the reference.
	 */
	private IObservableList<ValidationStatusProvider> validationStatusProviders;

	/**
	 * @param dbc
	 *            Data binding context
	 */
	public MaxSeverityValidationStatusProvider(DataBindingContext dbc) {
		super(ValidationStatusProvider.class);
		// The list must be set before the first calculate, which runs through it and would fail
		// while the field is null.
		update(dbc);
	}

	@Override
	protected ValidationStatusProvider calculate() {
		// Starting at OK means a provider is returned only when its severity is above OK; if every
		// status is OK, or the list is empty, the result is null.
		int maxSeverity = IStatus.OK;
		ValidationStatusProvider maxSeverityProvider = null;
		for (Object ob : validationStatusProviders) {
			if (ob instanceof ValidationStatusProvider) {
				final ValidationStatusProvider provider = (ValidationStatusProvider) ob;
				// skip providers whose status has already been disposed
				if(provider.isDisposed() || provider.getValidationStatus().isDisposed()){
					continue;
				}
				final IStatus status = provider
						.getValidationStatus().getValue();
				// Strict greater-than keeps the first provider on ties, e.g. two ERROR statuses
				// return the earlier one in the list.
				if (status.getSeverity() > maxSeverity) {
					maxSeverity = status.getSeverity();
					maxSeverityProvider = provider;
				}
			}
		}
		return maxSeverityProvider;
	}

	@Override
	public synchronized void dispose() {
		validationStatusProviders = null;
		super.dispose();
	}

	/**
	 * Updates which binding context this provider is observing from.
	 * 
	 * @param dbc
	 *            The binding context to observe from.
	 */
	public void update(DataBindingContext dbc) {
		// The cached value is dropped, so the next read calculates from the new list and listens to it.
		validationStatusProviders = dbc.getValidationStatusProviders();
		makeDirty();
	}
}
