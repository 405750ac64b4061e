/*
 * Static helpers shared by the editor tests. They write a policy file into the "Editors" project
 * and open it in a PolicyEditor. They also reach the overview and rules pages' forms and rule
 * trees, find a rule by name and its row, and read what a tree shows. select and selected work as
 * a pair. select sets the tree selection, sends the Selection event a click would carry, and
 * processes pending events. selected then reads the single selected row back as a Rule.
 */
package com.ibm.cics.policy.ui.editors;

import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.tests.TestWorkspace;
import com.ibm.cics.policy.ui.tests.Widgets;

/**
 * What the overview, rules and save tests share: a sample policy opened in the editor, the two
 * pages' forms and their rule lists.
 */
class PolicyEditorFixture {

	/** A task rule as the program writes it (context switched off) and a system rule. */
	static final String RULES = "<rule name=\"reads\" type=\"FILEREQUEST\" group=\"TASK\"><description>Too many reads</description>"
			+ "<fileRequestCondition operator=\"GT\" value=\"1000\" item=\"READ\"><context><TRANSACTIONIDTask filterOperator=\"OFF\" filterValue=\"\"/>"
			+ "<USERIDTask filterOperator=\"OFF\" filterValue=\"\"/></context></fileRequestCondition><action><message/></action></rule>\n"
			+ "<rule name=\"Auto\" type=\"FILE_ENABLE\" group=\"SYSTEM\"><description>File enable</description><fileEnableCondition><fileEnableFilter>"
			+ "<FILE filterOperator=\"EQ\" filterValue=\"FILEA\" filterFieldLength=\"8\"/></fileEnableFilter></fileEnableCondition>"
			+ "<action><message/></action></rule>\n";

	static IFile write(String name, String rules) throws Exception {
		return TestWorkspace.writePolicy(TestWorkspace.project("Editors"), name, rules);
	}

	static PolicyEditor open(String name, String rules) throws Exception {
		// The cast assumes the file opens in a PolicyEditor; for a file the editor refuses, open
		// from TestWorkspace must be used instead.
		return (PolicyEditor) TestWorkspace.open(write(name, rules));
	}

	static Control overview(PolicyEditor editor) {
		// The managed form's form is the root control that widget searches on the page start from.
		return ((PolicyEditorOverviewPage) editor.findPage(PolicyEditorOverviewPage.ID)).getManagedForm().getForm();
	}

	static Control rules(PolicyEditor editor) {
		return rulesPage(editor).getManagedForm().getForm();
	}

	static PolicyEditorRulesPage rulesPage(PolicyEditor editor) {
		return (PolicyEditorRulesPage) editor.findPage(PolicyEditorRulesPage.ID);
	}

	/** The overview's rule table (the one with a header). */
	static Tree overviewTree(PolicyEditor editor) {
		// Only the overview's rule table has a visible header, which tells it apart from the other
		// trees on the page.
		return Widgets.find(overview(editor), Tree.class, Tree::getHeaderVisible);
	}

	static Tree rulesTree(PolicyEditor editor) {
		// The rules page tree comes straight from the rule list section's viewer.
		return rulesPage(editor).getRuleListSection().ruleListViewer.getTree();
	}

	static Rule rule(PolicyEditor editor, String name) {
		// Returns the first rule with that name; orElseThrow fails the test with
		// NoSuchElementException when none matches.
		return editor.getPolicy().getRule().stream().filter(r -> name.equals(r.getName())).findFirst().orElseThrow();
	}

	static TreeItem item(Tree tree, Rule rule) {
		for (TreeItem item : tree.getItems()) {
			// Rows are compared by identity, because each row's data is the model Rule object
			// itself.
			if (item.getData() == rule) {
				return item;
			}
		}
		// fail throws, so the null return is never reached and only satisfies Java's need for a
		// return value.
		fail("rule " + rule.getName() + " not listed");
		return null;
	}

	/** Clicks a row of a rule list. */
	static void select(Tree tree, Rule rule) {
		TreeItem item = item(tree, rule);
		tree.setSelection(item);
		Event event = new Event();
		// The row goes in event.item as in a real click, for listeners that read the clicked item
		// from the event.
		event.item = item;
		tree.notifyListeners(SWT.Selection, event);
		TestWorkspace.processEvents();
	}

	static Rule selected(Tree tree) {
		TreeItem[] selection = tree.getSelection();
		// Null when nothing or more than one row is selected.
		return selection.length == 1 ? (Rule) selection[0].getData() : null;
	}

	/** The texts of one column of a rule list. */
	static List<String> column(Tree tree, int column) {
		// One string per top-level row, in the order the tree shows them.
		return Arrays.stream(tree.getItems()).map(item -> item.getText(column)).collect(Collectors.toList());
	}
}
