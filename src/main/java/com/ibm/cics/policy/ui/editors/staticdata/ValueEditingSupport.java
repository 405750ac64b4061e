/*
 * Handles editing of the value column in the static data table. It gives the cell editor an item's
 * value as text and writes an edited value back through the base class's set command on the
 * "value" feature. The validator passed in by the caller checks the input.
 */
package com.ibm.cics.policy.ui.editors.staticdata;

import com.ibm.cics.policy.model.policy.StaticCaptureItemType;

import java.util.Objects;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.TableViewer;

public class ValueEditingSupport extends AbstractEditingSupport {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	public ValueEditingSupport(TableViewer tableViewer, EditingDomain domain, IValidator iValidator) {
		super(tableViewer, domain, iValidator, false);
	}

    protected Object getValue(Object element) {
        if (element instanceof StaticCaptureItemType) {
            StaticCaptureItemType staticData = (StaticCaptureItemType) element;
            // An item read without a value is edited from an empty text, as the cell editor takes no null.
            return Objects.toString(staticData.getValue(), ""); //$NON-NLS-1$
        }
        // Non-item elements yield null.
        return null;
    }

	@Override
	protected void setValue(Object element, Object value) {
		if (element instanceof StaticCaptureItemType && value instanceof String) {
			// Unchanged text issues no command, so no empty undo step is recorded. A null stored
			// value counts as "", so committing empty text on such an item is also no change.
			if (!getValue(element).equals(value)) {
				executeSetCommand(element, value, "value"); //$NON-NLS-1$
			}
		}
	}
}
