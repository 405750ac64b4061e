/*
 * Stand-in for the maker's event-processing model library: SchemaExportOptions, what a schema export
 * is asked to do. The caller fills what it knows (items, release, event, static data); the export
 * dialog fills the exportables, data formats, directory and message patterns.
 */
package com.ibm.cics.ep.model.eventbinding.exporters;

import java.util.ArrayList;
import java.util.List;

public class SchemaExportOptions {

	/** The release range the exported schemas are for. */
	public enum PolicyExportCICSVersion {
		CTS_51_53, CTS_54_OR_ABOVE, CTS_55_OR_ABOVE, CTS_56_OR_ABOVE_TASK_RULES, CTS_56_OR_ABOVE_SYSTEM_RULES,
		CTS_61_OR_ABOVE_SYSTEM_RULES, CTS_62_OR_ABOVE_SYSTEM_RULES
	}

	/** The kind of resource the events are emitted through. */
	public enum ExportResourceType {
		EXPORT_FOR_EPADAPTER, EXPORT_FOR_EPADAPTERSET
	}

	private final IExportSchema exporter;
	private final List<Object> exportDialogTableItems = new ArrayList<Object>();
	private final List<Object> exportables = new ArrayList<Object>();
	private final List<String> dataFormats = new ArrayList<String>();
	private String exportDirectory;
	private String multiStatusMessage;
	private String failedFileMessage;
	private String exportedFileMessage;
	private boolean policyExport; // whether the items are policy rules; set by the caller, read by none here
	private String userTag;
	private String policyEventName;
	private PolicyExportCICSVersion policyExportCICSVersion = PolicyExportCICSVersion.CTS_51_53;
	private ExportResourceType exportResourceType;
	private String resourceName;
	private List<StaticItemInfo> policyStaticData;

	public SchemaExportOptions(IExportSchema exporter) {
		this.exporter = exporter;
	}

	public IExportSchema getExporter() {
		return exporter;
	}

	/** @return the items offered in the export dialog (mutable). */
	public List<Object> getexportDialogTableItems() {
		return exportDialogTableItems;
	}

	/** @return the objects to export, as the dialog's item adapter gave them (mutable). */
	public List<Object> getExportables() {
		return exportables;
	}

	/** @return the chosen data formats: CBE, CBER, CFE, DSIE or WBE (mutable). */
	public List<String> getDataFormats() {
		return dataFormats;
	}

	public String getExportDirectory() {
		return exportDirectory;
	}

	public void setExportDirectory(String exportDirectory) {
		this.exportDirectory = exportDirectory;
	}

	public String getMultiStatusMessage() {
		return multiStatusMessage;
	}

	public void setMultiStatusMessage(String multiStatusMessage) {
		this.multiStatusMessage = multiStatusMessage;
	}

	/** @return the pattern of the message of a failed format, {0} = the format. */
	public String getFailedFileMessage() {
		return failedFileMessage;
	}

	public void setFailedFileMessage(String failedFileMessage) {
		this.failedFileMessage = failedFileMessage;
	}

	/** @return the pattern of the message of a written file, {0} = its path. */
	public String getExportedFileMessage() {
		return exportedFileMessage;
	}

	public void setExportedFileMessage(String exportedFileMessage) {
		this.exportedFileMessage = exportedFileMessage;
	}

	public void setPolicyExport(boolean policyExport) {
		this.policyExport = policyExport;
	}

	public String getUserTag() {
		return userTag;
	}

	public void setUserTag(String userTag) {
		this.userTag = userTag;
	}

	public boolean isUserTagEmpty() {
		return userTag == null || userTag.isEmpty();
	}

	public String getPolicyEventName() {
		return policyEventName;
	}

	public void setPolicyEventName(String policyEventName) {
		this.policyEventName = policyEventName;
	}

	public boolean isPolicyEventNameAvailable() {
		return policyEventName != null && !policyEventName.isEmpty();
	}

	public PolicyExportCICSVersion getPolicyExportCICSVersion() {
		return policyExportCICSVersion;
	}

	public void setPolicyExportCICSVersion(PolicyExportCICSVersion policyExportCICSVersion) {
		this.policyExportCICSVersion = policyExportCICSVersion;
	}

	public ExportResourceType getExportResourceType() {
		return exportResourceType;
	}

	public void setExportResourceType(ExportResourceType exportResourceType) {
		this.exportResourceType = exportResourceType;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public List<StaticItemInfo> getPolicyStaticData() {
		return policyStaticData;
	}

	public void setPolicyStaticData(List<StaticItemInfo> policyStaticData) {
		this.policyStaticData = policyStaticData;
	}

	public boolean isPolicyStaticDataAvailable() {
		return policyStaticData != null && !policyStaticData.isEmpty();
	}
}
