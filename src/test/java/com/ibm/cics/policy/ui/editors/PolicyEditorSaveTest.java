/*
 * Edits a rule description in a policy editor and saves it through the workbench page, then checks
 * the written XML, the cleared dirty flag and the empty undo stack.
 */
package com.ibm.cics.policy.ui.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import com.ibm.cics.policy.ui.tests.TestWorkspace;
import com.ibm.cics.policy.ui.tests.Widgets;

public class PolicyEditorSaveTest {

	@After
	public void closeEditors() {
		TestWorkspace.closeEditors();
	}

	@Test
	public void saveRewritesTheFileAtItsRulesLevelWithDetailsAndOnlyTheContextsInUse() throws Exception {
		// Copies the first fixture rule as "ctx" and turns the OFF filter with an empty value just
		// before its USERIDTask element into EQ with TRN1.
		String withContext = PolicyEditorFixture.RULES.split("\n")[0].replace("\"reads\"", "\"ctx\"")
				.replace("filterOperator=\"OFF\" filterValue=\"\"/><USERIDTask", "filterOperator=\"EQ\" filterValue=\"TRN1\"/><USERIDTask");
		// Dropping the description and userTag lines from the header lets the test see that the
		// save writes them back as empty elements.
		IFile file = TestWorkspace.writeFile(TestWorkspace.project("Editors"), "Save.policy",
				TestWorkspace.POLICY_START.replaceAll("  <(description|userTag)>.*\n", "") + PolicyEditorFixture.RULES + withContext + TestWorkspace.POLICY_END);
		PolicyEditor editor = (PolicyEditor) TestWorkspace.open(file);
		editor.setRulesPageActive();
		PolicyEditorFixture.select(PolicyEditorFixture.rulesTree(editor), PolicyEditorFixture.rule(editor, "reads"));
		Widgets.find(PolicyEditorFixture.rules(editor), Text.class, t -> "Too many reads".equals(t.getText())).setText("Reads");
		// Waits so the text edit has reached the editor before dirtiness is checked.
		Widgets.waitFor(600);
		assertTrue(editor.isDirty());

		TestWorkspace.page().saveEditor(editor, false);
		String xml = TestWorkspace.read(file);
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		assertTrue(xml, xml.contains("policySchemaVersion=\"7\" policySchemaRelease=\"1\""));
		assertTrue(xml, xml.matches("(?s).*<policy:policy[^>]*>\\s*<description(/>|></description>)\\s*<userTag(/>|></userTag>).*"));
		assertTrue(xml, xml.contains("<description>Reads</description>"));
		// With limit -1 trailing empty pieces are kept, so pieces minus one counts occurrences:
		// one <context> gives two pieces.
		assertEquals(xml, 1, xml.split("<context>", -1).length - 1);
		assertTrue(xml, xml.contains("filterValue=\"TRN1\""));
		assertFalse(editor.isDirty());
		assertFalse(editor.getEditingDomain().getCommandStack().canUndo());
	}
}
