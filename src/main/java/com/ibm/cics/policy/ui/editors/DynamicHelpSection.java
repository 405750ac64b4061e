/*
 * Builds a form section that shows help for the rule chosen in a rule list, plus an editable
 * description for that rule. Construction creates the widgets first, then hooks the rule list.
 * Setup and each selection change then pick one of three displays: the selected rule's type name,
 * icon and help; a prompt when rules exist but none is selected; or a message when no rules exist.
 * The description text box is bound, with a 400 ms delay, to the description of whichever rule the
 * selected-rule observable holds, through the factory's editing domain and shared binding context.
 * It is hidden and dropped from the layout while the list has no selection, and each text change
 * reflows the enclosing scrolled form.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.common.util.LabelUtil;
import com.ibm.cics.core.eclipse.common.WidgetProperties;
import com.ibm.cics.eclipse.common.ui.TextInput;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.ui.internal.NewLineToSpaceVerifyListener;
import com.ibm.cics.policy.ui.internal.RuleImages;
import com.ibm.cics.policy.ui.internal.SimpleValidationStatus;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.EMFUpdateValueStrategy;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * Dynamic Help Section
 */
public class DynamicHelpSection extends AbstractFilterSection  {
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017, 2023 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	/**
	 * Stays null unless addRuleListListener receives a non-null list. While it is null, every
	 * update falls through to the no-rules text and the description fields stay hidden.
	 */
	private RuleListSection ruleListSection;
	/**
	 * Kept so updateText can walk two levels up from it to find the enclosing scrolled form.
	 */
	private final Composite parent;
	private final DetailsFieldFactory detailsFieldFactory;
	private Label ruleTypeName;
	private Label ruleTypeDescription;
	private Text ruleDescription;
	private Label infoIcon;
	/**
	 * Master observable for the description binding: the text box edits the description of
	 * whatever rule this holds at the time.
	 */
	private IObservableValue<Rule> selectedRule;
	private Label descriptionLabel;

	public DynamicHelpSection(final Composite parent, IObservableValue<Rule> selectedRule, DetailsFieldFactory detailsFieldFactory, RuleListSection ruleListSection) {
		super(parent, detailsFieldFactory.getFormToolkit(), com.ibm.cics.policy.ui.internal.Messages.DynamicHelpSection_generalInformation);
		this.parent = parent;
		this.selectedRule = selectedRule;
		this.detailsFieldFactory = detailsFieldFactory;

		createSectionClient();
		
		// Must follow createSectionClient, because this call runs handleSelectionChange at once,
		// and that writes to the labels and layout data created there; on null fields it would
		// throw.
		addRuleListListener(ruleListSection);
	}

	/**
	 * Lays out a three-column grid. Row one holds the rule-type caption, the icon and the type
	 * name; row two an empty first cell and the help text across two columns; row three a 6-pixel
	 * spacer; row four the description caption and a two-column text box.
	 */
	private void createSectionClient() {
		Composite generalInfoComp = toolkit.createComposite(section, SWT.WRAP);
		TableWrapData generalInfoLayoutData = new TableWrapData(TableWrapData.LEFT);
		generalInfoLayoutData.grabHorizontal = true;
		generalInfoComp.setLayoutData(generalInfoLayoutData);
		GridLayout generalInfoLayout = new GridLayout(3, false);
		generalInfoLayout.horizontalSpacing = 20;
		generalInfoLayout.verticalSpacing = 6;
		generalInfoComp.setLayout(generalInfoLayout);
		
		Label ruleTypeLabel = toolkit.createLabel(generalInfoComp, LabelUtil.appendColon(com.ibm.cics.policy.ui.internal.Messages.PolicyEditor_RuleTypeDescription), SWT.READ_ONLY);
		GridData ruleTypeLabelGridData = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		ruleTypeLabel.setLayoutData(ruleTypeLabelGridData);

		infoIcon = toolkit.createLabel(generalInfoComp, "", SWT.WRAP | SWT.READ_ONLY); //$NON-NLS-1$
		infoIcon.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		
		ruleTypeName = toolkit.createLabel(generalInfoComp, "", SWT.WRAP | SWT.READ_ONLY); //$NON-NLS-1$
		GridData ruleTypeNameGridData = new GridData(SWT.LEFT, SWT.FILL, true, false, 1, 1);
		// The negative indent cancels the 20-pixel horizontal spacing, so the type name sits
		// directly beside the icon rather than a gap away.
		ruleTypeNameGridData.horizontalIndent = -20;
		ruleTypeName.setLayoutData(ruleTypeNameGridData);
		
		// add a spacer
		new Label(generalInfoComp, SWT.NONE).setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, 1, 1));
		
		// Spans columns two and three, so the help text lines up under the icon and the type name.
		ruleTypeDescription = toolkit.createLabel(generalInfoComp, "", SWT.WRAP | SWT.READ_ONLY); //$NON-NLS-1$
		ruleTypeDescription.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		
		GridData spacingLabelGridData = new GridData(SWT.NONE, SWT.NONE, false, false, 3, 1);
		spacingLabelGridData.heightHint = 6;  // 6 pixel spacer spanning the whole row
		new Label(generalInfoComp, SWT.NONE).setLayoutData(spacingLabelGridData);

		//	Create a label for the Rule Description field
		descriptionLabel = new Label(generalInfoComp, SWT.NONE);
		descriptionLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, true, 1, 1));
		descriptionLabel.setText(LabelUtil.appendColon(com.ibm.cics.policy.ui.internal.Messages.newPolicyWizardSpecPage_description));
		// Editable, unlike the read-only labels above; this box and its caption are the only
		// widgets whose visibility changes.
		ruleDescription = new Text(generalInfoComp, SWT.BORDER | SWT.WRAP);
		TextInput.setAccessibleLabel(ruleDescription, descriptionLabel);
		GridData ruleDescriptionGridData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
		// Fixed preferred height, so the box does not grow as its text gets longer.
		ruleDescriptionGridData.heightHint = 60;
		ruleDescription.setLayoutData(ruleDescriptionGridData);
		//	New lines entered in the Rule Description are replaced with spaces
		ruleDescription.addVerifyListener(new NewLineToSpaceVerifyListener());
		// Reports a change only after 400 ms pass with no further Modify event, so a burst of
		// keystrokes reaches the model as one update rather than one per key.
		IObservableValue descriptionTextValue = WidgetProperties.text(SWT.Modify).observeDelayed(400, ruleDescription);
		// Detail observable that follows selectedRule and exposes that rule's description feature.
		// Writes go through the factory's editing domain, and when selectedRule moves to another
		// rule, the text box is refreshed from the new rule.
		IObservableValue ruleDescriptionValue = EMFEditObservables.observeDetailValue(detailsFieldFactory.getRealm(), detailsFieldFactory.getDomain(), selectedRule,
				PolicyPackage.Literals.RULE__DESCRIPTION);

		// Two-way binding using EMF value strategies in both directions; the returned Binding is
		// kept so the control decoration below can show its status.
		Binding descriptionBinding = detailsFieldFactory.getDataBindingContext().bindValue(descriptionTextValue, ruleDescriptionValue, new EMFUpdateValueStrategy(),
				new EMFUpdateValueStrategy());

		// Apply validation to the rule description
		ValidationStatusProvider descriptionValidationStatus = new SimpleValidationStatus(com.ibm.cics.policy.ui.internal.Messages.PolicyEditor_RuleDescription_forValidation, descriptionTextValue, PolicyPackage.eINSTANCE
				.getDescription(), true);
		// Added to the shared binding context so this status is reported together with the
		// editor's other field validations.
		detailsFieldFactory.getDataBindingContext().addValidationStatusProvider(descriptionValidationStatus);

		// Shows the binding's validation status as a decoration at the top-left corner of the text
		// box.
		ControlDecorationSupport.create(descriptionBinding, SWT.LEFT | SWT.TOP);
		
		section.setClient(generalInfoComp);
	}

	/**
	 * Package-private so a list can be supplied apart from the constructor. A null list adds no
	 * listener and leaves the field as it was. The final call runs either way, so the section
	 * always starts with one of the three displays.
	 */
	void addRuleListListener(RuleListSection ruleListSection) {
		if (ruleListSection != null) {
			this.ruleListSection = ruleListSection;
			ruleListSection.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					handleSelectionChange();
				}
			});
		}

		handleSelectionChange();
	}

	/**
	 * Chooses among three displays. A selected rule shows its type help. No selection with at
	 * least one rule shows the prompt, so a count of 3 with nothing selected gives the prompt. No
	 * list, or a count of 0, falls through to the no-rules text.
	 */
	private void handleSelectionChange() {
		if (ruleListSection != null) {
			Rule rule = ruleListSection.getSelectedRule();
			if (rule != null) {
				RuleType ruleType = rule.getType();
				updateText(ruleType);
				return;
			} else {
				if (ruleListSection.getRuleCount() > 0) {
					// rules exist but none is selected
					updateTextNoRuleSelected();
					return;
				}
			}
		}
		// No rules exist.
		updateTextNoRules();
	}

	private void updateTextNoRuleSelected() {
		updateText(com.ibm.cics.policy.ui.internal.Messages.PolicyEditor_help, com.ibm.cics.policy.ui.internal.Messages.PolicyPlaceholderSectionNoRuleSelected);
	}

	/**
	 * Also clears the icon, since no rule type applies.
	 */
	private void updateTextNoRules() {
		updateText(com.ibm.cics.policy.ui.internal.Messages.PolicyEditor_help, com.ibm.cics.policy.ui.internal.Messages.PolicyPlaceholderSectionNoRuleExists);
		infoIcon.setImage(null);
	}

	/**
	 * The null check must come first, because a switch on a null enum throws NullPointerException.
	 * Each listed type maps to its display name and help text. Any other type gets the general
	 * help title and an empty description, yet still gets its icon after the switch.
	 */
	private void updateText(RuleType ruleType) {
		if(ruleType == null) {
			updateText(com.ibm.cics.policy.ui.internal.Messages.PolicyEditor_help, com.ibm.cics.policy.ui.internal.Messages.PolicyPlaceholderSectionNoRuleTypeSelected);
			infoIcon.setImage(null);
			return;
		}
		switch(ruleType) {
		case STORAGE: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_storage, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_storage); break;
		case STORAGEREQUEST: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_storagerequest, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_storagerequest); break;
		case PROGRAMREQUEST: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_programrequest, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_programrequest); break;
		case DATABASEREQUEST: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_databaserequest, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_databaserequest); break;
		case FILEREQUEST: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_filerequest, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_filerequest); break;
		case TSQREQUEST: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_tsqrequest, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_tsqrequest); break;
		case TSQBYTES: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_tsqbytes, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_tsqbytes); break;
		case TIME: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_time, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_time); break;
		case SYNCPOINTREQUEST: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_syncpointrequest, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_syncpointrequest); break;
		case STARTREQUEST: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_startrequest, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_startrequest); break;
		case TDQREQUEST: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_tdqrequest, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_tdqrequest); break;
		case WMQREQUEST: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_wmqrequest, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_wmqrequest); break;
		case NCREQUEST: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_ncrequest, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_ncrequest); break;
		case EXECCICSREQUEST: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_execrequest, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_execrequest); break;
		case ASYNCREQUEST: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_asyncrequest, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_asyncrequest); break;
		case CONTAINERSTORAGE: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_containerstorage, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_containerStorage); break;

		case DB2_CONNECTION: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_db2ConnectionCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_db2ConnectionCondition); break;
		case FILE_ENABLE: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_fileEnableCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_fileEnableCondition); break;
		case FILE_OPEN: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_fileOpenCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_fileOpenCondition); break;
		case TASK_THRESHOLD: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_taskThresholdCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_taskThresholdCondition); break;
		case TCLASS_THRESHOLD: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_tclassThresholdCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_tclassThresholdCondition); break;
		case TRANSACTION_ABEND: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_transactionAbendCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_transactionAbendCondition); break;
		case MESSAGE: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_MessageCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_MessageCondition); break;
		case BUNDLE_AVAILABLE: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_bundleAvailableCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_bundleAvailableCondition); break;
		case BUNDLE_ENABLE: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_bundleEnableCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_bundleEnableCondition); break;
		case IPIC_CONNECTION: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_ipicConnectionCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_ipicConnectionCondition); break;
		case MRO_CONNECTION: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_mroConnectionCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_mroConnectionCondition); break;
		case PROGRAM_ENABLE: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_programEnableCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_programEnableCondition); break;

		case AID_THRESHOLD: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_aidThresholdCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_aidThresholdCondition); break;
		case MQ_CONNECTION: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_mqConnectionCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_mqConnectionCondition); break;
		case DBCTL_CONNECTION: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_dbctlConnectionCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_dbctlConnectionCondition); break;
		case PIPELINE_ENABLE: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_pipelineEnableCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_pipelineEnableCondition); break;
		case TRANSACTION_DUMP: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_transactionDumpCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_transactionDumpCondition); break;
		case TCLASS_PURGE: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_tclassPurgeCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_tclassPurgeCondition); break;
		case COMPOUND: updateText(com.ibm.cics.policy.ui.internal.Messages.policyDisplayStrings_compoundCondition, com.ibm.cics.policy.ui.internal.Messages.policyDynamicHelp_compoundCondition); break;

		default: updateText(com.ibm.cics.policy.ui.internal.Messages.PolicyEditor_help, ""); break; //$NON-NLS-1$
		}
		// Reached for every non-null type, including the default case, because each case breaks
		// out of the switch rather than returning.
		infoIcon.setImage(RuleImages.getRuleImage(ruleType));
	}
	
	/**
	 * Sets both labels, then shows the description fields only while the rule list reports a
	 * selection; with no list, they stay hidden. The local selectedRule shadows the field and
	 * reads the list, not the observable.
	 */
	public void updateText(String ruleType, String message) {
		ruleTypeName.setText(ruleType);
		ruleTypeDescription.setText(message);
		Rule selectedRule = ruleListSection != null ? ruleListSection.getSelectedRule() : null;
		boolean ruleSelected = (selectedRule != null);
		setRuleDescriptionVisibility(ruleSelected);
		// Needs parent to have a parent, or this throws. If the composite two levels up is a
		// ScrolledForm, reflow(true) recomputes sizes so changed wrapped text and collapsed rows
		// are laid out again; otherwise nothing is reflowed.
		Composite form = parent.getParent().getParent();
		if (form instanceof ScrolledForm) {
			((ScrolledForm)form).reflow(true);
		}
	}
	
	/**
	 * This function will set the visibility of the Rule Description label and text field in the Rule Description section.
	 * We hide the fields when no rule is selected, and show them when a rule is selected.
	 * @param visibility
	 */
	private void setRuleDescriptionVisibility(boolean visibility) {
		// setVisible alone would hide the widgets but keep their grid cells. Setting exclude as
		// well makes GridLayout skip them, so the row collapses. The casts rely on the GridData
		// set in createSectionClient.
		descriptionLabel.setVisible(visibility);
		ruleDescription.setVisible(visibility);
		((GridData)descriptionLabel.getLayoutData()).exclude = !visibility;
		//	this is the text field for the Rule Description
		((GridData)ruleDescription.getLayoutData()).exclude = !visibility;
	}
}
