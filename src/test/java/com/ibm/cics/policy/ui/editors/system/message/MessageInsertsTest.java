/*
 * Drives the message insert table of a message rule on the Rules page. Add opens a keyword cell
 * editor, operator and value cells are edited in place, and Move Up and Remove reorder and delete
 * rows. Each change lands in a numbered filter slot of the rule's MessageFilterType. open finds
 * the table by its three columns and first header, and keeps the form, viewer, button panel and
 * filter object that the helpers below rely on.
 */
package com.ibm.cics.policy.ui.editors.system.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.cics.policy.model.policy.KeywordType;
import com.ibm.cics.policy.model.policy.MessageFilterType;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.util.MessageFilterModelHelper;
import com.ibm.cics.policy.ui.editors.PolicyEditor;
import com.ibm.cics.policy.ui.editors.PolicyEditorRulesPage;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.tests.TestWorkspace;
import com.ibm.cics.policy.ui.tests.Widgets;
import com.ibm.cics.policy.ui.wizards.PolicyDisplayStrings;

public class MessageInsertsTest {

	private PolicyEditor editor;
	private IFile file;
	private ScrolledForm form;
	private Table table;
	private TableViewer viewer;
	private Composite panel;
	private MessageFilterType filters;

	/** Opens a policy whose only rule is a message rule; the Rules page shows it first. */
	@Before
	public void open() throws Exception {
		file = TestWorkspace.writePolicy(TestWorkspace.project("messages"), "message.policy",
				"<rule name=\"msg\" type=\"MESSAGE\" group=\"SYSTEM\"><description>d</description><action><message/></action></rule>\n");
		editor = (PolicyEditor) TestWorkspace.open(file);
		form = editor.setActivePage(PolicyEditorRulesPage.ID).getManagedForm().getForm();
		table = Widgets.find(form.getBody(), Table.class, t -> t.getColumnCount() == 3
				&& t.getColumn(0).getText().equals(Messages.PolicySystemRule_MessageInsertTableColumn_MessageInsert));
		// JFace stores each column's ViewerColumn under this data key, which leads back to the
		// TableViewer.
		viewer = (TableViewer) ((ViewerColumn) table.getColumn(0).getData("org.eclipse.jface.columnViewer")).getViewer();
		// The Add, Remove and Move Up buttons are looked up from the table's grandparent.
		panel = table.getParent().getParent();
		filters = editor.getPolicy().getRule().get(0).getMessageCondition().getMessageFilter();
	}

	@After
	public void close() {
		TestWorkspace.closeEditors();
	}

	private void click(String button) {
		Widgets.click(Widgets.button(panel, button));
	}

	/** Picks an entry in the combo of the cell being edited and applies it. */
	private void pick(String item) {
		// The visible CCombo is the active cell editor. Selection followed by DefaultSelection
		// makes it apply the choice, and the event pass lets the table refresh.
		CCombo combo = Widgets.find(table, CCombo.class, CCombo::isVisible);
		combo.select(Arrays.asList(combo.getItems()).indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
		combo.notifyListeners(SWT.DefaultSelection, new Event());
		TestWorkspace.processEvents();
	}

	/**
	 * Slots are numbered from 1, as the checks and loops below use them.
	 */
	private EObject slot(int number) {
		return MessageFilterModelHelper.getFilter(number, filters);
	}

	private static void assertSlot(EObject slot, KeywordType keyword, SimpleTextFilterOperatorType operator, String value) {
		MessageFilterModelHelper.AllValues values = MessageFilterModelHelper.getAllValues(slot);
		assertEquals(keyword, values.getKeywordType());
		assertEquals(operator, values.getFilterOperator());
		assertEquals(value, values.getFilterValue());
	}

	@Test
	public void insertsAreAddedEditedMovedAndRemoved() throws Exception {
		click(Messages.AddButtonText);
		assertTrue("Add edits the new row's keyword", viewer.isCellEditorActive());
		pick("INSERT3");
		// A new insert gets EQ with an empty value, which raises no message.
		assertSlot(slot(1), KeywordType.INSERT3, SimpleTextFilterOperatorType.EQ, "");
		assertNull("an empty value is allowed with Equals", form.getMessage());

		viewer.editElement(slot(1), 1);
		pick(PolicyDisplayStrings.getDisplayString(SimpleTextFilterOperatorType.SW));
		// SW with an empty value is reported, naming the keyword and the operator's display
		// string.
		assertEquals(Messages.bind(Messages.PolicySystemRule_MessageInsertTableColumn_EmptyStringNotSupported_Operator, "INSERT3",
				PolicyDisplayStrings.getDisplayString(SimpleTextFilterOperatorType.SW)), form.getMessage());
		viewer.editElement(slot(1), 2);
		// The value cell is edited with a Text, and DefaultSelection commits it.
		Text value = Widgets.find(table, Text.class, Text::isVisible);
		value.setText("ABC");
		value.notifyListeners(SWT.DefaultSelection, new Event());
		TestWorkspace.processEvents();
		assertSlot(slot(1), KeywordType.INSERT3, SimpleTextFilterOperatorType.SW, "ABC");
		assertNull(form.getMessage());

		click(Messages.AddButtonText);
		CCombo keywords = Widgets.find(table, CCombo.class, CCombo::isVisible);
		// Keywords already in use are left out of the new row's choices.
		assertFalse("a keyword in use is not offered", Arrays.asList(keywords.getItems()).contains("INSERT3"));
		pick("INSERT1");
		assertSlot(slot(2), KeywordType.INSERT1, SimpleTextFilterOperatorType.EQ, "");

		viewer.setSelection(new StructuredSelection(slot(2)));
		// Moving INSERT1 up swaps the two slots and, since it now sits in the top row, disables
		// Move Up.
		click(Messages.PolicySystemRule_MessageInsertAction_MoveUp);
		assertSlot(slot(1), KeywordType.INSERT1, SimpleTextFilterOperatorType.EQ, "");
		assertSlot(slot(2), KeywordType.INSERT3, SimpleTextFilterOperatorType.SW, "ABC");
		assertFalse(Widgets.button(panel, Messages.PolicySystemRule_MessageInsertAction_MoveUp).isEnabled());

		// Remove deletes INSERT1, which is still selected. The remaining insert shifts up, and
		// slot 2 is cleared to keyword __ with OFF and an empty value.
		click(Messages.RemoveButtonText);
		assertSlot(slot(1), KeywordType.INSERT3, SimpleTextFilterOperatorType.SW, "ABC");
		assertSlot(slot(2), KeywordType.__, SimpleTextFilterOperatorType.OFF, "");
		assertEquals(1, table.getItemCount());

		editor.doSave(null);
		String saved = TestWorkspace.read(file);
		// The saved file keeps the remaining insert and no trace of the removed one.
		assertTrue(saved, saved.contains("keyword=\"INSERT3\"") && saved.contains("filterValue=\"ABC\"") && !saved.contains("keyword=\"INSERT1\""));
	}

	@Test
	public void addStopsAtTenInsertsEachWithItsOwnKeyword() {
		// Picking the first offered keyword each time must leave slot i holding
		// KeywordType.get(i), so the first offer is the lowest unused keyword.
		for (int i = 1; i <= 10; i++) {
			click(Messages.AddButtonText);
			pick(Widgets.find(table, CCombo.class, CCombo::isVisible).getItem(0));
		}
		assertEquals(10, table.getItemCount());
		// Once ten rows exist, Add is disabled.
		assertFalse(Widgets.button(panel, Messages.AddButtonText).isEnabled());
		for (int i = 1; i <= 10; i++) {
			assertEquals(KeywordType.get(i), MessageFilterModelHelper.getAllValues(slot(i)).getKeywordType());
		}
	}
}
