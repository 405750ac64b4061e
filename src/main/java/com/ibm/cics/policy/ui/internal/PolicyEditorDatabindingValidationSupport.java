/*
 * Keeps the policy editor's message in step with the data binding context's validation results.
 * The constructor observes the validation status of every provider in the context and derives the
 * most severe one as a computed value. Each change of that value is forwarded to the editor as a
 * message text and message type. The computed value is disposed along with the status list it
 * reads. It is also pushed once at the end of the constructor, so the editor starts out showing
 * the current state.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.ui.editors.PolicyEditor;

import org.eclipse.core.databinding.BindingProperties;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.DisposeEvent;
import org.eclipse.core.databinding.observable.IDisposeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Support class to show EMF validation messages in the policy editor.
 */
public class PolicyEditorDatabindingValidationSupport {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private PolicyEditor editor;

	/**
	 * On construction, this class registers a listener to the databinding
	 * context's validation status, and uses this to manage the editor message.
	 * 
	 * @param editor
	 *            the editor to receive status messages.
	 * @param dbc
	 *            the databinding context
	 * 
	 */
	public PolicyEditorDatabindingValidationSupport(PolicyEditor editor, DataBindingContext dbc) {
		this.editor = editor;

		IObservableList<ValidationStatusProvider> validationStatusProviders = dbc
				.getValidationStatusProviders();

		// A live list holding one status per provider; it follows providers as they are added to
		// or removed from the context.
		final IObservableList<IStatus> statuses = BindingProperties.validationStatus().observeDetail(
				validationStatusProviders);

		final ComputedValue<IStatus> maxSeverityStatus = new ComputedValue<IStatus>() {

			@Override
			protected IStatus calculate() {
				// Starting from OK means an empty list yields OK. The strict comparison keeps the
				// first status among equals, e.g. statuses INFO, ERROR, ERROR give the first
				// ERROR.
				IStatus maxSeverity = Status.OK_STATUS;
				for (IStatus status : statuses) {
					if (status.getSeverity() > maxSeverity.getSeverity()) {
						maxSeverity = status;
					}
				}
				return maxSeverity;
			}

		};

		statuses.addDisposeListener(new IDisposeListener() {

			@Override
			public void handleDispose(DisposeEvent event) {
				maxSeverityStatus.dispose();
			}
		});

		maxSeverityStatus.addValueChangeListener(new IValueChangeListener<IStatus>() {

			@Override
			public void handleValueChange(ValueChangeEvent<? extends IStatus> event) {
				maxSeverityStatusChanged(event.diff.getNewValue());
			}
		});

		maxSeverityStatusChanged(maxSeverityStatus.getValue());
	}

	private void maxSeverityStatusChanged(IStatus status) {
		int severity = translateSeverity(status);
		// Message type NONE clears the message by passing null, so an OK status shows no text.
		editor.setMessage(severity == IMessageProvider.NONE ? null : status.getMessage(), severity);
	}

	private int translateSeverity(IStatus status) {
		switch (status.getSeverity()) {
		case IStatus.OK:
			return IMessageProvider.NONE;
		case IStatus.INFO:
			return IMessageProvider.INFORMATION;
		case IStatus.WARNING:
			return IMessageProvider.WARNING;
		case IStatus.ERROR:
			return IMessageProvider.ERROR;
		// CANCEL has the highest numeric severity, so a cancelled status wins the maximum and
		// clears the message.
		case IStatus.CANCEL:
			return IMessageProvider.NONE;
		default:
			throw new RuntimeException("incomplete switch statement");
		}
	}

}
