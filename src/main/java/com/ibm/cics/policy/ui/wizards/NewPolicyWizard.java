/*
 * Wizard that creates a new policy file. The workbench calls init, which builds a policy model,
 * and addPages then adds the single file creation page. performFinish creates the file and fills
 * in the default policy fields. It then lets a subclass add content through performAutoPolicy,
 * saves the model as UTF-8 XML and, unless this is turned off, opens an editor on the file.
 */
package com.ibm.cics.policy.ui.wizards;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.policy.model.policy.DocumentRoot;
import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.util.PolicyResourceFactoryImpl;
import com.ibm.cics.policy.ui.internal.DebugOptions;
import com.ibm.cics.policy.ui.internal.InternalActivator;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.internal.controllers.AutoPolicyController;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class NewPolicyWizard extends Wizard implements INewWizard, IExecutableExtension {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2012, 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	/**
	 * Null until addPages runs, so canFinish and performFinish depend on the pages having been
	 * added first.
	 */
	private NewPolicyWizardFileCreationPage fileCreationPage;
	private IStructuredSelection selection;
	/**
	 * Created in init and completed in performFinish; subclasses add their rules to it in
	 * performAutoPolicy.
	 */
	protected Policy policy;
	private static Debug DEBUG = new Debug(NewPolicyWizard.class);

	/** Whether we should open the editor when finish is pressed. */
	private boolean openEditorOnFinish = true;

	public NewPolicyWizard() {
		DEBUG.enter("constructor", this);
		setWindowTitle(Messages.newPolicyWizardTitle);
		DEBUG.exit("constructor");
	}

	public Policy getPolicy() {
		return policy;
	}

	@Override
	public void addPages() {
		if (DebugOptions.DEBUG_ENABLED) {
			DEBUG.enter("addPages", this);
		}
		super.addPages();
		// The page gets the selection stored by init, so init has to run before addPages.
		fileCreationPage = new NewPolicyWizardFileCreationPage(Messages.newPolicyWizardFileCreationPageName, selection);
		fileCreationPage.setTitle(Messages.newPolicyWizardFileCreationPageTitle);
		fileCreationPage.setDescription(Messages.newPolicyWizardFileCreationPageDescription);
		fileCreationPage.setImageDescriptor(InternalActivator.getImageDescriptor("icons/wizban/create_policy_wiz.gif")); //$NON-NLS-1$
		addPage(fileCreationPage);
		if (DebugOptions.DEBUG_ENABLED) {
			DEBUG.exit("addPages");
		}
	}

	@Override
	/**
	 * Initialize this wizard using the passed workbench and object selection.
	 * 
	 * Called by the workbench.
	 * 
	 * @param workbench
	 *            the current workbench
	 * @param currentSelection
	 *            the current object selection
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		if (DebugOptions.DEBUG_ENABLED) {
			DEBUG.enter("init", this, workbench, currentSelection);
		}
		setNeedsProgressMonitor(true);
		selection = currentSelection;
		// Builds the model that performFinish later completes and saves; if init is not called,
		// policy stays null.
		policy = AutoPolicyController.createPolicy(null,null);
		if (DebugOptions.DEBUG_ENABLED) {
			DEBUG.exit("init");
		}
	}

	@Override
	/**
	 * This method is called when 'Finish' button is pressed in the wizard. It
	 * creates the policy file and writes the policy model to it.
	 */
	public boolean performFinish() {
		if (DebugOptions.DEBUG_ENABLED) {
			DEBUG.enter("performFinish", this);
		}
		final IFile file = fileCreationPage.createNewFile();
		if (DebugOptions.DEBUG_ENABLED) {
			DEBUG.event("performFinish", "File is created: " + file);
		}
		// Returning false keeps the wizard open when no file could be created, and nothing is
		// written.
		if (file == null) {
			return false;
		}
		
		// Header values are set first, so performAutoPolicy works on a policy that already has its
		// description, an empty user tag and schema version 1.0.
		policy.setDescription(getDescription());
		policy.setUserTag(""); //$NON-NLS-1$
		policy.setPolicySchemaVersion((short) 1);
		policy.setPolicySchemaRelease((short) 0);
		
		performAutoPolicy();
		
		/* Writing the document model to the file. */
		PolicyPackage.eINSTANCE.eClass();

		// The new file's workspace path becomes an encoded platform resource URI, which is the
		// save target.
		Resource resource = new PolicyResourceFactoryImpl().createResource(URI.createPlatformResourceURI(file.getFullPath()
				.toString(), true));
		DocumentRoot documentRoot = PolicyFactory.eINSTANCE.createDocumentRoot();
		documentRoot.setPolicy(policy);

		resource.getContents().add(documentRoot);
		Map<Object, Object> options = new HashMap<Object, Object>();
		// With these options, features that hold default values are still written, the output is
		// UTF-8, no schema location is added, and extended metadata maps the model to its XML
		// names.
		options.put(XMLResource.OPTION_KEEP_DEFAULT_CONTENT, true);
		options.put(XMLResource.OPTION_ENCODING, "UTF-8");
		options.put(XMLResource.OPTION_SCHEMA_LOCATION, false);
		options.put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		try {
			if (DebugOptions.DEBUG_ENABLED) {
				DEBUG.event("performFinish", "Start to save");
			}
			resource.save(options);
		} catch (IOException exception) {
			// A failed save is only logged; the method still opens the editor and returns true,
			// which closes the wizard.
			InternalActivator.logException(exception);
		}

		/* Open an editor on the new file. */
		if (openEditorOnFinish) {
			try {
				if (DebugOptions.DEBUG_ENABLED) {
					DEBUG.event("performFinish", "Open the editor");
				}
				IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				IDE.openEditor(workbenchPage, file);
			} catch (PartInitException exception) {
				InternalActivator.logException(exception);
			}
		}
		if (DebugOptions.DEBUG_ENABLED) {
			DEBUG.exit("performFinish");
		}
		return true;
	}
	
	/**
	 * To be called at the finish of the wizard before creating the resource
	 */
	protected void performAutoPolicy(){
		
	}
	
	/**
	 * Returns an empty string by default; performFinish stores whatever this returns as the policy
	 * description.
	 */
	protected String getDescription(){
		return "";
	}

	@Override
	public boolean canFinish() {
		if (DebugOptions.DEBUG_ENABLED) {
			DEBUG.enter("canFinish", this);
		}
		// Whether Finish is enabled depends only on the file creation page; the policy model is
		// not checked here.
		if (fileCreationPage.isPageComplete()) {
			DEBUG.exit("canFinish", Boolean.valueOf(true));
			return true;
		}
		if (DebugOptions.DEBUG_ENABLED) {
			DEBUG.exit("canFinish", Boolean.valueOf(false));
		}
		return false;
	}

	@Override
	public void setInitializationData(IConfigurationElement aconfig, String propertyName, Object data) throws CoreException {
		// The configuration element and data are ignored; this only sets the window title.
		setWindowTitle(Messages.newPolicyWizardTitle);
	}

	public NewPolicyWizardFileCreationPage getFileCreationPage() {
		return fileCreationPage;
	}

	/**
	 * Sets whether we should open the policy editor when finish is pressed.
	 * 
	 * @param open
	 *            if true, open the policy editor when finish button is pressed.
	 */
	public void setOpenEditorOnFinish(boolean open) {
		// Read by performFinish after the save; false skips opening the editor.
		openEditorOnFinish = open;
	}
}
