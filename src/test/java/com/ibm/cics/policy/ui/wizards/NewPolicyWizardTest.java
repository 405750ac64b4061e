/*
 * Tests the plain new-policy wizard inside a real, non-blocking WizardDialog. Before each test,
 * openWizard creates a fresh wizard from the workbench's new-wizard registry, as the menu does,
 * and initialises it with the project selected, so its file creation page already has the project
 * as its container. The tests therefore set only the file name. After each test, closeWizard
 * closes the dialog and any editor that finishing opened.
 */
package com.ibm.cics.policy.ui.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.cics.policy.ui.editors.PolicyEditor;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.tests.TestWorkspace;

public class NewPolicyWizardTest {

	private IProject project;
	private NewPolicyWizard wizard;
	private WizardDialog dialog;

	/** Created from its declaration and opened on the selected project, as File > New > Other... does. */
	@Before
	public void openWizard() throws Exception {
		project = TestWorkspace.project("wizard");
		IWorkbench workbench = PlatformUI.getWorkbench();
		wizard = (NewPolicyWizard) workbench.getNewWizardRegistry().findWizard("com.ibm.cics.policy.ui.wizards.NewPolicyWizard").createWizard();
		wizard.init(workbench, new StructuredSelection(project));
		dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
		// Without this, open would run its own event loop until the dialog closed, and the test
		// would never continue.
		dialog.setBlockOnOpen(false);
		dialog.open();
	}

	@After
	public void closeWizard() {
		dialog.close();
		TestWorkspace.closeEditors();
	}

	@Test
	public void finishWritesAnEmptyPolicyAndOpensIt() throws Exception {
		// No extension is given, so the file is created as orders.policy.
		wizard.getFileCreationPage().setFileName("orders");
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
		IFile file = project.getFile("orders.policy");
		String xml = TestWorkspace.read(file);
		// A new policy is written at schema 1.0 and holds no rule element.
		assertTrue(xml, xml.contains("policySchemaVersion=\"1\" policySchemaRelease=\"0\""));
		assertFalse(xml, xml.contains("<rule"));
		IEditorPart editor = TestWorkspace.page().getActiveEditor();
		assertTrue(String.valueOf(editor), editor instanceof PolicyEditor);
		assertEquals(file, ((IFileEditorInput) editor.getEditorInput()).getFile());
		assertTrue(((PolicyEditor) editor).getPolicy().getRule().isEmpty());
	}

	@Test
	public void pageRefusesAnEmptyOrMalformedName() {
		NewPolicyWizardFileCreationPage page = wizard.getFileCreationPage();
		page.setFileName("my policy");
		assertFalse(wizard.canFinish());
		// The error quotes the rejected name, here including its space.
		assertTrue(page.getErrorMessage(), page.getErrorMessage().contains("\"my policy\""));
		page.setFileName("");
		assertFalse(wizard.canFinish());
		// An empty name gives the entry-required message instead of the malformed-name one.
		assertEquals(Messages.newPolicyWizardFileCreationPage_entryRequiredMessage, page.getErrorMessage());
	}
}
