/*
 * Checks static data value text in a fixed order and returns the first failure. Length is checked
 * first against a limit of 255 characters, then leading or trailing spaces, then the policy
 * model's static value type rule. It returns an OK status only when all three checks pass.
 */
package com.ibm.cics.policy.ui.editors.staticdata;

import com.ibm.cics.policy.model.policy.util.PolicyValidator;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.ui.internal.DiagnosticAggregation;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.internal.ValidationHelper;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ValueValidator implements IValidator {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	private static final int maxLength = 255;

	@Override
	public IStatus validate(Object object) {
		// The input must be a String; any other type fails this cast.
		String value = (String)object;
		
        IStatus error = ValidationHelper.checkLength(Messages.StaticDataNameValidator_ValueComponent, value, maxLength, true);
        if (error != null) {
        	return error;
        }
        error = ValidationHelper.checkLeadingOrTrailingSpace(Messages.StaticDataNameValidator_ValueComponent, value, maxLength, true);
        if (error != null) {
        	return error;
        }
        DiagnosticAggregation diagnostic = new DiagnosticAggregation();
        // The model check writes its findings into the diagnostic. Only the first child's message
        // is shown, after replaceEMFMessage converts it, labelled with the value component name.
        if (!PolicyValidator.INSTANCE.validateStaticValueType(value, diagnostic, null)) {
			String message = Messages.bind(Messages.newPolicyWizardRulePage_displayMessage,
					new Object[] {
							Messages.StaticDataNameValidator_ValueComponent,
							BundlePolicyValidator.replaceEMFMessage(diagnostic.getChildren().get(0).getMessage()) });

    		return new Status(IStatus.ERROR, "com.ibm.cics.policy.ui", message); //$NON-NLS-1$
        }
        
		return Status.OK_STATUS;
	}

}
