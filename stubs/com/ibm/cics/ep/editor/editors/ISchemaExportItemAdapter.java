/*
 * Stand-in for the maker's event-processing editor library: ISchemaExportItemAdapter, through which the
 * schema export dialog shows the items it is given and gets the objects to export from them.
 */
package com.ibm.cics.ep.editor.editors;

import org.eclipse.swt.graphics.Image;

import com.ibm.cics.ep.model.eventbinding.exporters.ExportException;

public interface ISchemaExportItemAdapter {

	/** @return the object to export for the item. */
	Object getExportable(Object item) throws ExportException;

	/** @return a shared image of the item, not to be disposed. */
	Image getImage(Object item) throws ExportException;

	String getItemName(Object item) throws ExportException;
}
