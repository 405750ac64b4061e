/*
 * Works out, for one rule and one data format, where the export template sits inside the plug-in
 * bundle and what the output file in the export directory is called, then reads that template and
 * writes the output. The constructor fixes the rule-based base names and event name first, then
 * the data-format suffix and file type. The target version is read from the export options each
 * time a name is built, so template and output paths follow whatever version those options report
 * at call time. Callers typically read the template, check the output is writable, write the lines
 * and then report the exported file message.
 */
package com.ibm.cics.policy.ui.internal.controllers;

import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.eventbinding.exporters.ExportException;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.ui.internal.Messages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

public class FileHelper implements EMConstants {

	static final String COPYRIGHT = "Licensed Materials - Property of Acme Vendor " //$NON-NLS-1$
			+ "5655-Y04 " //$NON-NLS-1$
			+ "(c) Copyright Acme Vendor 2017, 2023 All Rights Reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Acme Vendor."; //$NON-NLS-1$

	/**
	 * Named after the package rather than the class, so all helpers in this package share one
	 * logger.
	 */
	private static final Logger logger = Logger.getLogger(FileHelper.class.getPackage().getName());

	/**
	 * Data-format part of both template and output file names, chosen from the data format string
	 * in getFileDataSuffixAndFileType.
	 */
	private static final String DATA_TYPE_SUFFIX_CBE = "payload_cbe"; //$NON-NLS-1$
	private static final String DATA_TYPE_SUFFIX_CFE = "cfe"; //$NON-NLS-1$
	private static final String DATA_TYPE_SUFFIX_DSIE = "dsie"; //$NON-NLS-1$
	private static final String DATA_TYPE_SUFFIX_WBE = "wbe"; //$NON-NLS-1$

	/**
	 * File extensions; fileType starts as XSD and switches to copybook only for the CFE format.
	 */
	private static final String FILETYPE_XSD = ".xsd"; //$NON-NLS-1$
	private static final String FILETYPE_COPYBOOK = ".cpy"; //$NON-NLS-1$

	/**
	 * Template folders inside the bundle, picked by target version in getTemplateFileNameAndPath.
	 */
	private static final String EXPORT_TEMPLATES_51 = "export-templates/51/"; //$NON-NLS-1$
	private static final String EXPORT_TEMPLATES_54 = "export-templates/54/"; //$NON-NLS-1$
	private static final String EXPORT_TEMPLATES_55 = "export-templates/55/"; //$NON-NLS-1$
	private static final String EXPORT_TEMPLATES_56 = "export-templates/56/"; //$NON-NLS-1$
	private static final String EXPORT_TEMPLATES_61 = "export-templates/61/"; //$NON-NLS-1$
	private static final String EXPORT_TEMPLATES_62 = "export-templates/62/"; //$NON-NLS-1$

	/**
	 * Version part of the output file name only; template names carry the version through their
	 * folder instead.
	 */
	private static final String SUFFIX_CICS_51_53 = "_CICS_51-53"; //$NON-NLS-1$
	private static final String SUFFIX_CICS_54 = "_CICS_54"; //$NON-NLS-1$
	private static final String SUFFIX_CICS_55 = "_CICS_55"; //$NON-NLS-1$
	private static final String SUFFIX_CICS_56 = "_CICS_56"; //$NON-NLS-1$
	private static final String SUFFIX_CICS_61 = "_CICS_61"; //$NON-NLS-1$
	private static final String SUFFIX_CICS_62 = "_CICS_62"; //$NON-NLS-1$

	// Exported file names:
	private static final String TASK_RULES = "task_rules_"; //$NON-NLS-1$
	/**
	 * Base names shared by template and output files, each ending in an underscore so the
	 * data-format suffix follows directly.
	 */
	private static final String CICS_POLICY_EVENT = "cics_policy_event_"; //$NON-NLS-1$
	private static final String AID_THRESHOLD_RULE = "aidThreshold_rule_"; //$NON-NLS-1$
	private static final String BUNDLE_AVAILABLE_RULE = "bundleAvailable_rule_"; //$NON-NLS-1$
	private static final String BUNDLE_ENABLE_RULE = "bundleEnable_rule_"; //$NON-NLS-1$
	private static final String DBCTL_CONNECTION_RULE = "dbctlConnection_rule_"; //$NON-NLS-1$
	private static final String DB2_CONNECTION_RULE = "db2Connection_rule_"; //$NON-NLS-1$
	private static final String FILE_ENABLE_RULE = "fileEnable_rule_"; //$NON-NLS-1$
	private static final String FILE_OPEN_RULE = "fileOpen_rule_"; //$NON-NLS-1$
	private static final String MESSAGE_RULE = "message_rule_"; //$NON-NLS-1$
	private static final String MRO_CONNECTION_RULE = "mroConnection_rule_"; //$NON-NLS-1$
	private static final String MQ_CONNECTION_RULE = "mqConnection_rule_"; //$NON-NLS-1$
	private static final String IPIC_CONNECTION_RULE = "ipicConnection_rule_"; //$NON-NLS-1$
	private static final String PIPELINE_ENABLE_RULE = "pipelineEnable_rule_"; //$NON-NLS-1$
	private static final String PROGRAM_ENABLE_RULE = "programEnable_rule_"; //$NON-NLS-1$
	private static final String TASK_THRESHOLD_RULE = "taskThreshold_rule_"; //$NON-NLS-1$
	private static final String TCLASS_THRESHOLD_RULE = "tclassThreshold_rule_"; //$NON-NLS-1$
	private static final String TCLASS_PURGE_RULE = "tclassPurge_rule_"; //$NON-NLS-1$
	private static final String TRANSACTION_ABEND_RULE = "transactionAbend_rule_"; //$NON-NLS-1$
	private static final String TRANSACTION_DUMP_RULE = "transactionDump_rule_"; //$NON-NLS-1$
	private static final String COMPOUND_CONDITION_RULE = "compoundCondition_rule_"; //$NON-NLS-1$

	// Exported event names:
	private static final String TASK_RULE_DEFAULT_EVENTNAME = "task_rule_event"; //$NON-NLS-1$
	private static final String CICS_POLICY_DEFAULT_EVENTNAME = "Cics_Policy_Event"; //$NON-NLS-1$
	private static final String AID_THRESHOLD_SYS_DEFAULT_EVENTNAME = "aidThreshold_sys_rule_event"; //$NON-NLS-1$
	private static final String BUNDLE_AVAILABLE_SYS_DEFAULT_EVENTNAME = "bundleAvailable_sys_rule_event"; //$NON-NLS-1$
	private static final String BUNDLE_ENABLE_SYS_DEFAULT_EVENTNAME = "bundleEnable_sys_rule_event"; //$NON-NLS-1$
	private static final String DBCTL_CONNECTION_SYS_DEFAULT_EVENTNAME = "dbctlConnection_sys_rule_event"; //$NON-NLS-1$
	private static final String DB2_CONNECTION_SYS_DEFAULT_EVENTNAME = "db2Connection_sys_rule_event"; //$NON-NLS-1$
	private static final String FILE_ENABLE_SYS_DEFAULT_EVENTNAME = "fileEnable_sys_rule_event"; //$NON-NLS-1$
	private static final String FILE_OPEN_SYS_DEFAULT_EVENTNAME = "fileOpen_sys_rule_event"; //$NON-NLS-1$
	private static final String IPIC_CONNECTION_SYS_DEFAULT_EVENTNAME = "ipicConnection_sys_rule_event"; //$NON-NLS-1$
	private static final String MESSAGE_SYS_DEFAULT_EVENTNAME = "message_sys_rule_event"; //$NON-NLS-1$
	private static final String MRO_CONNECTION_SYS_DEFAULT_EVENTNAME = "mroConnection_sys_rule_event"; //$NON-NLS-1$
	private static final String MQ_CONNECTION_SYS_DEFAULT_EVENTNAME = "mqConnection_sys_rule_event"; //$NON-NLS-1$
	private static final String PIPELINE_ENABLE_SYS_DEFAULT_EVENTNAME = "pipelineEnable_sys_rule_event"; //$NON-NLS-1$
	private static final String PROGRAM_ENABLE_SYS_DEFAULT_EVENTNAME = "programEnable_sys_rule_event"; //$NON-NLS-1$
	private static final String TASK_THRESHOLD_SYS_DEFAULT_EVENTNAME = "taskThreshold_sys_rule_event"; //$NON-NLS-1$
	private static final String TCLASS_THRESHOLD_SYS_DEFAULT_EVENTNAME = "tclassThreshold_sys_rule_event"; //$NON-NLS-1$
	private static final String TRANSACTION_ABEND_SYS_DEFAULT_EVENTNAME = "transactionAbend_sys_rule_event"; //$NON-NLS-1$
	private static final String TRANSACTION_DUMP_SYS_DEFAULT_EVENTNAME = "transactionDump_sys_rule_event"; //$NON-NLS-1$
	private static final String COMPOUND_CONDITION_SYS_DEFAULT_EVENTNAME = "compoundCondition_sys_rule_event"; //$NON-NLS-1$

	/**
	 * Supplies the export directory, target version, optional event name and exported-file message
	 * pattern used by every name-building method.
	 */
	private final SchemaExportOptions exportOptions;
	/**
	 * Set once in the constructor after the rule defaults, so it never depends on later option
	 * changes.
	 */
	private final String fileNameDataTypeSuffix;

	/**
	 * Base of the output name; replaced by the policy event name plus an underscore when the
	 * options provide one.
	 */
	private String outputFileName;
	/**
	 * Field initialiser runs before the constructor body, so the XSD default is already in place
	 * when getFileDataSuffixAndFileType may overwrite it.
	 */
	private String fileType = FILETYPE_XSD;
	private String eventName;
	/**
	 * Unlike outputFileName, this keeps the rule's base name even when a policy event name is
	 * given, so the template lookup is unaffected by that name.
	 */
	private String templateFileName;

	public FileHelper(String dataFormat, SchemaExportOptions exportOptions, Rule rule) throws ExportException {
		this.exportOptions = exportOptions;
		// Runs first because it may throw for an unexpected rule type or an unusable version
		// before any format checks take place.
		setDefaultsForDataFormat(rule.getType());
		fileNameDataTypeSuffix = getFileDataSuffixAndFileType(dataFormat);
	}

	/**
	 * Adds the bare file name, not the full path, and only when a file of that name already exists
	 * in the export directory.
	 */
	public void addExistingOutputFileTo(List<String> fileNames) throws ExportException {
		if (Files.exists(FileSystems.getDefault().getPath(getSuffixedOutputFileNameAndPath()))) {
			fileNames.add(getSuffixedOutputFileName());
		}
	}

	/**
	 * A missing file passes; only an existing file that cannot be written fails.
	 */
	public void checkOutputFileNotReadOnly() throws ExportException {
		File outputFile = new File(getSuffixedOutputFileNameAndPath());
		if (outputFile.exists() && !outputFile.canWrite()) {
			throw new ExportException(NLS.bind(Messages.FileHelper_FileIsReadOnly, outputFile.toString()));
		}
	}

	public String getEventName() {
		return eventName;
	}

	/**
	 * The full output path is bound into the options' message pattern as its first argument.
	 */
	public String getExportedFileMessage() throws ExportException {
		return NLS.bind(exportOptions.getExportedFileMessage(), getSuffixedOutputFileNameAndPath());
	}

	/**
	 * Binds the given message and the template path into one text; resolving the path can itself
	 * throw for an unknown version.
	 */
	public ExportException getExportExceptionForTemplate(String message) throws ExportException {
		return new ExportException(
				NLS.bind(Messages.FileHelper_TemplateFileWrapper, message, getTemplateFileNameAndPath()));
	}

	public boolean isOutputCopybook() {
		return fileType.equals(FILETYPE_COPYBOOK);
	}

	public boolean isOutputXSD() {
		return fileType.equals(FILETYPE_XSD);
	}

	/**
	 * Loads the whole template as lines from the bundle; the copy-on-write list lets callers edit
	 * it while iterating without a ConcurrentModificationException.
	 */
	public CopyOnWriteArrayList<String> readTemplate() throws IOException, ExportException {
		String templateFileNameAndPath = getTemplateFileNameAndPath();
		URL url = Platform.getBundle("com.ibm.cics.policy.ui") //$NON-NLS-1$
				.getResource(templateFileNameAndPath);
		// A null URL means the resource is not in the bundle, reported with the template path
		// included.
		if (url != null) {
			InputStream inputStream = url.openConnection().getInputStream();
			return new CopyOnWriteArrayList<>(IOUtils.readLines(inputStream));
		} else {
			throw new ExportException(getExportExceptionForTemplate(Messages.FileHelper_UnableToRead));
		}
	}

	/**
	 * With no open options Files.write creates the file or truncates an existing one, and writes
	 * each line as UTF-8 followed by the platform line separator.
	 */
	public void writeOutput(List<String> lines) throws IOException, ExportException {
		Files.write(new File(getSuffixedOutputFileNameAndPath()).toPath(), lines);
	}

	private String getExportDirectoryWithSeparator() {
		String directory = exportOptions.getExportDirectory();
		String separator = System.getProperty("file.separator"); //$NON-NLS-1$
		// Adds the separator only when absent, so "/tmp" and "/tmp/" both become "/tmp/" on a
		// system whose separator is "/".
		if (!directory.endsWith(separator)) {
			directory += separator;
		}
		return directory;
	}

	/**
	 * Matching is exact and case-sensitive, so "cbe" falls into the error branch; both CBE and
	 * CBER share the same suffix.
	 */
	private String getFileDataSuffixAndFileType(String dataFormat) throws ExportException {
		String fileSuffix = ""; //$NON-NLS-1$
		if (dataFormat.equals("CBE") || dataFormat.equals("CBER")) { //$NON-NLS-1$ //$NON-NLS-2$
			fileSuffix = DATA_TYPE_SUFFIX_CBE;
		} else if (dataFormat.equals("CFE")) { //$NON-NLS-1$
			fileSuffix = DATA_TYPE_SUFFIX_CFE;
			// Side effect: the CFE format is the only one that switches output and template to
			// copybook files.
			fileType = FILETYPE_COPYBOOK;
		} else if (dataFormat.equals("DSIE")) { //$NON-NLS-1$
			fileSuffix = DATA_TYPE_SUFFIX_DSIE;
		} else if (dataFormat.equals("WBE")) { //$NON-NLS-1$
			fileSuffix = DATA_TYPE_SUFFIX_WBE;
		} else {
			// Logged at SEVERE before throwing so the rejected format is recorded even if the
			// caller discards the exception.
			String message = NLS.bind(Messages.FileHelper_NoFileNameUnexpectedDataFormat, dataFormat);
			logger.logp(Level.SEVERE, FileHelper.class.getName(), "getFileDataSuffixAndFileType", message); //$NON-NLS-1$
			throw new ExportException(message);
		}
		return fileSuffix;
	}

	private String getSuffixedOutputFileNameAndPath() throws ExportException {
		return getExportDirectoryWithSeparator() + getSuffixedOutputFileName();
	}

	/**
	 * Example: FILE_OPEN rule, format "CFE", version CTS_56_OR_ABOVE_SYSTEM_RULES and no policy
	 * event name give "fileOpen_rule_" + "cfe" + "_CICS_56" + ".cpy", that is
	 * "fileOpen_rule_cfe_CICS_56.cpy"; with event name "MyEvent" it becomes
	 * "MyEvent_cfe_CICS_56.cpy".
	 */
	private String getSuffixedOutputFileName() throws ExportException {
		String cicsVersionSuffix = ""; //$NON-NLS-1$
		switch (exportOptions.getPolicyExportCICSVersion()) {
			case CTS_51_53:
				cicsVersionSuffix = SUFFIX_CICS_51_53;
				break;
			case CTS_54_OR_ABOVE:
			// Task rules for this version reuse the same suffix as CTS_54_OR_ABOVE.
			case CTS_56_OR_ABOVE_TASK_RULES:
				cicsVersionSuffix = SUFFIX_CICS_54;
				break;
			case CTS_55_OR_ABOVE:
				cicsVersionSuffix = SUFFIX_CICS_55;
				break;
			case CTS_56_OR_ABOVE_SYSTEM_RULES:
				cicsVersionSuffix = SUFFIX_CICS_56;
				break;
			case CTS_61_OR_ABOVE_SYSTEM_RULES:
				cicsVersionSuffix = SUFFIX_CICS_61;
				break;
		case CTS_62_OR_ABOVE_SYSTEM_RULES:
			cicsVersionSuffix = SUFFIX_CICS_62;
			break;
			// Any version not listed above is logged and rejected, so no output name is ever built
			// without a version suffix.
			default:
				String message = NLS.bind(Messages.FileHelper_NoSuffixUnexpectedCICSVersion,
						exportOptions.getPolicyExportCICSVersion().toString());
				logger.logp(Level.SEVERE, FileHelper.class.getName(), "getSuffixedOutputFileNameAndPath", message); //$NON-NLS-1$
				throw new ExportException(message);
		}

		return outputFileName + fileNameDataTypeSuffix + cicsVersionSuffix + fileType;
	}

	/**
	 * Example: FILE_OPEN rule, format "CFE", version CTS_56_OR_ABOVE_SYSTEM_RULES gives
	 * "export-templates/56/fileOpen_rule_cfe.cpy"; unlike the output name it has no version
	 * suffix, because the folder carries the version.
	 */
	private String getTemplateFileNameAndPath() throws ExportException {
		String templateFolder;
		switch (exportOptions.getPolicyExportCICSVersion()) {
			case CTS_51_53:
				templateFolder = EXPORT_TEMPLATES_51;
				break;
			case CTS_54_OR_ABOVE:
			// Shares the 54 folder, matching the output suffix chosen for this version in
			// getSuffixedOutputFileName.
			case CTS_56_OR_ABOVE_TASK_RULES:
				templateFolder = EXPORT_TEMPLATES_54;
				break;
			case CTS_55_OR_ABOVE:
				templateFolder = EXPORT_TEMPLATES_55;
				break;
			case CTS_56_OR_ABOVE_SYSTEM_RULES:
				templateFolder = EXPORT_TEMPLATES_56;
				break;
			case CTS_61_OR_ABOVE_SYSTEM_RULES:
				templateFolder = EXPORT_TEMPLATES_61;
				break;
		case CTS_62_OR_ABOVE_SYSTEM_RULES:
			templateFolder = EXPORT_TEMPLATES_62;
			break;
			default:
				// Unlike the output-name switch, this path throws without logging.
				throw new ExportException(getUnableToExportForUnknownCICSVersion());
		}
		return templateFolder + templateFileName + fileNameDataTypeSuffix + fileType;
	}

	private String getUnableToExportForUnknownCICSVersion() throws ExportException {
		return NLS.bind(Messages.FileHelper_UnableToExportUnknownCICSVersion,
				exportOptions.getPolicyExportCICSVersion().toString());
	}

	/**
	 * Chooses base names and default event name from the rule type, then lets a configured policy
	 * event name override both the event name and the output base name.
	 */
	private void setDefaultsForDataFormat(RuleType ruleType) throws ExportException {
		switch (ruleType) {
			case STORAGE:
			case STORAGEREQUEST:
			case PROGRAMREQUEST:
			case DATABASEREQUEST:
			case FILEREQUEST:
			case TSQREQUEST:
			case TSQBYTES:
			case TIME:
			case SYNCPOINTREQUEST:
			case STARTREQUEST:
			case TDQREQUEST:
			case WMQREQUEST:
			case NCREQUEST:
			case EXECCICSREQUEST:
			case ASYNCREQUEST:
			case CONTAINERSTORAGE:
				// Task-style rules depend on version here: CTS_51_53 uses the older policy event
				// names, the three task-rule versions share the task rule names, and any other
				// version, including the system-rule versions, is rejected.
				switch (exportOptions.getPolicyExportCICSVersion()) {
					case CTS_51_53:
						setDefaultValues(CICS_POLICY_EVENT, CICS_POLICY_DEFAULT_EVENTNAME);
						break;
					case CTS_54_OR_ABOVE:
					case CTS_55_OR_ABOVE:
					case CTS_56_OR_ABOVE_TASK_RULES:
						setDefaultValues(TASK_RULES, TASK_RULE_DEFAULT_EVENTNAME);
						break;
					default:
						throw new ExportException(getUnableToExportForUnknownCICSVersion());
				}
				break;
			// System-rule types below ignore the version at this point; an unsupported version
			// only fails later, when a file or template name is built.
			case DB2_CONNECTION:
				setDefaultValues(DB2_CONNECTION_RULE, DB2_CONNECTION_SYS_DEFAULT_EVENTNAME);
				break;
			case FILE_ENABLE:
				setDefaultValues(FILE_ENABLE_RULE, FILE_ENABLE_SYS_DEFAULT_EVENTNAME);
				break;
			case FILE_OPEN:
				setDefaultValues(FILE_OPEN_RULE, FILE_OPEN_SYS_DEFAULT_EVENTNAME);
				break;
			case TASK_THRESHOLD:
				setDefaultValues(TASK_THRESHOLD_RULE, TASK_THRESHOLD_SYS_DEFAULT_EVENTNAME);
				break;
			case TCLASS_THRESHOLD:
				setDefaultValues(TCLASS_THRESHOLD_RULE, TCLASS_THRESHOLD_SYS_DEFAULT_EVENTNAME);
				break;
			case TRANSACTION_ABEND:
				setDefaultValues(TRANSACTION_ABEND_RULE, TRANSACTION_ABEND_SYS_DEFAULT_EVENTNAME);
				break;
			case MESSAGE:
				setDefaultValues(MESSAGE_RULE, MESSAGE_SYS_DEFAULT_EVENTNAME);
				break;
			case BUNDLE_AVAILABLE:
				setDefaultValues(BUNDLE_AVAILABLE_RULE, BUNDLE_AVAILABLE_SYS_DEFAULT_EVENTNAME);
				break;
			case BUNDLE_ENABLE:
				setDefaultValues(BUNDLE_ENABLE_RULE, BUNDLE_ENABLE_SYS_DEFAULT_EVENTNAME);
				break;
			case IPIC_CONNECTION:
				setDefaultValues(IPIC_CONNECTION_RULE, IPIC_CONNECTION_SYS_DEFAULT_EVENTNAME);
				break;
			case MRO_CONNECTION:
				setDefaultValues(MRO_CONNECTION_RULE, MRO_CONNECTION_SYS_DEFAULT_EVENTNAME);
				break;
			case PROGRAM_ENABLE:
				setDefaultValues(PROGRAM_ENABLE_RULE, PROGRAM_ENABLE_SYS_DEFAULT_EVENTNAME);
				break;
			case AID_THRESHOLD:
				setDefaultValues(AID_THRESHOLD_RULE, AID_THRESHOLD_SYS_DEFAULT_EVENTNAME);
				break;
			case MQ_CONNECTION:
				setDefaultValues(MQ_CONNECTION_RULE, MQ_CONNECTION_SYS_DEFAULT_EVENTNAME);
				break;
			case DBCTL_CONNECTION:
				setDefaultValues(DBCTL_CONNECTION_RULE, DBCTL_CONNECTION_SYS_DEFAULT_EVENTNAME);
				break;
			case PIPELINE_ENABLE:
				setDefaultValues(PIPELINE_ENABLE_RULE, PIPELINE_ENABLE_SYS_DEFAULT_EVENTNAME);
				break;
			case TRANSACTION_DUMP:
				setDefaultValues(TRANSACTION_DUMP_RULE, TRANSACTION_DUMP_SYS_DEFAULT_EVENTNAME);
				break;
			case TCLASS_PURGE:
				setDefaultValues(TCLASS_PURGE_RULE, TCLASS_THRESHOLD_SYS_DEFAULT_EVENTNAME);
				break;
			case COMPOUND:
				setDefaultValues(COMPOUND_CONDITION_RULE, COMPOUND_CONDITION_SYS_DEFAULT_EVENTNAME);
				break;
			// Logged at SEVERE so the unexpected rule type is recorded before the exception leaves
			// the constructor.
			default:
				String message = NLS.bind(Messages.FileHelper_NoFileNameUnexpectedRuleType, ruleType.toString());
				logger.logp(Level.SEVERE, FileHelper.class.getName(), "setDefaultsForDataFormat", message); //$NON-NLS-1$
				throw new ExportException(message);
		}
		// Applied after every rule-type branch, so it overrides whichever defaults were set;
		// templateFileName is left untouched.
		if (exportOptions.isPolicyEventNameAvailable()) {
			eventName = exportOptions.getPolicyEventName();
			// The trailing underscore keeps the data-format suffix separated, for example
			// "MyEvent_" + "cfe".
			outputFileName = eventName + "_"; //$NON-NLS-1$
		}
	}

	/**
	 * The same base name serves both output and template file, so before any override they differ
	 * only by version suffix versus version folder.
	 */
	private void setDefaultValues(String fileName, String eventName) {
		outputFileName = fileName;
		templateFileName = fileName;
		this.eventName = eventName;
	}
}
