/*
 * Exports schema files for the first exportable Rule, once per requested data format.
 * exportSchemas stores the options and a fresh MultiStatus in fields. For each format it then sets
 * currentDataFormat and calls exportOneFormat. That method builds a FileHelper, reads the
 * template, resolves its variables as XSD or as COBOL copybook, writes the output and records an
 * info or error status. CBE and CBER count as one format, so only the first of them in the list is
 * processed. getFileNamesToBeOverwritten walks the format list the same way to collect output
 * files that already exist.
 */
package com.ibm.cics.policy.ui.internal.controllers;

import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.eventbinding.exporters.ExportException;
import com.ibm.cics.ep.model.eventbinding.exporters.IExportSchema;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.internal.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Controller for exporting one or more schemas based on specified rule and formats
 */
public class ExportController implements IExportSchema, EMConstants {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(ExportController.class.getPackage().getName());

	/**
	 * Replaced on every exportSchemas call, and returned as the overall result.
	 */
	private MultiStatus results;

	private SchemaExportOptions exportOptions;

	/**
	 * Set before each exportOneFormat call. It is read by that method and by the template
	 * resolution step.
	 */
	private String currentDataFormat;

	@Override
	public MultiStatus exportSchemas(SchemaExportOptions exporterOptions) {
		this.exportOptions = exporterOptions;
		results = new MultiStatus("com.ibm.cics.policy.ui", 0, exportOptions.getMultiStatusMessage(), null); //$NON-NLS-1$

		boolean cbeAlreadyExported = false;
		// An empty format list returns a MultiStatus with no children. With [CBE, CBER], CBE is
		// exported and CBER is skipped.
		for (String dataFormat : exportOptions.getDataFormats()) {
			if (dataFormat.equals("CBE") //$NON-NLS-1$
					|| dataFormat.equals("CBER")) { //$NON-NLS-1$
				if (!cbeAlreadyExported)
					cbeAlreadyExported = true;
				else
					continue;
			}
			currentDataFormat = dataFormat;
			exportOneFormat();
		}
		return results;
	}

	@Override
	public List<String> getFileNamesToBeOverwritten(SchemaExportOptions exportOptions) throws ExportException {

		List<String> fileNames = new ArrayList<String>();

		boolean cbeAlreadyExported = false;
		for (String dataFormat : exportOptions.getDataFormats()) {
			if (dataFormat.equals("CBE") //$NON-NLS-1$
					|| dataFormat.equals("CBER")) { //$NON-NLS-1$
				if (!cbeAlreadyExported)
					cbeAlreadyExported = true;
				else
					continue;
			}
			// Only the first exportable is used, and it must be a Rule. Otherwise no file name is
			// collected for this format.
			Object obj = exportOptions.getExportables().get(0);
			if (obj instanceof Rule) {
				FileHelper specificFileHelper = new FileHelper(dataFormat, exportOptions, (Rule) obj);
				specificFileHelper.addExistingOutputFileTo(fileNames);
			}
		}

		return fileNames;
	}

	private void exportOneFormat() {
		// At least one exportable is required. get(0) runs outside the try, so an empty list
		// throws to the caller.
		Object obj = exportOptions.getExportables().get(0);
		if (obj instanceof Rule) {
			try {
				FileHelper fh = new FileHelper(currentDataFormat, exportOptions, (Rule) obj);
				loadTemplateThenResolveVariablesAndWriteOutput(fh);
				results.add(new Status(IStatus.INFO, "com.ibm.cics.policy.ui", fh.getExportedFileMessage())); //$NON-NLS-1$
				// The same message is recorded both in the result status and in the log.
				logger.logp(Level.INFO, ExportController.class.getName(), "exportOneFormat", new Status(IStatus.INFO, "com.ibm.cics.policy.ui", fh.getExportedFileMessage()).getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (Exception e) {
				logger.logp(Level.SEVERE, ExportController.class.getName(), "exportOneFormat", e.getLocalizedMessage(), e); //$NON-NLS-1$
				results.add(new Status(IStatus.ERROR, "com.ibm.cics.policy.ui", NLS.bind(exportOptions.getFailedFileMessage(), currentDataFormat), e)); //$NON-NLS-1$
				results.add(new Status(IStatus.ERROR, "com.ibm.cics.policy.ui", " --> " + e.getLocalizedMessage())); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	private void loadTemplateThenResolveVariablesAndWriteOutput(FileHelper fileHelper) throws Exception {

		// The read-only check runs first, so a read-only target fails before the template is read
		// or resolved.
		fileHelper.checkOutputFileNotReadOnly();

		// The resolve methods receive this list and the same list is written afterwards, so
		// resolution must update it in place.
		CopyOnWriteArrayList<String> templateAsLines = fileHelper.readTemplate();
		Variables variables = new Variables(currentDataFormat, exportOptions);
		try {
			if (fileHelper.isOutputXSD()) {
				variables.resolveForXSD(fileHelper.getEventName(), templateAsLines);
			} else if (fileHelper.isOutputCopybook()) {
				variables.resolveForCOBOL(templateAsLines);
			} else {
				// An output type that is neither XSD nor copybook stops the export before anything
				// is written.
				throw fileHelper.getExportExceptionForTemplate(Messages.ExportController_UknownTemplateExtension);
			}
		} catch (VariableException ve) {
			// Variable errors are rethrown as template export exceptions that carry the original
			// message.
			throw fileHelper.getExportExceptionForTemplate(ve.getMessage());
		}
		// Reached only when resolution succeeds, so a failed export never writes a partial file.
		fileHelper.writeOutput(templateAsLines);
	}

}
