package com.ibm.cics.policy.ui.editors.staticdata;

import com.ibm.cics.policy.model.policy.StaticCaptureItemType;

import java.util.Objects;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.TableViewer;

/**
 * Edits the name column. Spaces are converted to underscores.
 */
public class NameEditingSupport extends AbstractEditingSupport {

	@SuppressWarnings("hiding")
	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp."; //$NON-NLS-1$

	public NameEditingSupport(TableViewer tableViewer, EditingDomain domain, IValidator iValidator) {
		super(tableViewer, domain, iValidator, true);
	}

	@Override
	protected Object getValue(Object element) {
		if (element instanceof StaticCaptureItemType) {
			// An item read without a name is edited from an empty text, as the cell editor takes no null.
			return Objects.toString(((StaticCaptureItemType) element).getName(), ""); //$NON-NLS-1$
		}

		return null;
	}

	@Override
	protected void setValue(Object element, Object value) {
		// No command runs when the name is unchanged, so no empty undo step or dirty state is
		// created.
		if (element instanceof StaticCaptureItemType && value instanceof String) {

			// getValue cannot return null here because the element is a StaticCaptureItemType.
			if (!getValue(element).equals(value)) {
				executeSetCommand(element, value, "name"); //$NON-NLS-1$
			}
		}
	}
}
