/*
 * Opens a policy with a storage rule that has no condition and a file request rule with a GT 1000
 * READ K condition. The tests check that the task rule filter section writes item, unit, value and
 * transaction context to the storage condition. They also check that it refuses values beyond the
 * limit of the chosen item and unit, and enables context values only for operators other than OFF.
 * Each test selects a rule by name through show, sets values through the section's observables,
 * and flushes events before reading the page message or the model.
 */
package com.ibm.cics.policy.ui.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.cics.policy.model.policy.CountUnit;
import com.ibm.cics.policy.model.policy.GtOperator;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.StorageUnit;
import com.ibm.cics.policy.model.policy.StorageUsedCondition;
import com.ibm.cics.policy.model.policy.StorageUsedConditionItemEnum;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.tests.TestWorkspace;

public class TaskRuleFilterTest {

	private PolicyEditor editor;
	private PolicyEditorRulesPage page;
	private IFile file;

	@Before
	public void open() throws Exception {
		file = TestWorkspace.writePolicy(TestWorkspace.project("taskrules"), "task.policy",
				"<rule name=\"store\" type=\"STORAGE\" group=\"TASK\"><description>d</description><action><message/></action></rule>\n"
						+ "<rule name=\"reads\" type=\"FILEREQUEST\" group=\"TASK\"><description>d</description>"
						+ "<fileRequestCondition operator=\"GT\" value=\"1000\" item=\"READ\" unit=\"K\"/><action><message/></action></rule>\n");
		editor = (PolicyEditor) TestWorkspace.open(file);
		editor.setActivePage(PolicyEditorRulesPage.ID);
		page = (PolicyEditorRulesPage) editor.findPage(PolicyEditorRulesPage.ID);
	}

	@After
	public void close() {
		TestWorkspace.closeEditors();
	}

	/**
	 * Selects every rule with the given name, not just the first, and returns the page's current
	 * filter section. The cast fails if that section is not a TaskRuleFilterSection, and an
	 * unknown name returns whatever section is already shown.
	 */
	private TaskRuleFilterSection show(String name) {
		for (Rule rule : editor.getPolicy().getRule()) {
			if (rule.getName().equals(name)) {
				page.setCurrentRule(rule, true);
				TestWorkspace.processEvents();
			}
		}
		return (TaskRuleFilterSection) page.getTaskRuleFilterSection();
	}

	@Test
	public void itemValueUnitAndContextAreWrittenToTheRuleAndSaved() throws Exception {
		TaskRuleFilterSection section = show("store");
		// Rule 0 is "store", the first rule written to the policy.
		StorageUsedCondition condition = editor.getPolicy().getRule().get(0).getStorageUsedCondition();
		assertEquals(GtOperator.GT, condition.getOperator());
		// Showing the condition-less storage rule leaves it with a condition that defaults to GT
		// and 0.
		assertEquals(0L, condition.getValue());

		section.itemSelection.setValue(StorageUsedConditionItemEnum.TASK31);
		section.unitSelection.setValue(StorageUnit.K);
		section.valueText.setValue("2000");
		section.tranidOperatorSelection.setValue(SimpleTextFilterOperatorType.SW);
		section.tranidValueText.setValue("AB");
		// One event pass pushes all five observable changes into the model before it is read.
		TestWorkspace.processEvents();
		assertEquals(StorageUsedConditionItemEnum.TASK31, condition.getItem());
		assertEquals(StorageUnit.K, condition.getUnit());
		assertEquals(2000L, condition.getValue());
		assertEquals(SimpleTextFilterOperatorType.SW, condition.getContext().getTRANSACTIONIDTask().getFilterOperator());
		assertNull(page.getMessageText());

		editor.doSave(null);
		String saved = TestWorkspace.read(file);
		assertTrue(saved, saved.contains("<storageUsedCondition operator=\"GT\" value=\"2000\" item=\"TASK31\" unit=\"K\">"));
		assertTrue(saved, saved.contains("<TRANSACTIONIDTask filterOperator=\"SW\" filterValue=\"AB\"/>"));
	}

	@Test
	public void valueMustBeADigitStringWithinTheLimitOfItemAndUnit() {
		TaskRuleFilterSection section = show("store");
		StorageUsedCondition condition = editor.getPolicy().getRule().get(0).getStorageUsedCondition();
		section.itemSelection.setValue(StorageUsedConditionItemEnum.TASK24);
		section.unitSelection.setValue(StorageUnit.B);
		// For TASK24 in bytes the limit is 16777215; in K it is 16383, which is 16777215 divided
		// by 1024 and rounded down.
		assertValue(section, "16777215", null);
		assertValue(section, "16777216", Messages.bind(Messages.newPolicyWizardRulePage_maxLenExceeded,
				new Object[] { Messages.newPolicyWizardRulePage_value, 16777215L, Messages.policyDisplayStrings_Bytes }));
		section.unitSelection.setValue(StorageUnit.K);
		assertValue(section, "16383", null);
		assertValue(section, "16384", Messages.bind(Messages.newPolicyWizardRulePage_maxLenExceeded,
				new Object[] { Messages.newPolicyWizardRulePage_value, 16383L, Messages.policyDisplayStrings_KiloBytes }));
		// TASK31 allows more, so 16384 K passes.
		section.itemSelection.setValue(StorageUsedConditionItemEnum.TASK31);
		assertValue(section, "16384", null);
		// A non-digit string gives the invalid-number message instead of the limit message.
		assertValue(section, "12a", Messages.bind(Messages.newPolicyWizardRulePage_invalidnumber, Messages.newPolicyWizardRulePage_value));
		assertEquals("the refused text is not written", 16384L, condition.getValue());

		section = show("reads");
		// The unit follows the shown rule's condition, K from the file, and its limit is reported
		// in thousands.
		assertEquals(CountUnit.K, section.unitSelection.getValue());
		assertValue(section, "4294967", null);
		assertValue(section, "4294968", Messages.bind(Messages.newPolicyWizardRulePage_maxLenExceeded,
				new Object[] { Messages.newPolicyWizardRulePage_value, 4294967L, Messages.policyDisplayStrings_Thousands }));
	}

	/**
	 * Sets the value text, lets events run, and expects exactly the given message, where null
	 * means no error. The tried value labels a failure.
	 */
	private void assertValue(TaskRuleFilterSection section, String value, String error) {
		section.valueText.setValue(value);
		TestWorkspace.processEvents();
		assertEquals(value, error, page.getMessageText());
	}

	@Test
	public void contextOperatorOffDisablesTheValueAndAnyOtherOperatorNeedsOne() {
		TaskRuleFilterSection section = show("store");
		Text tranid = (Text) section.tranidValueText.getWidget();
		Text userid = (Text) section.useridValueText.getWidget();
		// Both context value fields start disabled.
		assertFalse(tranid.isEnabled() || userid.isEnabled());

		// A non-OFF operator enables its value field and, while the value is empty, shows an
		// empty-value message naming the row.
		section.tranidOperatorSelection.setValue(SimpleTextFilterOperatorType.EQ);
		TestWorkspace.processEvents();
		assertTrue(tranid.isEnabled());
		assertEquals(Messages.bind(Messages.PolicySystemRule_Value_Empty, Messages.PolicySystemRule_RowHeading_Transaction), page.getMessageText());
		tranid.setText("TRN1");
		TestWorkspace.processEvents();
		assertNull(page.getMessageText());

		section.useridOperatorSelection.setValue(SimpleTextFilterOperatorType.NEQ);
		TestWorkspace.processEvents();
		assertEquals(Messages.bind(Messages.PolicySystemRule_Value_Empty, Messages.PolicySystemRule_RowHeading_FilterByUserID), page.getMessageText());
		// Returning the user ID operator to OFF disables its field and clears the message, while
		// the transaction filter keeps TRN1.
		section.useridOperatorSelection.setValue(SimpleTextFilterOperatorType.OFF);
		TestWorkspace.processEvents();
		assertFalse(userid.isEnabled());
		assertNull(page.getMessageText());
		assertEquals("TRN1", editor.getPolicy().getRule().get(0).getStorageUsedCondition().getContext().getTRANSACTIONIDTask().getFilterValue());
	}
}
