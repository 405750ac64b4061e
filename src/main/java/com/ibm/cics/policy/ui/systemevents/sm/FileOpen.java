/*
 * Context-menu action that opens the automatic policy wizard with a File Open rule for the
 * selected local file.
 */
package com.ibm.cics.policy.ui.systemevents.sm;

import com.ibm.cics.policy.model.policy.RuleType;

import org.eclipse.jface.action.IAction;

/**
 * Implements the 'Create policy with File Open rule' action.
 */
public class FileOpen extends AbstractFileActionDelegate {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	@Override
	public void run(IAction action) {
		// The rule type is set before runWizard because openWizard hands it to the wizard
		// constructor.
		ruleType = RuleType.FILE_OPEN;
		runWizard();
	}

}
