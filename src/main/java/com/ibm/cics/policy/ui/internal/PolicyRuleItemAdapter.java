/*
 * Lets the schema export code handle policy rules. Each method accepts only a Rule and raises an
 * ExportException with the same unknown-item message for anything else. An exported item is the
 * rule object itself, its label is the rule name, and its image is looked up by rule type.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.ep.editor.editors.ISchemaExportItemAdapter;
import com.ibm.cics.ep.model.eventbinding.exporters.ExportException;
import com.ibm.cics.policy.model.policy.Rule;

import org.eclipse.swt.graphics.Image;

/**
 * Schema export item adapter for policy rules.
 */
public class PolicyRuleItemAdapter implements ISchemaExportItemAdapter {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public Object getExportable(Object item) throws ExportException {
		if (item instanceof Rule) {
			return item;
		}
		else {
			throw new ExportException(com.ibm.cics.ep.resource.Messages.getString("SchemaExport.UnknownItem")); //$NON-NLS-1$
		}
	}

	public Image getImage(Object item) throws ExportException {
		if (item instanceof Rule) {
			Image image = RuleImages.getRuleImage(((Rule) item).getType());
			if (image != null) {
				return image;
			}
		}

		// Reached also for a Rule whose type has no image, not only for non-rules.
		throw new ExportException(com.ibm.cics.ep.resource.Messages.getString("SchemaExport.UnknownItem")); //$NON-NLS-1$
	}

	public String getItemName(Object item) throws ExportException {
		if (item instanceof Rule) {
			return ((Rule) item).getName();
		}
		else {
			throw new ExportException(com.ibm.cics.ep.resource.Messages.getString("SchemaExport.UnknownItem")); //$NON-NLS-1$
		}
	}
}
