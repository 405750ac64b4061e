package com.ibm.cics.policy.ui.wizards;

import com.ibm.cics.bundle.ui.AttributeValidator;
import com.ibm.cics.common.util.Debug;
import com.ibm.cics.common.util.StringUtil;
import com.ibm.cics.eclipse.common.ui.EnsureUnderscoresListener;
import com.ibm.cics.eclipse.common.ui.TextInput;
import com.ibm.cics.policy.model.policy.AbendAction;
import com.ibm.cics.policy.model.policy.Action;
import com.ibm.cics.policy.model.policy.CountUnit;
import com.ibm.cics.policy.model.policy.DatabaseRequestCondition;
import com.ibm.cics.policy.model.policy.EventAction;
import com.ibm.cics.policy.model.policy.ExecRequestCondition;
import com.ibm.cics.policy.model.policy.FileRequestCondition;
import com.ibm.cics.policy.model.policy.GtOperator;
import com.ibm.cics.policy.model.policy.Message;
import com.ibm.cics.policy.model.policy.NcRequestCondition;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.ProgramRequestCondition;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.model.policy.StartRequestCondition;
import com.ibm.cics.policy.model.policy.StorageRequestCondition;
import com.ibm.cics.policy.model.policy.StorageUnit;
import com.ibm.cics.policy.model.policy.StorageUsedCondition;
import com.ibm.cics.policy.model.policy.StorageUsedConditionItemEnum;
import com.ibm.cics.policy.model.policy.SyncpointRequestCondition;
import com.ibm.cics.policy.model.policy.TdqRequestCondition;
import com.ibm.cics.policy.model.policy.TimeCondition;
import com.ibm.cics.policy.model.policy.TimeUnit;
import com.ibm.cics.policy.model.policy.TsqBytesCondition;
import com.ibm.cics.policy.model.policy.TsqRequestCondition;
import com.ibm.cics.policy.model.policy.WmqRequestCondition;
import com.ibm.cics.policy.model.policy.util.PolicyValidator;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.runtime.internal.PolicyVersion;
import com.ibm.cics.policy.ui.internal.DebugOptions;
import com.ibm.cics.policy.ui.internal.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.DisposeEvent;
import org.eclipse.core.databinding.observable.IDisposeListener;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.SelectObservableValue;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.MultiValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.databinding.EMFObservables;
import org.eclipse.emf.databinding.EMFUpdateValueStrategy;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.databinding.dialog.DialogPageSupport;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationUpdater;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * <p>
 * Actual wizard page for Policy Rule project
 */
public class NewPolicyWizardRulePage extends WizardPage {
	
	static final String COPYRIGHT = "Licensed Materials - Property of Acme Software Ltd 5655-Y04 (c) Copyright Acme Software Ltd 2012, 2015 " //$NON-NLS-1$ 
			+ "All Rights Reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Acme Software Ltd"; //$NON-NLS-1$

	public static final String HELP_CONTEXT_ID = "com.ibm.cics.bundle.ui.PolicyWizardRulePage"; //$NON-NLS-1$
	
	
	private static final String REQUIRED_DECORATION = "REQUIRED_DECORATION"; //$NON-NLS-1$
	/**
	 * Space reserved for required and error decorators. Since this space is out of our control,
	 * this just has to be a magic number.
	 */
	private static final int HORIZONTAL_SPACE_FOR_REQUIRED_AND_ERROR_DECORATORS=20;
	
	private DataBindingContext context;
	
	private DataBindingContext eventContext;
	
	private Composite container;
	
	Text txtPolicyName;
	
	/**
	 * The description of the rule
	 */
	private ISWTObservableValue ruleDescription;
	
	
	/**
	 * The name of the rule
	 */
	ISWTObservableValue ruleName;
	
	/**
	 * A checkbox determining whether the editor should be opened on the policy we create
	 */
	Button openEditorButton;
	
	/**
	 * The type of rule we are creating (e.g. storage, program)
	 */
	IViewerObservableValue typeSelection;
	
	/**
	 * The items available for the given rule type
	 */
	IViewerObservableValue itemSelection;
	
	/**
	 * The unit to appear after the value (e.g. K/M/G)
	 */
	IViewerObservableValue unitSelection;
	
	/**
	 * The numeric value the user has entered
	 */
	ISWTObservableValue valueText;
	
	private IObservableValue valueIntermediateLong = new WritableValue(Long.valueOf(0l), long.class);
	
	private IObservableValue itemInput;
	
	private IObservableValue unitInput;
	
	private ISWTObservableValue epAdapterSet;
	private ISWTObservableValue epAdapter;
	
	private ISWTObservableValue messageActionSelection;
	
	private ISWTObservableValue abendActionSelection;
	
	/**
	 * This is a computed value for the event action button which btween them takes into account the radio button
	 * for "Event Action" and the child button (e.g. "epadapter")
	 */
	private IObservableValue epAdapterSelection;
	/**
	 * This is a computed value for the event action button which btween them takes into account the radio button
	 * for "Event Action" and the child button (e.g. "epadapterset")
	 */
	private IObservableValue epAdapterSetSelection;
	
	/**
	 * The cross validator to verify that the value given is sensible in the
	 * given scale (e.g. bytes / megabytes / gigabytes)
	 */
	private ValidationStatusProvider crossValidator;
	private Binding itemBinding;
	private Binding unitBinding;
	private Binding valueBinding;

	private BundlePolicyValidator bundlePolicyValidator = new BundlePolicyValidator();
	
	/**
	 * The current rule which has been created.
	 */
	private Rule rule = PolicyFactory.eINSTANCE.createRule();
	
	/**
	 * The policy description. We treat this as a string object since - at time of editing - we don't
	 * know the full policy and we can bind it straightaway
	 */
	private ISWTObservableValue policyDescription;
	/**
	 * Our debug
	 */
	private static Debug DEBUG = new Debug(NewPolicyWizardRulePage.class);

	private ISWTObservableValue itemSelectionIndex;
	private PolicyWizardRulePageSupport policyWizardRulePageSupport;

	private ListViewer typeList;

	private Label cicsReleaseLabel;

	
	/**
	 * Create the wizard.
	 */
	public NewPolicyWizardRulePage(String pagename) {		
		super(pagename);
		
		rule.setDescription(""); //$NON-NLS-1$
		context = new DataBindingContext();
		eventContext = new DataBindingContext();
	}
	
	/**
	 * Get the rule that is being edited in this page
	 * @return the rule
	 */
	public Rule getRule() {
		return rule;
	}

	/**
	 * The page support exists only after createControl, so disposing before then throws
	 * NullPointerException.
	 */
	public void dispose() {
		policyWizardRulePageSupport.dispose();
		context.dispose();
		eventContext.dispose();
	}

	/**
	 * Customization of the wizard page support class so that we can take
	 * control of whether a page is complete ourselves.
	 */
	private class PolicyWizardRulePageSupport extends DialogPageSupport {

		/**
		 * Create the page support
		 * @param dialogPage the page to use
		 * @param dbc the databinding context to use
		 */
		protected PolicyWizardRulePageSupport(DialogPage dialogPage, DataBindingContext dbc) {
			super(dialogPage, dbc);
		}

		@Override
		protected void handleStatusChanged() {
			super.handleStatusChanged();
			
			// This is a lot nicer than the default behaviour
			boolean pageComplete = true;
			// A stale status marks the page incomplete, even when no error is shown.
			if (currentStatusStale) {
				pageComplete = false;
			} else if (currentStatus != null) {
				// Only ERROR or CANCEL severity blocks completion. Warnings and infos still let
				// the page finish.
				pageComplete = !currentStatus.matches(IStatus.ERROR | IStatus.CANCEL);
			}
			// This property binding doesn't seem to do anything so we need to manually set it
			if (StringUtil.isEmpty((String) ruleName.getValue())) {
				pageComplete = false;
			}
			
			// Tell the wizard page what state we are in
			WizardPage wizpage = (WizardPage) getDialogPage();
			wizpage.setPageComplete(pageComplete);
		}
		
	}

	/**
	 * Decoration updater which avoids reporting an error status the first time through.
	 * This is because otherwise we get a decoration when the user first sees a particular page
	 * which is not nice.
	 */
	private class ControlDecorationNotFirstTime extends ControlDecorationUpdater {
		
		private boolean firstTime = true;

		@Override
		protected void update(ControlDecoration decoration, IStatus status) {
			// The first status is swallowed, so no error decoration appears before the user has
			// typed anything. After that, every status is shown.
			if (!firstTime) {
				super.update(decoration, status);
			}
			firstTime = false;
		}
	}
	
	private static IStatus error(String message, Object... replacements) {
		return ValidationStatus.error(Messages.bind(message, replacements));
	}

	/**
	 * Validator for the name of the policy when it is entered into the wizard
	 */
	public class PolicyNameValidator implements IValidator {
		
		public IStatus validate(Object value) {
			// Can't be null when populated by a text control but this assertion is sensible nonetheless
			if (value instanceof String) {
				String fieldValue = (String)value;
				// A one-segment path names a project and a longer path names a folder. A null path
				// skips the case-only duplicate check entirely.
				IPath containerFullPath = getWizard().getFileCreationPage().getContainerFullPath();
				Object containerResource = null;
				if(containerFullPath!= null) {
					//a single segment names a project
					if (containerFullPath.segmentCount() == 1){
							containerResource = ResourcesPlugin.getWorkspace().getRoot().getProject(containerFullPath.lastSegment());
					} else { 
						//otherwise it names a folder
						containerResource = ResourcesPlugin.getWorkspace().getRoot().getFolder(containerFullPath);
					}
				}
				String errorMessage=null;
				// This runs before the name check, but its message is shown only when the name
				// itself is valid.
				errorMessage = validateDefinitionIfAlreadyExistInDifferentCase((IContainer)containerResource,txtPolicyName);
				String validationString = bundlePolicyValidator.validateName(fieldValue);
				if (validationString == null) {
					NewPolicyWizardFileCreationPage fileCreationPage = getWizard().getFileCreationPage();
					// The file creation page is kept in step with the policy name, and its own
					// validation result feeds into this status.
					fileCreationPage.setFileName(txtPolicyName.getText() + ".policy");//$NON-NLS-1$
					fileCreationPage.validateWizardPage();
					if(errorMessage!=null){
						fileCreationPage.setErrorMessage(errorMessage);
					}
					if (fileCreationPage.getErrorMessage() != null) {
						return error(Messages.newPolicyWizardRulePage_displayMessage, Messages.newPolicyWizardRulePage_lblPolicyNameRef, fileCreationPage.getErrorMessage());
					} else {
						return ValidationStatus.ok();
					}
				} else {
					return ValidationStatus.error(Messages.bind(Messages.newPolicyWizardRulePage_displayMessage, Messages.newPolicyWizardRulePage_lblPolicyNameRef, validationString));
				}
			} else { 
				return ValidationStatus.error(Messages.bind(Messages.newPolicyWizardRulePage_invalidstring, Messages.newPolicyWizardRulePage_lblPolicyNameRef));
			}
		}
	}
	
	/**
	 * @return openEditor whether the caller of this wizard should open the newly created policy
	 */
	public boolean openEditorOrNot() {
		return openEditorButton.getSelection();
	}
	
	/** Bind all the controls on the page */
	private void bind() {
		//NB. it is important to construct the binding for the policy name before the text for the rule name since otherwise we get binding errors because
		//the rule has no name
		//name of the policy we are creating
		Binding policyNameBinding = context.bindValue(SWTObservables.observeText(txtPolicyName, SWT.Modify), new WritableValue(), new EMFUpdateValueStrategy()
				.setAfterGetValidator(new PolicyNameValidator()), null);
		ControlDecorationSupport.create(policyNameBinding, SWT.TOP | SWT.LEFT, null, new ControlDecorationNotFirstTime());
		
		//Policy description
		context.bindValue(policyDescription,
				EMFObservables.observeValue(getWizard().getPolicy(), PolicyPackage.Literals.POLICY__DESCRIPTION),
				new EMFUpdateValueStrategy().setAfterGetValidator(new AttributeValidator(PolicyValidator.INSTANCE,
				PolicyPackage.eINSTANCE.getPolicy_Description().getEAttributeType(), 
				Messages.newPolicyWizardSpecPage_description)), null);
		
		//rule name
		Binding ruleNameBinding = context.bindValue(ruleName, EMFObservables.observeValue(rule, PolicyPackage.Literals.RULE__NAME), 
				new EMFUpdateValueStrategy().setAfterGetValidator(new RuleNameValidator()), new EMFUpdateValueStrategy());
		ControlDecorationSupport.create(ruleNameBinding, SWT.TOP | SWT.LEFT, null, new ControlDecorationNotFirstTime());
		
		//rule description
		context.bindValue(ruleDescription, EMFObservables.observeValue(rule, PolicyPackage.Literals.RULE__DESCRIPTION),
				new EMFUpdateValueStrategy().setAfterGetValidator(new AttributeValidator(PolicyValidator.INSTANCE,
				PolicyPackage.eINSTANCE.getRule_Description().getEAttributeType(), 
				Messages.newPolicyWizardRulePage_description)), null);

		//Required value in bytes/megabytes etc
		Binding stringValueBinding = context.bindValue(valueText, valueIntermediateLong, 
				new UpdateValueStrategy().setAfterGetValidator(new PolicyValueValidator()), null);
		ControlDecorationSupport.create(stringValueBinding, SWT.TOP | SWT.LEFT);
		
		bindRule();
		bindAction();

		if (DebugOptions.DEBUG_ENABLED)
		{
			DEBUG.exit("bind");
		}
	}
	
	private void bindAction() {
		//All the actions
		Action messageAction = PolicyFactory.eINSTANCE.createAction();
		Message message = PolicyFactory.eINSTANCE.createMessage();
		messageAction.setMessage(message);
		
		Action eventAdapterAction = PolicyFactory.eINSTANCE.createAction();
		EventAction adapterEvent = PolicyFactory.eINSTANCE.createEventAction();
		eventAdapterAction.setEvent(adapterEvent);
		
		Action eventAdapterSetAction = PolicyFactory.eINSTANCE.createAction();
		EventAction adapterSetEvent = PolicyFactory.eINSTANCE.createEventAction();
		eventAdapterSetAction.setEvent(adapterSetEvent);
		
		Action abendAction = PolicyFactory.eINSTANCE.createAction();
		AbendAction abend = PolicyFactory.eINSTANCE.createAbendAction();
		// Abend actions default to the abend code AMPB.
		abend.setAbendCode("AMPB"); //$NON-NLS-1$
		abendAction.setAbend(abend);

		//The "value" for each radio button is the appropriate object to set
		SelectObservableValue actionRadioGroup = new SelectObservableValue();
		// Each radio option maps to its own prebuilt Action. Switching the radio replaces
		// rule.action with that object, so text typed into an unselected adapter field is kept in
		// its unused action.
		actionRadioGroup.addOption(messageAction, messageActionSelection);
		actionRadioGroup.addOption(eventAdapterAction, epAdapterSelection);
		actionRadioGroup.addOption(eventAdapterSetAction, epAdapterSetSelection);
		actionRadioGroup.addOption(abendAction, abendActionSelection);
		
		// Message is the initial action. The radio group binding below pulls this value into the
		// buttons.
		rule.setAction(messageAction);
		
		//Make sure we bind the action
		context.bindValue(actionRadioGroup, EMFObservables.observeValue(rule, PolicyPackage.Literals.RULE__ACTION));
		context.bindValue(epAdapter, EMFObservables.observeValue(adapterEvent, PolicyPackage.Literals.EVENT_ACTION__EVENT_ADAPTER_NAME));
		// Adapter names are validated only while their combined selection is true, so an empty
		// unselected field does not block the page.
		EventAdapterMultiValidator adapterValidationStatus = new EventAdapterMultiValidator(Messages.newPolicyWizardRulePage_btnEpadapter_text, epAdapterSelection, epAdapter);
		context.addValidationStatusProvider(adapterValidationStatus);
		ControlDecorationSupport.create(adapterValidationStatus, SWT.TOP | SWT.LEFT);
		
		context.bindValue(epAdapterSet, EMFObservables.observeValue(adapterSetEvent, PolicyPackage.Literals.EVENT_ACTION__EVENT_ADAPTER_SET_NAME));
		EventAdapterMultiValidator adapterSetValidationStatus = new EventAdapterMultiValidator(Messages.newPolicyWizardRulePage_btnEpadpaterset_text, epAdapterSetSelection, epAdapterSet);
		context.addValidationStatusProvider(adapterSetValidationStatus);
		ControlDecorationSupport.create(adapterSetValidationStatus, SWT.TOP | SWT.LEFT);
		
	}
	
	/**
	 * Validator that verifies the child text enabled depending on the enabled state of the
	 * enablement value.
	 */
	private static abstract class DisableableMultiValidator extends MultiValidator {
		
		/** The value describing whether the test for validity should be performed*/
		private IObservableValue enablement;
		
		/** The value to verify */
		private IObservableValue value;

		/**
		 * If either observed value is disposed, the validator disposes itself, so it never
		 * evaluates disposed observables.
		 */
		private IDisposeListener disposeListener = new IDisposeListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.core.databinding.observable.IDisposeListener#handleDispose(org.eclipse.core.databinding.observable.DisposeEvent)
			 */
			@Override
			public void handleDispose(DisposeEvent event) {
				//Dispose of this object upon dispose of either the value or enablement objects
				dispose();
			}
		};
		
		/**
		 * Create the validator with the stated enablement and value
		 * @param enablement the enabled value
		 * @param value the value being tested
		 */
		public DisableableMultiValidator(IObservableValue enablement,
				IObservableValue value) {
			super();
			this.enablement = enablement;
			this.value = value;
			
			//Make sure we don't crash when things are disposed
			this.enablement.addDisposeListener(disposeListener);
			this.value.addDisposeListener(disposeListener);
		}
		
		
		@Override
		public void dispose() {
			if (enablement != null) {
				enablement.removeDisposeListener(disposeListener);
			}
			if (value != null) {
				value.removeDisposeListener(disposeListener);
			}
			//Note the rest of the code in this section of the class relies on the above so we need to dispose after
			super.dispose();
		}


		/* (non-Javadoc)
		 * @see org.eclipse.core.databinding.validation.MultiValidator#validate()
		 */
		@Override
		protected IStatus validate() {
			// The enablement value must be a non-null Boolean. Null fails on unboxing.
			Boolean enabled = (Boolean) enablement.getValue();
			Object toValidate = value.getValue();
			
			// Reading both values before the branch makes both of them dependencies of the
			// MultiValidator, so a change to either one revalidates.
			if (enabled) {
				return doValidate(toValidate);
			}  else {
				return ValidationStatus.ok();
			}
		}


		/**
		 * Perform validation on a non null object
		 * @param valueToValidate to value we are trying to validate
		 * @return the status of the validation
		 */
		protected abstract IStatus doValidate(Object valueToValidate);

	}

	/**
	 * Validation of an event adapter
	 */
	private static class EventAdapterMultiValidator extends DisableableMultiValidator {
		
		/** The name of the field being validated (for the purposes of displaying errors) */
		private String fieldName;
		
		private IObservableList targets;

		/**
		 * Validation of an event adapter
		 * @param fieldName the name of the field being validated
		 * @param enablement the field enablement value
		 * @param value the value to validate
		 */
		public EventAdapterMultiValidator(String fieldName, IObservableValue enablement,
				IObservableValue value) {
			super(enablement, value);
			this.fieldName = fieldName;
			// The targets list is unmodifiable and holds only the text observable, so decorations
			// attach to that field alone.
			WritableList tempList = new WritableList();
			tempList.add(value);
			targets = Observables.unmodifiableObservableList(tempList);
		}


		/* (non-Javadoc)
		 * @see com.ibm.cics.policy.ui.wizards.NewPolicyWizardRulePage.DisableableMultiValidator#doValidate(java.lang.Object)
		 */
		@Override
		protected IStatus doValidate(Object valueToValidate) {
			// The value is cast to String. A null value fails at toLowerCase when the EMF
			// validator produces no child diagnostics.
			String value = (String)valueToValidate;
			BasicDiagnostic diag = new BasicDiagnostic();
			PolicyValidator.INSTANCE.validate(PolicyPackage.eINSTANCE.getAdapterResourceName(), value, diag, null);
			String message = diag.getMessage();
			Throwable throwable = diag.getException();
			// The message and exception come from the first child diagnostic only, and the
			// severity comes from the combined diagnostic.
			if (!diag.getChildren().isEmpty()) {
				if (message == null) {
					message = Messages.bind(Messages.newPolicyWizardRulePage_displayMessage, fieldName, BundlePolicyValidator.replaceEMFMessage(((Diagnostic)diag.getChildren().get(0)).getMessage()));
				}
				if (throwable == null) {
					throwable = ((Diagnostic)diag.getChildren().get(0)).getException();
				}
			} else if (value.toLowerCase(Locale.ENGLISH).startsWith("xml")) { //$NON-NLS-1$
					return ValidationStatus.error(Messages.bind(Messages.newPolicyWizardRulePage_canNotStartWithXml, fieldName));
			}
			return new Status(diag.getSeverity(), "com.ibm.cics.bundle.ui", message, throwable); //$NON-NLS-1$
		}


		/* (non-Javadoc)
		 * @see org.eclipse.core.databinding.validation.MultiValidator#getTargets()
		 */
		@Override
		public IObservableList getTargets() {
			return targets;
		}

	}

	private void bindRule() {
		//Change the rule when the user changes the type
		typeSelection.addValueChangeListener(new IValueChangeListener() {
			
			public void handleValueChange(ValueChangeEvent event) {
				//This gets called at a number of points
				// * Initialised when creating the page
				// * At some unspecified time after creating the page (don't know why)
				// * Whenever the user changes the type

				//Notice that changing the rule type changes the rules, this is not a bug as the
				//rule could be changed after creation
				StorageRequestCondition storageRequestCondition = null;
				DatabaseRequestCondition databaseRequestCondition = null;
				FileRequestCondition fileRequestCondition = null;
				ProgramRequestCondition programRequestCondition = null;
				TimeCondition timeCondition = null;
				TsqBytesCondition tsqBytesCondition = null;
				TdqRequestCondition tdqRequestCondition = null;
				TsqRequestCondition tsqRequestCondition = null;
				SyncpointRequestCondition syncpointRequestCondition = null;
				StartRequestCondition startRequestCondition = null;
				WmqRequestCondition wmqRequestCondition = null;
				NcRequestCondition ncRequestCondition = null;
				StorageUsedCondition storageUsedCondition = null;
				ExecRequestCondition execRequestCondition = null;
				// Each call builds a fresh condition for the new type and discards the previous
				// condition's item, unit and value.
				RuleType selectedRuleType = (RuleType) event.diff.getNewValue();
				switch (selectedRuleType) {
				case DATABASEREQUEST:
					databaseRequestCondition = PolicyFactory.eINSTANCE.createDatabaseRequestCondition();
					bindCondition(databaseRequestCondition, PolicyPackage.Literals.DATABASE_REQUEST_CONDITION__ITEM, PolicyPackage.Literals.DATABASE_REQUEST_CONDITION__UNIT, 
							PolicyPackage.Literals.DATABASE_REQUEST_CONDITION__OPERATOR, PolicyPackage.Literals.DATABASE_REQUEST_CONDITION__VALUE);
					break;
				case FILEREQUEST:
					fileRequestCondition = PolicyFactory.eINSTANCE.createFileRequestCondition();
					bindCondition(fileRequestCondition, PolicyPackage.Literals.FILE_REQUEST_CONDITION__ITEM, PolicyPackage.Literals.FILE_REQUEST_CONDITION__UNIT, 
							PolicyPackage.Literals.FILE_REQUEST_CONDITION__OPERATOR, PolicyPackage.Literals.FILE_REQUEST_CONDITION__VALUE);
					break;
				case PROGRAMREQUEST:
					programRequestCondition = PolicyFactory.eINSTANCE.createProgramRequestCondition();
					bindCondition(programRequestCondition, PolicyPackage.Literals.PROGRAM_REQUEST_CONDITION__ITEM, PolicyPackage.Literals.PROGRAM_REQUEST_CONDITION__UNIT, 
							PolicyPackage.Literals.PROGRAM_REQUEST_CONDITION__OPERATOR, PolicyPackage.Literals.PROGRAM_REQUEST_CONDITION__VALUE);
					break;
				case STARTREQUEST:
					startRequestCondition = PolicyFactory.eINSTANCE.createStartRequestCondition();
					bindCondition(startRequestCondition, PolicyPackage.Literals.START_REQUEST_CONDITION__ITEM, PolicyPackage.Literals.START_REQUEST_CONDITION__UNIT, 
							PolicyPackage.Literals.START_REQUEST_CONDITION__OPERATOR, PolicyPackage.Literals.START_REQUEST_CONDITION__VALUE);
					break;
				case STORAGE:
					storageUsedCondition = PolicyFactory.eINSTANCE.createStorageUsedCondition();
					bindCondition(storageUsedCondition, PolicyPackage.Literals.STORAGE_USED_CONDITION__ITEM, PolicyPackage.Literals.STORAGE_USED_CONDITION__UNIT, 
							PolicyPackage.Literals.STORAGE_USED_CONDITION__OPERATOR, PolicyPackage.Literals.STORAGE_USED_CONDITION__VALUE);
					break;
				case STORAGEREQUEST:
					storageRequestCondition = PolicyFactory.eINSTANCE.createStorageRequestCondition();
					bindCondition(storageRequestCondition, PolicyPackage.Literals.STORAGE_REQUEST_CONDITION__ITEM, PolicyPackage.Literals.STORAGE_REQUEST_CONDITION__UNIT, 
							PolicyPackage.Literals.STORAGE_REQUEST_CONDITION__OPERATOR, PolicyPackage.Literals.STORAGE_REQUEST_CONDITION__VALUE);
					break;
				case SYNCPOINTREQUEST:
					syncpointRequestCondition = PolicyFactory.eINSTANCE.createSyncpointRequestCondition();
					bindCondition(syncpointRequestCondition, PolicyPackage.Literals.SYNCPOINT_REQUEST_CONDITION__ITEM, PolicyPackage.Literals.SYNCPOINT_REQUEST_CONDITION__UNIT, 
							PolicyPackage.Literals.SYNCPOINT_REQUEST_CONDITION__OPERATOR, PolicyPackage.Literals.SYNCPOINT_REQUEST_CONDITION__VALUE);
					break;
				case TDQREQUEST:
					tdqRequestCondition = PolicyFactory.eINSTANCE.createTdqRequestCondition();
					bindCondition(tdqRequestCondition, PolicyPackage.Literals.TDQ_REQUEST_CONDITION__ITEM, PolicyPackage.Literals.TDQ_REQUEST_CONDITION__UNIT, 
							PolicyPackage.Literals.TDQ_REQUEST_CONDITION__OPERATOR, PolicyPackage.Literals.TDQ_REQUEST_CONDITION__VALUE);
					break;
				case TIME:
					timeCondition = PolicyFactory.eINSTANCE.createTimeCondition();
					bindCondition(timeCondition, PolicyPackage.Literals.TIME_CONDITION__ITEM, PolicyPackage.Literals.TIME_CONDITION__UNIT, 
							PolicyPackage.Literals.TIME_CONDITION__OPERATOR, PolicyPackage.Literals.TIME_CONDITION__VALUE);
					break;
				case TSQBYTES:
					tsqBytesCondition = PolicyFactory.eINSTANCE.createTsqBytesCondition();
					bindCondition(tsqBytesCondition, PolicyPackage.Literals.TSQ_BYTES_CONDITION__ITEM, PolicyPackage.Literals.TSQ_BYTES_CONDITION__UNIT, 
							PolicyPackage.Literals.TSQ_BYTES_CONDITION__OPERATOR, PolicyPackage.Literals.TSQ_BYTES_CONDITION__VALUE);
					break;
				case TSQREQUEST:
					tsqRequestCondition = PolicyFactory.eINSTANCE.createTsqRequestCondition();
					bindCondition(tsqRequestCondition, PolicyPackage.Literals.TSQ_REQUEST_CONDITION__ITEM, PolicyPackage.Literals.TSQ_REQUEST_CONDITION__UNIT, 
							PolicyPackage.Literals.TSQ_REQUEST_CONDITION__OPERATOR, PolicyPackage.Literals.TSQ_REQUEST_CONDITION__VALUE);
					break;
				case WMQREQUEST:
					wmqRequestCondition = PolicyFactory.eINSTANCE.createWmqRequestCondition();
					bindCondition(wmqRequestCondition, PolicyPackage.Literals.WMQ_REQUEST_CONDITION__ITEM, PolicyPackage.Literals.WMQ_REQUEST_CONDITION__UNIT, 
							PolicyPackage.Literals.WMQ_REQUEST_CONDITION__OPERATOR, PolicyPackage.Literals.WMQ_REQUEST_CONDITION__VALUE);
					break;
				case NCREQUEST:
					ncRequestCondition = PolicyFactory.eINSTANCE.createNcRequestCondition();
					bindCondition(ncRequestCondition, PolicyPackage.Literals.NC_REQUEST_CONDITION__ITEM, PolicyPackage.Literals.NC_REQUEST_CONDITION__UNIT, 
							PolicyPackage.Literals.NC_REQUEST_CONDITION__OPERATOR, PolicyPackage.Literals.NC_REQUEST_CONDITION__VALUE);
					break;
				case EXECREQUEST:
					execRequestCondition = PolicyFactory.eINSTANCE.createExecRequestCondition();
					bindCondition(execRequestCondition, PolicyPackage.Literals.EXEC_REQUEST_CONDITION__ITEM, PolicyPackage.Literals.EXEC_REQUEST_CONDITION__UNIT, 
							PolicyPackage.Literals.EXEC_REQUEST_CONDITION__OPERATOR, PolicyPackage.Literals.EXEC_REQUEST_CONDITION__VALUE);
					break;
				default:
					// Any RuleType literal added to the model must gain a case here, or selecting
					// it throws.
					throw new RuntimeException("Unrecognized rule type: " + selectedRuleType); //$NON-NLS-1$
				}
				// Every condition slot is written on each change, so exactly one slot holds a
				// condition and all the others are cleared to null.
				rule.setStorageRequestCondition(storageRequestCondition);
				rule.setDatabaseRequestCondition(databaseRequestCondition);
				rule.setFileRequestCondition(fileRequestCondition);
				rule.setProgramRequestCondition(programRequestCondition);
				rule.setTimeCondition(timeCondition);
				rule.setTsqBytesCondition(tsqBytesCondition);
				rule.setTdqRequestCondition(tdqRequestCondition);
				rule.setTsqRequestCondition(tsqRequestCondition);
				rule.setSyncpointRequestCondition(syncpointRequestCondition);
				rule.setStartRequestCondition(startRequestCondition);
				rule.setWmqRequestCondition(wmqRequestCondition);
				rule.setNcRequestCondition(ncRequestCondition);
				rule.setStorageUsedCondition(storageUsedCondition);
				rule.setExecRequestCondition(execRequestCondition);
			}
		});
		
		//Default selection
		typeList.getList().select(0);
		//Make sure we bind the type
		context.bindValue(EMFObservables.observeValue(rule, PolicyPackage.Literals.RULE__TYPE), typeSelection);
	}
	
	private void bindCondition(EObject condition, EStructuralFeature itemFeature, EStructuralFeature unitFeature, EStructuralFeature operatorFeature, EStructuralFeature valueFeature) {
		//If we have to change the condition, remove the cross validator altogether
		if (crossValidator != null) {
			context.removeValidationStatusProvider(crossValidator);
			crossValidator.dispose();
			//This is a horrible hack to ensure the value box gets redrawn immediately. It seems
			//that while this gets revalidated correctly the error decoration doesn't get cleared.
			((Control)valueText.getWidget()).getParent().redraw();
		}
		
		//Reset all bindings before changing any of the features or listeners because it has some very unfortunate side effects
		if (itemBinding != null) {
			itemBinding.dispose();
		}
		if (unitBinding != null) {
			unitBinding.dispose();
		}
		if (valueBinding != null) {
			valueBinding.dispose();
		}
		
		//Set up the initial state of the condition to be valid to begin with
		condition.eSet(operatorFeature, GtOperator.GT);
		condition.eSet(unitFeature, unitFeature.getDefaultValue());
		
		//Now swap out the features that determine the context & unit for all the controls that display them
		itemInput.setValue(itemFeature);
		//For some reason the value is set to an invalid value before the input is set
		itemSelectionIndex.setValue(Integer.valueOf(0));
		// This binding is model-to-target first: the item combo follows the condition's item. It
		// is created only after the input and index reset, so that the selection refers to a
		// listed literal.
		itemBinding = context.bindValue(EMFObservables.observeValue(condition, itemFeature), itemSelection);
		//The input list of the unit control gets changed (but to be clear the model object does
		//not care about this)
		unitInput.setValue(unitFeature);
		//And the value of the unit list needs to be taken care of
		unitBinding = context.bindValue(unitSelection, EMFObservables.observeValue(condition, unitFeature));
		//Now bind to the value which is all done via integers
		valueBinding = context.bindValue(EMFObservables.observeValue(condition, valueFeature), valueIntermediateLong);
		
		//Now set up the cross validator so that errors appear when it is useful
		crossValidator = createCrossValidator(itemFeature, unitFeature);
		context.addValidationStatusProvider(crossValidator);
		
		ControlDecorationSupport.create(valueBinding, SWT.TOP | SWT.LEFT);
		ControlDecorationSupport.create(crossValidator, SWT.TOP | SWT.LEFT);
	}

	/**
	 * Provide the validation target for the validator
	 */
	private ValidationStatusProvider createCrossValidator(EStructuralFeature itemFeature,
			EStructuralFeature unitFeature) {
		//We would ideally support multiple controls here but "valueText" is the control which most closely
		//represents the decoration even though it is limited in terms of which property is being bound from the GUI
		final PolicyMultiValidator validator;
		EClassifier unitType = unitFeature.getEType();
		// Classifiers are compared by identity against the package literals. Each EClassifier
		// exists once per package, so == is enough here.
		if (unitType == PolicyPackage.Literals.COUNT_UNIT) {
			validator = new PolicyCountValueValidator();
		} else if (unitType == PolicyPackage.Literals.STORAGE_UNIT) {
			EClassifier itemType = itemFeature.getEType();
			if (itemType == PolicyPackage.Literals.TSQ_BYTES_CONDITION_ITEM_ENUM) {
				validator = new PolicyTSQBytesValueValidator();
			} else if (itemType == PolicyPackage.Literals.STORAGE_USED_CONDITION_ITEM_ENUM) {
				validator = new PolicyStorageValueValidator();
			} else {
				throw new RuntimeException("Unexpected item type: " + itemType); //$NON-NLS-1$
			}
		} else if (unitType == PolicyPackage.Literals.TIME_UNIT) {
			validator = new PolicyTimeValueValidator();
		} else {
			throw new RuntimeException("Unrecognized unit type"); //$NON-NLS-1$
		}
		IObservableList targets = new WritableList();
		targets.add(valueText);
		
		//Then finally create a validation status provider to return the targets and validation status
		return new ValidationStatusProvider() {
			@Override
				public void dispose() {
					super.dispose();
					validator.dispose();
					targets.dispose();
				}

			@Override
			public IObservableList getTargets() {
				return Observables.unmodifiableObservableList(targets);
			}
			
			@Override
			public IObservableValue getValidationStatus() {
				return validator.getValidationStatus();
			}
			
			@Override
			public IObservableList getModels() {
				return validator.getModels();
			}
		};
	}

	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		if (DebugOptions.DEBUG_ENABLED)
		{
			DEBUG.enter("createControl", this, parent);
		}
		
		//Set the page composite
		container = new Composite(parent, SWT.NONE);		
		
		setControl(container);
		GridLayout gl_container = new GridLayout(1, false);
		gl_container.marginWidth = 0;
		gl_container.verticalSpacing = 0;
		gl_container.horizontalSpacing = 0;
		gl_container.marginHeight = 0;
		container.setLayout(gl_container);
		
		createPolicyInformationPart(container);
		createRuleInformationPart(container);
		createOpenEditorCheckbox(container);
		
		// Binding must follow widget creation, since bind reads the observables that the create
		// methods assign.
		bind();
		
		setErrorMessage(null);
		
		// add the context help reference
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), HELP_CONTEXT_ID);
		
		// The page support is created after binding, so it picks up the complete set of validation
		// providers.
		policyWizardRulePageSupport = new PolicyWizardRulePageSupport(this, context);
		
		addContentAdapterForModelChanges();
		DEBUG.exit("createControl"); //$NON-NLS-1$
	}

	/**
	 * Constructs the UI component "Open Editor" checkbox whenever a new policy is created
	 * @param container The composite container the UI component
	 */
	private void createOpenEditorCheckbox(Composite container) {
		openEditorButton = new Button(container,SWT.CHECK);
		openEditorButton.setSelection(true);		// selected by default
		GridData gd_btnOpenEditor = new GridData(SWT.FILL,SWT.BOTTOM, true, true,1,1);
		gd_btnOpenEditor.verticalIndent = 5;
		gd_btnOpenEditor.horizontalIndent = 5;
		openEditorButton.setLayoutData(gd_btnOpenEditor);
		openEditorButton.setText(Messages.newPolicyWizardRulePage_btnOpenEditorText);
	}

	/** 
	 * This is the UI table under "General Information". For Condition part, please see {@link #createConditionPart(Composite)} 
	 * @param container
	 */	private void createActionPart(Composite container) {
		
		{
			Label lblActionDescription = new Label(container, SWT.NONE);
			GridData gd_lblActionDescription = new GridData(SWT.LEFT, SWT.TOP, false, false,6,	1);
			gd_lblActionDescription.verticalIndent = 5;
			lblActionDescription.setLayoutData(gd_lblActionDescription);
			lblActionDescription.setText(Messages.newPolicyWizardRulePage_lblActionDescription);		
		}
		
		//Make a composite for the different parts of the action input
		new Label(container, SWT.NONE);	//just for the indention (the Action part is indented by one tab)
		
		Composite actionComposite = new Composite(container, SWT.NONE);
		actionComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
				false, 5, 1));
		GridLayout gl_actionComposite = new GridLayout(1, false);
		gl_actionComposite.marginHeight = 0;
		gl_actionComposite.marginWidth = 0;
		actionComposite.setLayout(gl_actionComposite);
		
		//Message Action
		Button messageActionRadioButton = new Button(actionComposite, SWT.RADIO);
		messageActionRadioButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));
		messageActionRadioButton.setText(Messages.newPolicyWizardRulePage_messageActionText);
		// Make sure we have availability of the button to bind to it
		messageActionSelection = SWTObservables.observeSelection(messageActionRadioButton);
		//Event Action
		Button eventActionRadioButton = new Button(actionComposite, SWT.RADIO);
		eventActionRadioButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));
		eventActionRadioButton.setText(Messages.newPolicyWizardRulePage_eventActionText);
		
		Composite eventComposite = new Composite(actionComposite, SWT.NONE);
		GridLayout gl_eventComposite = new GridLayout(4, false);
		gl_eventComposite.marginHeight = 0;
		gl_eventComposite.marginWidth = 20;
		gl_eventComposite.horizontalSpacing = 20;
		eventComposite.setLayout(gl_eventComposite);
		eventComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		
		Button epAdapterButton = new Button(eventComposite, SWT.RADIO);
		epAdapterButton.setText(Messages.newPolicyWizardRulePage_btnEpadapter_text);
		//Note we care about both the enablement/selection of this button (via the parent radio group)
		//and the value of the text
		epAdapterSelection = new ButtonEnabledSelectionValue(context, eventActionRadioButton, epAdapterButton);
		
		Text txtEpadapter = new Text(eventComposite, SWT.BORDER);
		TextInput.setAccessibleLabel(txtEpadapter, epAdapterButton.getText());
		GridData gd_txtEpadaptertext = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_txtEpadaptertext.widthHint = 80;
		txtEpadapter.setLayoutData(gd_txtEpadaptertext);
		EnsureUnderscoresListener.attach(txtEpadapter);
		//Note that unlike other textboxes, this one has clear disable/enable options via it's parent radio button
		//We can't use the normal character translation because these can't start with the combination "XML"
		epAdapter = SWTObservables.observeText(txtEpadapter, SWT.Modify);
		context.bindValue(SWTObservables.observeEnabled(txtEpadapter), epAdapterSelection);
		
		Button epAdapterSetButton = new Button(eventComposite, SWT.RADIO);
		epAdapterSetButton.setText(Messages.newPolicyWizardRulePage_btnEpadpaterset_text);
		//Note we care about both the enablement/selection of this button (via the parent radio group)
		//and the value of the text
		epAdapterSetSelection = new ButtonEnabledSelectionValue(context, eventActionRadioButton, epAdapterSetButton);
		
		// Preselecting epadapter means choosing "Event Action" already gives a valid child choice.
		epAdapterButton.setSelection(true);
		Text txtEpadapterset = new Text(eventComposite, SWT.BORDER);
		TextInput.setAccessibleLabel(txtEpadapterset, epAdapterSetButton.getText());
		GridData gd_text = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_text.widthHint = 80;
		txtEpadapterset.setLayoutData(gd_text);
		EnsureUnderscoresListener.attach(txtEpadapterset);
		//Note that unlike other textboxes, this one has clear disable/enable options via it's parent radio button
		//We can't use the normal character translation because these can't start with the combination "XML"
		epAdapterSet = SWTObservables.observeText(txtEpadapterset, SWT.Modify);
		context.bindValue(SWTObservables.observeEnabled(txtEpadapterset), epAdapterSetSelection);
		
		//Abend Action
		Button abendActionRadioButton = new Button(actionComposite, SWT.RADIO);
		abendActionRadioButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));
		abendActionRadioButton.setText(Messages.newPolicyWizardRulePage_abendActionText);
		abendActionSelection = SWTObservables.observeSelection(abendActionRadioButton);
		
	}
	
	/**
	 * A computed value which is true only if the enablement and the selection value are true. This
	 * is a subtle way of checking for the parent and child buttons being selected within a nested radio group.
	 */
	private static class ButtonEnabledSelectionValue extends ComputedValue {
		
		/** Whether the text is enabled - will be disabled if the radio button isn't selected*/
		private ISWTObservableValue childSelection;
		
		/** The radio button which must be selected for the child to have it's enablement */
		private ISWTObservableValue parentSelection;
		
		/** Dispose listener to ensure this is tidied up */
		private IDisposeListener disposeListener = new IDisposeListener() {
			
			@Override
			public void handleDispose(DisposeEvent event) {
				dispose();
			}
		};
		
		/**
		 * Create a two factor button enablement where both the association between the child
		 * and parent and the actual value the child contains are taken into account
		 * @param context the context to use for binding
		 * @param parent the parent button to select
		 * @param child the child button (which normally holds a value such as a text box)
		 */
		public ButtonEnabledSelectionValue(DataBindingContext context, Button parent, Button child) {
			super();
			childSelection = SWTObservables.observeSelection(child);
			parentSelection = SWTObservables.observeSelection(parent);
			// The child radio is enabled only while the parent radio is selected.
			context.bindValue(SWTObservables.observeEnabled(child), parentSelection);
			
			//Make sure to dispose properly
			childSelection.addDisposeListener(disposeListener);
			parentSelection.addDisposeListener(disposeListener);
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.databinding.observable.value.ComputedValue#dispose()
		 */
		@Override
		public synchronized void dispose() {
			//Dispose everything we are holding
			if (childSelection != null) {
				childSelection.removeDisposeListener(disposeListener);
				childSelection.dispose();
			}
			if (parentSelection != null) {
				parentSelection.removeDisposeListener(disposeListener);
				parentSelection.dispose();
			}
			super.dispose();
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.databinding.observable.value.ComputedValue#calculate()
		 */
		@Override
		protected Object calculate() {
			// The result is true only when the parent "Event Action" radio and this child radio
			// are both selected.
			Boolean enabled = (Boolean) parentSelection.getValue();
			Boolean selected = (Boolean) childSelection.getValue();
			if (enabled && selected) {
				return true;
			} else {
				return false;
			}
		}
		
	}

	/** This is the UI table under "General Information". For Action part, please see {@link #createActionPart(Composite)} 
	 * @param container
	 */		
	private void createConditionPart(Composite container) {
		
		
		{
			Label lblConditionDescription = new Label(container, SWT.NONE);
			GridData gd_lblConditionDescription = new GridData(SWT.LEFT, SWT.TOP, false, false,6,1);
			gd_lblConditionDescription.verticalIndent = 5;
			lblConditionDescription.setLayoutData(gd_lblConditionDescription);
			lblConditionDescription.setText(Messages.newPolicyWizardRulePage_lblConditionDescription);
		}
		
		{
			Label lblRuleType = new Label(container,SWT.NONE);
			lblRuleType.setLayoutData(new GridData(SWT.RIGHT,SWT.TOP,false,false,1,1));
			lblRuleType.setText(Messages.newPolicyWizardRulePage_lblRuleTypeText);
		
			//This doesn't affect the binding but rather affects the layout of the table compared to the non-main
			//version of the container
			Composite typeAndItemComp = new Composite(container, SWT.NONE);
			typeAndItemComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
					true, 5, 1));
			GridLayout typeAndItemCompLayout = new GridLayout(3,false);
			typeAndItemCompLayout.marginHeight = 0;
			typeAndItemCompLayout.marginWidth = 0;
			typeAndItemComp.setLayout(typeAndItemCompLayout);
			typeAndItemCompLayout.horizontalSpacing = 20;
			
			typeList = new ListViewer(typeAndItemComp,SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
			GridData gd_list = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			gd_list.heightHint = 70;
			gd_list.widthHint = 100;
			typeList.getList().setLayoutData(gd_list);
			typeList.setContentProvider(EEnumContentProvider.getInstance());
			typeList.setLabelProvider(new EEnumLabelProvider());
			typeList.setInput(PolicyPackage.Literals.RULE__TYPE);
			typeList.setSorter(new ViewerSorter());
			
			//Bind the selection of a type
			typeSelection = ViewersObservables.observeSingleSelection(typeList);
			
			Label lblItem = new Label(typeAndItemComp, SWT.NONE);
			lblItem.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
			lblItem.setText(Messages.newPolicyWizardRulePage_lblItemText);

			ListViewer itemList = new ListViewer(typeAndItemComp, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
			GridData gd_list_item = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			gd_list_item.heightHint = 70;
			gd_list_item.widthHint = 150;
			itemList.getControl().setLayoutData(gd_list_item);
			itemList.setContentProvider(EEnumContentProvider.getInstance());
			itemList.setLabelProvider(new EEnumLabelProvider());
			itemList.setSorter(new ViewerSorter());
			
			//Unfortunately we need to do two things - one is the selection value which tells us the enum object
			itemSelection = ViewersObservables.observeSingleSelection(itemList);
			// The index observable is kept so bindCondition can reset the selection to row 0 when
			// the item list changes.
			itemSelectionIndex = SWTObservables.observeSingleSelectionIndex(itemList.getControl());
			//And we also need to change the input to the different enum classes available
			itemInput = ViewersObservables.observeInput(itemList);
			
			createRequiresCICSRelease(typeAndItemComp);
		}		
	
		{
			Label lblOperator = new Label(container, SWT.NONE);
			lblOperator.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			lblOperator.setText(Messages.newPolicyWizardRulePage_lblOperatorText);

			Text operatorText = new Text(container, SWT.BORDER);
			TextInput.setAccessibleLabel(operatorText, lblOperator);
			operatorText.setEnabled(false);
			operatorText.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,false,false,1,1));
			// for now, there is only one option for operator.
			operatorText.setText(Messages.policyDisplayStrings_GreaterThan);
		}
		
		Label lblValue = new Label(container,SWT.NONE);		
		lblValue.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER,false,false,1,1));
		lblValue.setText(Messages.newPolicyWizardRulePage_lblValueText);
		addRequiredControlDecoration(lblValue);

		Text value = new Text(container,SWT.BORDER);
		TextInput.setAccessibleLabel(value, lblValue);
		GridData gd_textValue = new GridData(SWT.FILL, SWT.CENTER,true,false,1,1); 
		gd_textValue.widthHint = 120;
		value.setLayoutData(gd_textValue);
		
		//Whether the rule is empty or not, we shouldn't allow ourselves to hit finish if it is not valid to do so
		valueText = SWTObservables.observeText(value, SWT.Modify);

		Label lblUnit = new Label(container, SWT.NONE);
		lblUnit.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblUnit.setText(Messages.newPolicyWizardRulePage_lblUnitText);
		
		final ComboViewer comboUnit = new ComboViewer(container, SWT.READ_ONLY);
		
		GridData gd_comboUnit = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_comboUnit.widthHint = 79;
		comboUnit.getControl().setLayoutData(gd_comboUnit);
		comboUnit.setContentProvider(EEnumContentProvider.getInstance());
		comboUnit.setLabelProvider(new EEnumLabelProvider());
		
		unitSelection = ViewersObservables.observeSingleSelection(comboUnit);
		
		//As before, we need to be able to change the user interface input as we bind different
		//unit options
		unitInput = ViewersObservables.observeInput(comboUnit);
		
	}
	
	private void createRequiresCICSRelease(Composite container) {
		cicsReleaseLabel = new Label(container, SWT.NONE);
		GridData gd_cicsReleaseLabel = new GridData(SWT.LEFT, SWT.TOP, true,
				false, 6, 1);
		gd_cicsReleaseLabel.verticalIndent = 0;
		gd_cicsReleaseLabel.horizontalIndent = 0;
		gd_cicsReleaseLabel.minimumWidth = 300; // avoid wrapping text in the label
		cicsReleaseLabel.setLayoutData(gd_cicsReleaseLabel);
		// This needs the wizard's policy and the rule to exist already, because it sets both the
		// policy's schema version and the label text.
		updateSchemaVersioning();
	}

	/**
	 * Overriding the default method so that we can override the behaviour of setting the
	 * page and necessitating a solution for setting the focus independently.
	 * @param visible whether the page should be visible or not
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		//Set focus only in the case where the page is displayed, otherwise leaving it as default
		if (visible) {
			// Focus goes to the policy name whenever the page is shown.
			txtPolicyName.setFocus();
		}
	}
	private void createRuleInformationPart(Composite container) {
		
		Group grpGeneralInformation = new Group(container, SWT.NONE);
		GridLayout grpGeneralInformationLayout = new GridLayout(6, false);
		grpGeneralInformationLayout.horizontalSpacing = 20;
		grpGeneralInformation.setLayout(grpGeneralInformationLayout);
		grpGeneralInformation.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false,
				true, 1, 1));
		grpGeneralInformation.setText(Messages.newPolicyWizardRulePage_grpGeneralInformationText);
		
		createBasicInformationInRuleInformation(grpGeneralInformation);
		
		createConditionPart(grpGeneralInformation);
		
		createActionPart(grpGeneralInformation);
		
	}

	private void createBasicInformationInRuleInformation(
			Group grpGeneralInformation) {
		/*
		 * BASIC INFORMATION PART
		 */
		
		{
			Label lblName = new Label(grpGeneralInformation, SWT.NONE);
			lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
			lblName.setText(Messages.newPolicyWizardRulePage_lblNameInGeneralInformation);
			addRequiredControlDecoration(lblName);

			Text txtRuleName = new Text(grpGeneralInformation, SWT.BORDER);
			TextInput.setAccessibleLabel(txtRuleName, lblName);
			txtRuleName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 5, 1));
			EnsureUnderscoresListener.attach(txtRuleName);
			ruleName = SWTObservables.observeText(txtRuleName, SWT.Modify);
		}
		
		{
			Label lblDescription = new Label(grpGeneralInformation, SWT.NONE);
			lblDescription.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
			lblDescription.setText(Messages.newPolicyWizardRulePage_lblDescriptionText);

			Text txtRuleDescription = new Text(grpGeneralInformation, SWT.BORDER);
			TextInput.setAccessibleLabel(txtRuleDescription, lblDescription);
			txtRuleDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
			ruleDescription = SWTObservables.observeText(txtRuleDescription, SWT.Modify);
		}
	}
	
	private void createPolicyInformationPart(Composite container) {

		Group grpGeneralInformation = new Group(container, SWT.NONE);
		GridLayout grpGeneralInformationLayout = new GridLayout(3, false);
		grpGeneralInformationLayout.horizontalSpacing = 20;
		grpGeneralInformation.setLayout(grpGeneralInformationLayout);
		grpGeneralInformation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,false, 1, 1));
		grpGeneralInformation.setText(Messages.newPolicyWizardRulePage_grpPolicyInformationText);
		
		{
			Label lblPolicyName = new Label(grpGeneralInformation, SWT.NONE);
			lblPolicyName.setLayoutData(new GridData(SWT.RIGHT,SWT.TOP,false,false,1,1));
			lblPolicyName.setText(Messages.newPolicyWizardRulePage_lblPolicyName);
			addRequiredControlDecoration(lblPolicyName);
			
			txtPolicyName = new Text(grpGeneralInformation, SWT.BORDER);
			TextInput.setAccessibleLabel(txtPolicyName, lblPolicyName);
			txtPolicyName.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
			EnsureUnderscoresListener.attach(txtPolicyName);
		}
		
		{
			Label lblAlsoBundlePartname = new Label(grpGeneralInformation, SWT.NONE);
			lblAlsoBundlePartname.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
			lblAlsoBundlePartname.setText(Messages.newPolicyWizardRulePage_lblAlsoBundleName);
		}
		
		{
			Label lblDescription = new Label(grpGeneralInformation, SWT.NONE);
			lblDescription.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
			lblDescription.setText(Messages.newPolicyWizardRulePage_lblDescriptionText);
			
			Text txtPolicyDescription = new Text(grpGeneralInformation, SWT.BORDER);
			txtPolicyDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			policyDescription = SWTObservables.observeText(txtPolicyDescription, SWT.Modify);
		}
		
	}
	
	/**
	 * Set the policy name shown in the page
	 * @param policy_name
	 */
	void setPolicyName(String policy_name) {
		txtPolicyName.setText(policy_name);
	}
	
	@Override
	public NewPolicyWizard getWizard() {
		return (NewPolicyWizard)super.getWizard();
	}
	
	private static class EEnumContentProvider implements IStructuredContentProvider {

		//There is only ever any need for one version of this so we don't have to be pedantic about storing the input
		private static EEnumContentProvider instance = new EEnumContentProvider();
		
		public static EEnumContentProvider getInstance() {
			return instance;
		}
		
		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			List<Object> elements = new ArrayList<>();
			if (inputElement instanceof EStructuralFeature) {
				EStructuralFeature feature = (EStructuralFeature)inputElement;
				EClassifier eType = feature.getEType();
				if (eType instanceof EEnum) {
					for (EEnumLiteral eEnumLiteral : ((EEnum)eType).getELiterals()) {
						// This shows the literal's Java instance, such as a RuleType constant, so
						// selections compare directly against model values. Non-enum or
						// non-feature input gives an empty list.
						elements.add(eEnumLiteral.getInstance());
					}
				}
			}
			return elements.toArray();
		}

	}
	
	private static class EEnumLabelProvider extends BaseLabelProvider implements ILabelProvider {
		
		@Override
		public Image getImage(Object element) {
			return null;
		}
		@Override
		public String getText(Object element) {
			return PolicyDisplayStrings.getDisplayString((Enumerator) element);
		}	
	}
	
	/**
	 * Add a red asterisk to a control if it's a required control on the new policy wizard rule page
	 * @param control The control beside which this decorator to be added
	 */
	private static void addRequiredControlDecoration(Control control) {
		// The decoration is cached on the control, so repeated calls reuse one decoration instead
		// of stacking new ones.
		ControlDecoration controlDecoration = (ControlDecoration)control.getData(REQUIRED_DECORATION);
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_REQUIRED);
		if (controlDecoration == null) {
			controlDecoration = new ControlDecoration(control, SWT.RIGHT | SWT.TOP);
			controlDecoration.setImage(fieldDecoration.getImage());
			controlDecoration.setDescriptionText(fieldDecoration.getDescription());
			control.setData(REQUIRED_DECORATION, controlDecoration);
		}
		controlDecoration.show();
	}

	
	private class RuleNameValidator implements IValidator {

		public IStatus validate(Object value) {
			BasicDiagnostic diag = new BasicDiagnostic();
			// A null value is passed through here, and it fails only at the "xml" check when no
			// child diagnostics exist.
			PolicyValidator.INSTANCE.validate(PolicyPackage.eINSTANCE.getRule_Name().getEAttributeType(), value, diag, null);
			String message = diag.getMessage();
			Throwable throwable = diag.getException();
			if (!diag.getChildren().isEmpty()) {
				if (message == null) {
					message = Messages.bind(Messages.newPolicyWizardRulePage_displayMessage, Messages.newPolicyWizardRulePage_ruleNameForValidation, BundlePolicyValidator.replaceEMFMessage(((Diagnostic)diag.getChildren().get(0)).getMessage()));
				}
				if (throwable == null) {
					throwable = ((Diagnostic)diag.getChildren().get(0)).getException();
				}
			} else {
				String fieldValue = (String)value;
				if (fieldValue.toLowerCase(Locale.ENGLISH).startsWith("xml")) { //$NON-NLS-1$
						return error(Messages.newPolicyWizardRulePage_canNotStartWithXml, Messages.newPolicyWizardRulePage_ruleNameForValidation);
				}
			}
			return new Status(diag.getSeverity(), "com.ibm.cics.bundle.ui", message, throwable); //$NON-NLS-1$
		}
	}

	private static class PolicyValueValidator implements IValidator {
		
		public IStatus validate(Object newValue) {
			if (newValue instanceof String) {
				String stringValue = (String) newValue;
				if (stringValue.trim().equals("")) { //$NON-NLS-1$
					return error(Messages.newPolicyWizardRulePage_emptynumber, Messages.newPolicyWizardRulePage_value);
				}
				// The pattern allows only ASCII digits, so signs, spaces, decimals and grouping
				// characters are all rejected. Digit strings too long for a long are left to
				// parseLong below.
				if (!stringValue.matches("\\d*")) { //$NON-NLS-1$
					return error(Messages.newPolicyWizardRulePage_invalidnumber, Messages.newPolicyWizardRulePage_value);
				}
			}
			try {
				// A non-String value reaches this point unchecked. A null value makes parseLong
				// throw NumberFormatException, which is reported here as "number too big".
				Long.parseLong((String) newValue);
				return ValidationStatus.ok();
			} catch (NumberFormatException e) {
				return error(Messages.newPolicyWizardRulePage_numbertoobig, Messages.newPolicyWizardRulePage_value);
			}
		}
	}
	
	private abstract class PolicyMultiValidator extends MultiValidator {
		
		@Override
		protected IStatus validate() {
			// This reads the converted long, not the text. Whenever the text fails
			// PolicyValueValidator, the last accepted value (starting at 0) is the one checked
			// against the bound.
			Long value = (Long)valueIntermediateLong.getValue();
			Object unit = unitSelection.getValue();
			long upperBound = getUpperBound(unit);
			// The bound depends on the selected unit, so the same number can pass in one unit and
			// fail in another. For example, 2048 passes as M for a 31-bit item, whose bound is
			// 2047 (2GB minus 1 in megabytes), and fails as K only above 2097151. Values are
			// compared as longs, so the largest bound of 4294967295 cannot overflow.
			if (value > upperBound) {
				return error(Messages.newPolicyWizardRulePage_maxLenExceeded, Messages.newPolicyWizardRulePage_value, upperBound, getUnits(unit));
			}
			return ValidationStatus.ok();
		}

		protected abstract String getUnits(Object unit);

		protected abstract long getUpperBound(Object unit);
	}
	
	private static String getStorageUnits(StorageUnit unit) {
		if (unit == StorageUnit.K) {
			return Messages.policyDisplayStrings_KiloBytes;
		} else if (unit == StorageUnit.M) {
			return Messages.policyDisplayStrings_MegaBytes;
		} else if (unit == StorageUnit.G) {
			return Messages.policyDisplayStrings_GigaBytes;
		}
		return Messages.policyDisplayStrings_Bytes;
	}
	
	/**
	 * Validator for the storage used policy item value, bounded by the 24, 31 or 64 bit
	 * storage type of the selected item
	 */
	private class PolicyStorageValueValidator extends PolicyMultiValidator {
		/** Upper bound on storage values */
		private static final long MAX_VALUE_UNSIGNED_INT = 4294967295l;
		/**
		 * This is 16777215 bytes, the last address below 16MB. The kilobyte bound is 16383 and the
		 * megabyte bound is 15, each being 16MB divided by the unit, minus 1.
		 */
		private static final long MAX_VALUE_16MB_MINUS_1_IN_BYTES = (1l << 24) - 1l;
		private static final long MAX_VALUE_16MB_MINUS_1_IN_KILOBYTES = (1l << 14) - 1l;
		private static final long MAX_VALUE_16MB_MINUS_1_IN_MEGABYTES = (1l << 4) - 1l;
		/**
		 * This is 2147483647 bytes. The 31-bit bounds in other units follow the same pattern:
		 * 2097151 K and 2047 M.
		 */
		private static final long MAX_VALUE_2GB_MINUS_1_IN_BYTES = (1l << 31) - 1l;
		private static final long MAX_VALUE_2GB_MINUS_1_IN_KILOBYTES = (1l << 21) - 1l;
		private static final long MAX_VALUE_2GB_MINUS_1_IN_MEGABYTES = (1l << 11) - 1l;
		/**
		 * Any value of 1G or more reaches 2GB, yet 1 is still accepted here. This differs from the
		 * other 31-bit bounds, which stop at 2GB minus 1.
		 */
		private static final long MAX_VALUE_2GB_MINUS_1_IN_GIGABYTES = 1l;
		
		@Override
		protected long getUpperBound(Object unit) {
			StorageUnit storageUnit = (StorageUnit)unit;
			// This reads the live item selection. Switching the item, for example from TASK64 to
			// TASK24, changes the bound even though the value has not changed.
			StorageUsedConditionItemEnum condition = (StorageUsedConditionItemEnum) itemSelection.getValue();
			// A null selection makes this switch throw NullPointerException. An unlisted literal
			// reaches the default branch.
			switch (condition) {
			case TASK24:
				return upperBoundFor24BitStorageType(storageUnit);
			case TASK31:
				return upperBoundFor31BitStorageType(storageUnit);
			case TASK64:
				return upperBoundFor64BitStorageType(storageUnit);
			case SHARED24:
				return upperBoundFor24BitStorageType(storageUnit);
			case SHARED31:
				return upperBoundFor31BitStorageType(storageUnit);
			case SHARED64:
				return upperBoundFor64BitStorageType(storageUnit);
			default:
				//If we can't find the storage type then there is no saying what type of storage we have
				throw new RuntimeException("Unrecognized storage type"); //$NON-NLS-1$
			}
		}

		/**
		 * The storage unit validator for the units value
		 * @param unitObject the unit we have found
		 * @return the units display string to display to the user when the value exceeds the upper bound
		 */
		protected String getUnits(Object unitObject) {
			return getStorageUnits((StorageUnit) unitObject);
		}

		/**
		 * Return the largest possible 64 bit storage value, which is the maximum unsigned int
		 * whatever the unit
		 * @param unit the unit expected
		 * @return the largest number of units which can be expressed using this unit
		 */
		private long upperBoundFor64BitStorageType(StorageUnit unit) {
			return MAX_VALUE_UNSIGNED_INT;
		}

		/**
		 * Return the largest possible 31 bit storage value when expressed in the specified unit.
		 * Note that a block starting at the lowest address and going up to 2G has the 2G bytes
		 * minus 1 as the last byte so really we're only dealing with 31 bits of information
		 * @param unit the unit expected
		 * @return the largest number of units which can be expressed using this unit
		 */
		private long upperBoundFor31BitStorageType(StorageUnit unit) {
			if (unit == StorageUnit.K) {
				return MAX_VALUE_2GB_MINUS_1_IN_KILOBYTES;
			} else if (unit == StorageUnit.M) {
				return MAX_VALUE_2GB_MINUS_1_IN_MEGABYTES;
			} else if (unit == StorageUnit.G) {
				return MAX_VALUE_2GB_MINUS_1_IN_GIGABYTES;
			}
			return MAX_VALUE_2GB_MINUS_1_IN_BYTES;
		}
		
		/**
		 * Return the largest possible 24 bit storage value when expressed in the specified unit.
		 * Note that a block starting at the lowest address and going up to 16M has the 16M bytes
		 * minus 1 as the last byte so really we're only dealing with 24 bits of information
		 * @param unit the unit expected
		 * @return the largest number of units which can be expressed using this unit
		 */
		private long upperBoundFor24BitStorageType(StorageUnit unit) {
			if (unit == StorageUnit.K) {
				return MAX_VALUE_16MB_MINUS_1_IN_KILOBYTES;
			} else if (unit == StorageUnit.M) {
				return MAX_VALUE_16MB_MINUS_1_IN_MEGABYTES;
			} else if (unit == StorageUnit.G) {
				// No whole number of gigabytes fits below 16MB, so for 24-bit storage in G only
				// the value 0 passes.
				return 0;
			}
			return MAX_VALUE_16MB_MINUS_1_IN_BYTES;
		}

	}
	
	/**
	 * Validator for the TSQBYTES number of bytes item
	 */
	private class PolicyTSQBytesValueValidator extends PolicyMultiValidator {
		private static final long MAX_VALUE_TSQBYTES_B = 4294967295l;
		/**
		 * These bounds come from 4294967295 bytes divided by 1024, 1024² and 1024³, rounded down:
		 * 4194303 K, 4095 M and 3 G.
		 */
		private static final long MAX_VALUE_TSQBYTES_K = 4194303l;
		private static final long MAX_VALUE_TSQBYTES_M = 4095l;
		private static final long MAX_VALUE_TSQBYTES_G = 3l;
		
		/* (non-Javadoc)
		 * @see com.ibm.cics.policy.ui.wizards.NewPolicyWizardRulePage.PolicyMultiValidator#getUpperBound(java.lang.Object)
		 */
		@Override
		protected long getUpperBound(Object unitObject) {
			StorageUnit unit = (StorageUnit)unitObject;
			if (unit == StorageUnit.K) {
				return MAX_VALUE_TSQBYTES_K;
			} else if (unit == StorageUnit.M) {
				return MAX_VALUE_TSQBYTES_M;
			} else if (unit == StorageUnit.G) {
				return MAX_VALUE_TSQBYTES_G;
			}
			return MAX_VALUE_TSQBYTES_B;
		}
		
		/* (non-Javadoc)
		 * @see com.ibm.cics.policy.ui.wizards.NewPolicyWizardRulePage.PolicyMultiValidator#getUnits(java.lang.Object)
		 */
		@Override
		protected String getUnits(Object unit) {
			return getStorageUnits((StorageUnit)unit); 
		}
	}
	
	/**
	 * Validator for the time policy item: a day in seconds or milliseconds, or the maximum
	 * unsigned int in microseconds
	 */
	private class PolicyTimeValueValidator extends PolicyMultiValidator {

		/** Upper bound on time seconds values */
		private static final long MAX_VALUE_SECONDS_IN_DAY = 60*60*24; //a day
		/** Upper bound on time milliseconds values */
		private static final long MAX_VALUE_MILLISECONDS_IN_DAY = MAX_VALUE_SECONDS_IN_DAY * 1000; //a day
		/** Upper bound on time microsecond values - can only be arranged with support for unsigned ints */
		private static final long MAX_VALUE_MICROSECONDS_IN_UNSIGNED_INT = (1l << 32) - 1;
		
		/* (non-Javadoc)
		 * @see com.ibm.cics.policy.ui.wizards.NewPolicyWizardRulePage.PolicyMultiValidator#getUnits(java.lang.Object)
		 */
		@Override
		protected String getUnits(Object unit) {
			TimeUnit timeUnit = (TimeUnit)unit;
			if (timeUnit == TimeUnit.M) {
				return Messages.policyDisplayStrings_Milliseconds;
			} else if (timeUnit == TimeUnit.S) {
				return Messages.policyDisplayStrings_Seconds;
			}
			return Messages.policyDisplayStrings_Microseconds;
		}
		
		/* (non-Javadoc)
		 * @see com.ibm.cics.policy.ui.wizards.NewPolicyWizardRulePage.PolicyMultiValidator#getUpperBound(java.lang.Object)
		 */
		@Override
		protected long getUpperBound(Object unit) {
			TimeUnit timeUnit = (TimeUnit)unit;
			if (timeUnit == TimeUnit.M) {
				return MAX_VALUE_MILLISECONDS_IN_DAY;
			} else if (timeUnit == TimeUnit.S) {
				return MAX_VALUE_SECONDS_IN_DAY;
			} 
			// TimeUnit values other than M and S are treated as microseconds. The same fallback
			// covers a null unit.
			return MAX_VALUE_MICROSECONDS_IN_UNSIGNED_INT;
		}
	}
	
	/**
	 * Validator for the policy count value item
	 */
	private class PolicyCountValueValidator extends PolicyMultiValidator {

		/** Upper bound on count values */
		private static final long MAX_VALUE_UNSIGNED_INT = (1l << 32) - 1l;
		/**
		 * Counts in K divide by 1000 rather than 1024, so 4294967295 / 1000 = 4294967 (integer
		 * division).
		 */
		private static final long MAX_VALUE_UNSIGNED_INT_IN_K = (MAX_VALUE_UNSIGNED_INT / 1000l);
		
		/* (non-Javadoc)
		 * @see com.ibm.cics.policy.ui.wizards.NewPolicyWizardRulePage.PolicyMultiValidator#getUnits(java.lang.Object)
		 */
		@Override
		protected String getUnits(Object unit) {
			CountUnit countUnit = (CountUnit)unit;
			if (countUnit == CountUnit.K) {
				return Messages.policyDisplayStrings_Thousands;
			}
			//no units
			return ""; //$NON-NLS-1$
		}
		
		/* (non-Javadoc)
		 * @see com.ibm.cics.policy.ui.wizards.NewPolicyWizardRulePage.PolicyMultiValidator#getUpperBound(java.lang.Object)
		 */
		@Override
		protected long getUpperBound(Object unit) {
			CountUnit countUnit = (CountUnit)unit;
			if (countUnit == CountUnit.K) {
				return MAX_VALUE_UNSIGNED_INT_IN_K;
			}
			return MAX_VALUE_UNSIGNED_INT;
		}
		
	}
	
	/**
	 * Add a content listener to the rule that is being edited, so that it updates the
	 * version information on the rule.
	 */
	private void addContentAdapterForModelChanges() {
		// add a content listener to the rule that is being edited, so 
		// that when the rule is modified we can update the version information
		contentAdapter = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				super.notifyChanged(notification);
				// Any change anywhere in the rule's contents, including a type or action swap,
				// recomputes the required schema version and the label.
				updateSchemaVersioning();
			};

		};
		rule.eAdapters().add(contentAdapter);
	}
	
	/**
	 * Update the label describing which release of CICS a policy artifact requires as a minimum.
	 */
	private void updateSchemaVersioning() {
		PolicyVersion policyVersion = bundlePolicyValidator.getPolicyVersionForRule(rule);
		// This writes the version onto the wizard's policy, not just the label, so the saved
		// policy reflects the rule's needs.
		getWizard().getPolicy().setPolicySchemaVersion(policyVersion.getSchemaVersion());
		getWizard().getPolicy().setPolicySchemaRelease(policyVersion.getSchemaRelease());
		cicsReleaseLabel.setText(Messages.bind(Messages.newPolicyWizardRulePage_requiredCicsRelease, policyVersion.getMinimumCicsVersion()));
	}
	
	private EContentAdapter contentAdapter;
	
	public String validateDefinitionIfAlreadyExistInDifferentCase(IContainer container,Text text) {
		String destName = null;
		String errorMessage = null;
		if (container != null) {
			// check if there is an resource that only differs in case
			destName = text.getText() + ".policy";//$NON-NLS-1$
			try {
				//Check if a resource with the same name, but different case exists
				for (IResource res : container.members()) {
					// The name is compared with the project-relative path. Inside a subfolder this
					// path includes the folder, so the case-only check matches only members at the
					// project root.
					String relativePath = res.getProjectRelativePath().toString();
					// Only a match that differs in case alone counts. An exact match is left to
					// the file creation page's own check.
					if (destName.equalsIgnoreCase(relativePath) && !destName.equals(relativePath)) {
						errorMessage = Messages.bind(Messages.newPolicyWizardRulePage_DefinitionAlreadyExist, destName);
					}
				}
			} catch (CoreException e) {
				// The exception's message is used as the bind pattern, with the typed name as its
				// argument.
				errorMessage = Messages.bind(e.getLocalizedMessage(), text.getText());
			}
		}
		return errorMessage;
	}

	
}
