/*
 * Looks up rule-type icons in the plug-in's image registry. A rule type becomes a registry key
 * through the switch in getKey, and getImage fetches that key from the default Activator instance.
 * A condition type reaches the same icons through the rule type whose constant has the same name.
 * Null comes back for a null type, an unmatched condition type, a rule type with no key, or a
 * missing plug-in instance.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.ConditionType;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.ui.Activator;

import org.eclipse.swt.graphics.Image;

/**
 * The icons of rule types and compound condition types. They are shared images of the plug-in's
 * image registry, so callers must not dispose them.
 */
public class RuleImages {

	private RuleImages() {
	}

	/**
	 * @return the rule type's icon, or null for a null type or when the plug-in is not started
	 */
	public static Image getRuleImage(RuleType type) {
		// The null test has to come first: a switch on a null enum in getKey would throw a
		// NullPointerException instead of returning null.
		return type == null ? null : getImage(getKey(type));
	}

	/**
	 * @return the icon of the rule type with the condition type's name, or null when there is none
	 */
	public static Image getConditionImage(ConditionType type) {
		if (type == null) {
			return null;
		}
		// Matching is by constant name and scans every RuleType value on each call. A condition
		// type named X gets the icon of the rule type named X. A condition type with no rule type
		// of the same name falls through to null.
		for (RuleType ruleType : RuleType.values()) {
			if (ruleType.name().equals(type.name())) {
				return getRuleImage(ruleType);
			}
		}
		return null;
	}

	private static Image getImage(String key) {
		// A null default instance, as when the plug-in is not started, yields null instead of an
		// exception. So does a null key from the default branch of getKey.
		Activator plugin = Activator.getDefault();
		return key == null || plugin == null ? null : plugin.getImageRegistry().get(key);
	}

	private static String getKey(RuleType type) {
		// TCLASS_THRESHOLD has no return of its own, so it falls through and shares the
		// TCLASS_PURGE icon. A RuleType constant without a case here reaches default and gets no
		// icon.
		switch (type) {
		case AID_THRESHOLD: return Activator.IMGD_RULE_SYSTEM_AID_THRESHOLD;
		case BUNDLE_AVAILABLE: return Activator.IMGD_RULE_SYSTEM_BUNDLE_AVAILABLE;
		case BUNDLE_ENABLE: return Activator.IMGD_RULE_SYSTEM_BUNDLE_ENABLE;
		case COMPOUND: return Activator.IMGD_RULE_SYSTEM_COMPOUND;
		case DB2_CONNECTION: return Activator.IMGD_RULE_SYSTEM_DB2CONN;
		case DBCTL_CONNECTION: return Activator.IMGD_RULE_SYSTEM_DBCTLCONN;
		case FILE_ENABLE: return Activator.IMGD_RULE_SYSTEM_FILE_ENABLE;
		case FILE_OPEN: return Activator.IMGD_RULE_SYSTEM_FILE_OPEN;
		case IPIC_CONNECTION: return Activator.IMGD_RULE_SYSTEM_IPIC_CONNECTION;
		case MESSAGE: return Activator.IMGD_RULE_SYSTEM_MESSAGE;
		case MRO_CONNECTION: return Activator.IMGD_RULE_SYSTEM_MRO_CONNECTION;
		case MQ_CONNECTION: return Activator.IMGD_RULE_SYSTEM_MQCONN;
		case PIPELINE_ENABLE: return Activator.IMGD_RULE_SYSTEM_PIPELINE_ENABLE;
		case PROGRAM_ENABLE: return Activator.IMGD_RULE_SYSTEM_PROGRAM_ENABLE;
		case TRANSACTION_ABEND: return Activator.IMGD_RULE_SYSTEM_TRANS_ABEND;
		case TCLASS_THRESHOLD:
		case TCLASS_PURGE: return Activator.IMGD_RULE_SYSTEM_TRANS_CLASS_TASKS;
		case TRANSACTION_DUMP: return Activator.IMGD_RULE_SYSTEM_TRANDUMP_THRESHOLD;
		case TASK_THRESHOLD: return Activator.IMGD_RULE_SYSTEM_USER_TASKS;
		case ASYNCREQUEST: return Activator.IMGD_RULE_TASK_ASYNC_REQ;
		case DATABASEREQUEST: return Activator.IMGD_RULE_TASK_DATABASE_REQ;
		case EXECCICSREQUEST: return Activator.IMGD_RULE_TASK_EXEC_CICS_REQ;
		case FILEREQUEST: return Activator.IMGD_RULE_TASK_FILE_REQ;
		case WMQREQUEST: return Activator.IMGD_RULE_TASK_MQ_REQ;
		case NCREQUEST: return Activator.IMGD_RULE_TASK_NAMED_COUNTER_REQ;
		case PROGRAMREQUEST: return Activator.IMGD_RULE_TASK_PROGRAM_REQ;
		case STARTREQUEST: return Activator.IMGD_RULE_TASK_START_REQ;
		case STORAGE: return Activator.IMGD_RULE_TASK_STORAGE_ALLOCATION;
		case STORAGEREQUEST: return Activator.IMGD_RULE_TASK_STORAGE_REQ;
		case SYNCPOINTREQUEST: return Activator.IMGD_RULE_TASK_SYNCPOINT_REQ;
		case TDQREQUEST: return Activator.IMGD_RULE_TASK_TD_QUEUE_REQ;
		case TIME: return Activator.IMGD_RULE_TASK_TIME;
		case TSQBYTES: return Activator.IMGD_RULE_TASK_TS_QUEUE_BYTES;
		case TSQREQUEST: return Activator.IMGD_RULE_TASK_TS_QUEUE_REQ;
		case CONTAINERSTORAGE: return Activator.IMGD_RULE_TASK_CONTAINER_STORAGE;
		default: return null;
		}
	}
}
