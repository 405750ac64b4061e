/*
 * Opens one policy holding a condition-less rule for each system rule type in SECTIONS and drives
 * the Rules page. Each rule must show its own filter section class, gain a condition that is then
 * saved, and keep the same section objects across a page switch. Other tests exercise filter
 * operator, state-change and bundle ID choices. open writes the policy from SECTIONS and opens the
 * editor on the Rules page. show then selects a rule by type and flushes pending UI events before
 * any widget is read.
 */
package com.ibm.cics.policy.ui.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import com.ibm.cics.policy.model.policy.FileEnableFilterType;
import com.ibm.cics.policy.model.policy.FilterValueType;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleGroup;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.util.RuleSwitchHelper;
import com.ibm.cics.policy.ui.editors.filter.rows.EnableStateChangeOptions;
import com.ibm.cics.policy.ui.tests.TestWorkspace;
import com.ibm.cics.policy.ui.tests.Widgets;

public class SystemRuleFilterTest {

	/**
	 * Expected filter section class per rule type. open writes one rule for each key, so a new
	 * entry here also adds a rule to the policy. EnumMap iterates its keys in the enum's
	 * declaration order.
	 */
	private static final Map<RuleType, Class<?>> SECTIONS = new EnumMap<>(RuleType.class);
	static {
		SECTIONS.put(RuleType.AID_THRESHOLD, SystemRuleAidThresholdFilterSection.class);
		SECTIONS.put(RuleType.BUNDLE_AVAILABLE, SystemRuleBundleAvailableFilterSection.class);
		SECTIONS.put(RuleType.BUNDLE_ENABLE, SystemRuleBundleEnableFilterSection.class);
		SECTIONS.put(RuleType.COMPOUND, SystemRuleCompoundConditionSection.class);
		SECTIONS.put(RuleType.DB2_CONNECTION, SystemRuleDB2ConnectionFilterSection.class);
		SECTIONS.put(RuleType.DBCTL_CONNECTION, SystemRuleDbctlConnectionFilterSection.class);
		SECTIONS.put(RuleType.FILE_ENABLE, SystemRuleFileEnableFilterSection.class);
		SECTIONS.put(RuleType.FILE_OPEN, SystemRuleFileOpenFilterSection.class);
		SECTIONS.put(RuleType.IPIC_CONNECTION, SystemRuleIpicConnectionFilterSection.class);
		SECTIONS.put(RuleType.MESSAGE, SystemRuleMessageFilterSection.class);
		SECTIONS.put(RuleType.MQ_CONNECTION, SystemRuleMqConnectionFilterSection.class);
		SECTIONS.put(RuleType.MRO_CONNECTION, SystemRuleMroConnectionFilterSection.class);
		SECTIONS.put(RuleType.PIPELINE_ENABLE, SystemRulePipelineEnableFilterSection.class);
		SECTIONS.put(RuleType.PROGRAM_ENABLE, SystemRuleProgramEnableFilterSection.class);
		SECTIONS.put(RuleType.TASK_THRESHOLD, SystemRuleUserTaskFilterSection.class);
		SECTIONS.put(RuleType.TCLASS_PURGE, SystemRuleTranclassPurgeFilterSection.class);
		SECTIONS.put(RuleType.TCLASS_THRESHOLD, SystemRuleTranclassTaskFilterSection.class);
		SECTIONS.put(RuleType.TRANSACTION_ABEND, SystemRuleTransactionAbendFilterSection.class);
		SECTIONS.put(RuleType.TRANSACTION_DUMP, SystemRuleTransactionDumpFilterSection.class);
	}

	private PolicyEditor editor;
	private PolicyEditorRulesPage page;
	private IFile file;

	/** Opens a policy with one rule, without a condition, of each system type, on the Rules page. */
	private void open() throws Exception {
		// Each rule is named after its type in lower case and carries no condition element, so any
		// condition found later did not come from the file.
		StringBuilder rules = new StringBuilder();
		for (RuleType type : SECTIONS.keySet()) {
			rules.append("<rule name=\"").append(type.getName().toLowerCase()).append("\" type=\"").append(type.getName())
					.append("\" group=\"SYSTEM\"><description>d</description><action><message/></action></rule>\n");
		}
		file = TestWorkspace.writePolicy(TestWorkspace.project("systemrules"), "system.policy", rules.toString());
		editor = (PolicyEditor) TestWorkspace.open(file);
		editor.setActivePage(PolicyEditorRulesPage.ID);
		page = (PolicyEditorRulesPage) editor.findPage(PolicyEditorRulesPage.ID);
	}

	/**
	 * Shows the first rule of the given type and processes pending events so the page has rebuilt
	 * its sections. A type with no rule throws IllegalArgumentException carrying the type name.
	 */
	private Rule show(RuleType type) {
		for (Rule rule : editor.getPolicy().getRule()) {
			if (rule.getType() == type) {
				page.setCurrentRule(rule, true);
				TestWorkspace.processEvents();
				return rule;
			}
		}
		throw new IllegalArgumentException(type.getName());
	}

	@After
	public void close() {
		TestWorkspace.closeEditors();
	}

	@Test
	public void everySystemRuleTypeShowsItsFilterSectionWithRowsAndSavesItsCondition() throws Exception {
		open();
		// Guards the map itself: a missing put would shrink the policy and skip that type
		// silently.
		assertEquals(19, SECTIONS.size());
		for (RuleType type : SECTIONS.keySet()) {
			Rule rule = show(type);
			AbstractFilterSection section = page.getTaskRuleFilterSection();
			assertSame(type.getName(), SECTIONS.get(type), section.getClass());
			Composite client = (Composite) section.section.getClient();
			// The compound section is exempt; every other section must hold at least one Combo or
			// Text.
			if (type != RuleType.COMPOUND) {
				assertFalse(type.getName(), Widgets.all(client, Combo.class, c -> true).isEmpty()
						&& Widgets.all(client, Text.class, t -> true).isEmpty());
			}
			assertEquals(RuleGroup.SYSTEM, rule.getGroup());
			// CONDITION_FEATURE_FOR_RULE_TYPE picks the condition feature that matches the rule's
			// type, so one check covers every type.
			assertNotNull(type.getName(), rule.eGet((EStructuralFeature) RuleSwitchHelper.CONDITION_FEATURE_FOR_RULE_TYPE.doSwitch(rule)));
		}
		editor.doSave(null);
		String saved = TestWorkspace.read(file);
		for (Rule rule : editor.getPolicy().getRule()) {
			EStructuralFeature feature = (EStructuralFeature) RuleSwitchHelper.CONDITION_FEATURE_FOR_RULE_TYPE.doSwitch(rule);
			// ExtendedMetaData gives the XML element name of the feature, so each condition must
			// appear as a start tag in the saved file.
			assertTrue(rule.getName(), saved.contains("<" + ExtendedMetaData.INSTANCE.getName(feature)));
		}
	}

	@Test
	public void returningToTheRulesPageKeepsTheSectionsOfTheRule() throws Exception {
		open();
		// Switching to the overview page and back must reuse the same filter and action section
		// objects.
		for (RuleType type : new RuleType[] { RuleType.FILE_ENABLE, RuleType.TCLASS_PURGE }) {
			show(type);
			AbstractFilterSection filter = page.getTaskRuleFilterSection();
			ActionSection action = page.getActionSection();
			editor.setActivePage(PolicyEditorOverviewPage.ID);
			editor.setActivePage(PolicyEditorRulesPage.ID);
			TestWorkspace.processEvents();
			assertSame(type.getName(), filter, page.getTaskRuleFilterSection());
			assertSame(type.getName(), action, page.getActionSection());
		}
	}

	@Test
	public void operatorOffDisablesTheValueAndAnyOtherOperatorNeedsOne() throws Exception {
		open();
		Rule rule = show(RuleType.FILE_ENABLE);
		SystemRuleFileEnableFilterSection section = (SystemRuleFileEnableFilterSection) page.getTaskRuleFilterSection();
		Text value = section.fileNameRow.valueField.getText();
		// While the operator is OFF the value field is disabled and no error shows.
		assertFalse(value.isEnabled());
		assertNull(page.getMessageText());

		// Choosing EQ enables the value and, while the value is empty, raises an error message.
		Widgets.choose(section.fileNameRow.operatorField.getComboViewer(), SimpleTextFilterOperatorType.EQ);
		assertTrue(value.isEnabled());
		assertNotNull(page.getMessageText());
		value.setText("FILEA");
		// Waits for the typed text to reach the model before it is read back.
		Widgets.waitFor(500);
		assertNull(page.getMessageText());
		assertEquals("FILEA", rule.getFileEnableCondition().getFileEnableFilter().getFILE().getFilterValue());
		assertTrue(editor.isDirty());

		// A value with an embedded space is refused with a message.
		value.setText("FILE A");
		Widgets.waitFor(500);
		assertNotNull(page.getMessageText());
		// Going back to OFF disables the field, clears the error even though the invalid text
		// remains, and writes OFF to the model.
		Widgets.choose(section.fileNameRow.operatorField.getComboViewer(), SimpleTextFilterOperatorType.OFF);
		assertFalse(value.isEnabled());
		assertNull(page.getMessageText());
		assertEquals(SimpleTextFilterOperatorType.OFF, rule.getFileEnableCondition().getFileEnableFilter().getFILE().getFilterOperator());
	}

	@Test
	public void stateChoiceFromToOrAllSelectsWhichStateIsFiltered() throws Exception {
		open();
		Rule rule = show(RuleType.FILE_ENABLE);
		SystemRuleFileEnableFilterSection section = (SystemRuleFileEnableFilterSection) page.getTaskRuleFilterSection();
		FileEnableFilterType filter = rule.getFileEnableCondition().getFileEnableFilter();
		var row = section.fileEnableStateChangesRow;
		// Before any state choice is made, the operator field is disabled.
		assertFalse(row.operatorField.isEnabled());

		// From filters only FROMENABLESTATUS: picking DISABLED stores EQ DISABLED there, while
		// TOENABLESTATUS stays OFF.
		Widgets.choose(row.stateChangeField, EnableStateChangeOptions.From);
		assertTrue(row.operatorField.isEnabled() && row.valueField.isEnabled());
		Widgets.choose(row.valueField.comboViewer, FilterValueType.DISABLED);
		assertEquals(StatusFilterOperatorType.EQ, filter.getFROMENABLESTATUS().getFilterOperator());
		assertEquals(FilterValueType.DISABLED, filter.getFROMENABLESTATUS().getFilterValue());
		assertEquals(StatusFilterOperatorType.OFF, filter.getTOENABLESTATUS().getFilterOperator());

		// Switching to To resets FROMENABLESTATUS to OFF and routes the operator choice to
		// TOENABLESTATUS.
		Widgets.choose(row.stateChangeField, EnableStateChangeOptions.To);
		Widgets.choose(row.operatorField.comboViewer, StatusFilterOperatorType.NEQ);
		assertEquals(StatusFilterOperatorType.OFF, filter.getFROMENABLESTATUS().getFilterOperator());
		assertEquals(StatusFilterOperatorType.NEQ, filter.getTOENABLESTATUS().getFilterOperator());

		// All sets both statuses to OFF and disables both fields.
		Widgets.choose(row.stateChangeField, EnableStateChangeOptions.All);
		assertFalse(row.operatorField.isEnabled() || row.valueField.isEnabled());
		assertEquals(StatusFilterOperatorType.OFF, filter.getFROMENABLESTATUS().getFilterOperator());
		assertEquals(StatusFilterOperatorType.OFF, filter.getTOENABLESTATUS().getFilterOperator());
	}

	@Test
	public void aBundleIdErrorGoesAwayWithItsRule() throws Exception {
		open();
		for (RuleType type : new RuleType[] { RuleType.BUNDLE_AVAILABLE, RuleType.BUNDLE_ENABLE }) {
			show(type);
			AbstractFilterSection section = page.getTaskRuleFilterSection();
			// Both bundle sections have a bundleIDRow, but they are different classes, so the row
			// is reached through the matching cast.
			var operator = section instanceof SystemRuleBundleAvailableFilterSection
					? ((SystemRuleBundleAvailableFilterSection) section).bundleIDRow.operatorField
					: ((SystemRuleBundleEnableFilterSection) section).bundleIDRow.operatorField;
			// EQ with an empty bundle ID raises an error, and showing an unrelated rule must clear
			// it.
			Widgets.choose(operator.getComboViewer(), SimpleTextFilterOperatorType.EQ);
			assertNotNull(type.getName(), page.getMessageText());
			show(RuleType.AID_THRESHOLD);
			assertNull(type.getName(), page.getMessageText());
		}
	}
}
