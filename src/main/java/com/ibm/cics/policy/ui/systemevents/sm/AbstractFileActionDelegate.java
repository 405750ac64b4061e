/*
 * Limits the shared context-menu handling to local file resources, so a subclass only has to set a
 * rule type and run the wizard.
 */
package com.ibm.cics.policy.ui.systemevents.sm;

import com.ibm.cics.model.ILocalFile;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

/**
 * Abstract base for actions on file resources.
 */
public abstract class AbstractFileActionDelegate extends AbstractActionDelegate {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// If the first selected element is not an ILocalFile, the resource stays null and
		// runWizard opens nothing.
		getResourceFromSelection(selection, ILocalFile.class);
	}

}
