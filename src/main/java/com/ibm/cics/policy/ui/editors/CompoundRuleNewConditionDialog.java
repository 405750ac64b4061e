package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.ConditionType;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.Activator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for adding a new condition to a compound rule.
 */
public class CompoundRuleNewConditionDialog extends TitleAreaDialog {
	
	static final String COPYRIGHT =
		    "Licensed Materials - Property of Example Corp 5655EXP "  //$NON-NLS-1$
		    + "(c) Copyright Example Corp. 2021 All Rights Reserved. "  //$NON-NLS-1$
		    + "US Government Users Restricted Rights - Use, duplication or disclosure restricted "  //$NON-NLS-1$
		    + "by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/** Conditon type to be set by this dialog */
	private ConditionType type;

	/** Section to choose the condition type */
	private CompoundConditionSelectSection conditionTypeSection;

	/**
	 * Constructs a dialog within the given shell for editing the new condition
	 * of a particular compound rule
	 * 
	 * @param shell The shell
	 * @param compoundRuleObject The compound rule for which a new condition  will be added
	 */
	CompoundRuleNewConditionDialog(Shell shell, Rule compoundRuleObject) {
		super(shell);
		setHelpAvailable(false);
		// Resizable and maximizable so the condition list can grow; the list section fills extra
		// space.
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	/**
	 * Configures the shell to set the title
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(com.ibm.cics.policy.ui.internal.Messages.CompoundRuleNewConditionDialog_Title);
		// Title image is looked up by key in the plugin image registry; a missing entry gives a
		// null image.
		setTitleImage(Activator.getDefault().getImageRegistry().get("IMGD_NEW_RULE_WIZ")); //$NON-NLS-1$
	}

	/**
	 * Creates the buttons for the button bar
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK starts disabled and is enabled only by validate once a type is selected.
		super.createButtonsForButtonBar(parent);
		// Disable the button until the condition type is set
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	/**
	 * Creates the content pane
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(com.ibm.cics.policy.ui.internal.Messages.CompoundRuleNewConditionDialog_Title);
		setMessage(com.ibm.cics.policy.ui.internal.Messages.CompoundRuleCreateNewConditionDialog_selectConditionType);
		Composite childArea = (Composite) super.createDialogArea(parent);
		
		GridData data = new GridData(GridData.FILL_BOTH);
		childArea.setLayoutData(data);
		GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(childArea);
		
		//Add a composite to hold the condition type fields
		Composite fieldsComposite = new Composite(childArea, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(fieldsComposite);
		// Width is left to the layout; the height hint of 200 pixels gives the list a usable
		// initial size.
		GridDataFactory.fillDefaults().grab(true, true).hint(-1, 200).applyTo(fieldsComposite);
		createConditionTypeArea(fieldsComposite);
		return childArea;
	}

	/**
	 * Creates the list for choosing the condition type
	 * 
	 * @param childArea The child area
	 */
	private void createConditionTypeArea(Composite childArea) {
		
		Composite supportedConditionsListSection = new Composite(childArea, SWT.NONE);
		// Allow the table control to resize as the dialog is resized
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		supportedConditionsListSection.setLayoutData(data);
		//Lay out the dialog client area with a vertical grid
		GridLayout layout = new GridLayout(1, true);
		supportedConditionsListSection.setLayout(layout);
		
		conditionTypeSection = new CompoundConditionSelectSection(supportedConditionsListSection);
		// Every selection change re-runs validation so the OK button state always follows the
		// current selection.
		conditionTypeSection.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				validate();
			}
		});
	}

	/**
	 * Returns the condition type set by this dialog, if <code>OK</code> was
	 * pressed.
	 * 
	 * @return The new condition type
	 */
	ConditionType getConditionType() {
		// Null until OK is pressed, and stays null if the dialog is cancelled.
		return type;
	}

	/**
	 * Handles button pressed events. Saves the input on <code>OK</code>.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// Clears the prompt message before the dialog closes.
			setMessage(null, IMessageProvider.INFORMATION);
			// The type must be read before the superclass handles OK, because closing the dialog
			// disposes the list it is read from.
			saveInput();
			super.buttonPressed(buttonId);
		} else {
			super.buttonPressed(buttonId);
		}
	}

	/**
	 * Saves the input
	 */
	private void saveInput() {
		if (conditionTypeSection != null) {
			type = conditionTypeSection.getSelectedType();
		}
	}

	/**
	 * Validates the dialog
	 */
	private void validate() {
		
		// With no selected type the prompt is shown again and OK is disabled, so OK can never save
		// a null type from the list.
		if (conditionTypeSection != null && conditionTypeSection.getSelectedType() == null) {
			setMessage(com.ibm.cics.policy.ui.internal.Messages.CompoundRuleCreateNewConditionDialog_selectConditionType,
					IMessageProvider.INFORMATION);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			return;
		}
		getButton(IDialogConstants.OK_ID).setEnabled(true);
	}
}
