/*
 * Drives compound-rule editing in a live editor. A policy with one COMPOUND rule and no conditions
 * is opened on the rules page. Conditions are then added through the section's toolbar dialog,
 * named, deleted and saved, and the page's message and the model are checked after each step. The
 * add helper presses the section's "+" and answers the dialog it opens. conditionSections finds
 * the nested section that each condition gets. After each test every editor is closed, so the next
 * test starts without open editors.
 */
package com.ibm.cics.policy.ui.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.After;
import org.junit.Test;

import com.ibm.cics.policy.model.policy.CompoundCondition;
import com.ibm.cics.policy.model.policy.ConditionType;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.internal.EEnumLabelProvider;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.tests.TestWorkspace;
import com.ibm.cics.policy.ui.tests.Widgets;

public class CompoundConditionSectionTest {

	/**
	 * Set by the test itself; the After method closes editors through TestWorkspace, not through
	 * these fields.
	 */
	private PolicyEditor editor;
	private PolicyEditorRulesPage page;

	@After
	public void close() {
		TestWorkspace.closeEditors();
	}

	/** Clicks the section's "+" and picks the condition type in the dialog it opens. */
	private void add(SystemRuleCompoundConditionSection section, ConditionType type) {
		// The section puts its toolbar in its title bar as the text client, and item 0 is the "+";
		// each condition section's delete button is found the same way further down.
		ToolBar toolbar = (ToolBar) section.section.getTextClient();
		// The dialog's list shows types with the same label provider, so this text is what gets
		// looked up in the list.
		String label = new EEnumLabelProvider().getText(type);
		Widgets.answerDialog(CompoundRuleNewConditionDialog.class, shell -> {
			// a user's click in the dialog makes it the active shell
			shell.forceActive();
			Widgets.waitFor(200);
			org.eclipse.swt.widgets.List list = Widgets.find(shell, org.eclipse.swt.widgets.List.class, l -> true);
			// The dialog offers 11 condition types, so a change to the types offered fails here
			// first.
			assertEquals(11, list.getItemCount());
			list.setSelection(Arrays.asList(list.getItems()).indexOf(label));
			// setSelection on an SWT List does not notify listeners, so the Selection event is
			// sent by hand for the dialog to take the choice.
			list.notifyListeners(SWT.Selection, new Event());
			Widgets.click(Widgets.button(shell, IDialogConstants.OK_LABEL));
		}, () -> toolbar.getItem(0).notifyListeners(SWT.Selection, new Event()));
		// Runs pending UI events so the editor has applied the new condition before the caller
		// asserts.
		TestWorkspace.processEvents();
	}

	private List<Section> conditionSections(SystemRuleCompoundConditionSection section) {
		// The filter drops the compound section itself, leaving one Section per condition.
		return Widgets.all(section.section, Section.class, s -> s != section.section);
	}

	@Test
	public void conditionsFromTheDialogGetTheirOwnSectionsAndAtLeastTwoAreNeeded() throws Exception {
		// A compound rule with a description and an action but no conditions, so the page starts
		// with the not-enough message.
		IFile file = TestWorkspace.writePolicy(TestWorkspace.project("compound"), "compound.policy",
				"<rule name=\"both\" type=\"COMPOUND\" group=\"SYSTEM\"><description>d</description><action><message/></action></rule>\n");
		editor = (PolicyEditor) TestWorkspace.open(file);
		editor.setActivePage(PolicyEditorRulesPage.ID);
		page = (PolicyEditorRulesPage) editor.findPage(PolicyEditorRulesPage.ID);
		Rule rule = editor.getPolicy().getRule().get(0);
		SystemRuleCompoundConditionSection section = (SystemRuleCompoundConditionSection) page.getTaskRuleFilterSection();
		CompoundCondition compound = rule.getCompoundCondition();
		assertEquals(Messages.CompoundRule_notEnoughConditionDefined, page.getMessageText());

		// One condition is still too few; adding it is a model change that marks the editor dirty.
		add(section, ConditionType.FILE_ENABLE);
		assertEquals(1, compound.getCondition().size());
		assertTrue("adding is an undoable change", editor.isDirty());
		assertEquals(Messages.CompoundRule_notEnoughConditionDefined, page.getMessageText());
		add(section, ConditionType.IPIC_CONNECTION);
		assertEquals(ConditionType.IPIC_CONNECTION, compound.getCondition().get(1).getType());
		// With two conditions the not-enough message goes, though a different message may remain
		// until each condition has a name.
		assertNotEquals(Messages.CompoundRule_notEnoughConditionDefined, page.getMessageText());
		List<Section> sections = conditionSections(section);
		assertEquals(2, sections.size());
		for (Section condition : sections) {
			// Each condition section's first Text gets a value, so both conditions pass
			// validation.
			Widgets.find(condition, Text.class, t -> true).setText("NAME1");
		}
		// Validation of typed text is not immediate, so the test waits before expecting no message
		// at all.
		Widgets.waitFor(500);
		assertNull(page.getMessageText());

		// sections.get(0) is the FILE_ENABLE condition; its own toolbar's first item deletes it.
		ToolBar delete = (ToolBar) sections.get(0).getTextClient();
		delete.getShell().forceActive();
		Widgets.waitFor(200);
		delete.getItem(0).notifyListeners(SWT.Selection, new Event());
		TestWorkspace.processEvents();
		// Removing the first condition shifts IPIC_CONNECTION to index 0, leaving one section and
		// bringing back the not-enough message.
		assertEquals(1, compound.getCondition().size());
		assertEquals(ConditionType.IPIC_CONNECTION, compound.getCondition().get(0).getType());
		assertEquals(1, conditionSections(section).size());
		assertEquals(Messages.CompoundRule_notEnoughConditionDefined, page.getMessageText());

		// The saved file must keep the remaining type and have dropped the deleted one.
		editor.doSave(null);
		String saved = TestWorkspace.read(file);
		assertTrue(saved, saved.contains("IPIC_CONNECTION") && !saved.contains("FILE_ENABLE"));
	}
}
