package com.ibm.cics.policy.ui.internal.controllers;

/**
 * A template placeholder that cannot be resolved during an export; the message says which.
 */
public class VariableException extends Exception {

	/**
	 * Exceptions are Serializable; the fixed id keeps the serialized form stable.
	 */
	private static final long serialVersionUID = 1L;

	public VariableException(String message) {
		super(message);
	}
}
