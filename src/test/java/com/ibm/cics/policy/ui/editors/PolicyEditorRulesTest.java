/*
 * Tests rule handling across the editor's two pages. A double-click moves to the rules page, and
 * the rules list can be filtered. The new-rule dialog is validated and reached from both the
 * overview button and the rules toolbar. Copying proposes a unique name, and rules are deleted by
 * toolbar and by the Delete key. Rule names and descriptions are edited in place in the overview
 * table. Private helpers at the end find the no-selection placeholder and a rules-page tool by
 * tooltip, pick a type in the dialog's tree, and drive the table's cell editor.
 */
package com.ibm.cics.policy.ui.editors;

import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.RULES;
import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.column;
import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.overview;
import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.overviewTree;
import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.rule;
import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.rules;
import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.rulesTree;
import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.select;
import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.selected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.FilteredTree;
import org.junit.After;
import org.junit.Test;

import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.internal.RuleImages;
import com.ibm.cics.policy.ui.tests.TestWorkspace;
import com.ibm.cics.policy.ui.tests.Widgets;

public class PolicyEditorRulesTest {

	/**
	 * The name field's label as it appears inside validation messages.
	 */
	private static final String NAME = Messages.newPolicyWizardRulePage_ruleNameForValidation;

	@After
	public void closeEditors() {
		TestWorkspace.closeEditors();
	}

	@Test
	public void doubleClickOpensTheRulesPageWithTypeHelpSectionsAndAFilteredList() throws Exception {
		PolicyEditor editor = PolicyEditorFixture.open("Browse.policy", RULES);
		Tree overviewTree = overviewTree(editor);
		// The row is selected first so that the double-click's item is the selected row.
		select(overviewTree, rule(editor, "Auto"));
		Event doubleClick = new Event();
		doubleClick.item = overviewTree.getSelection()[0];
		// DefaultSelection is the event SWT sends for a double-click on a tree row.
		overviewTree.notifyListeners(SWT.DefaultSelection, doubleClick);
		TestWorkspace.processEvents();
		assertEquals(PolicyEditorRulesPage.ID, editor.getActivePageInstance().getId());
		// The rules page selects the same Rule object that was double-clicked.
		assertSame(rule(editor, "Auto"), selected(rulesTree(editor)));
		Label typeName = Widgets.find(rules(editor), Label.class, l -> Messages.policyDisplayStrings_fileEnableCondition.equals(l.getText()));
		Control[] siblings = typeName.getParent().getChildren();
		// The type label's preceding sibling is the label holding the rule type's icon.
		Label icon = (Label) siblings[Arrays.asList(siblings).indexOf(typeName) - 1];
		assertSame(RuleImages.getRuleImage(RuleType.FILE_ENABLE), icon.getImage());
		Widgets.find(rules(editor), Label.class, l -> Messages.policyDynamicHelp_fileEnableCondition.equals(l.getText()));
		// With a rule selected its details are visible and the no-selection placeholder is hidden.
		assertTrue(Widgets.find(rules(editor), Text.class, t -> "FILEA".equals(t.getText())).isVisible());
		assertFalse(placeholder(editor).isVisible());

		Widgets.find(rules(editor), FilteredTree.class, t -> true).getFilterControl().setText("request");
		// Filtering runs after a delay, so the loop waits up to 50 × 100 ms = 5 s for the list to
		// shrink to one row.
		for (int i = 0; i < 50 && rulesTree(editor).getItemCount() != 1; i++) {
			Widgets.waitFor(100);
		}
		assertEquals(Arrays.asList("reads (File requests)"), column(rulesTree(editor), 0));
		select(rulesTree(editor), rule(editor, "reads"));
		// Selecting the filtered rule switches the details to the file request type.
		Widgets.find(rules(editor), Label.class, l -> Messages.policyDisplayStrings_filerequest.equals(l.getText()));
	}

	@Test
	public void newRuleDialogChecksNameAndDescriptionThenAddsTheRuleSelected() throws Exception {
		PolicyEditor editor = PolicyEditorFixture.open("NewRule.policy", RULES);
		Widgets.answerDialog(PolicyCreateNewRuleDialog.class, shell -> {
			PolicyCreateNewRuleDialog dialog = (PolicyCreateNewRuleDialog) shell.getData();
			Button ok = Widgets.button(shell, IDialogConstants.OK_LABEL);
			assertFalse(ok.getEnabled());
			// Only editable texts are kept; the name is the first of them and the description the
			// second.
			List<Text> texts = Widgets.all(shell, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0);
			Text name = texts.get(0);
			Text description = texts.get(1);
			// 65 characters against a limit of 64; the message arguments are field, length and
			// maximum.
			name.setText("r".repeat(65));
			assertEquals(Messages.bind(Messages.PolicyEditor_tooLong_shortMessage, new Object[] { NAME, 65, 64 }), dialog.getMessage());
			name.setText("");
			assertEquals(Messages.bind(Messages.PolicyEditorRulePage_CannotBeBlank, NAME), dialog.getMessage());
			name.setText("a/b");
			// Only the message's start is compared, since its second argument is left empty here.
			assertTrue(dialog.getMessage().startsWith(Messages.bind(Messages.newPolicyWizardRulePage_displayMessage, NAME, "")));
			name.setText("reads");
			// "reads" is already a rule in the policy.
			assertEquals(Messages.bind(Messages.PolicyRuleNameValidator_errorMessageDuplicate, "reads"), dialog.getMessage());
			name.setText("XmlOpen");
			assertEquals(Messages.bind(Messages.newPolicyWizardRulePage_canNotStartWithXml, NAME), dialog.getMessage());
			assertFalse(ok.getEnabled());
			name.setText("opened");
			// 256 characters against a description limit of 255.
			description.setText("d".repeat(256));
			assertEquals(Messages.bind(Messages.PolicyEditor_tooLong_shortMessage,
					new Object[] { Messages.PolicyEditor_RuleDescription_forValidation, 256, 255 }), dialog.getMessage());
			description.setText("Opened files");
			// With a valid name and description, the dialog asks for a type and OK stays disabled
			// until one is picked.
			assertEquals(Messages.PolicyCreateNewRuleDialog_selectRuleType, dialog.getMessage());
			assertFalse(ok.getEnabled());
			Tree types = Widgets.find(shell, Tree.class, t -> true);
			// Two groups, system rules and then task rules; file requests sit under the task
			// group.
			assertEquals(Arrays.asList(Messages.PolicyRuleTypeTreeNodeSystemRulesNode, Messages.PolicyRuleTypeTreeNodeTaskRulesNode), column(types, 0));
			assertTrue(texts(types.getItem(1).getItems()).contains(Messages.policyDisplayStrings_filerequest));
			pick(types, types.getItem(0), Messages.policyDisplayStrings_fileOpenCondition);
			assertTrue(ok.getEnabled());
			Widgets.click(ok);
		}, () -> Widgets.click(Widgets.button(overview(editor), Messages.PolicyOverviewRulesSection_btnNew)));
		Rule added = rule(editor, "opened");
		assertEquals(RuleType.FILE_OPEN, added.getType());
		assertEquals("Opened files", added.getDescription());
		// The new rule gets a message action, and the editor moves to the rules page with the rule
		// selected.
		assertTrue(added.getAction().getMessage() != null);
		assertEquals(PolicyEditorRulesPage.ID, editor.getActivePageInstance().getId());
		assertSame(added, selected(rulesTree(editor)));
		assertTrue(editor.isDirty());
	}

	@Test
	public void theRulesToolbarAddsARuleThroughTheSameDialog() throws Exception {
		PolicyEditor editor = PolicyEditorFixture.open("Toolbar.policy", RULES);
		// The add tool is on the rules page, so that page is made active first.
		editor.setRulesPageActive();
		Widgets.answerDialog(PolicyCreateNewRuleDialog.class, shell -> {
			Widgets.all(shell, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0).get(0).setText("writes");
			Tree types = Widgets.find(shell, Tree.class, t -> true);
			// Only the name and type are set; an empty description still lets OK add the rule.
			pick(types, types.getItem(1), Messages.policyDisplayStrings_filerequest);
			Widgets.click(Widgets.button(shell, IDialogConstants.OK_LABEL));
		}, () -> tool(editor, Messages.PolicyAddRuleNew_Description).notifyListeners(SWT.Selection, new Event()));
		assertEquals(RuleType.FILEREQUEST, rule(editor, "writes").getType());
		assertSame(rule(editor, "writes"), selected(rulesTree(editor)));
	}

	@Test
	public void copyProposesAUniqueNameAndCopiesTheWholeRule() throws Exception {
		PolicyEditor editor = PolicyEditorFixture.open("Copy.policy", RULES);
		select(overviewTree(editor), rule(editor, "reads"));
		Widgets.answerDialog(PolicyCreateNewRuleDialog.class, shell -> {
			List<Text> texts = Widgets.all(shell, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0);
			// The copy proposes reads_1 and the source's description, and shows no type tree since
			// the type is copied.
			assertEquals("reads_1", texts.get(0).getText());
			assertEquals("Too many reads", texts.get(1).getText());
			assertTrue(Widgets.all(shell, Tree.class, t -> true).isEmpty());
			Widgets.click(Widgets.button(shell, IDialogConstants.OK_LABEL));
		}, () -> Widgets.click(Widgets.button(overview(editor), Messages.PolicyOverviewRulesSection_btnCopy)));
		Rule copy = rule(editor, "reads_1");
		// The condition is a separate object holding the same value, so editing the copy leaves
		// the source alone.
		assertNotSame(rule(editor, "reads").getFileRequestCondition(), copy.getFileRequestCondition());
		assertEquals(1000L, copy.getFileRequestCondition().getValue());
		assertEquals(RuleType.FILEREQUEST, copy.getType());

		// Examples: "r" with r and r_1 taken gives r_2; a trailing number counts up, r_5 to r_6;
		// "r_" gives r_1; a free name is kept as it is.
		assertEquals("r_2", AbstractRuleListSection.getUniqueName("r", Set.of("r", "r_1")));
		assertEquals("r_6", AbstractRuleListSection.getUniqueName("r_5", Set.of("r_5")));
		assertEquals("r_1", AbstractRuleListSection.getUniqueName("r_", Set.of("r_")));
		assertEquals("new", AbstractRuleListSection.getUniqueName("new", Set.of("r")));
	}

	@Test
	public void deletingARuleSelectsAndShowsItsNeighbour() throws Exception {
		// Three rules in file order: b (the file-request rule renamed), Auto, and c (the first
		// line of RULES renamed).
		PolicyEditor editor = PolicyEditorFixture.open("Delete.policy", RULES.replace("\"reads\"", "\"b\"") + RULES.split("\n")[0].replace("\"reads\"", "\"c\""));
		editor.setRulesPageActive();
		select(rulesTree(editor), rule(editor, "b"));
		assertTrue(rulesTree(editor).setFocus());
		tool(editor, Messages.PolicyDeleteRule_Description).notifyListeners(SWT.Selection, new Event());
		TestWorkspace.processEvents();
		// Rows read "name (type)", so cutting at the first space keeps the name.
		assertEquals(Arrays.asList("Auto", "c"), column(rulesTree(editor), 0).stream().map(s -> s.substring(0, s.indexOf(' '))).toList());
		// The neighbour of the deleted rule is selected, so the placeholder stays hidden.
		assertSame(rule(editor, "c"), selected(rulesTree(editor)));
		assertFalse(placeholder(editor).isVisible());
		editor.setOverviewPageActive();
		// The overview's selection follows the rules page.
		assertSame(rule(editor, "c"), selected(overviewTree(editor)));

		select(overviewTree(editor), rule(editor, "Auto"));
		assertTrue(overviewTree(editor).setFocus());
		// Display.post queues real key-down and key-up events, which go to the focused overview
		// tree as a keystroke would.
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event key = new Event();
			key.type = type;
			key.keyCode = SWT.DEL;
			overviewTree(editor).getDisplay().post(key);
		}
		Widgets.waitFor(300);
		// Auto is deleted as well, leaving only c.
		assertEquals(Arrays.asList(rule(editor, "c")), editor.getPolicy().getRule());
		// With only a file-request rule left, the required release drops to 5.1.
		Widgets.find(overview(editor), Label.class, l -> Messages.bind(Messages.newPolicyWizardRulePage_requiredCicsRelease, "5.1").equals(l.getText()));
	}

	@Test
	public void renamingAndDescribingARuleInTheTableIsValidated() throws Exception {
		PolicyEditor editor = PolicyEditorFixture.open("Inline.policy", RULES);
		PolicyEditorOverviewPage page = (PolicyEditorOverviewPage) editor.findPage(PolicyEditorOverviewPage.ID);
		Tree tree = overviewTree(editor);
		Rule reads = rule(editor, "reads");
		select(tree, reads);
		Event f2 = new Event();
		f2.keyCode = SWT.F2;
		// F2 opens the name cell of the selected row for editing.
		tree.notifyListeners(SWT.KeyDown, f2);
		cellEditor(tree).setText("Auto");
		// A duplicate name is reported while typing, and applying it leaves the rule name
		// unchanged.
		assertEquals(Messages.bind(Messages.PolicyRuleNameValidator_errorMessageDuplicate, "Auto"), page.getMessageText());
		apply(tree);
		assertEquals("reads", reads.getName());
		tree.notifyListeners(SWT.KeyDown, f2);
		cellEditor(tree).setText("reads_all");
		apply(tree);
		assertEquals("reads_all", reads.getName());
		assertTrue(editor.isDirty());

		// A click on the selected rule's description cell edits it once the double-click time has passed
		Rectangle cell = PolicyEditorFixture.item(tree, reads).getBounds(2);
		Event click = new Event();
		click.button = 1;
		click.x = cell.x + 5;
		click.y = cell.y + cell.height / 2;
		tree.notifyListeners(SWT.MouseUp, click);
		tree.notifyListeners(SWT.MouseDown, click);
		// The extra 200 ms puts the wait safely past the double-click time.
		Widgets.waitFor(tree.getDisplay().getDoubleClickTime() + 200);
		cellEditor(tree).setText("All reads");
		apply(tree);
		assertEquals("All reads", reads.getDescription());
	}

	private static Label placeholder(PolicyEditor editor) {
		// The label the rules page shows while no rule is selected.
		return Widgets.find(rules(editor), Label.class, l -> Messages.PolicyPlaceholderSectionNoRuleSelected.equals(l.getText()));
	}

	private static ToolItem tool(PolicyEditor editor, String tip) {
		for (ToolBar bar : Widgets.all(rules(editor), ToolBar.class, b -> true)) {
			for (ToolItem item : bar.getItems()) {
				if (tip.equals(item.getToolTipText())) {
					return item;
				}
			}
		}
		// Fails the test when no rules-page tool has that tooltip.
		throw new AssertionError("no tool " + tip);
	}

	/** Selects a rule type in the dialog's type tree, as a click does. */
	private static void pick(Tree types, TreeItem group, String typeName) {
		for (TreeItem item : group.getItems()) {
			if (typeName.equals(item.getText())) {
				types.setSelection(item);
				Event event = new Event();
				event.item = item;
				// setSelection does not notify listeners, so the Selection event is sent with the
				// item as a click would.
				types.notifyListeners(SWT.Selection, event);
				return;
			}
		}
		// Fails the test when the group holds no type with that name.
		throw new AssertionError("no type " + typeName);
	}

	private static List<String> texts(TreeItem[] items) {
		return Arrays.stream(items).map(TreeItem::getText).toList();
	}

	private static Text cellEditor(Tree tree) {
		// Pending events run first so the cell editor exists; the visible Text in the tree is the
		// open editor.
		TestWorkspace.processEvents();
		return Widgets.find(tree, Text.class, Text::isVisible);
	}

	/** Presses Enter in the open cell editor. */
	private static void apply(Tree tree) {
		// DefaultSelection on a Text is what Enter sends; the short wait lets the value reach the
		// model.
		cellEditor(tree).notifyListeners(SWT.DefaultSelection, new Event());
		Widgets.waitFor(100);
	}
}
