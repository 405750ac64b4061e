package com.ibm.cics.policy.runtime.internal;

import com.ibm.cics.policy.model.policy.RuleType;

/**
 * The policy schema levels (version.release) and the lowest release that accepts each one. The
 * constants are in ascending order, and a higher level never needs a lower release. This class
 * holds the whole level table: {@link #forRuleType(RuleType)} gives the level of each rule type,
 * and {@link #TASK_CONTEXT}, {@link #WLM_HEALTH} and {@link #WLM_INTERVAL} the levels that a
 * task context or a set WLM health action raise a rule to.
 */
public enum PolicyVersion {

	/** The base level: an empty policy and the first task rules. */
	V1_0(1, 0, "5.1"), //$NON-NLS-1$
	/** The first system rules, and asynchronous request task rules. */
	V4_0(4, 0, "5.4"), //$NON-NLS-1$
	/** The second group of system rules, and container storage task rules. */
	V5_0(5, 0, "5.5"), //$NON-NLS-1$
	/** Task rules with a transaction ID or user ID context. */
	V7_1(7, 1, "5.6"), //$NON-NLS-1$
	/** The third group of system rules and the set WLM health action. */
	V7_2(7, 2, "5.6"), //$NON-NLS-1$
	/** Compound rules and transaction dump rules. */
	V8_0(8, 0, "6.1"), //$NON-NLS-1$
	/** Transaction class purge rules and the WLM health interval. */
	V9_0(9, 0, "6.2"); //$NON-NLS-1$

	/**
	 * The level of a rule with no type, of a null rule, and of an empty rule list.
	 */
	public static final PolicyVersion BASE = V1_0;
	/** A task rule whose context is switched on. */
	public static final PolicyVersion TASK_CONTEXT = V7_1;
	/** A system rule whose action sets the WLM health. */
	public static final PolicyVersion WLM_HEALTH = V7_2;
	/** A set WLM health action with an interval (operator not OFF). */
	public static final PolicyVersion WLM_INTERVAL = V9_0;

	private final short schemaVersion;
	private final short schemaRelease;
	private final String minimumCicsVersion;

	private PolicyVersion(int schemaVersion, int schemaRelease, String minimumCicsVersion) {
		// Every schema number in the table fits in a short.
		this.schemaVersion = (short) schemaVersion;
		this.schemaRelease = (short) schemaRelease;
		this.minimumCicsVersion = minimumCicsVersion;
	}

	/**
	 * The level a rule of this type needs on its own; null gives the base level.
	 */
	public static PolicyVersion forRuleType(RuleType type) {
		if (type == null) {
			return BASE;
		}
		// A rule type needing more than the base level must be listed here; any type not listed
		// falls to default.
		switch (type) {
		case ASYNCREQUEST:
		case DB2_CONNECTION:
		case FILE_ENABLE:
		case FILE_OPEN:
		case MESSAGE:
		case TASK_THRESHOLD:
		case TCLASS_THRESHOLD:
		case TRANSACTION_ABEND:
			return V4_0;
		case CONTAINERSTORAGE:
		case AID_THRESHOLD:
		case BUNDLE_AVAILABLE:
		case BUNDLE_ENABLE:
		case IPIC_CONNECTION:
		case MRO_CONNECTION:
		case PROGRAM_ENABLE:
			return V5_0;
		case DBCTL_CONNECTION:
		case MQ_CONNECTION:
		case PIPELINE_ENABLE:
			return V7_2;
		case COMPOUND:
		case TRANSACTION_DUMP:
			return V8_0;
		case TCLASS_PURGE:
			return V9_0;
		default:
			// The first task rule types
			return BASE;
		}
	}

	/**
	 * The higher of two levels, ordered by schema version, then release.
	 */
	public static PolicyVersion max(PolicyVersion a, PolicyVersion b) {
		// Example: max(V7_1, V7_2) is V7_2, because the versions are equal and the release 2 is
		// higher. On a full tie a is returned.
		if (a.schemaVersion != b.schemaVersion) {
			return a.schemaVersion > b.schemaVersion ? a : b;
		}
		return a.schemaRelease >= b.schemaRelease ? a : b;
	}

	public short getSchemaVersion() {
		return schemaVersion;
	}

	public short getSchemaRelease() {
		return schemaRelease;
	}

	/**
	 * The lowest release that accepts this level, as a dotted string such as "5.4".
	 */
	public String getMinimumCicsVersion() {
		return minimumCicsVersion;
	}

	public boolean isCicsVersionEarlierThan(String version) {
		// Example: V4_0 ("5.4") is earlier than "5.6", but not earlier than "5.4.0".
		return compareVersions(minimumCicsVersion, version) < 0;
	}

	public boolean isCicsVersionEqualTo(String version) {
		return compareVersions(minimumCicsVersion, version) == 0;
	}

	/**
	 * Compares dotted versions part by part as numbers, so "5.10" is later than "5.9" and "5.4"
	 * equals "5.4.0". A part that is not a number counts as 0.
	 */
	static int compareVersions(String v1, String v2) {
		// A null version has no parts, so it equals "0" and "0.0".
		String[] p1 = v1 == null ? new String[0] : v1.trim().split("\\."); //$NON-NLS-1$
		String[] p2 = v2 == null ? new String[0] : v2.trim().split("\\."); //$NON-NLS-1$
		for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
			int c = Integer.compare(part(p1, i), part(p2, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			// A missing part counts as 0, so "5.4" equals "5.4.0". A part that is not a number,
			// such as "x" in "5.x", also counts as 0.
			return i < parts.length ? Integer.parseInt(parts[i]) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
