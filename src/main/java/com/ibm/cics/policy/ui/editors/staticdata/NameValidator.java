/*
 * Checks a proposed static data item name and returns the first failing status, or OK. The checks
 * run in order: length up to 32, allowed characters through the policy model validator, the
 * reserved prefixes "epfe", "mpfe" and "xml" in any case, and finally uniqueness among the event
 * action's static capture items. When an ITableSelection is given, the selected row is left out of
 * the duplicate check, so an item being edited in place is not reported as a duplicate of itself.
 */
package com.ibm.cics.policy.ui.editors.staticdata;

import com.ibm.cics.policy.model.policy.EventAction;
import com.ibm.cics.policy.model.policy.StaticCaptureItemType;
import com.ibm.cics.policy.model.policy.util.PolicyValidator;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.ui.internal.DiagnosticAggregation;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.internal.ValidationHelper;

import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class NameValidator implements IValidator {

	@SuppressWarnings("hiding")
	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp."; //$NON-NLS-1$

	private final static String XML = "xml"; //$NON-NLS-1$
	private final static String EPFE = "epfe"; //$NON-NLS-1$
	private final static String MPFE = "mpfe"; //$NON-NLS-1$


	private static final int maxLength = 32;
	private final EventAction eventAction;
	private ITableSelection tableSelection;

	public NameValidator(EventAction eventAction, ITableSelection tableSelection) {
		this.eventAction = eventAction;
		this.tableSelection = tableSelection;
	}

	@Override
	public IStatus validate(Object value) {

		// A non-String value throws ClassCastException.
		String name = (String) value;

		// A non-null status is the length failure; null means the length check passed.
		IStatus status = ValidationHelper.checkLength(Messages.StaticDataNameValidator_NameComponent, name, maxLength, true);
		if (status != null) {
			return status;
		}

		/**
		 * Check for the name only containing valid characters
		 */
		DiagnosticAggregation diagnostic = new DiagnosticAggregation();
		boolean valid = PolicyValidator.INSTANCE.validateStaticNameType(name, diagnostic, null);

		if (!valid) {
			String nameText = Messages.StaticDataNameValidator_NameComponent;
			// Only the first diagnostic child is reported, even if several were collected.
			String msg = BundlePolicyValidator.replaceEMFMessage(diagnostic.getChildren().get(0).getMessage());
			msg = Messages.bind(Messages.newPolicyWizardRulePage_displayMessage, nameText, msg);
			return new Status(IStatus.ERROR, "com.ibm.cics.policy.ui", msg); //$NON-NLS-1$
		}

		/**
		 * The name of a static data item may not start with “EPFE” or “MPFE”, regardless of the case of the characters.
		 */
		if (name.toLowerCase(Locale.ENGLISH).startsWith(EPFE)) {

			// Locale.ENGLISH keeps the lowercasing independent of the default locale; for example,
			// "Epfe_A" becomes "epfe_a" and is rejected here.
			return new Status(IStatus.ERROR, "com.ibm.cics.policy.ui", Messages.bind(Messages.StaticDataNameValidator_StaticDataNameMayNotStartEPFE, name)); //$NON-NLS-1$
		}

		if (name.toLowerCase(Locale.ENGLISH).startsWith(MPFE)) {

			return new Status(IStatus.ERROR, "com.ibm.cics.policy.ui", Messages.bind(Messages.StaticDataNameValidator_StaticDataNameMayNotStartMPFE, name)); //$NON-NLS-1$
		}

		if (name.toLowerCase(Locale.ENGLISH).startsWith(XML)) {


			return ValidationStatus.error(Messages.bind(Messages.newPolicyWizardRulePage_canNotStartWithXml, Messages.StaticDataNameValidator_NameComponent));
		}


		// -1 matches no index, so with no selection every item is compared.
		int selectedRow = -1;
		if (tableSelection != null) {
			selectedRow = tableSelection.getSelectionIndex();
		}

		List<StaticCaptureItemType> staticData = eventAction.getStaticCaptureItem();
		for (int index = 0; index < staticData.size(); index++) {
			// The comparison is exact and case-sensitive; an item with a null name never matches.
			// For example, with items "A" and "B" and row 1 selected, the name "B" passes because
			// index 1 is skipped, but with no selection it is a duplicate.
			if (index != selectedRow && name.equals(staticData.get(index).getName())) {
				return new Status(IStatus.ERROR, "com.ibm.cics.policy.ui", Messages.bind(Messages.StaticDataNameValidator_StaticDataNameDuplicated, name)); //$NON-NLS-1$

			}
		}

		return Status.OK_STATUS;
	}
}
