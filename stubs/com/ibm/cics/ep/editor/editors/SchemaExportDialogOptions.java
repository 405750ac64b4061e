/*
 * Stand-in for the maker's event-processing editor library: SchemaExportDialogOptions, how the schema
 * export dialog looks: its parent shell, the message key of its title, its help context and the adapter
 * of its items.
 */
package com.ibm.cics.ep.editor.editors;

import org.eclipse.swt.widgets.Shell;

public class SchemaExportDialogOptions {

	private final Shell shell;
	private final String titleKey;
	private final String helpContextId;
	private final ISchemaExportItemAdapter itemAdapter;

	public SchemaExportDialogOptions(Shell shell, String titleKey, String helpContextId, ISchemaExportItemAdapter itemAdapter) {
		this.shell = shell;
		this.titleKey = titleKey;
		this.helpContextId = helpContextId;
		this.itemAdapter = itemAdapter;
	}

	public Shell getShell() {
		return shell;
	}

	/** @return the key of the title in com.ibm.cics.ep.resource.Messages. */
	public String getTitleKey() {
		return titleKey;
	}

	public String getHelpContextId() {
		return helpContextId;
	}

	public ISchemaExportItemAdapter getItemAdapter() {
		return itemAdapter;
	}
}
