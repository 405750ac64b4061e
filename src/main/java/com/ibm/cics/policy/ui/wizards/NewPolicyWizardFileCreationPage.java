package com.ibm.cics.policy.ui.wizards;

import com.ibm.cics.bundle.ui.NewCICSBundlePartWizardPage;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * The policy file creation page of the wizard for creating a policy file resource.
 */
public class NewPolicyWizardFileCreationPage extends NewCICSBundlePartWizardPage {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2012, 2015 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	/** The help context ID for this page. */
	public static final String HELP_CONTEXT_ID = "com.ibm.cics.bundle.ui.PolicyWizardFileCreation"; //$NON-NLS-1$

	private BundlePolicyValidator bundlePolicyValidator;
	
	/**
	 * Constructor.
	 * 
	 * @param pageName
	 *            The name of the page
	 * @param selection
	 *            The selection to the workbench when the wizard is invoked
	 */
	public NewPolicyWizardFileCreationPage(String pageName, IStructuredSelection selection) {
		// Policy files are created with the ".policy" extension, and names are checked by
		// BundlePolicyValidator.
		super(pageName, selection);
		bundlePolicyValidator = new BundlePolicyValidator();
		setFileExtension("policy");
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), HELP_CONTEXT_ID);
		// Validates right after the controls exist so an invalid initial state shows at once.
		this.validatePage();
	}
	
	/**
	 * Package-private entry point so other classes in this package can validate the page again.
	 */
	void validateWizardPage() {
		validatePage();
	}
	
	protected String specificBundleEntryTypeValidation(String aFileName){
		return bundlePolicyValidator.validateName(aFileName);
	}
	
	protected String getBundleEntryNameRequiredErrorMessage(){
		return Messages.newPolicyWizardFileCreationPage_entryRequiredMessage;
	}
	
	@Override
	protected void createAdvancedControls(Composite parent) {
		super.createAdvancedControls(parent);
		// The declaration-name field is disabled, so the user cannot edit the bundle declaration
		// name.
		getBundleDeclarationNameComposite().setEnabled(false);
	}
}
