/*
 * Collects a name, a description and, for a brand-new rule, a rule type for a policy rule. The
 * mode is chosen at construction: rename (rename flag true), copy (a starting name given) or new
 * (no name). Each edit to the name or description text, and each change of rule type selection,
 * re-runs validate. validate checks name, then description, then type, and at the first failure it
 * shows a message and disables OK. Pressing OK copies the widget values into fields before the
 * dialog closes, so callers read them through getName, getDescription and getRuleType after open
 * returns.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.common.util.LabelUtil;
import com.ibm.cics.eclipse.common.ui.EnsureUnderscoresListener;
import com.ibm.cics.eclipse.common.ui.TextInput;
import com.ibm.cics.explorer.tables.ui.DecoratorHelper;
import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.ui.Activator;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.internal.PolicyRuleDescriptionValidator;
import com.ibm.cics.policy.ui.internal.PolicyRuleNameValidator;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("restriction")
public class PolicyCreateNewRuleDialog extends TitleAreaDialog {
	static final String COPYRIGHT = "Licensed Materials - Property of " + 
            "Example 5655EXP (c) Copyright Example Corp. 2016 All Rights" + 
            " Reserved. US Government Users Restricted Rights - Use," + 
            " duplication or disclosure restricted by GSA ADP Schedule " + 
            "Contract with Example Corp.";
	private Text nameText;
	private Text descriptionText;
	private String name;
	private String description;
	/**
	 * Stays null in rename mode. In copy mode it is set from the original rule, and in new mode
	 * from the type section when OK is pressed.
	 */
	private RuleType type;
	private final IValidator nameValidator;
	private final IValidator descriptionValidator;
	private final boolean rename;
	private final String originalName;
	/**
	 * Text placed in the description field when the dialog area is built, so it only takes effect
	 * if setOriginalDescription is called before the dialog is opened.
	 */
	private String originalDescription;
	private RuleTypeSection ruleTypeSection;
	private final boolean showRuleTypeSection;

	/**
	 * Create the dialog for copying an existing rule.
	 * @param originalRule the rule whose type the copy takes
	 */
	PolicyCreateNewRuleDialog(Shell shell, Policy policy, String newName, Rule originalRule) {
		// Passing false for rename with a non-null name puts the dialog in copy mode, which hides
		// the type section, so the type has to come from the rule being copied.
		this(shell, policy, newName, false);
		this.type = originalRule.getType();
	}

	PolicyCreateNewRuleDialog(Shell parentShell, Policy policy, String name, boolean rename) {
		super(parentShell);
		setHelpAvailable(false);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		this.rename = rename;
		this.originalName = name;
		if (rename) {
			// In rename mode the validator is given the rule's current name; in copy and new modes
			// it gets null.
			nameValidator = new PolicyRuleNameValidator(policy, name);
		} else {
			nameValidator = new PolicyRuleNameValidator(policy, null);	
		}
		descriptionValidator = new PolicyRuleDescriptionValidator();
		// Only new mode, with no name and no rename, lets the user pick a type; for example copy
		// mode (rename false, name "R1") gives false here.
		showRuleTypeSection =  !rename && name == null;
		
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (rename) {
			newShell.setText(Messages.PolicyNewRuleDialog_Rename_Title);
		} else if (originalName != null) {
			newShell.setText(Messages.PolicyNewRuleDialog_New_Copy_Title);
			setTitleImage(Activator.getDefault().getImageRegistry().get("IMGD_DUPLICATE_RULE_WIZ")); //$NON-NLS-1$
		} else {
			newShell.setText(Messages.PolicyNewRuleDialog_New_Title);
			setTitleImage(Activator.getDefault().getImageRegistry().get("IMGD_NEW_RULE_WIZ")); //$NON-NLS-1$
		}
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Rename and copy start with a prefilled name, so OK begins enabled; in new mode it stays
		// disabled until validate passes.
		getButton(IDialogConstants.OK_ID).setEnabled(rename || originalName != null);
	}

	/**
	 * Create contents of the dialog area.
	 * @param parent 
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		if (rename) {
			setTitle(Messages.PolicyNewRuleDialog_Rename_Title);
			setMessage(Messages.PolicyNewRuleDialog_Rename_Message);	
		} else {
			setTitle(Messages.PolicyNewRuleDialog_New_Title);
			setMessage(Messages.PolicyNewRuleDialog_New_Message);
		}
		
		Composite childArea = (Composite) super.createDialogArea(parent);
		
		GridData data = new GridData(GridData.FILL_BOTH);
		childArea.setLayoutData(data);
		GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(childArea);
		
		Composite fieldsComposite = new Composite(childArea, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(fieldsComposite);
		if (showRuleTypeSection) {
			// The 500-pixel height hint leaves room for the rule type selector and its help panel
			// below the text fields.
			GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, 500).applyTo(fieldsComposite);
		} else {
			GridDataFactory.fillDefaults().grab(true, true).applyTo(fieldsComposite);
		}
		Label nameLabel = new Label(fieldsComposite, SWT.NONE);
		nameLabel.setText(LabelUtil.appendColon(Messages.PolicyNewRuleDialog_lblName));
		data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		nameLabel.setLayoutData(data);
		DecoratorHelper.addRequiredControlDecoration(nameLabel);
		
		nameText = new Text(fieldsComposite, SWT.BORDER);
		EnsureUnderscoresListener.attach(nameText);
		TextInput.setAccessibleLabel(nameText, nameLabel);
		data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		nameText.setLayoutData(data);
		if (originalName != null) {
			nameText.setText(originalName);
			// Selecting the prefilled name lets the first keystroke replace it.
			nameText.selectAll();
		}
		
		Label descriptionLabel = new Label(fieldsComposite, SWT.NONE);
		descriptionLabel.setText(LabelUtil.appendColon(Messages.PolicyNewRuleDialog_lblDescription));
		data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		descriptionLabel.setLayoutData(data);
		
		descriptionText = new Text(fieldsComposite, SWT.BORDER);
		TextInput.setAccessibleLabel(descriptionText, descriptionLabel);
		data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		descriptionText.setLayoutData(data);
		if (originalDescription != null) {
			descriptionText.setText(originalDescription);
		}
		
		ModifyListener modifyListener = new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		};
		
		// The listeners are attached only after the fields are prefilled, so those setText calls
		// do not run validate. At that point the button bar, which JFace builds after the dialog
		// area, does not exist yet and getButton would return null.
		nameText.addModifyListener(modifyListener);
		descriptionText.addModifyListener(modifyListener);
		
		if (showRuleTypeSection) {
			createRuleTypeArea(fieldsComposite);
		}
		
		return childArea;
	}

	private void createRuleTypeArea(Composite childArea) {
		Label ruleTypeLabel = new Label(childArea, SWT.NONE);
		ruleTypeLabel.setText(LabelUtil.appendColon(com.ibm.cics.policy.ui.internal.Messages.PolicyEditorRuleTypePlaceholder_title));
		GridData d = new GridData(SWT.LEFT, SWT.TOP, false, false);
		ruleTypeLabel.setLayoutData(d);
		DecoratorHelper.addRequiredControlDecoration(ruleTypeLabel);
		Composite ruleTypeAndHelpSections = new Composite(childArea, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		ruleTypeAndHelpSections.setLayoutData(data);
		// Two equal-width columns: the type selector on the left and the help section on the
		// right.
		GridLayout layout = new GridLayout(2, true);
		ruleTypeAndHelpSections.setLayout(layout);

		ruleTypeSection = new RuleTypeSection(ruleTypeAndHelpSections);
		ruleTypeSection.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				validate();
			}
		});
		new BasicDynamicHelpSection(ruleTypeAndHelpSections, ruleTypeSection);
	}

	String getName() {
		return name;
	}

	String getDescription() {
		return description;
	}
	
	RuleType getRuleType() {
		return type;
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			//wipe previous note
			setMessage(null, IMessageProvider.INFORMATION);
			// The values must be read here, before super.buttonPressed closes the dialog and
			// disposes the text widgets.
			saveInput();
			super.buttonPressed(buttonId);
		} else {
			super.buttonPressed(buttonId);
		}
	}
	
	private void saveInput() {
		name = nameText.getText();
		description = descriptionText.getText();
		// The section is null outside new mode, and then the type set by the constructor is kept.
		if (ruleTypeSection !=  null) {
			type = ruleTypeSection.getSelectedRuleType();
		}
	}
	
	private void validate() {
		IStatus nameStatus = nameValidator.validate(nameText.getText());
		if (!nameStatus.isOK()) {
			// An empty name is shown as information rather than an error; any other invalid name
			// is shown as an error. Either way OK is disabled.
			setMessage(nameStatus.getMessage(), nameText.getText().isEmpty() ? IMessageProvider.INFORMATION : IMessageProvider.ERROR);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			return;
		}
		
		IStatus descriptionStatus = descriptionValidator.validate(descriptionText.getText());
		if (!descriptionStatus.isOK()){
			setMessage(descriptionStatus.getMessage(), IMessageProvider.ERROR);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			return;
		}

		// This check applies only when the type section exists, that is in new mode.
		if (ruleTypeSection != null && ruleTypeSection.getSelectedRuleType() == null) {
			setMessage(com.ibm.cics.policy.ui.internal.Messages.PolicyCreateNewRuleDialog_selectRuleType, IMessageProvider.INFORMATION);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			return;
		}
		
		// All checks passed, so any earlier message is cleared and OK is enabled.
		setMessage(null, IMessageProvider.INFORMATION);
		getButton(IDialogConstants.OK_ID).setEnabled(true);
	}

	public void setOriginalDescription(String originalDescription) {
		// A null argument is ignored, leaving any description set earlier in place.
		if (originalDescription != null) {
			this.originalDescription = originalDescription;
		}
	}
}
