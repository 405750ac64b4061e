/*
 * Stand-in for the maker's bundle UI library: NewCICSBundlePartWizardPage, the new-file page for a
 * bundle part. It is the workbench's new-file page plus hooks for the part type's own name check and
 * "name required" message, and a field showing the name the part is declared with (the file name
 * without its extension).
 */
package com.ibm.cics.bundle.ui;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

public class NewCICSBundlePartWizardPage extends WizardNewFileCreationPage {

	private Composite declarationNameComposite;
	private Text declarationName;

	public NewCICSBundlePartWizardPage(String pageName, IStructuredSelection selection) {
		super(pageName, selection);
	}

	/**
	 * The part type's own check of the file name.
	 * 
	 * @return null when the name is acceptable, otherwise the error message.
	 */
	protected String specificBundleEntryTypeValidation(String fileName) {
		return null;
	}

	/**
	 * @return the error shown while the name is empty.
	 */
	protected String getBundleEntryNameRequiredErrorMessage() {
		return "Enter a name."; //$NON-NLS-1$
	}

	@Override
	protected void createAdvancedControls(Composite parent) {
		super.createAdvancedControls(parent);
		declarationNameComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(declarationNameComposite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(declarationNameComposite);
		new Label(declarationNameComposite, SWT.NONE).setText("Declared name:"); //$NON-NLS-1$
		declarationName = new Text(declarationNameComposite, SWT.BORDER | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(declarationName);
	}

	/**
	 * @return the composite of the declared-name field, null before the controls exist.
	 */
	protected Composite getBundleDeclarationNameComposite() {
		return declarationNameComposite;
	}

	@Override
	protected boolean validatePage() {
		boolean valid = super.validatePage();
		String fileName = getFileName() == null ? "" : getFileName(); //$NON-NLS-1$
		if (declarationName != null && !declarationName.isDisposed()) {
			int dot = fileName.lastIndexOf('.');
			declarationName.setText(dot > 0 ? fileName.substring(0, dot) : fileName);
		}
		if (fileName.isEmpty()) {
			if (getContainerFullPath() != null) {
				setErrorMessage(getBundleEntryNameRequiredErrorMessage());
			}
			return false;
		}
		if (!valid) {
			return false;
		}
		String problem = specificBundleEntryTypeValidation(fileName);
		if (problem != null) {
			setErrorMessage(problem);
			return false;
		}
		return true;
	}
}
