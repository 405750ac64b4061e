/*
 * Stand-in for the maker's common utility library: Debug, the per-class tracer. It writes through the
 * platform's debug tracing (DebugTrace) when the option com.ibm.cics.policy.ui/debug is on, and does
 * nothing otherwise. It never throws.
 */
package com.ibm.cics.common.util;

import java.util.Arrays;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.debug.DebugOptions;
import org.eclipse.osgi.service.debug.DebugTrace;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class Debug {

	private static final String BUNDLE = "com.ibm.cics.policy.ui"; //$NON-NLS-1$
	private static final String OPTION = "/debug"; //$NON-NLS-1$

	private static final Object NONE = new Object();

	private static DebugTrace trace;

	private final String className;

	public Debug(Class<?> traced) {
		className = traced.getName();
	}

	public void enter(String method, Object... args) {
		if (isOn()) {
			write(method, ">", args, null); //$NON-NLS-1$
		}
	}

	public void exit(String method) {
		if (isOn()) {
			write(method, "<", NONE, null); //$NON-NLS-1$
		}
	}

	public void exit(String method, Object result) {
		if (isOn()) {
			write(method, "<", result, null); //$NON-NLS-1$
		}
	}

	public void event(String method, Object data) {
		if (isOn()) {
			write(method, "-", data, null); //$NON-NLS-1$
		}
	}

	public void error(String method, Throwable t) {
		if (isOn()) {
			write(method, "!", t, t); //$NON-NLS-1$
		}
	}

	public void error(String method, String message) {
		if (isOn()) {
			write(method, "!", message, null); //$NON-NLS-1$
		}
	}

	private static boolean isOn() {
		try {
			return Platform.getDebugBoolean(BUNDLE + OPTION);
		} catch (Throwable t) {
			return false; // no running platform
		}
	}

	private void write(String method, String mark, Object data, Throwable t) {
		try {
			DebugTrace out = getTrace();
			if (out != null) {
				String text = data == NONE ? "" : " " + (data instanceof Object[] ? Arrays.deepToString((Object[]) data) : String.valueOf(data)); //$NON-NLS-1$ //$NON-NLS-2$
				out.trace(OPTION, className + "." + method + " " + mark + text, t); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (Throwable e) {
			// tracing must never disturb the caller
		}
	}

	private static synchronized DebugTrace getTrace() {
		if (trace == null) {
			BundleContext context = FrameworkUtil.getBundle(Debug.class).getBundleContext();
			ServiceReference<DebugOptions> ref = context == null ? null : context.getServiceReference(DebugOptions.class);
			if (ref != null) {
				trace = context.getService(ref).newDebugTrace(BUNDLE, Debug.class);
			}
		}
		return trace;
	}
}
