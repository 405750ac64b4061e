/*
 * A modal dialog that collects the name and value of a new static data item. Every keystroke in
 * either field calls validate, which shows one message at a time and enables OK only when both
 * validators pass. Pressing OK copies the text into fields before the dialog closes, so callers
 * read the result with getName and getValue after open returns. The name validator is given no
 * table selection, so a name matching any existing item of the event action is rejected as a
 * duplicate.
 */
package com.ibm.cics.policy.ui.editors.staticdata;

import com.ibm.cics.common.util.LabelUtil;
import com.ibm.cics.eclipse.common.ui.EnsureUnderscoresListener;
import com.ibm.cics.eclipse.common.ui.TextInput;
import com.ibm.cics.explorer.tables.ui.DecoratorHelper;
import com.ibm.cics.policy.model.policy.EventAction;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.internal.NewLineToSpaceVerifyListener;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CreateNewDialog extends TitleAreaDialog {

	@SuppressWarnings("hiding")
	static final String COPYRIGHT =
			"Licensed Materials - Property of Examplesoft 5655EXP (c) Copyright Examplesoft Corp. 2017,2023 All Rights Reserved. US Government Users "
					+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp."; //$NON-NLS-1$

	private Text nameText;
	private Text valueText;

	/**
	 * These keep the entered text after the widgets are disposed; both stay null if the dialog is
	 * cancelled.
	 */
	private String name;
	private String value;

	private final IValidator nameValidator;
	private final IValidator valueValidator;

	public CreateNewDialog(Shell shell, EventAction eventAction) {
		super(shell);
		setHelpAvailable(false);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);

		// A null ITableSelection leaves the validator's selected row at -1, so no existing item is
		// skipped in the duplicate check.
		nameValidator = new NameValidator(eventAction, null);
		valueValidator = new ValueValidator();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.CreateNewStaticDataDialog_Title);

		// The size is set before centering because centerDialog reads the shell's current bounds.
		newShell.setSize(500, 400);

		centerDialog(newShell);
	}

	private void centerDialog(Shell shell) {
		Rectangle parentBounds = getParentShell().getBounds();
		Rectangle bounds = shell.getBounds();

		// For example, a parent at x=100 with width 1200 and a 500-wide dialog gives
		// (1200-500)/2+100 = 450.
		int locationX = ((parentBounds.width - bounds.width) / 2) + parentBounds.x;
		int locationY = ((parentBounds.height - bounds.height) / 2) + parentBounds.y;

		shell.setLocation(new Point(locationX, locationY));
	}


	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		// OK starts disabled, because both fields are empty and no modify event has run validate
		// yet.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		setTitle(Messages.CreateNewStaticDataDialog_Title);
		setMessage(Messages.CreateNewStaticDataDialog_EnterName);

		Composite childArea = (Composite) super.createDialogArea(parent);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(childArea);
		GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(childArea);

		Composite body = new Composite(childArea, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(body);

		Label nameLabel = new Label(body, SWT.NONE);
		nameLabel.setText(LabelUtil.appendColon(Messages.StaticDataPanel_Name));
		DecoratorHelper.addRequiredControlDecoration(nameLabel);

		nameText = new Text(body, SWT.BORDER);
		EnsureUnderscoresListener.attach(nameText);
		TextInput.setAccessibleLabel(nameText, nameLabel);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(nameText);

		Label valueLabel = new Label(body, SWT.NONE);
		valueLabel.setText(LabelUtil.appendColon(Messages.StaticDataPanel_Value));
		DecoratorHelper.addRequiredControlDecoration(valueLabel);
		GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.TOP).applyTo(valueLabel);

		valueText = new Text(body, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.WRAP);
		TextInput.setAccessibleLabel(valueText, valueLabel);
		
		// Verify listeners run before modify listeners, so validate sees the text after this
		// listener has adjusted it.
		valueText.addVerifyListener(new NewLineToSpaceVerifyListener());


		// Generates the two-column grid of label and field pairs; controls that already got
		// GridData above keep it, and valueText, which has none, gets generated data.
		GridLayoutFactory.fillDefaults().numColumns(2).generateLayout(body);

		ModifyListener modifyListener = new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		};
		nameText.addModifyListener(modifyListener);
		valueText.addModifyListener(modifyListener);


		return childArea;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// Clears any leftover message before closing.
			setMessage(null, IMessageProvider.INFORMATION);

			// The text must be saved before super.buttonPressed, because OK goes on to close the
			// dialog and dispose the Text widgets.
			saveInput();
			super.buttonPressed(buttonId);

		} else {
			super.buttonPressed(buttonId);
		}
	}


	private void saveInput() {
		name = nameText.getText();
		value = valueText.getText();
	}

	private void validate() {
		IStatus nameStatus = nameValidator.validate(nameText.getText());
		if (!nameStatus.isOK()) {
			// An empty name is shown as information rather than an error, so a field not yet
			// filled in does not look like a mistake.
			setMessage(nameStatus.getMessage(), nameText.getText().isEmpty() ? IMessageProvider.INFORMATION : IMessageProvider.ERROR);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			return;
		}

		// The value is only checked once the name passes, so the name's message takes priority.
		IStatus valueStatus = valueValidator.validate(valueText.getText());
		if (!valueStatus.isOK()) {
			setMessage(valueStatus.getMessage(), IMessageProvider.ERROR);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			return;
		}

		setMessage(null, IMessageProvider.INFORMATION);
		getButton(IDialogConstants.OK_ID).setEnabled(true);
	}
}
