/*
 * Stand-in for the maker's bundle core library: VariableResolver.containsVariable, which tells whether a
 * bundle part's text holds a variable reference of the form ${name}.
 */
package com.ibm.cics.bundle.core;

import java.util.regex.Pattern;

public class VariableResolver {

	/** A variable reference: "${", a name of letters, digits, '_', '.' or '-', then "}". */
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{[\\w.-]+\\}"); //$NON-NLS-1$

	private VariableResolver() {
	}

	public static boolean containsVariable(String text) {
		return text != null && VARIABLE.matcher(text).find();
	}
}
