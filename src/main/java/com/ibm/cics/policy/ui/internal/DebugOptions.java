package com.ibm.cics.policy.ui.internal;

import org.eclipse.core.runtime.Platform;

/**
 * Whether tracing is on: the debug option com.ibm.cics.policy.ui/debug (the .options file at the bundle root), read
 * once when the class is loaded.
 */
public class DebugOptions {

	/**
	 * An absent option, or any value other than "true" in any letter case, leaves tracing off.
	 */
	public static final boolean DEBUG_ENABLED = "true".equalsIgnoreCase(Platform.getDebugOption("com.ibm.cics.policy.ui/debug")); //$NON-NLS-1$ //$NON-NLS-2$

	private DebugOptions() {
	}
}
