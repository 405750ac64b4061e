package com.ibm.cics.policy.runtime.internal;

import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * A category of rule types (task rules or system rules), shown as a tree node above its rule
 * types, and the static tests of which category a rule type belongs to.
 */
public class RuleTypeGrouping {

	public enum NodeType {
		TASK_RULES, SYSTEM_RULES
	}

	/**
	 * Every RuleType must be in exactly one of these two sets. The tests expect 16 task and 19
	 * system types. A type left out of both shows under neither node and is neither a task nor a
	 * system rule.
	 */
	private static final Set<RuleType> TASK_TYPES = EnumSet.of(RuleType.ASYNCREQUEST, RuleType.CONTAINERSTORAGE,
			RuleType.DATABASEREQUEST, RuleType.EXECCICSREQUEST, RuleType.FILEREQUEST, RuleType.NCREQUEST,
			RuleType.PROGRAMREQUEST, RuleType.STARTREQUEST, RuleType.STORAGE, RuleType.STORAGEREQUEST,
			RuleType.SYNCPOINTREQUEST, RuleType.TDQREQUEST, RuleType.TIME, RuleType.TSQBYTES, RuleType.TSQREQUEST,
			RuleType.WMQREQUEST);

	private static final Set<RuleType> SYSTEM_TYPES = EnumSet.of(RuleType.AID_THRESHOLD, RuleType.BUNDLE_AVAILABLE,
			RuleType.BUNDLE_ENABLE, RuleType.COMPOUND, RuleType.DB2_CONNECTION, RuleType.DBCTL_CONNECTION,
			RuleType.FILE_ENABLE, RuleType.FILE_OPEN, RuleType.IPIC_CONNECTION, RuleType.MESSAGE, RuleType.MQ_CONNECTION,
			RuleType.MRO_CONNECTION, RuleType.PIPELINE_ENABLE, RuleType.PROGRAM_ENABLE, RuleType.TASK_THRESHOLD,
			RuleType.TCLASS_PURGE, RuleType.TCLASS_THRESHOLD, RuleType.TRANSACTION_ABEND, RuleType.TRANSACTION_DUMP);

	private final NodeType nodeType;
	private final String label;

	public RuleTypeGrouping(NodeType nodeType, String label) {
		this.nodeType = nodeType;
		this.label = label;
	}

	public NodeType getNodeType() {
		return nodeType;
	}

	/**
	 * The rule types of this category, in the model's order.
	 */
	public Object[] getChildren() {
		// A null node type gets the system types.
		Set<RuleType> types = nodeType == NodeType.TASK_RULES ? TASK_TYPES : SYSTEM_TYPES;
		List<RuleType> children = new ArrayList<RuleType>();
		// Walking values() keeps the model's declaration order, whatever order the EnumSet.of
		// arguments are in.
		for (RuleType type : RuleType.values()) {
			if (types.contains(type)) {
				children.add(type);
			}
		}
		// A new array on every call.
		return children.toArray();
	}

	/**
	 * The label, which viewers show, filter and sort on.
	 */
	@Override
	public String toString() {
		return label;
	}

	/**
	 * Groupings are equal when their node types are, as viewers get new instances on every
	 * refresh.
	 */
	@Override
	public boolean equals(Object obj) {
		// The label takes no part: two groupings with the same node type and different labels are
		// equal.
		return obj instanceof RuleTypeGrouping && ((RuleTypeGrouping) obj).nodeType == nodeType;
	}

	@Override
	public int hashCode() {
		// Hashes the node type only, to match equals. A null node type hashes to 0.
		return nodeType == null ? 0 : nodeType.hashCode();
	}

	/**
	 * A null type is neither a task nor a system rule type.
	 */
	public static boolean isTaskRuleType(RuleType type) {
		return type != null && TASK_TYPES.contains(type);
	}

	public static boolean isTaskRuleType(Rule rule) {
		return rule != null && isTaskRuleType(rule.getType());
	}

	public static boolean isSystemRuleType(RuleType type) {
		return type != null && SYSTEM_TYPES.contains(type);
	}

	/**
	 * False for a null rule and for a rule whose type is null.
	 */
	public static boolean isSystemRule(Rule rule) {
		return rule != null && isSystemRuleType(rule.getType());
	}
}
