/*
 * Base class for editing one text column of a TableViewer: every row shares one text cell editor
 * built from the given validator, and edits are written back to the EMF model through the editing
 * domain. The constructor builds the editor once through createEditor. Subclasses supply getValue
 * and setValue, and call executeSetCommand to store a changed value in a feature looked up by
 * name.
 */
package com.ibm.cics.policy.ui.editors.staticdata;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractEditingSupport extends EditingSupport {

	@SuppressWarnings("hiding")
	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp."; //$NON-NLS-1$
	protected final TableViewer tableViewer;
	/**
	 * Created once per column and returned for every row, so its state belongs to whichever cell
	 * is being edited.
	 */
	protected final StaticCellEditor editor;
	protected final EditingDomain domain;

	public AbstractEditingSupport(TableViewer tableViewer, EditingDomain domain, IValidator iValidator, boolean convertSpaceToUnderscore) {
		super(tableViewer);
		this.tableViewer = tableViewer;
		this.domain = domain;
		// createEditor runs inside the constructor, so an override runs before any subclass field
		// initializers and cannot rely on them.
		this.editor = createEditor(iValidator, convertSpaceToUnderscore);
	}


	protected StaticCellEditor createEditor(IValidator iValidator, boolean convertSpaceToUnderscore) {
		// The viewer's control is cast to Composite to parent the editor, which the table control
		// allows.
		StaticCellEditor editor = new StaticCellEditor((Composite) tableViewer.getControl(), iValidator, convertSpaceToUnderscore) {

			@Override
			protected Control createControl(Composite parent) {
				return super.createControl(parent);
			}
		};

		return editor;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		// Any non-null row is editable.
		if (element != null)
			return true;
		return false;
	}

	protected void executeSetCommand(Object element, Object value, String featureName) {
		// The element must be an EObject and the value a String, or the casts throw
		// ClassCastException.
		Command cmd = SetCommand.create(domain, ((EObject) element), ((EObject) element).eClass().getEStructuralFeature(featureName), (String) value);

		// Running the command on the domain's command stack, rather than setting the feature
		// directly, lets the change be undone.
		domain.getCommandStack().execute(cmd);
	}
}
