/*
 * Tests the context-menu actions that build a one-rule system-event policy for a selected
 * resource. Each test gives an action a selection and runs it. It then finds the wizard dialog the
 * action opened among the display's shells, names a file in the shared project and finishes the
 * wizard. finish checks the editor that is now active and the policy it shows, and returns that
 * policy's rule for the checks specific to each type. closeAll runs after each test, so a dialog
 * or editor left open by a failed assertion is not found by the next test.
 */
package com.ibm.cics.policy.ui.systemevents.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IFileEditorInput;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.cics.explorer.stub.ResourcesView.LocalFile;
import com.ibm.cics.explorer.stub.ResourcesView.TransactionClass;
import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleGroup;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.ui.editors.PolicyEditor;
import com.ibm.cics.policy.ui.tests.TestWorkspace;
import com.ibm.cics.policy.ui.wizards.NewAutoPolicyWizard;
import com.ibm.cics.policy.ui.wizards.NewPolicyWizardFileCreationPage;

public class AutoPolicyActionTest {

	/**
	 * Created once for the class by createProject; every wizard uses it as the container for the
	 * policy file.
	 */
	private static IProject project;

	@BeforeClass
	public static void createProject() throws Exception {
		// TestWorkspace.project creates the project only when absent and always opens it, so a
		// rerun in the same workspace reuses it.
		project = TestWorkspace.project("auto");
	}

	@After
	public void closeAll() {
		// A failed assertion inside finish leaves its dialog open; closing it here keeps
		// wizardDialog from returning a stale dialog in the next test.
		WizardDialog dialog = wizardDialog();
		if (dialog != null) {
			dialog.close();
		}
		TestWorkspace.closeEditors();
	}

	@Test
	public void fileEnableActionCreatesAFileEnableRuleOnTheFile() throws Exception {
		// The last argument is the file name without extension; finish expects the editor to show
		// enable.policy.
		Rule rule = finish(new FileEnable(), new LocalFile("FILEA"), "enable");
		assertEquals(RuleType.FILE_ENABLE, rule.getType());
		// The filter must hold the resource name exactly, with operator EQ and field length 8, as
		// assertEqualsFilter checks.
		assertEqualsFilter("FILEA", rule.getFileEnableCondition().getFileEnableFilter().getFILE());
	}

	@Test
	public void fileOpenActionCreatesAFileOpenRuleOnTheFile() throws Exception {
		Rule rule = finish(new FileOpen(), new LocalFile("FILEB"), "open");
		assertEquals(RuleType.FILE_OPEN, rule.getType());
		assertEqualsFilter("FILEB", rule.getFileOpenCondition().getFileOpenFilter().getFILE());
	}

	@Test
	public void tranClassActionCreatesATransactionClassRuleOnTheClass() throws Exception {
		Rule rule = finish(new TranClass(), new TransactionClass("TCLASS1"), "tclass");
		assertEquals(RuleType.TCLASS_THRESHOLD, rule.getType());
		assertEqualsFilter("TCLASS1", rule.getTclassThresholdCondition().getTclassThresholdFilter().getTRANCLASS());
	}

	@Test
	public void actionOpensNoWizardOnAResourceOfAnotherKind() {
		FileEnable action = new FileEnable();
		action.selectionChanged(null, new StructuredSelection(new LocalFile("FILEA")));
		// The second selection replaces the first, so the action sees only a transaction class
		// when it runs.
		action.selectionChanged(null, new StructuredSelection(new TransactionClass("TCLASS1")));
		action.run(null);
		assertNull(wizardDialog());
	}

	/**
	 * Runs the action on the resource as its context menu entry does, finishes the wizard it opens with the file name
	 * and returns the only rule of the policy opened in the editor.
	 */
	private static Rule finish(AbstractActionDelegate action, ICICSResource resource, String fileName) throws Exception {
		// The selection is set before run, in the order a context-menu entry uses.
		action.selectionChanged(null, new StructuredSelection(resource));
		action.run(null);
		// run does not return the dialog, so it is looked up among the open shells.
		WizardDialog dialog = wizardDialog();
		assertNotNull(dialog);
		NewAutoPolicyWizard wizard = (NewAutoPolicyWizard) dialog.getCurrentPage().getWizard();
		NewPolicyWizardFileCreationPage page = wizard.getFileCreationPage();
		// The container is set before the name so that canFinish sees both values.
		page.setContainerFullPath(project.getFullPath());
		page.setFileName(fileName);
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
		// performFinish was called directly rather than through the dialog's button, so the dialog
		// stays open until it is closed here.
		dialog.close();
		PolicyEditor editor = (PolicyEditor) TestWorkspace.page().getActiveEditor();
		// The wizard adds the extension: the name "enable" gives enable.policy at the project
		// root.
		assertEquals(project.getFile(fileName + ".policy"), ((IFileEditorInput) editor.getEditorInput()).getFile());
		Policy policy = editor.getPolicy();
		// Auto policies use schema version 4 release 0, unlike the 1.0 that the plain new-policy
		// wizard writes.
		assertEquals(4, policy.getPolicySchemaVersion());
		assertEquals(0, policy.getPolicySchemaRelease());
		assertEquals(1, policy.getRule().size());
		Rule rule = policy.getRule().get(0);
		assertEquals("Auto", rule.getName());
		assertEquals(RuleGroup.SYSTEM, rule.getGroup());
		assertNotNull(rule.getAction().getMessage());
		assertEquals(policy.getDescription(), rule.getDescription());
		// The description is also the assertion message, so a failure shows text that lacks the
		// resource name, for example FILEA.
		assertTrue(rule.getDescription(), rule.getDescription().contains(resource.getName()));
		return rule;
	}

	private static void assertEqualsFilter(String name, EObject filter) {
		// Each rule type has its own filter class, so the fields are read through EMF by feature
		// name rather than by typed getters.
		assertEquals(SimpleTextFilterOperatorType.EQ, filter.eGet(filter.eClass().getEStructuralFeature("filterOperator")));
		assertEquals(name, filter.eGet(filter.eClass().getEStructuralFeature("filterValue")));
		assertEquals(8, filter.eGet(filter.eClass().getEStructuralFeature("filterFieldLength")));
	}

	private static WizardDialog wizardDialog() {
		for (Shell shell : Display.getCurrent().getShells()) {
			// Only undisposed shells whose data is a WizardDialog count; the first such shell
			// wins, and null means no wizard is open.
			if (!shell.isDisposed() && shell.getData() instanceof WizardDialog dialog) {
				return dialog;
			}
		}
		return null;
	}
}
