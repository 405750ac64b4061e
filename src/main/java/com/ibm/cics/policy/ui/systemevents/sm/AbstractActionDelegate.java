package com.ibm.cics.policy.ui.systemevents.sm;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.ui.wizards.NewAutoPolicyWizard;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Abstract base implementation for policy wizards invoked from a context menu.
 */
public abstract class AbstractActionDelegate implements IObjectActionDelegate, IHandler {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	private static Debug DEBUG = new Debug(AbstractActionDelegate.class);

	/** The rule associated with the wizard. */
	protected RuleType ruleType;
	
	private ICICSResource cicsResource;

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		// Do nothing
	}

	@Override
	public void dispose() {
		// Do nothing
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The handler path reuses the action-delegate path: it loads the context-menu selection
		// into the field, then runs with a null action.
		ISelection selection = HandlerUtil.getActiveMenuSelection(event);
		selectionChanged(null, selection);
		run(null);
		return null;
	}

	/**
	 * Gets the CICS resource from the selection and stores the result in the field cicsResource.
	 * If the selection does not contain a 'wrapped' CICS resource, then the field cicsResource
	 * will be set to null.
	 */
	protected void getResourceFromSelection(ISelection selection, Class<?> resourceClass) {
		DEBUG.enter("getResourceFromSelection", selection, resourceClass);
		// Cleared first so an old resource is never used after a selection that does not match.
		cicsResource = null;
		if (!selection.isEmpty() && selection instanceof StructuredSelection) {
			Object first = ((StructuredSelection) selection).getFirstElement();
			if (resourceClass.isInstance(first)) {
				cicsResource = (ICICSResource) first;
			}
		}
		DEBUG.exit("getResourceFromSelection", cicsResource);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isHandled() {
		return true;
	}
	
	/**
	 * The dialog does not block, so this returns as soon as the wizard is shown. cicsResource must
	 * be non-null.
	 */
	private void openWizard() {
		// Create the wizard, then create and open the dialog.
		NewAutoPolicyWizard wizard = new NewAutoPolicyWizard(cicsResource.getName(), ruleType);
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog wizardDialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		wizardDialog.setBlockOnOpen(false);
		wizardDialog.open();
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
		// Do nothing
	}

	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		// Do nothing
	}
	
	/**
	 * A missing resource is logged and no wizard opens, so the user gets no feedback.
	 */
	protected void runWizard() {
		if (cicsResource != null) {
			openWizard();
		} else {
			DEBUG.error("runWizard", "Attempt to run wizard with null cics resource ignored");
		}
	}

}
