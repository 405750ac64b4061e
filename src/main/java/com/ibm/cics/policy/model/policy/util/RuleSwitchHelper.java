package com.ibm.cics.policy.model.policy.util;

import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleType;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.emf.ecore.EReference;

/**
 * Maps a rule's type to the model parts of its condition: the Rule reference that holds it, its
 * class and that class's item attribute. Every task condition class extends TaskRuleCondition
 * and has its own "item" and "unit" attributes; system condition classes have no item.
 */
public final class RuleSwitchHelper {

	/**
	 * A lookup on the type of a rule.
	 */
	public static final class RuleTypeSwitch {

		/**
		 * Applied to the Rule reference that holds the condition for the rule's type.
		 */
		private final Function<EReference, Object> result;

		private RuleTypeSwitch(Function<EReference, Object> result) {
			this.result = result;
		}

		/**
		 * @return the value for the rule's type, or null when the rule has no type
		 */
		public Object doSwitch(Rule rule) {
			// A null type, or a type with no entry in CONDITIONS, finds no reference, so every
			// switch returns null for it.
			EReference conditionFeature = CONDITIONS.get(rule.getType());
			return conditionFeature == null ? null : result.apply(conditionFeature);
		}
	}

	/**
	 * Filled once in the static block and only read after that. A rule type without an entry here
	 * counts as having no condition, so each new type needs a put.
	 */
	private static final Map<RuleType, EReference> CONDITIONS = new EnumMap<>(RuleType.class);

	static {
		// Each reference's type is the condition class for that rule type, which the ECLASS and
		// ITEM switches read.
		CONDITIONS.put(RuleType.STORAGE, PolicyPackage.Literals.RULE__STORAGE_USED_CONDITION);
		CONDITIONS.put(RuleType.STORAGEREQUEST, PolicyPackage.Literals.RULE__STORAGE_REQUEST_CONDITION);
		CONDITIONS.put(RuleType.PROGRAMREQUEST, PolicyPackage.Literals.RULE__PROGRAM_REQUEST_CONDITION);
		CONDITIONS.put(RuleType.DATABASEREQUEST, PolicyPackage.Literals.RULE__DATABASE_REQUEST_CONDITION);
		CONDITIONS.put(RuleType.FILEREQUEST, PolicyPackage.Literals.RULE__FILE_REQUEST_CONDITION);
		CONDITIONS.put(RuleType.TSQREQUEST, PolicyPackage.Literals.RULE__TSQ_REQUEST_CONDITION);
		CONDITIONS.put(RuleType.TSQBYTES, PolicyPackage.Literals.RULE__TSQ_BYTES_CONDITION);
		CONDITIONS.put(RuleType.TIME, PolicyPackage.Literals.RULE__TIME_CONDITION);
		CONDITIONS.put(RuleType.SYNCPOINTREQUEST, PolicyPackage.Literals.RULE__SYNCPOINT_REQUEST_CONDITION);
		CONDITIONS.put(RuleType.STARTREQUEST, PolicyPackage.Literals.RULE__START_REQUEST_CONDITION);
		CONDITIONS.put(RuleType.TDQREQUEST, PolicyPackage.Literals.RULE__TDQ_REQUEST_CONDITION);
		CONDITIONS.put(RuleType.WMQREQUEST, PolicyPackage.Literals.RULE__WMQ_REQUEST_CONDITION);
		CONDITIONS.put(RuleType.NCREQUEST, PolicyPackage.Literals.RULE__NC_REQUEST_CONDITION);
		CONDITIONS.put(RuleType.EXECCICSREQUEST, PolicyPackage.Literals.RULE__EXEC_CICS_REQUEST_CONDITION);
		CONDITIONS.put(RuleType.ASYNCREQUEST, PolicyPackage.Literals.RULE__ASYNC_REQUEST_CONDITION);
		CONDITIONS.put(RuleType.CONTAINERSTORAGE, PolicyPackage.Literals.RULE__CONTAINER_STORAGE_CONDITION);
		CONDITIONS.put(RuleType.AID_THRESHOLD, PolicyPackage.Literals.RULE__AID_THRESHOLD_CONDITION);
		CONDITIONS.put(RuleType.BUNDLE_AVAILABLE, PolicyPackage.Literals.RULE__BUNDLE_AVAILABLE_CONDITION);
		CONDITIONS.put(RuleType.BUNDLE_ENABLE, PolicyPackage.Literals.RULE__BUNDLE_ENABLE_CONDITION);
		CONDITIONS.put(RuleType.COMPOUND, PolicyPackage.Literals.RULE__COMPOUND_CONDITION);
		CONDITIONS.put(RuleType.DB2_CONNECTION, PolicyPackage.Literals.RULE__DB2_CONNECTION_CONDITION);
		CONDITIONS.put(RuleType.DBCTL_CONNECTION, PolicyPackage.Literals.RULE__DBCTL_CONNECTION_CONDITION);
		CONDITIONS.put(RuleType.FILE_ENABLE, PolicyPackage.Literals.RULE__FILE_ENABLE_CONDITION);
		CONDITIONS.put(RuleType.FILE_OPEN, PolicyPackage.Literals.RULE__FILE_OPEN_CONDITION);
		CONDITIONS.put(RuleType.IPIC_CONNECTION, PolicyPackage.Literals.RULE__IPIC_CONNECTION_CONDITION);
		CONDITIONS.put(RuleType.MESSAGE, PolicyPackage.Literals.RULE__MESSAGE_CONDITION);
		CONDITIONS.put(RuleType.MQ_CONNECTION, PolicyPackage.Literals.RULE__MQ_CONNECTION_CONDITION);
		CONDITIONS.put(RuleType.MRO_CONNECTION, PolicyPackage.Literals.RULE__MRO_CONNECTION_CONDITION);
		CONDITIONS.put(RuleType.PIPELINE_ENABLE, PolicyPackage.Literals.RULE__PIPELINE_ENABLE_CONDITION);
		CONDITIONS.put(RuleType.PROGRAM_ENABLE, PolicyPackage.Literals.RULE__PROGRAM_ENABLE_CONDITION);
		CONDITIONS.put(RuleType.TASK_THRESHOLD, PolicyPackage.Literals.RULE__TASK_THRESHOLD_CONDITION);
		CONDITIONS.put(RuleType.TCLASS_PURGE, PolicyPackage.Literals.RULE__TCLASS_PURGE_CONDITION);
		CONDITIONS.put(RuleType.TCLASS_THRESHOLD, PolicyPackage.Literals.RULE__TCLASS_THRESHOLD_CONDITION);
		CONDITIONS.put(RuleType.TRANSACTION_ABEND, PolicyPackage.Literals.RULE__TRANSACTION_ABEND_CONDITION);
		CONDITIONS.put(RuleType.TRANSACTION_DUMP, PolicyPackage.Literals.RULE__TRANSACTION_DUMP_CONDITION);
	}

	/**
	 * The EReference of Rule that holds the condition.
	 */
	public static final RuleTypeSwitch CONDITION_FEATURE_FOR_RULE_TYPE = new RuleTypeSwitch(feature -> feature);

	/**
	 * The concrete condition EClass; for a task rule type, a subclass of TaskRuleCondition.
	 */
	public static final RuleTypeSwitch CONDITION_ECLASS_FOR_RULE_TYPE = new RuleTypeSwitch(
			EReference::getEReferenceType);

	/**
	 * The condition class's "item" EAttribute, typed by the rule type's item enumeration.
	 */
	public static final RuleTypeSwitch CONDITION_ITEM_FOR_RULE_TYPE = new RuleTypeSwitch(
			feature -> feature.getEReferenceType().getEStructuralFeature("item")); //$NON-NLS-1$

	private RuleSwitchHelper() {
	}
}
