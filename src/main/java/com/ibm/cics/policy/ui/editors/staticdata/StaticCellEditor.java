/*
 * A text cell editor whose validity comes from an IValidator run on the current text. isValueValid
 * runs the validator and keeps the resulting status, and getErrorMessage reports that stored
 * status.
 */
package com.ibm.cics.policy.ui.editors.staticdata;

import com.ibm.cics.eclipse.common.ui.EnsureUnderscoresListener;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

public class StaticCellEditor extends TextCellEditor {

	private IValidator validator;
	/**
	 * Holds the result of the last isValueValid call; it is null until that method has run.
	 */
	private IStatus status;

	public StaticCellEditor(Composite parent, IValidator validator, boolean convertSpaceToUnderscore) {
		super(parent);
		this.validator = validator;

		// The listener is attached only when the flag is set; NameEditingSupport passes true.
		if (convertSpaceToUnderscore) {
			EnsureUnderscoresListener.attach(text);
		}
	}

	@Override
	public boolean isValueValid() {
		// The status is stored for getErrorMessage, so isValueValid must run first, or status is
		// still null.
		status = validator.validate(text.getText());

		return status.isOK();
	}

	@Override
	public String getErrorMessage() {

		if (!status.isOK()) {
			return status.getMessage();
		}

		// A valid value has no error message.
		return null;
	}

}
