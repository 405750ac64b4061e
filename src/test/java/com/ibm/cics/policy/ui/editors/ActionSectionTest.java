/*
 * UI tests of the policy editor's rules page, focused on the action section. Each test opens a
 * policy with a system rule, aids (AID_THRESHOLD), at index 0 and a task rule, store (STORAGE), at
 * index 1. It shows one of them, then drives radio buttons, combos and text fields through the
 * Widgets helpers. It checks the rule's Action in the model, the page message and, after a save,
 * the file's XML. Dialogs are answered by answerDialog, given the dialog class, a handler for its
 * shell and the action that opens it. The editors are closed after each test.
 */
package com.ibm.cics.policy.ui.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.cics.ep.editor.editors.ChooseAdapterResourceDialog;
import com.ibm.cics.policy.model.policy.Action;
import com.ibm.cics.policy.model.policy.EventAction;
import com.ibm.cics.policy.model.policy.OpenStatusType2;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.WlmIntervalOperatorType;
import com.ibm.cics.policy.ui.editors.staticdata.CreateNewDialog;
import com.ibm.cics.policy.ui.internal.EEnumLabelProvider;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.tests.TestWorkspace;
import com.ibm.cics.policy.ui.tests.Widgets;

public class ActionSectionTest {

	private PolicyEditor editor;
	private PolicyEditorRulesPage page;
	private IFile file;

	@Before
	public void open() throws Exception {
		file = TestWorkspace.writePolicy(TestWorkspace.project("actions"), "actions.policy",
				"<rule name=\"aids\" type=\"AID_THRESHOLD\" group=\"SYSTEM\"><description>d</description><action><message/></action></rule>\n"
						+ "<rule name=\"store\" type=\"STORAGE\" group=\"TASK\"><description>d</description>"
						+ "<storageUsedCondition operator=\"GT\" value=\"100\" item=\"TASK24\" unit=\"B\"/><action><message/></action></rule>\n");
		editor = (PolicyEditor) TestWorkspace.open(file);
		editor.setActivePage(PolicyEditorRulesPage.ID);
		page = (PolicyEditorRulesPage) editor.findPage(PolicyEditorRulesPage.ID);
	}

	@After
	public void close() {
		TestWorkspace.closeEditors();
	}

	private Rule show(int index) {
		Rule rule = editor.getPolicy().getRule().get(index);
		// Processing events after setCurrentRule lets the details panel be built before the
		// widgets in it are searched.
		page.setCurrentRule(rule, true);
		TestWorkspace.processEvents();
		return rule;
	}

	private List<Button> radios(String text) {
		// Radio buttons are matched by a message text prefix and searched across the whole details
		// panel.
		return Widgets.all(page.detailsPanel, Button.class, b -> (b.getStyle() & SWT.RADIO) != 0 && b.getText().startsWith(text));
	}

	private static String label(Object literal) {
		// Expected combo items are produced by EEnumLabelProvider from the enum literal, not
		// written out as strings.
		return new EEnumLabelProvider().getText(literal);
	}

	private Combo comboWith(String item) {
		// A combo has no other identity here, so it is found by an item it contains.
		return Widgets.find(page.detailsPanel, Combo.class, c -> Arrays.asList(c.getItems()).contains(item));
	}

	/**
	 * Only direct children are taken, in order, so get(0) and get(1) are the first and second text
	 * fields beside a combo.
	 */
	private static List<Text> texts(Composite parent) {
		List<Text> texts = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (child instanceof Text) {
				texts.add((Text) child);
			}
		}
		return texts;
	}

	@Test
	public void systemRulesRejectOrSetWorkloadManagerHealthWithStatusAndInterval() throws Exception {
		Rule rule = show(0);
		// A system rule offers no abend choice.
		assertTrue(radios(Messages.PolicyActionSection_btnAbend_text).isEmpty());
		Widgets.click(radios(Messages.newPolicyWizardRulePage_rejectActionText).get(0));
		assertNotNull(rule.getAction().getRejectRequest());
		assertTrue(editor.isDirty());

		Widgets.click(radios(Messages.newPolicyWizardRulePage_wlmHealthActionText).get(0));
		Combo status = comboWith(label(OpenStatusType2.OPEN));
		// The interval is the first text field beside the status combo. It stays disabled until
		// both a status and an interval operator are chosen.
		Text interval = texts(status.getParent()).get(0);
		assertFalse(interval.isEnabled());
		Widgets.choose(status, label(OpenStatusType2.OPEN));
		Widgets.choose(comboWith(label(WlmIntervalOperatorType.EQ)), label(WlmIntervalOperatorType.EQ));
		assertTrue(interval.isEnabled());
		// 601 raises a page message and 600 clears it, so 600 is accepted and 601 is not. The
		// model then holds 600.
		interval.setText("601");
		Widgets.waitFor(500);
		assertNotNull(page.getMessageText());
		interval.setText("600");
		Widgets.waitFor(500);
		assertNull(page.getMessageText());
		assertEquals(OpenStatusType2.OPEN, rule.getAction().getSetWlmHealth().getOpenStatus());
		assertEquals(600, rule.getAction().getSetWlmHealth().getIntervalValue());

		editor.doSave(null);
		String saved = TestWorkspace.read(file);
		assertTrue(saved, saved.contains("<setWlmHealth intervalOperator=\"EQ\" intervalValue=\"600\" openStatus=\"OPEN\"/>"));
		Widgets.click(radios(Messages.newPolicyWizardRulePage_messageActionText).get(0));
		assertNotNull(rule.getAction().getMessage());
		// going back to WLM health restores its interval operator; undoing that brings back the message
		Widgets.click(radios(Messages.newPolicyWizardRulePage_wlmHealthActionText).get(0));
		assertEquals(WlmIntervalOperatorType.EQ, rule.getAction().getSetWlmHealth().getIntervalOperator());
		CommandStack stack = editor.getEditingDomain().getCommandStack();
		// A single undo reverses only the last switch, back to message. canUndo shows the earlier
		// switches are still on the stack.
		stack.undo();
		assertNotNull(rule.getAction().getMessage());
		assertTrue(stack.canUndo());
	}

	@Test
	public void taskRulesAbendWithACodeOfAtMostFourCharacters() {
		Rule rule = show(1);
		// A task rule offers neither reject nor WLM health.
		assertTrue(radios(Messages.newPolicyWizardRulePage_rejectActionText).isEmpty());
		assertTrue(radios(Messages.newPolicyWizardRulePage_wlmHealthActionText).isEmpty());
		// The abend code field already shows AMPB while disabled, and choosing abend stores that
		// code in the model.
		Text code = Widgets.find(page.detailsPanel, Text.class, t -> "AMPB".equals(t.getText()));
		assertFalse(code.isEnabled());
		Widgets.click(radios(Messages.PolicyActionSection_btnAbend_text).get(0));
		assertTrue(code.isEnabled());
		assertEquals("AMPB", rule.getAction().getAbend().getAbendCode());
		// The five-character ABEND raises a message, and the four-character ABCD clears it and
		// reaches the model.
		code.setText("ABEND");
		Widgets.waitFor(500);
		assertNotNull(page.getMessageText());
		code.setText("ABCD");
		Widgets.waitFor(500);
		assertNull(page.getMessageText());
		assertEquals("ABCD", rule.getAction().getAbend().getAbendCode());
	}

	@Test
	public void eventsGoToAChosenOrTypedAdapterOrAdapterSetWithAnEventName() throws Exception {
		// An adapter file in the project gives the choose dialog an entry to list.
		TestWorkspace.writeFile(TestWorkspace.project("actions"), "ADAPTA.evadapter", "adapter");
		Rule rule = show(0);
		Widgets.click(radios(Messages.newPolicyWizardRulePage_eventActionText).get(0));
		EventAction event = rule.getAction().getEvent();
		assertNotNull(event);
		Combo type = comboWith(ActionEventAdapterTypeOptions.EP_Adapter.getDisplayString());
		Text adapter = texts(type.getParent()).get(0);
		Text eventName = texts(type.getParent()).get(1);

		// The loop waits up to 40 times 50 ms for the table to fill. setSelection sends no
		// selection event, so the event is sent by hand before OK.
		Widgets.answerDialog(ChooseAdapterResourceDialog.class, shell -> {
			Table table = Widgets.find(shell, Table.class, t -> true);
			for (int i = 0; i < 40 && table.getItemCount() == 0; i++) {
				Widgets.waitFor(50);
			}
			table.setSelection(0);
			table.notifyListeners(SWT.Selection, new Event());
			Widgets.click(Widgets.button(shell, IDialogConstants.OK_LABEL));
		}, () -> Widgets.click(Widgets.button(type.getParent(), Messages.ActionEventInputWidget_Choose)));
		// The chosen adapter is named after the file without its extension.
		assertEquals("ADAPTA", adapter.getText());
		assertEquals("ADAPTA", event.getEventAdapterName());

		Widgets.choose(type, ActionEventAdapterTypeOptions.EP_Adapter_Set.getDisplayString());
		adapter.setText("XMLSET");
		// XMLSET is refused and SET1 accepted at once, with no wait, unlike the interval and abend
		// fields.
		assertNotNull(page.getMessageText());
		adapter.setText("SET1");
		assertNull(page.getMessageText());
		assertEquals("SET1", event.getEventAdapterSetName());
		// Setting an adapter set name leaves the adapter name null: a rule holds one or the other.
		assertNull(event.getEventAdapterName());
		eventName.setText("EVT1");
		Widgets.waitFor(500);
		assertEquals("EVT1", event.getEventName());

		editor.doSave(null);
		String saved = TestWorkspace.read(file);
		assertTrue(saved, saved.contains("eventAdapterSetName=\"SET1\"") && saved.contains("eventName=\"EVT1\""));
	}

	@Test
	public void exportWritesThePolicysUserTagAsItIsWhenExportIsPressed() throws Exception {
		show(0);
		Widgets.click(radios(Messages.newPolicyWizardRulePage_eventActionText).get(0));
		Combo type = comboWith(ActionEventAdapterTypeOptions.EP_Adapter.getDisplayString());
		texts(type.getParent()).get(0).setText("PAYADAPT");
		editor.setActivePage(PolicyEditorOverviewPage.ID);
		// The user tag is changed on the overview page from TAG1 to lowercase hrtag before the
		// export.
		Widgets.find(PolicyEditorFixture.overview(editor), Text.class, t -> "TAG1".equals(t.getText())).setText("hrtag");
		Widgets.waitFor(500);
		editor.setActivePage(PolicyEditorRulesPage.ID);

		Path directory = Files.createTempDirectory("export");
		// The answers nest. The innermost action clicks Export Schemas, an ErrorDialog is answered
		// by closing its shell, and the TitleAreaDialog gets the temp directory in its first
		// editable text, with the button whose data is WBE checked, before OK.
		Widgets.answerDialog(TitleAreaDialog.class, shell -> {
			Widgets.find(shell, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0).setText(directory.toString());
			Widgets.find(shell, Button.class, b -> "WBE".equals(b.getData())).setSelection(true);
			Widgets.click(Widgets.button(shell, IDialogConstants.OK_LABEL));
		}, () -> Widgets.answerDialog(ErrorDialog.class, Shell::close,
				() -> Widgets.click(Widgets.button(type.getParent(), Messages.ActionEventInputWidget_ExportSchemas))));
		String written = Files.readString(Files.list(directory).findFirst().get());
		// The written path holds hrtag in lowercase, as typed, followed by the rule type's name.
		assertTrue(written, written.contains("/events/hrtag/aidThreshold_rule"));
	}

	@Test
	public void staticDataIsAddedThroughItsCheckedDialogAndRemoved() {
		Rule rule = show(0);
		Widgets.click(radios(Messages.newPolicyWizardRulePage_eventActionText).get(0));
		Action action = rule.getAction();
		Composite panel = comboWith(ActionEventAdapterTypeOptions.EP_Adapter.getDisplayString()).getParent();
		add(panel, "NAME1", "value 1");
		assertEquals(1, action.getEvent().getStaticCaptureItem().size());
		assertEquals("value 1", action.getEvent().getStaticCaptureItem().get(0).getValue());

		// Switching to the task rule and back, then adding a second item, must log no error. The
		// listener gathers error statuses from the platform log meanwhile.
		List<IStatus> errors = new ArrayList<>();
		ILogListener listener = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR) {
				errors.add(status);
			}
		};
		Platform.addLogListener(listener);
		try {
			show(1);
			show(0);
			panel = comboWith(ActionEventAdapterTypeOptions.EP_Adapter.getDisplayString()).getParent();
			add(panel, "NAME2", "v2");
		} finally {
			Platform.removeLogListener(listener);
		}
		assertTrue(errors.toString(), errors.isEmpty());
		assertEquals(2, action.getEvent().getStaticCaptureItem().size());

		Table table = Widgets.find(panel, Table.class, t -> true);
		table.setSelection(0);
		// The first row, NAME1, is selected and its selection event sent by hand, so Remove leaves
		// only NAME2.
		table.notifyListeners(SWT.Selection, new Event());
		Widgets.click(Widgets.button(panel, Messages.RemoveButtonText));
		assertEquals(1, action.getEvent().getStaticCaptureItem().size());
		assertEquals("NAME2", action.getEvent().getStaticCaptureItem().get(0).getName());
	}

	/**
	 * Adds name and value through the Add button's dialog, whose OK stays disabled for names the checks
	 * refuse: an XML prefix, a name already used, and values with a leading blank.
	 */
	private void add(Composite panel, String name, String value) {
		// The dialog's parent is the active shell, which the click on Add has made the workbench window.
		panel.getShell().forceActive();
		Widgets.waitFor(200);
		Widgets.answerDialog(CreateNewDialog.class, shell -> {
			// Of the dialog's editable fields, the first is the name and the second the value.
			List<Text> fields = Widgets.all(shell, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0);
			Button ok = Widgets.button(shell, IDialogConstants.OK_LABEL);
			// The value is set first, so the name checks below run with a valid value.
			fields.get(1).setText(value);
			fields.get(0).setText("XMLNAME");
			assertFalse(ok.isEnabled());
			// NAME1 keeps OK enabled only on the first add. On the second add NAME1 already
			// exists, so OK is disabled.
			fields.get(0).setText("NAME1");
			assertEquals(name.equals("NAME1"), ok.isEnabled());
			fields.get(0).setText(name);
			// A leading blank in the value disables OK even with a valid name; the plain value
			// enables it again.
			fields.get(1).setText(" " + value);
			assertFalse(ok.isEnabled());
			fields.get(1).setText(value);
			assertTrue(ok.isEnabled());
			Widgets.click(ok);
		}, () -> Widgets.click(Widgets.button(panel, Messages.AddButtonText)));
	}
}
