package com.ibm.cics.policy.ui.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import com.ibm.cics.policy.ui.Activator;

/**
 * The plug-in's bundle activator: the concrete {@link Activator}, plus logging for the editor and wizards.
 */
public class InternalActivator extends Activator {

	/**
	 * Logs an error status for the throwable in this plug-in's log. Safe to call when the plug-in is not started.
	 */
	public static void logException(Throwable throwable) {
		// The throwable must not be null. A null message becomes the text "null", so the status
		// always has a message. ILog.of finds the log by class, without the activator instance.
		ILog.of(InternalActivator.class).log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(throwable.getMessage()), throwable));
	}
}
