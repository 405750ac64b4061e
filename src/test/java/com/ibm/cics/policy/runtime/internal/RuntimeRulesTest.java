/*
 * Tests BundlePolicyValidator and RuleTypeGrouping. The validator is checked for the policy and
 * CICS levels it computes from a list of rules, rule validity against the other rules' names and
 * value limits, and name checks. RuleTypeGrouping is checked for putting every rule type in
 * exactly one group. The helpers build a complete file-request task rule and a bare system rule of
 * a given type.
 */
package com.ibm.cics.policy.runtime.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.ibm.cics.policy.model.policy.Action;
import com.ibm.cics.policy.model.policy.ContextType;
import com.ibm.cics.policy.model.policy.FileRequestCondition;
import com.ibm.cics.policy.model.policy.FileRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleGroup;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.TranidContextOptionType;

public class RuntimeRulesTest {

	private static final PolicyFactory FACTORY = PolicyFactory.eINSTANCE;

	/**
	 * Builds a file-request task rule with a READ condition and a message action, so callers vary
	 * only the name and the value.
	 */
	static Rule fileRequestRule(String name, long value) {
		Rule rule = FACTORY.createRule();
		rule.setName(name);
		rule.setType(RuleType.FILEREQUEST);
		rule.setGroup(RuleGroup.TASK);
		FileRequestCondition condition = FACTORY.createFileRequestCondition();
		condition.setItem(FileRequestConditionItemEnum.READ);
		condition.setValue(value);
		rule.setFileRequestCondition(condition);
		Action action = FACTORY.createAction();
		action.setMessage(FACTORY.createMessage());
		rule.setAction(action);
		return rule;
	}

	private static Rule systemRule(RuleType type) {
		Rule rule = FACTORY.createRule();
		rule.setType(type);
		rule.setGroup(RuleGroup.SYSTEM);
		return rule;
	}

	/**
	 * Formats a version as schema version and release joined by a dot, such as "7.1", so levels
	 * compare as plain strings.
	 */
	private static String level(PolicyVersion version) {
		return version.getSchemaVersion() + "." + version.getSchemaRelease();
	}

	@Test
	public void policyLevelIsTheHighestLevelOfItsRules() {
		BundlePolicyValidator validator = new BundlePolicyValidator();
		// An empty list gets the lowest level, 1.0, the same as a plain file-request rule without
		// a context.
		assertEquals("1.0", level(validator.getHighestPolicyVersionForRules(new ArrayList<>())));
		Rule task = fileRequestRule("reads", 10);
		assertEquals("1.0", level(validator.getHighestPolicyVersionForRules(List.of(task))));
		ContextType context = FACTORY.createContextType();
		TranidContextOptionType tranid = FACTORY.createTranidContextOptionType();
		tranid.setFilterOperator(SimpleTextFilterOperatorType.EQ);
		tranid.setFilterValue("PAY1");
		context.setTRANSACTIONIDTask(tranid);
		task.getFileRequestCondition().setContext(context);
		assertTrue(BundlePolicyValidator.isContextONInTaskRule(task));
		// Adding a context raises the same rule from 1.0 to 7.1 and needs CICS 5.6.
		assertEquals("7.1", level(validator.getHighestPolicyVersionForRules(List.of(task))));
		assertEquals("5.6", validator.getHighestCICSVersionForRules(List.of(task)));
		Rule fileEnable = systemRule(RuleType.FILE_ENABLE);
		assertEquals("4.0", level(validator.getHighestPolicyVersionForRules(List.of(fileEnable))));
		// FILE_ENABLE alone gives 4.0 and the task rule gives 7.1, so the 8.0 of the three
		// together comes from COMPOUND: the result is the highest single level.
		assertEquals("8.0", level(validator.getHighestPolicyVersionForRules(List.of(fileEnable, task, systemRule(RuleType.COMPOUND)))));
		// Levels rise with the release, and never past the task context level for a task rule
		PolicyVersion previous = null;
		for (PolicyVersion version : PolicyVersion.values()) {
			// Each version's minimum CICS release is not earlier than the one before, so the order
			// of values() is ascending.
			assertTrue(previous == null || !version.isCicsVersionEarlierThan(previous.getMinimumCicsVersion()));
			previous = version;
		}
		for (RuleType type : RuleType.VALUES) {
			if (RuleTypeGrouping.isTaskRuleType(type)) {
				// The max equals TASK_CONTEXT only when the type's own level is at or below it.
				assertEquals(PolicyVersion.TASK_CONTEXT, PolicyVersion.max(PolicyVersion.forRuleType(type), PolicyVersion.TASK_CONTEXT));
			}
		}
	}

	@Test
	public void ruleIsInvalidWithADuplicateNameOrAValuePastItsLimit() {
		BundlePolicyValidator validator = new BundlePolicyValidator();
		Rule rule = fileRequestRule("reads", 10);
		Rule other = fileRequestRule("writes", 10);
		// The rule is in its own list without being refused, so only other rules with the same
		// name count as duplicates.
		assertTrue(validator.isRuleValid(rule, Arrays.asList(rule, other)));
		other.setName("reads");
		assertFalse(validator.isRuleValid(rule, Arrays.asList(rule, other)));
		// Long.MAX_VALUE is past the condition's limit. The empty list keeps name clashes out of
		// the result.
		assertFalse(validator.isRuleValid(fileRequestRule("huge", Long.MAX_VALUE), new ArrayList<>()));
	}

	@Test
	public void validateNameRefusesEmptyAndMalformedNames() {
		BundlePolicyValidator validator = new BundlePolicyValidator();
		assertNull(validator.validateName("good"));
		assertNotNull(validator.validateName(""));
		// Each of these names is refused: empty, starting with a dot, holding a blank, holding a
		// slash.
		assertNotNull(validator.validateName(".policy"));
		assertNotNull(validator.validateName("two words"));
		assertNotNull(validator.validateName("a/b"));
	}

	@Test
	public void everyRuleTypeIsInExactlyOneGroup() {
		int tasks = 0;
		for (RuleType type : RuleType.VALUES) {
			// The != is true only when exactly one of the two tests holds, so a type in both
			// groups or in neither fails with its name.
			assertTrue(type.getName(), RuleTypeGrouping.isTaskRuleType(type) != RuleTypeGrouping.isSystemRuleType(type));
			tasks += RuleTypeGrouping.isTaskRuleType(type) ? 1 : 0;
		}
		// The counts equal the sizes of TASK_TYPES and SYSTEM_TYPES. A new RuleType constant must
		// join one of those sets, and these numbers must change with it.
		assertEquals(16, tasks);
		assertEquals(19, RuleType.VALUES.size() - tasks);
	}
}
