/*
 * Stand-in for the maker's explorer tables UI library: DecoratorHelper, which marks a control as
 * required with the workbench's "required field" decoration.
 */
package com.ibm.cics.explorer.tables.ui;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

public class DecoratorHelper {

	private static final String REQUIRED_DECORATION = "REQUIRED_DECORATION"; //$NON-NLS-1$

	private DecoratorHelper() {
	}

	/**
	 * Shows the required decoration at the top right of the control; the decoration is kept on the
	 * control, so repeated calls reuse it.
	 */
	public static void addRequiredControlDecoration(Control control) {
		ControlDecoration decoration = (ControlDecoration) control.getData(REQUIRED_DECORATION);
		if (decoration == null) {
			FieldDecoration required = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_REQUIRED);
			decoration = new ControlDecoration(control, SWT.RIGHT | SWT.TOP);
			decoration.setImage(required.getImage());
			decoration.setDescriptionText(required.getDescription());
			control.setData(REQUIRED_DECORATION, decoration);
		}
		decoration.show();
	}
}
