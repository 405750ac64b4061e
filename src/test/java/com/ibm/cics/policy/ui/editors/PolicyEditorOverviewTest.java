/*
 * Tests the editor's overview page against the sample policy. The tests cover what the page shows,
 * the refusal of a file holding ${} variables, and validation of the description and user tag.
 * They also cover renaming the file, the keyboard-driven help link, and which rule buttons are
 * enabled before a rule is selected. Each test opens its own file through PolicyEditorFixture or
 * TestWorkspace. The After method closes every editor so the tests do not affect one another.
 */
package com.ibm.cics.policy.ui.editors;

import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.RULES;
import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.column;
import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.overview;
import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.overviewTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.MessageFormat;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormText;
import org.junit.After;
import org.junit.Test;

import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.tests.TestWorkspace;
import com.ibm.cics.policy.ui.tests.Widgets;

public class PolicyEditorOverviewTest {

	@After
	public void closeEditors() {
		TestWorkspace.closeEditors();
	}

	@Test
	public void overviewShowsNameDetailsHelpAndRulesWithTheirRelease() throws Exception {
		PolicyEditor editor = PolicyEditorFixture.open("Shown.policy", RULES);
		assertEquals("Shown.policy", editor.getPartName());
		// The overview is the page shown when the editor opens.
		assertEquals(PolicyEditorOverviewPage.ID, editor.getActivePageInstance().getId());
		Control overview = overview(editor);
		// The title label shows the file name without its .policy extension.
		Widgets.find(overview, Label.class, l -> "Shown".equals(l.getText()));
		// The description comes from the policy header written around the rules, not from RULES.
		Widgets.find(overview, Text.class, t -> "Sample policy".equals(t.getText()));
		Widgets.find(overview, Text.class, t -> "TAG1".equals(t.getText()));
		Widgets.find(overview, FormText.class, t -> true);
		Tree tree = overviewTree(editor);
		// Auto is first although RULES lists reads first, so the table does not keep file order;
		// column 0 adds the rule type in parentheses.
		assertEquals(Arrays.asList("Auto (File enable status)", "reads (File requests)"), column(tree, 0));
		// Column 1 is the CICS release each rule needs; the page label checked below shows 5.4,
		// the larger of the two.
		assertEquals(Arrays.asList("5.4", "5.1"), column(tree, 1));
		assertEquals(Arrays.asList("File enable", "Too many reads"), column(tree, 2));
		assertNotNull(tree.getItem(0).getImage(0));
		Widgets.find(overview, Label.class, l -> Messages.bind(Messages.newPolicyWizardRulePage_requiredCicsRelease, "5.4").equals(l.getText()));
		assertEquals(4, editor.getPolicy().getPolicySchemaVersion());
	}

	@Test
	public void aPolicyHoldingVariablesIsRefusedWithTheEditorsMessage() throws Exception {
		// The header's description is replaced with a ${description} variable, which the policy
		// editor refuses to load.
		IFile file = TestWorkspace.writeFile(TestWorkspace.project("Editors"), "Vars.policy",
				TestWorkspace.POLICY_START.replace("Sample policy", "${description}") + TestWorkspace.POLICY_END);
		IEditorPart part = TestWorkspace.open(file);
		// The workbench opens some other part in place of the policy editor.
		assertFalse(part instanceof PolicyEditor);
		// The expected text nests the variables message, formatted with the file name, inside the
		// load-error message.
		String message = MessageFormat.format(Messages.PolicyEditor_errorLoadingPolicy,
				MessageFormat.format(Messages.PolicyEditor_VariablesNotSuported, "Vars.policy"));
		Control shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// Passes when the message appears in any Text or any Label in the workbench window.
		assertFalse(Widgets.all(shell, Text.class, t -> t.getText().contains(message)).isEmpty()
				&& Widgets.all(shell, Label.class, l -> l.getText().contains(message)).isEmpty());
	}

	@Test
	public void editingDescriptionAndUserTagDirtiesTheEditorAndAnInvalidTagShowsInTheHeader() throws Exception {
		PolicyEditor editor = PolicyEditorFixture.open("Details.policy", RULES);
		// Closing another editor leaves this one's header working
		TestWorkspace.page().closeEditor(PolicyEditorFixture.open("Other.policy", RULES), false);
		TestWorkspace.page().activate(editor);
		PolicyEditorOverviewPage page = (PolicyEditorOverviewPage) editor.findPage(PolicyEditorOverviewPage.ID);
		Widgets.find(overview(editor), Text.class, t -> "Sample policy".equals(t.getText())).setText("Changed");
		Text userTag = Widgets.find(overview(editor), Text.class, t -> "TAG1".equals(t.getText()));
		// A space makes the user tag invalid while the description change is still valid.
		userTag.setText("TAG 2");
		// Model updates and validation run after a delay, so the test waits before checking
		// either.
		Widgets.waitFor(600);
		assertEquals("Changed", editor.getPolicy().getDescription());
		assertTrue(editor.isDirty());
		// The header message names the user tag field as the one at fault.
		assertTrue(page.getMessageText(), page.getMessageText().contains(Messages.newPolicyWizardSpecPage_usertag));
		userTag.setText("TAG2");
		Widgets.waitFor(600);
		assertEquals("TAG2", editor.getPolicy().getUserTag());
		// A valid tag clears the header message.
		assertNull(page.getMessageText());
	}

	@Test
	public void renamingTheFileRenamesTheTabAndTheName() throws Exception {
		IFile file = PolicyEditorFixture.write("Before.policy", RULES);
		PolicyEditor editor = (PolicyEditor) TestWorkspace.open(file);
		// The relative path is taken against the file's parent, so the file is renamed in the same
		// folder.
		file.move(new Path("After.policy"), true, null);
		// Gives the resource change time to reach the editor before its tab name is read.
		Widgets.waitFor(300);
		assertEquals("After.policy", editor.getPartName());
		Widgets.find(overview(editor), Label.class, l -> "After".equals(l.getText()));
	}

	@Test
	public void theHelpLinkOpensTheBundleManifest() throws Exception {
		// The help link needs a META-INF/cics.xml in the same project as the policy.
		IFolder folder = TestWorkspace.project("Editors").getFolder("META-INF");
		if (!folder.exists()) {
			folder.create(true, true, null);
		}
		IFile manifest = TestWorkspace.writeFile(folder.getProject(), "META-INF/cics.xml", "<manifest/>");
		PolicyEditor editor = PolicyEditorFixture.open("Help.policy", "");
		FormText help = Widgets.find(overview(editor), FormText.class, t -> true);
		Event tab = new Event();
		// A Tab traversal moves to the FormText's first link, whose href is "bundle".
		tab.detail = SWT.TRAVERSE_TAB_NEXT;
		help.notifyListeners(SWT.Traverse, tab);
		assertEquals("bundle", help.getSelectedLinkHref());
		Event enter = new Event();
		// Enter on the selected link activates it, and the editor it opens must be on the manifest
		// file.
		enter.character = SWT.CR;
		help.notifyListeners(SWT.KeyDown, enter);
		TestWorkspace.processEvents();
		IEditorPart opened = TestWorkspace.page().getActiveEditor();
		assertEquals(manifest, ((IFileEditorInput) opened.getEditorInput()).getFile());
	}

	@Test
	public void copyAndDeleteStayDisabledUntilARuleIsSelected() throws Exception {
		// An empty rule list, so no rule can be selected.
		PolicyEditor editor = PolicyEditorFixture.open("Empty.policy", "");
		assertTrue(Widgets.button(overview(editor), Messages.PolicyOverviewRulesSection_btnNew).getEnabled());
		for (String text : new String[] { Messages.PolicyOverviewRulesSection_btnCopy, Messages.PolicyOverviewRulesSection_btnDelete }) {
			Button button = Widgets.button(overview(editor), text);
			assertFalse(text, button.getEnabled());
		}
		// The rules page toolbar with three tools.
		ToolBar toolBar = Widgets.find(PolicyEditorFixture.rules(editor), ToolBar.class, t -> t.getItemCount() == 3);
		for (ToolItem item : toolBar.getItems()) {
			// Each tool is enabled exactly when it is the new-rule tool; the tooltip serves as the
			// failure message.
			assertEquals(item.getToolTipText(), Messages.PolicyAddRuleNew_Description.equals(item.getToolTipText()), item.getEnabled());
		}
	}
}
