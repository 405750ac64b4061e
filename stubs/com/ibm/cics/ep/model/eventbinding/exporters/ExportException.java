/*
 * Stand-in for the maker's event-processing model library: ExportException, the checked exception of
 * a schema export.
 */
package com.ibm.cics.ep.model.eventbinding.exporters;

public class ExportException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExportException(String message) {
		super(message);
	}

	public ExportException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
