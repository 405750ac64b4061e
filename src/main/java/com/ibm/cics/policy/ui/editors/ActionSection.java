/*
 * Builds the form section where a policy rule's action is chosen by radio button, and binds that
 * choice to the rule's action feature through the EMF editing domain. The constructor runs three
 * steps in a required order. createModelObjects prepares one candidate Action per kind.
 * createSectionClient then builds the buttons and inputs, and the WLM health widget needs its
 * candidate to exist already. bindAction last ties the buttons to the rule, using the selection
 * observables the widgets produced. Abend is offered only for non-system rules, WLM health only
 * for system rules, and reject only for system rules of type AID_THRESHOLD.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.common.util.LabelUtil;
import com.ibm.cics.core.eclipse.common.WidgetProperties;
import com.ibm.cics.policy.model.policy.AbendAction;
import com.ibm.cics.policy.model.policy.Action;
import com.ibm.cics.policy.model.policy.EventAction;
import com.ibm.cics.policy.model.policy.Message;
import com.ibm.cics.policy.model.policy.OpenStatusType2;
import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.RejectAction;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.model.policy.SetWlmHealthAction;
import com.ibm.cics.policy.model.policy.util.PolicyValidator;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.runtime.internal.RuleTypeGrouping;
import com.ibm.cics.policy.ui.internal.DisableableMultiValidator;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.internal.ValidationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.SelectObservableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

@SuppressWarnings("restriction")
class ActionSection {
	/**
	 * Copyright notice
	 */
	static final String COPYRIGHT = "Licensed Materials - Property of IBM " //$NON-NLS-1$
			+ "5655-Y04 (c) Copyright IBM Corp. 2017,2023 All Rights Reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted " //$NON-NLS-1$
			+ "by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private final Section section;

	private final EditingDomain domain;
	
	private final FormToolkit toolkit;

	private final DataBindingContext context;

	/**
	 * The rule whose action is edited; every show predicate reads it, so it must be non-null once
	 * the widgets are built.
	 */
	private Rule currentRule;

	// Controls of the Action section
	private Button abendActionRadioButton;

	private Button messageActionRadioButton;

	private Button eventActionRadioButton;

	private Button returnActionRadioButton;
	
	private Button wlmHealthActionRadioButton;

	/**
	 * Input widget for event details, bound in bindAction to the event candidate and enabled only
	 * while the event button is selected.
	 */
	private ActionEventInputWidget eventInputWidget;

	/**
	 * Stays null for non-system rules, since the WLM health button and its inputs are then never
	 * created.
	 */
	private ActionSetWlmHealthWidget wlmHealthInputWidget;

	private Text txtAbendCode;

	/**
	 * Abend text observed with a 400 ms delay, so the model and validator see a change only after
	 * typing pauses.
	 */
	private ISWTObservableValue abendCode;

	/**
	 * Maps each candidate Action to its button's selection observable; its value is the candidate
	 * whose button is selected, and it is bound to the rule's action feature.
	 */
	private SelectObservableValue actionRadioGroup;
	
	/*
	 *  These observable values are for checking the actual control that has been selected
	 *  rather than the Observable that has been linked to the field.
	 */
	
	private ISWTObservableValue messageActionSelection;
	
	private ISWTObservableValue abendActionSelection;

	private ISWTObservableValue eventActionSelection;
	
	private ISWTObservableValue returnActionSelection;
	
	private ISWTObservableValue wlmHealthActionSelection;
	
	/**
	 * Validates the abend code, with the abend button's selection passed as its enablement; null
	 * when no abend button exists.
	 */
	private AbendMultiValidator abendValidationStatus;
	
	/**
	 * Observes the rule's action through the editing domain, so a change made from the radio group
	 * is applied as an editing domain command.
	 */
	private IObservableValue modelRuleActionObservable;
	
	private Binding actionRadioGroupBinding;
	
	private Binding abendCodeBinding;
	
	private ControlDecorationSupport abendDecorationSupport;
	
	private final AbstractFilterSection filterSection;

	/**
	 * Radio buttons that determine the type of action
	 */
	private enum ActionRadioSelection {
		messageActionEnum, 
		eventActionEnum, 
		abendActionEnum, 
		returnActionEnum,
		setWlmHealthEnum
	}

	// Candidate actions, one per action type
	private Action messageAction = null;
	private Action returnAction = null;
	private Action eventAction = null;
	private Action abendAction = null;
	private Action setWlmHealthAction = null;

	/**
	 * Which button starts selected; derived in createModelObjects and forced to message in
	 * bindAction when the rule had no action.
	 */
	private ActionRadioSelection radioSelection = null;

	/**
	 * The rule's action as loaded, or null when the rule had none.
	 */
	private Action currentAction = null;

	private final Policy policy;

	private final DetailsFieldFactory fieldFactory;

	/**
	 * Validates the Abend Code Field. It checks that the length is correct, and
	 * that the values cannot begin with the string "xml".
	 */
	private static class AbendMultiValidator extends DisableableMultiValidator {
		/**
		 * Label inserted into each error message.
		 */
		private String fieldName;
		/**
		 * Upper bound handed to the length check.
		 */
		private final int maxLength;
		
		public AbendMultiValidator(String fieldName, IObservableValue<Boolean> enablement,
				IObservableValue<?> value, boolean validateFirstTime, int maxLength) {
			super(enablement, value, validateFirstTime);
			this.fieldName = fieldName;
			this.maxLength = maxLength;
		}

		/**
		 * Runs three checks and returns at the first failure: length through ValidationHelper,
		 * then the EMF constraints of AbendCodeType, then the prefix check. The prefix check runs
		 * only when the EMF diagnostic has no children. It lower-cases the value under the English
		 * locale, so "XmlQ" becomes "xmlq" and is rejected.
		 */
		@Override
		protected IStatus doValidate(Object newValue) {
			String value = (String) newValue;
			IStatus lengthError = ValidationHelper.checkLength(fieldName, value, maxLength, true);
			if (lengthError != null) {
				return lengthError;
			}
			BasicDiagnostic diag = new BasicDiagnostic();
			PolicyValidator.INSTANCE.validate(PolicyPackage.eINSTANCE.getAbendCodeType(), value, diag, null);
			String message = diag.getMessage();
			Throwable throwable = diag.getException();
			// When EMF reports problems, the first child supplies the message and exception
			// wherever the top-level diagnostic left them null; the child message passes through
			// replaceEMFMessage and is wrapped with the field name.
			if (!diag.getChildren().isEmpty()) {
				if (message == null) {
					message = Messages.bind(Messages.newPolicyWizardRulePage_displayMessage, fieldName,
							BundlePolicyValidator.replaceEMFMessage(diag.getChildren().get(0).getMessage()));
				}
				if (throwable == null) {
					throwable = diag.getChildren().get(0).getException();
				}
			} else {
				if (value.toLowerCase(Locale.ENGLISH).startsWith("xml")) { //$NON-NLS-1$
					return ValidationStatus.error(Messages.bind(Messages.newPolicyWizardRulePage_canNotStartWithXml, fieldName));
				}
			}
			// The status takes the diagnostic's severity, which stays OK when the diagnostic has
			// no children.
			return new Status(diag.getSeverity(), "com.ibm.cics.bundle.ui", message, throwable); //$NON-NLS-1$
		}
	}
	
	/**
	 * Create the Section for the rule action
	 * 
	 * @param page
	 *            The parent page
	 * @param filterSection
	 *            The filter section of the rule
	 * @param parent
	 *            The parent composite
	 * @param policy
	 *            The current policy
	 * @param fieldFactory
	 *            Contains all the DataBindings
	 * @param rule
	 *            The current Rule
	 */
	public ActionSection(PolicyEditorRulesPage page, AbstractFilterSection filterSection, Composite parent, Policy policy, DetailsFieldFactory fieldFactory, Rule rule) {

		this.toolkit = fieldFactory.getFormToolkit();
		this.filterSection = filterSection;
		this.policy = policy;
		this.fieldFactory = fieldFactory;

		section = toolkit.createSection(parent, ExpandableComposite.TITLE_BAR);

		TableWrapData sectionLayout = new TableWrapData(TableWrapData.FILL_GRAB);
		section.setLayoutData(sectionLayout);

		section.setText(Messages.PolicyActionSection_title);

		domain = fieldFactory.getDomain();
		context = fieldFactory.getDataBindingContext();

		currentRule = rule;

		createModelObjects();
		section.setClient(createSectionClient());
		bindAction();
	}

	/**
	 * Builds the prompt label and a two-column grid of radio buttons with their inputs. Buttons
	 * for kinds the rule does not offer are never created, so their fields and selection
	 * observables stay null. The message and event buttons span both columns, while the abend
	 * button shares its row with the code text.
	 */
	protected Control createSectionClient() {
		Composite composite = toolkit.createComposite(section);
		section.setClient(composite);

		GridLayoutFactory.fillDefaults().spacing(20, SWT.DEFAULT).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, true);

		final String userPrompt;
		// System rules get a different prompt from task rules.
		if (RuleTypeGrouping.isSystemRule(currentRule)) {
			userPrompt = Messages.PolicyActionSection_lblActionDescription_system;
		} else {
			userPrompt = Messages.PolicyActionSection_lblActionDescription_task;
		}

		Label lblActionDescription = toolkit.createLabel(composite, userPrompt, SWT.NONE);
		GridDataFactory.fillDefaults().indent(SWT.DEFAULT, 5).applyTo(lblActionDescription);
		
		Composite compositeAction = toolkit.createComposite(composite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(compositeAction);

		GridLayoutFactory.fillDefaults().numColumns(2).spacing(12, 12).margins(12, 12)
				.applyTo(compositeAction);

		GridDataFactory lblGridDataFactory = GridDataFactory.fillDefaults().span(2, 1);
		// Radio buttons
		List<Button> buttonList = new ArrayList<Button>();
		// Each button except the event one goes into buttonList, which is handed to the event
		// widget at the end.
		messageActionRadioButton = toolkit.createButton(compositeAction,
				Messages.newPolicyWizardRulePage_messageActionText, SWT.RADIO);
		lblGridDataFactory.applyTo(messageActionRadioButton);
		messageActionSelection = WidgetProperties.selection().observe(messageActionRadioButton);
		buttonList.add(messageActionRadioButton);

		eventActionRadioButton = toolkit.createButton(compositeAction,
				LabelUtil.appendColon(Messages.newPolicyWizardRulePage_eventActionText), SWT.RADIO);
		lblGridDataFactory.applyTo(eventActionRadioButton);
		eventActionSelection = WidgetProperties.selection().observe(eventActionRadioButton);

		// Bordered block under the event button, spanning both columns and indented 24 pixels.
		Composite eventInputComposite = toolkit.createComposite(compositeAction, SWT.BORDER);

		GridLayoutFactory.swtDefaults().numColumns(3).spacing(12, 12).margins(12, 12)
				.applyTo(eventInputComposite);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).indent(24, 0)
				.applyTo(eventInputComposite);
		eventInputWidget = new ActionEventInputWidget(domain, toolkit, eventInputComposite,
				eventActionRadioButton, section, policy, fieldFactory);

		if (showReturn()) {
			returnActionRadioButton = toolkit.createButton(compositeAction,
					Messages.newPolicyWizardRulePage_rejectActionText, SWT.RADIO);
			lblGridDataFactory.applyTo(returnActionRadioButton);
			returnActionSelection = WidgetProperties.selection().observe(returnActionRadioButton);
			buttonList.add(returnActionRadioButton);
		}

		if (showAbend()) {
			abendActionRadioButton = toolkit.createButton(compositeAction,
					LabelUtil.appendColon(Messages.PolicyActionSection_btnAbend_text), SWT.RADIO);
			GridDataFactory.fillDefaults().applyTo(abendActionRadioButton);
			abendActionSelection = WidgetProperties.selection().observe(abendActionRadioButton);
			buttonList.add(abendActionRadioButton);

			// The initial text matches the default code that createModelObjects gives a new abend
			// candidate.
			txtAbendCode = toolkit.createText(compositeAction, "AMPB", SWT.BORDER); //$NON-NLS-1$
			abendCode = WidgetProperties.text(SWT.Modify).observeDelayed(400, txtAbendCode);

			// Keeps the abend text enabled exactly while the abend button is selected.
			context.bindValue(WidgetProperties.enabled().observe(txtAbendCode), abendActionSelection);
		}
		
		if (showSetWlmHealth()) {
			wlmHealthActionRadioButton = toolkit.createButton(compositeAction,
					LabelUtil.appendColon(Messages.newPolicyWizardRulePage_wlmHealthActionText), SWT.RADIO);
			GridDataFactory.fillDefaults().applyTo(wlmHealthActionRadioButton);
			wlmHealthActionSelection = WidgetProperties.selection().observe(wlmHealthActionRadioButton);
			buttonList.add(wlmHealthActionRadioButton);

			Composite wlmHealthInputComposite = toolkit.createComposite(compositeAction, SWT.NONE);
			GridLayoutFactory.swtDefaults().numColumns(4).spacing(12, 12).margins(12, 12).applyTo(wlmHealthInputComposite);
			GridDataFactory.fillDefaults().grab(true, false).span(2, 1).indent(24, 0)
					.applyTo(wlmHealthInputComposite);
			wlmHealthInputComposite.setLayout(new TableWrapLayout());
			// Receives the WLM health candidate, which createModelObjects has already set.
			wlmHealthInputWidget = new ActionSetWlmHealthWidget(domain, toolkit, wlmHealthInputComposite, wlmHealthActionRadioButton,
					fieldFactory, currentRule, setWlmHealthAction, filterSection);
		}

		// The event widget receives every other radio button; its own button is not in the list.
		Button[] buttons = new Button[buttonList.size()];
		buttons = buttonList.toArray(buttons);
		eventInputWidget.addExtraRadioButtonsForListeners(buttons);
		section.layout(true);
		return composite;
	}

	private boolean showAbend() {
		return !RuleTypeGrouping.isSystemRule(currentRule);
	}
	
	private boolean showSetWlmHealth() {
		return RuleTypeGrouping.isSystemRule(currentRule);
	}

	/**
	 * True only for a system rule of type AID_THRESHOLD; the single & evaluates both sides, so
	 * currentRule must be non-null.
	 */
	private boolean showReturn() {
		return RuleTypeGrouping.isSystemRule(currentRule) & currentRule.getType().equals(RuleType.AID_THRESHOLD);
	}

	private void setEventComboAndTextEnabled(boolean isEnabled) {
		eventInputWidget.setEnabled(isEnabled);
	}

	private void setWlmHealthComboEnabled(boolean isEnabled) {
		wlmHealthInputWidget.setEnabled(isEnabled);
	}

	/**
	 * Dispose entries
	 */
	public void dispose() {
		disposeActionDataBindings();
		section.dispose();
	}

	/**
	 * Removes the validation provider and bindings from the context before disposing them, then
	 * disposes the observables and child widgets. Each field is nulled, so a second call skips
	 * what was already released.
	 */
	private void disposeActionDataBindings() {
		if (abendValidationStatus != null) {
			context.removeValidationStatusProvider(abendValidationStatus);
			abendValidationStatus.dispose();
			abendValidationStatus = null;
		}

		if (actionRadioGroupBinding != null) {
			context.removeBinding(actionRadioGroupBinding);
			actionRadioGroupBinding.dispose();
			actionRadioGroupBinding = null;
		}

		if (eventInputWidget != null) {
			eventInputWidget.dispose();
			eventInputWidget = null;
		}

		if (abendDecorationSupport != null) {
			abendDecorationSupport.dispose();
			abendDecorationSupport = null;
		}

		if (abendCodeBinding != null) {
			context.removeBinding(abendCodeBinding);
			abendCodeBinding.dispose();
			abendCodeBinding = null;
		}

		if (modelRuleActionObservable != null) {
			modelRuleActionObservable.dispose();
			modelRuleActionObservable = null;
		}

		if (actionRadioGroup != null) {
			actionRadioGroup.dispose();
			actionRadioGroup = null;
		}

		if (messageActionSelection != null) {
			messageActionSelection.dispose();
			messageActionSelection = null;
		}

		if (returnActionSelection != null) {
			returnActionSelection.dispose();
			returnActionSelection = null;
		}

		if (abendActionSelection != null) {
			abendActionSelection.dispose();
			abendActionSelection = null;
		}

		if (wlmHealthActionSelection != null) {
			wlmHealthActionSelection.dispose();
			wlmHealthActionSelection = null;
		}

		if (wlmHealthInputWidget != null) {
			wlmHealthInputWidget.dispose();
			wlmHealthInputWidget = null;
		}
	}

	/**
	 * Prepares one candidate Action per kind. An existing rule action is reused as the candidate
	 * for every kind it contains, and each other kind gets a new Action holding a fresh part. The
	 * start selection defaults to message, and each later check overrides the earlier ones, giving
	 * the precedence event, abend, WLM health, reject, message. For example, an action holding
	 * both an abend and an event starts with the event button selected.
	 */
	private void createModelObjects() {
		Message message = null;
		RejectAction returnResp = null;
		EventAction event = null;
		AbendAction abend = null;
		SetWlmHealthAction setWlmHealth = null;

		radioSelection = ActionRadioSelection.messageActionEnum;

		if (currentRule != null) {
			currentAction = currentRule.getAction();
			if (currentAction != null) {
				message = currentAction.getMessage();
				if (message != null) {
					messageAction = currentAction;
					radioSelection = ActionRadioSelection.messageActionEnum;
				}
				returnResp = currentAction.getRejectRequest();
				if (returnResp != null) {
					returnAction = currentAction;
					radioSelection = ActionRadioSelection.returnActionEnum;
				}
				setWlmHealth = currentAction.getSetWlmHealth();
				if (setWlmHealth != null) {
					setWlmHealthAction = currentAction;
					radioSelection = ActionRadioSelection.setWlmHealthEnum;
				}
				abend = currentAction.getAbend();
				if (abend != null) {
					abendAction = currentAction;
					radioSelection = ActionRadioSelection.abendActionEnum;
				}
				event = currentAction.getEvent();
				if (event != null) {
					eventAction = currentAction;
					radioSelection = ActionRadioSelection.eventActionEnum;
				}
			}
		}
		if (message == null) {
			messageAction = PolicyFactory.eINSTANCE.createAction();
			message = PolicyFactory.eINSTANCE.createMessage();
			messageAction.setMessage(message);
		}
		if (returnResp == null) {
			returnAction = PolicyFactory.eINSTANCE.createAction();
			returnResp = PolicyFactory.eINSTANCE.createRejectAction();
			returnAction.setRejectRequest(returnResp);
		}
		if (setWlmHealth == null) {
			setWlmHealthAction = PolicyFactory.eINSTANCE.createAction();
			setWlmHealth = PolicyFactory.eINSTANCE.createSetWlmHealthAction();
			// New WLM health candidates start with CLOSED open status.
			setWlmHealth.setOpenStatus(OpenStatusType2.CLOSED);
			setWlmHealthAction.setSetWlmHealth(setWlmHealth);
		}
		if (event == null) {
			eventAction = PolicyFactory.eINSTANCE.createAction();
			event = PolicyFactory.eINSTANCE.createEventAction();
			// New event candidates start with an empty adapter name.
			event.setEventAdapterName(""); //$NON-NLS-1$
			eventAction.setEvent(event);
		}
		if (abend == null) {
			abendAction = PolicyFactory.eINSTANCE.createAction();
			abend = PolicyFactory.eINSTANCE.createAbendAction();
			abend.setAbendCode("AMPB"); //$NON-NLS-1$
			abendAction.setAbend(abend);
		}
	}

	/**
	 * Adds options under the same show checks that created the buttons, so no option is paired
	 * with a null selection observable.
	 */
	private void bindAction() {

		actionRadioGroup = new SelectObservableValue();
		actionRadioGroup.addOption(messageAction, messageActionSelection);
		actionRadioGroup.addOption(eventAction, eventActionSelection);
		if (showReturn()) {
			actionRadioGroup.addOption(returnAction, returnActionSelection);
		}
		if (showAbend()) {
			actionRadioGroup.addOption(abendAction, abendActionSelection);
		}
		if (showSetWlmHealth()) {
			actionRadioGroup.addOption(setWlmHealthAction, wlmHealthActionSelection);
		}
		// A rule with no action gets the message candidate, so the binding starts from a non-null
		// model value and the message button is selected.
		if (currentAction == null) {
			currentRule.setAction(messageAction);
			radioSelection = ActionRadioSelection.messageActionEnum;
		}

		modelRuleActionObservable = EMFEditObservables.observeValue(domain, currentRule,
				PolicyPackage.Literals.RULE__ACTION);

		// Because the group's values are the candidate objects, selecting a button replaces the
		// rule's action with that candidate. Candidates are kept, so switching away and back
		// restores earlier edits such as a typed abend code.
		actionRadioGroupBinding = context.bindValue(actionRadioGroup, modelRuleActionObservable);
		if (showAbend()) {
			// Binds the abend text to the abend candidate's code whether or not that candidate is
			// selected, so edits stay in the candidate while another action is chosen.
			abendCodeBinding = context.bindValue(abendCode, EMFEditObservables.observeValue(domain, abendAction.getAbend(),
					PolicyPackage.Literals.ABEND_ACTION__ABEND_CODE));

			// The validator runs at first display only when the rule started with an abend action,
			// and allows at most 4 characters.
			abendValidationStatus = new AbendMultiValidator(Messages.PolicyActionSection_lblAbend_text,
					abendActionSelection, abendCode, ActionRadioSelection.abendActionEnum.equals(radioSelection), 4);
			context.addValidationStatusProvider(abendValidationStatus);

			// Shows the validator's status as a decoration at the top left of the abend control.
			abendDecorationSupport = ControlDecorationSupport.create(abendValidationStatus,
					SWT.TOP | SWT.LEFT);
		}
		eventInputWidget.bind(context, currentRule, eventAction);
		// Sets the initial button states and enables only the inputs of the selected kind.
		selectActionRadioButton(radioSelection);
	}

	/**
	 * Selects each created button exactly when it matches the given kind. The event inputs, abend
	 * text and WLM inputs are enabled on the same condition. The show guards skip buttons that
	 * were never created.
	 */
	private void selectActionRadioButton(ActionRadioSelection radioSelection) {

		boolean selected = radioSelection == ActionRadioSelection.messageActionEnum;
		messageActionRadioButton.setSelection(selected);

		selected = radioSelection == ActionRadioSelection.eventActionEnum;
		eventActionRadioButton.setSelection(selected);
		setEventComboAndTextEnabled(selected);

		if (showReturn()) {
			selected = radioSelection == ActionRadioSelection.returnActionEnum;
			returnActionRadioButton.setSelection(selected);
		}
		
		if (showAbend()) {
			selected = radioSelection == ActionRadioSelection.abendActionEnum;
			abendActionRadioButton.setSelection(selected);
			if (txtAbendCode != null) {
				txtAbendCode.setEnabled(selected);
			}
		}
		if (showSetWlmHealth()) {
			selected = radioSelection == ActionRadioSelection.setWlmHealthEnum;
			wlmHealthActionRadioButton.setSelection(selected);
			setWlmHealthComboEnabled(selected);
		}

	}
}
