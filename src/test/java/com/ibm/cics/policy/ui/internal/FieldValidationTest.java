/*
 * Checks the validation helpers. checkLength and checkLeadingOrTrailingSpace return null when a
 * value passes and a status otherwise. A SimpleValidationStatus bound in a DataBindingContext
 * rechecks its observed value against a model data type on each change.
 */
package com.ibm.cics.policy.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

import com.ibm.cics.policy.model.policy.PolicyPackage;

public class FieldValidationTest {

	@Test
	public void checkLengthRefusesTooLongAndMissingRequiredValues() {
		assertNull(ValidationHelper.checkLength("Name", "rule1", 64, true));
		// 65 characters exceed the 64 limit and give an ERROR status, while an empty value is
		// refused only when required.
		assertEquals(IStatus.ERROR, ValidationHelper.checkLength("Name", "x".repeat(65), 64, true).getSeverity());
		assertNotNull(ValidationHelper.checkLength("Name", "", 64, true));
		assertNull(ValidationHelper.checkLength("Description", "", 255, false));
		assertNotNull(ValidationHelper.checkLeadingOrTrailingSpace("Value", "a ", 255, true));
		assertNull(ValidationHelper.checkLeadingOrTrailingSpace("Value", "a b", 255, true));
	}

	@Test
	public void simpleValidationStatusChecksTheValueAgainstItsDataType() {
		DataBindingContext context = new DataBindingContext();
		WritableValue<String> value = new WritableValue<>("TAG1", String.class);
		SimpleValidationStatus status = new SimpleValidationStatus("User tag", value, PolicyPackage.eINSTANCE.getUserTagName(), true);
		context.addValidationStatusProvider(status);
		assertTrue(status.getValidationStatus().getValue().isOK());
		// Fourteen characters fail the user tag type, and the message names the field.
		value.setValue("MUCHTOOLONGTAG");
		IStatus error = status.getValidationStatus().getValue();
		assertEquals(IStatus.ERROR, error.getSeverity());
		assertTrue(error.getMessage(), error.getMessage().contains("User tag"));
		// An empty tag is accepted in this setup.
		value.setValue("");
		assertTrue(status.getValidationStatus().getValue().isOK());
		context.dispose();
	}
}
