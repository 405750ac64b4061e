/*
 * Stand-in for the maker's event-processing model library: IExportSchema, the exporter that the export
 * dialog asks for the files it would overwrite and then runs.
 */
package com.ibm.cics.ep.model.eventbinding.exporters;

import java.util.List;

import org.eclipse.core.runtime.MultiStatus;

public interface IExportSchema {

	/**
	 * Exports the schemas the options select; each file written or failed is a child status.
	 */
	MultiStatus exportSchemas(SchemaExportOptions options);

	/**
	 * @return the names of the existing files that exportSchemas would overwrite.
	 */
	List<String> getFileNamesToBeOverwritten(SchemaExportOptions options) throws ExportException;
}
