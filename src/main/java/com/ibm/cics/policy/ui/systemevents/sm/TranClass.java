/*
 * Context-menu action that opens the automatic policy wizard with a transaction class threshold
 * rule for the selected transaction class.
 */
package com.ibm.cics.policy.ui.systemevents.sm;

import com.ibm.cics.model.ITransactionClass;
import com.ibm.cics.policy.model.policy.RuleType;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

/**
 * Implements the 'Create Policy with Transaction Class rule' action.
 */
public class TranClass extends AbstractActionDelegate {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	@Override
	public void run(IAction action) {
		// The rule type must be set before runWizard, because openWizard passes it to the new
		// wizard.
		ruleType = RuleType.TCLASS_THRESHOLD;
		runWizard();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// The resource stays null unless the first selected element is an ITransactionClass.
		getResourceFromSelection(selection, ITransactionClass.class);
	}

}
