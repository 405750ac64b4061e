/*
 * Builds policy model objects for automatically created policies, using static methods only.
 * createPolicy makes a Policy at schema version 1.0, and
 * createAutoDescriptionForRuleAndResourceName builds a localized description.
 * autoCreatePolicySystemRule picks a builder by rule type. Each builder appends one SYSTEM rule
 * that has an empty message action and an equality filter on the named resource, then sets the
 * schema to 4.0. Unsupported rule types are logged and leave the policy untouched.
 */
package com.ibm.cics.policy.ui.internal.controllers;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.policy.model.policy.Action;
import com.ibm.cics.policy.model.policy.FILEType;
import com.ibm.cics.policy.model.policy.FILEType1;
import com.ibm.cics.policy.model.policy.FileEnableCondition;
import com.ibm.cics.policy.model.policy.FileEnableFilterType;
import com.ibm.cics.policy.model.policy.FileOpenCondition;
import com.ibm.cics.policy.model.policy.FileOpenFilterType;
import com.ibm.cics.policy.model.policy.Message;
import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleGroup;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.TRANCLASSType1;
import com.ibm.cics.policy.model.policy.TclassThresholdCondition;
import com.ibm.cics.policy.model.policy.TclassThresholdFilterType;
import com.ibm.cics.policy.ui.internal.Messages;

import java.text.DateFormat;
import java.util.Calendar;

import org.eclipse.osgi.util.NLS;

public class AutoPolicyController {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private static Debug DEBUG = new Debug(AutoPolicyController.class);

	/**
	 * A null ruleType throws NullPointerException at the switch. Any type other than the three
	 * handled ones logs an error and returns before the event trace.
	 */
	public static void autoCreatePolicySystemRule(Policy policy, RuleType ruleType, String resourceName, String description) {

		switch (ruleType) {
		case FILE_ENABLE:
			createFileEnableRule(policy, ruleType, resourceName, description);
			break;

		case FILE_OPEN:
			createFileOpenRule(policy, ruleType, resourceName, description);
			break;

		case TCLASS_THRESHOLD:
			createTranClassRule(policy, ruleType, resourceName, description);
			break;

		default:
			DEBUG.error("autoCreatePolicySystemRule", //$NON-NLS-1$
					"Called with unexpected rule type: " + ruleType.toString()); //$NON-NLS-1$
			return;
		}

		DEBUG.event("autoCreatePolicySystemRule", policy); //$NON-NLS-1$
	}

	public static String createAutoDescriptionForRuleAndResourceName(RuleType ruleType, String resourceName) {

		// The timestamp is taken at call time in the default locale, with a FULL date and a MEDIUM
		// time style.
		Calendar rightNow = Calendar.getInstance();
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL,
				DateFormat.MEDIUM);

		// The array order fixes the message placeholders: {0} is the rule type, {1} is the
		// resource name and {2} is the formatted date and time.
		String[] strings = { ruleType.toString(), resourceName,
				dateFormat.format(rightNow.getTime()) };
		return NLS.bind(Messages.NewAutoPolicy_description, strings);
	}

	public static Policy createPolicy(String ruleName, String userTag) {

		// Reading the package's eINSTANCE makes sure the EMF package is initialized and registered
		// before its factory is used.
		PolicyPackage.eINSTANCE.eClass();

		Policy policy = PolicyFactory.eINSTANCE.createPolicy();

		// A null ruleName or userTag leaves that attribute unset and does not clear it.
		if (ruleName != null) {
			policy.setDescription(ruleName);
		}

		if (userTag != null) {
			policy.setUserTag(userTag);
		}

		// New policies start at schema 1.0. The rule builders below raise the version to 4.0.
		setPolicySchemaVersionRelease(policy, 1, 0);

		return policy;
	}

	/**
	 * The ints are narrowed to short, so values outside the short range wrap; for example, 65537
	 * becomes 1.
	 */
	public static void setPolicySchemaVersionRelease(Policy policy, int major, int minor)
	{
		policy.setPolicySchemaVersion((short) major);
		policy.setPolicySchemaRelease((short) minor);
	}

	private static void createFileEnableRule(Policy policy, RuleType ruleType, String resourceName, String description) {

		Rule rule = createRuleWithMessageAction(description, ruleType, RuleGroup.SYSTEM);

		FileEnableFilterType filter = PolicyFactory.eINSTANCE.createFileEnableFilterType();

		FILEType1 file = PolicyFactory.eINSTANCE.createFILEType1();
		file.setFilterOperator(SimpleTextFilterOperatorType.EQ);
		file.setFilterValue(resourceName);
		// The field length is fixed at 8 whatever the length of resourceName.
		file.setFilterFieldLength(8);
		filter.setFILE(file);

		FileEnableCondition condition = PolicyFactory.eINSTANCE.createFileEnableCondition();
		condition.setFileEnableFilter(filter);
		rule.setFileEnableCondition(condition);

		// Rules are appended, so calling this twice adds two rules, both named Auto.
		policy.getRule().add(rule);

		// This overwrites whatever version the policy had, so the policy always ends at 4.0 after
		// a rule is added.
		setPolicySchemaVersionRelease(policy, 4, 0);

		DEBUG.event("createFileEnableRule", rule); //$NON-NLS-1$
	}

	private static void createFileOpenRule(Policy policy, RuleType ruleType, String resourceName, String description) {

		Rule rule = createRuleWithMessageAction(description, ruleType, RuleGroup.SYSTEM);

		FileOpenFilterType filter = PolicyFactory.eINSTANCE.createFileOpenFilterType();

		// File-open filters use FILEType, while file-enable filters use FILEType1. Each
		// condition's filter takes its own generated type.
		FILEType file = PolicyFactory.eINSTANCE.createFILEType();
		file.setFilterOperator(SimpleTextFilterOperatorType.EQ);
		file.setFilterValue(resourceName);
		file.setFilterFieldLength(8);
		filter.setFILE(file);

		FileOpenCondition condition = PolicyFactory.eINSTANCE.createFileOpenCondition();
		condition.setFileOpenFilter(filter);
		rule.setFileOpenCondition(condition);

		policy.getRule().add(rule);

		setPolicySchemaVersionRelease(policy, 4, 0);

		DEBUG.event("createFileOpenRule", rule); //$NON-NLS-1$
	}

	private static Rule createRuleWithMessageAction(String description, RuleType ruleType,
			RuleGroup ruleGroup) {
		Rule rule = PolicyFactory.eINSTANCE.createRule();

		// Every generated rule gets the same name. Only the description tells them apart.
		rule.setName("Auto"); //$NON-NLS-1$

		rule.setDescription(description);
		rule.setType(ruleType);
		rule.setGroup(ruleGroup);

		Action action = PolicyFactory.eINSTANCE.createAction();

		// The message is attached with no attributes set.
		Message message = PolicyFactory.eINSTANCE.createMessage();

		action.setMessage(message);

		rule.setAction(action);
		return rule;
	}

	private static void createTranClassRule(Policy policy, RuleType ruleType, String resourceName, String description) {

		Rule rule = createRuleWithMessageAction(description, ruleType, RuleGroup.SYSTEM);

		TclassThresholdFilterType filter = PolicyFactory.eINSTANCE.createTclassThresholdFilterType();

		// The filter is built as in the file builders, but on the TRANCLASS field of a threshold
		// filter.
		TRANCLASSType1 tclass = PolicyFactory.eINSTANCE.createTRANCLASSType1();
		tclass.setFilterOperator(SimpleTextFilterOperatorType.EQ);
		tclass.setFilterValue(resourceName);
		tclass.setFilterFieldLength(8);
		filter.setTRANCLASS(tclass);

		TclassThresholdCondition condition = PolicyFactory.eINSTANCE.createTclassThresholdCondition();
		condition.setTclassThresholdFilter(filter);
		rule.setTclassThresholdCondition(condition);

		policy.getRule().add(rule);

		setPolicySchemaVersionRelease(policy, 4, 0);

		DEBUG.event("createTranClassRule", rule); //$NON-NLS-1$
	}

	/**
	 * The private constructor keeps this static utility class from being instantiated.
	 */
	private AutoPolicyController()
	{
	}

}
