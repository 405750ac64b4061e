/*
 * Shows the rules page of the policy editor: a rule list on the left and, on the right, a stack
 * panel that switches between a "no rule selected" label and a scrolled details form. Choosing a
 * rule in the list, or activating the page, calls setCurrentRule. That call rebuilds the filter
 * section for the rule's type only when the section kind or the rule has changed, and rebuilds the
 * action section only when the filter section was rebuilt. It then moves a content adapter from
 * the old rule to the new one. Section building relies on the panels and holder composites made in
 * createFormContent, so that method must run first.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.runtime.internal.RuleTypeGrouping;
import com.ibm.cics.policy.ui.internal.InternalActivator;
import com.ibm.cics.policy.ui.internal.PolicyEditorDatabindingValidationSupport;

import java.util.logging.Logger;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class PolicyEditorRulesPage extends AbstractPolicyEditorPage {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 "
			+ "(c) Copyright Example Corp. 2017, 2023 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Help context registered by addHelp as the last step of createFormContent.
	 */
	private static final String HELP_CONTEXT_ID = "com.ibm.cics.core.ui.editors.PolicyEditorRulesPage";

	/**
	 * Kept so that setActive can reflow the form; it stays null until createFormContent runs,
	 * which is why setActive checks it.
	 */
	private IManagedForm managedForm;
	/**
	 * Shared by every section and by the holder layouts; it must exist before
	 * createHolderComposite or any section is built.
	 */
	DetailsFieldFactory fieldFactory;

	/**
	 * These two holders stay in detailsPanel for the whole life of the page, while sections are
	 * disposed and recreated inside them, so the filter area always stays above the action area.
	 */
	private Composite filterHolderComposite;
	private Composite actionHolderComposite;
	private RuleListSection ruleListSection;
	private AbstractFilterSection filterSection;
	private ActionSection actionSection;
	private PolicyEditorDatabindingValidationSupport policyEditorDatabindingValidationSupport;
	/**
	 * Rule whose sections are shown and which carries contentAdapter; the section checks compare
	 * the incoming rule against it before it is reassigned.
	 */
	private Rule currentRule;
	Composite detailsPanel;

	private final ISelectionChangedListener ruleSelectionListener;

	private static final Logger logger = Logger.getLogger(PolicyEditorRulesPage.class.getPackage().getName());
	private Image policyImage = InternalActivator.getImageDescriptor("icons/obj16/rules.png").createImage(); //$NON-NLS-1$
	public static final String ID = "com.ibm.cics.policy.ui.editors.policyEditorRulesPage"; //$NON-NLS-1$

	private ScrolledForm detailsForm;
	/**
	 * Last rule taken from the list's selection event, used to skip repeated events for the same
	 * rule.
	 */
	protected Rule currentSelection;
	/**
	 * Adapter attached to currentRule; it is replaced on every setCurrentRule call.
	 */
	private EContentAdapter contentAdapter;

	/**
	 * Only stores the listener; no widgets exist until createFormContent.
	 */
	public PolicyEditorRulesPage(PolicyEditor editor, EditingDomain domain, DataBindingContext context, ISelectionChangedListener ruleSelectionListener) {
		super(editor, domain, context, ID, com.ibm.cics.policy.ui.internal.Messages.PolicyEditorRulesPage_title);
		this.ruleSelectionListener = ruleSelectionListener;

	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		// On activation this uses the editor's current rule or, if there is none, the rule whose
		// name sorts first; updateList is true so the list selection follows. With no rules at all
		// the rule stays null and the placeholder is shown.
		if (active) {
			Rule rule = policyEditor.getCurrentRule();
			// Is this is the first time we have been asked?
			if (rule == null) {
				// Then we may have a list of rules to select from
				// shall we choose the first one by name
				EList<Rule> rules = policyEditor.getPolicy().getRule();
				// If there is any rules...
				if (rules.size() > 0) {
					rule = firstRuleByName(rules);
				}
			}
			setCurrentRule(rule, true);
			if (managedForm != null) {
				managedForm.reflow(true);
			}
		}
	}

	/**
	 * Linear scan using String.compareTo, which orders case-sensitively by character code: for
	 * names "b", "A", "a" it returns the "A" rule because 'A' (65) sorts before 'a' (97). Returns
	 * null for an empty list.
	 */
	private Rule firstRuleByName(EList<Rule> rules) {
		if (rules.size() > 0) {
			Rule minRule = rules.get(0);
			for (Rule rule : rules) {
				// A strict greater-than keeps the earlier rule when two names are equal.
				if (minRule.getName().compareTo(rule.getName()) > 0) {
					minRule = rule;
				}
			}
			return minRule;
		} else {
			return null;
		}
	}

	public Logger getLogger() {
		return logger;
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {

		this.managedForm = managedForm;

		// form and toolkit are inherited fields that the later helper methods use.
		form = managedForm.getForm();
		toolkit = managedForm.getToolkit();

		// Set up the tool kit
		fieldFactory = new DetailsFieldFactory(context, domain, toolkit, managedForm);

		form.setText(com.ibm.cics.policy.ui.internal.Messages.PolicyEditorRulesPage_title);
		form.setImage(policyImage);
		toolkit.decorateFormHeading(form.getForm());

		// Set up the main panel
		Composite composite = form.getBody();
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout());

		SashForm horizontalSash = new SashForm(composite, SWT.HORIZONTAL);
		horizontalSash.setLayout(new GridLayout());
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The small preferred height keeps the sash from asking for its content's full height,
		// while the grab flags let it expand to fill the body.
		gridData.heightHint = 50;
		horizontalSash.setLayoutData(gridData);
		toolkit.adapt(horizontalSash);

		ruleListSection = new RuleListSection(policyEditor, domain, context, horizontalSash, policyEditor.getPolicy(), toolkit, ruleSelectionListener);

		// STACK LAYOUT (for Swapping some content)
		final Composite swapPanel = new Composite(horizontalSash, SWT.NONE);
		// StackLayout shows only topControl, so the placeholder is visible until a rule is
		// selected.
		final StackLayout swapLayout = new StackLayout();
		swapPanel.setLayout(swapLayout);

		final Form placeholderPanel = toolkit.createForm(swapPanel);
		swapLayout.topControl = placeholderPanel;
		Composite placeholderBody = placeholderPanel.getBody();
		placeholderBody.setLayout(new GridLayout());

		Label placeholderLabel = toolkit.createLabel(placeholderBody, com.ibm.cics.policy.ui.internal.Messages.PolicyPlaceholderSectionNoRuleSelected);
		// If the registry has no color under this key, get returns null and the label keeps its
		// default foreground.
		placeholderLabel.setForeground(JFaceResources.getColorRegistry().get("COUNTER_COLOR")); //$NON-NLS-1$
		GridData placeholderLabelGD = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		placeholderLabel.setLayoutData(placeholderLabelGD);

		detailsForm = toolkit.createScrolledForm(swapPanel);
		detailsPanel = detailsForm.getBody();
		TableWrapLayout detailsLayout = fieldFactory.createNoMarginTableWrapLayout();
		detailsPanel.setLayout(detailsLayout);
		// Created before the holders, so it appears above the filter and action areas in the
		// details body.
		new DynamicHelpSection(detailsPanel, ruleListSection.getRuleListObserver(), fieldFactory, ruleListSection);

		filterHolderComposite = createHolderComposite(detailsPanel);
		actionHolderComposite = createHolderComposite(detailsPanel);

		// Gives the rule list 25% of the width and the details 75%.
		horizontalSash.setWeights(new int[] { 25, 75 });

		ruleListSection.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {

				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				Object firstElement = selection.getFirstElement();
				// Acts when the selection is empty, or when its first element is a Rule other than
				// currentSelection; any other element type is ignored. For example, clicking rule
				// R twice runs the body only once.
				if (firstElement == null || (firstElement instanceof Rule && !((Rule)firstElement).equals(currentSelection))) {
					// updateList is false because the selection already came from the list, so
					// there is no need to push it back.
					setCurrentRule((Rule)firstElement, false);
					if (firstElement == null) {
						swapLayout.topControl = placeholderPanel;
						swapPanel.layout();
					} else {
						swapLayout.topControl = detailsForm;
						swapPanel.layout();
					}
					currentSelection = (Rule)firstElement;
				}
			}

		});

		// Builds sections for whatever currentRule holds at this point; a null rule gives the
		// filter placeholder.
		RuleType ruleType = safeGetRuleType(currentRule);
		createFilterAndActionSections(currentRule, ruleType);

		policyEditorDatabindingValidationSupport = new PolicyEditorDatabindingValidationSupport(policyEditor, context);

		addHelp(HELP_CONTEXT_ID);
	}

	/**
	 * Updates the list selection if asked, rebuilds the sections, and moves the content adapter;
	 * sections are built before currentRule changes because the update checks compare against the
	 * old value.
	 */
	protected void setCurrentRule(Rule newRule, boolean updateList) {
		// ruleListSection is null before the form content is created, so the list is updated only
		// when it exists.
		if (updateList && ruleListSection != null) {
			ISelection selection = null;
			if (newRule != null) {
				selection = new StructuredSelection(newRule);
			}

			ruleListSection.setSelection(selection);
		}

		RuleType ruleType = safeGetRuleType(newRule);
		createFilterAndActionSections(newRule, ruleType);
		// Detaching from the old rule stops its later edits from reflowing the form.
		if (currentRule != null) {
			currentRule.eAdapters().remove(contentAdapter);
		}
		currentRule = newRule;
		// Reflows the details form whenever something is added to or removed from the current
		// rule's content. This runs only while that rule has a compound condition, because adding
		// or removing conditions changes the height of the section. A new adapter is created and
		// attached on every call, once the previous rule's adapter is removed.
		contentAdapter =  new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				// The superclass call lets EContentAdapter attach itself to added child objects,
				// so changes inside nested content also reach this adapter.
				super.notifyChanged(notification);
				if (currentRule != null && currentRule.getCompoundCondition() != null) {
					switch (notification.getEventType()) {
					case Notification.ADD:
						case Notification.REMOVE:
							detailsForm.reflow(true);
							break;
					default:
					}
				}
			}
		};
		if (currentRule != null) {
			currentRule.eAdapters().add(contentAdapter);
		}
	}

	/**
	 * FILL_GRAB makes the holder span the full width of the details body, and the no-margin layout
	 * keeps sections aligned with the rest of the form.
	 */
	private Composite createHolderComposite(Composite parent) {
		Composite holderComposite;
		holderComposite = toolkit.createComposite(parent);
		TableWrapData holderLayoutData = new TableWrapData(TableWrapData.FILL_GRAB);
		holderComposite.setLayoutData(holderLayoutData);
		TableWrapLayout holderLayout = fieldFactory.createNoMarginTableWrapLayout();
		holderComposite.setLayout(holderLayout);
		return holderComposite;
	}

	/**
	 * A null type shows the filter placeholder; otherwise a task or system filter section is
	 * chosen. The action section is recreated only when the filter section was rebuilt, so
	 * reselecting the same rule keeps both sections. Layout and reflow always run.
	 */
	private void createFilterAndActionSections(Rule newRule, RuleType ruleType) {

		boolean needsActionSection = false;
		if (ruleType == null) {
			// The result is not used in this branch; the placeholder path removes the action
			// section itself.
			needsActionSection |= createFilterPlaceholderSection();
		} else {
			needsActionSection |= RuleTypeGrouping.isTaskRuleType(ruleType) ? createTaskFilterSection(newRule) : createSystemFilterSection(newRule, ruleType);
			if (needsActionSection) {
				createActionSection(newRule);
			}
		}
		// Sections were disposed or created, so all descendants are laid out again and the
		// scrolled form recomputes its size.
		detailsPanel.layout(true, true);
		detailsForm.reflow(true);
	}

	private boolean createTaskFilterSection(Rule rule) {
		boolean updateApplied = false;
		// Rebuilds when there is no section, the section is of another kind, or the rule differs
		// from currentRule; the rule is non-null here because its type was non-null.
		if (filterSection == null || !(filterSection instanceof TaskRuleFilterSection) || !rule.equals(currentRule)) {
			recreateFilterSection(rule);
			updateApplied = true;
		}
		return updateApplied;
	}

	private void recreateFilterSection(Rule rule) {
		removeFilterSectionIfExists();
		// Task sections also receive the validation support object.
		filterSection = new TaskRuleFilterSection(filterHolderComposite, policyEditor.getPolicy(), rule, fieldFactory, policyEditorDatabindingValidationSupport);
	}

	/**
	 * Also removes the action section. It returns true only when the placeholder is newly created,
	 * so a second call in a row returns false.
	 */
	private boolean createFilterPlaceholderSection() {
		boolean updateApplied = false;
		if (filterSection == null || !(filterSection instanceof NoSelectedRuleSection)) {
			removeFilterSectionIfExists();
			removeActionSectionIfExists();
			filterSection = new NoSelectedRuleSection(filterHolderComposite, toolkit, com.ibm.cics.policy.ui.internal.Messages.PolicyEditorFilterPlaceholder_title, true);
			updateApplied = true;
		}
		return updateApplied;
	}

	/**
	 * Maps each system rule type to its section class and reports whether a new section was built.
	 */
	private boolean createSystemFilterSection(Rule newRule, RuleType ruleType) {
		boolean updateApplied = false;
		switch (ruleType) {
		case DB2_CONNECTION:
			// For example, moving from a FILE_OPEN rule to a DB2_CONNECTION rule fails the
			// instance check, so the old section is disposed and this one is created.
			if (filterSectionUpdateRequired(SystemRuleDB2ConnectionFilterSection.class, newRule)) {
				filterSection = new SystemRuleDB2ConnectionFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case FILE_ENABLE:
			if (filterSectionUpdateRequired(SystemRuleFileEnableFilterSection.class, newRule)) {
				filterSection = new SystemRuleFileEnableFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case FILE_OPEN:
			if (filterSectionUpdateRequired(SystemRuleFileOpenFilterSection.class, newRule)) {
				filterSection = new SystemRuleFileOpenFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case TASK_THRESHOLD:
			if (filterSectionUpdateRequired(SystemRuleUserTaskFilterSection.class, newRule)) {
				filterSection = new SystemRuleUserTaskFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case TCLASS_THRESHOLD:
			if (filterSectionUpdateRequired(SystemRuleTranclassTaskFilterSection.class, newRule)) {
				filterSection = new SystemRuleTranclassTaskFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case TRANSACTION_ABEND:
			if (filterSectionUpdateRequired(SystemRuleTransactionAbendFilterSection.class, newRule)) {
				filterSection = new SystemRuleTransactionAbendFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case MESSAGE:
			if (filterSectionUpdateRequired(SystemRuleMessageFilterSection.class, newRule)) {
				filterSection = new SystemRuleMessageFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case BUNDLE_AVAILABLE:
			if (filterSectionUpdateRequired(SystemRuleBundleAvailableFilterSection.class, newRule)) {
				filterSection = new SystemRuleBundleAvailableFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case BUNDLE_ENABLE:
			if (filterSectionUpdateRequired(SystemRuleBundleEnableFilterSection.class, newRule)) {
				filterSection = new SystemRuleBundleEnableFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case IPIC_CONNECTION:
			if (filterSectionUpdateRequired(SystemRuleIpicConnectionFilterSection.class, newRule)) {
				filterSection = new SystemRuleIpicConnectionFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case MRO_CONNECTION:
			if (filterSectionUpdateRequired(SystemRuleMroConnectionFilterSection.class, newRule)) {
				filterSection = new SystemRuleMroConnectionFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case PROGRAM_ENABLE:
			if (filterSectionUpdateRequired(SystemRuleProgramEnableFilterSection.class, newRule)) {
				filterSection = new SystemRuleProgramEnableFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied =  true;
			}
			break;
		case AID_THRESHOLD:
			if (filterSectionUpdateRequired(SystemRuleAidThresholdFilterSection.class, newRule)) {
				filterSection = new SystemRuleAidThresholdFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case MQ_CONNECTION:
			if (filterSectionUpdateRequired(SystemRuleMqConnectionFilterSection.class, newRule)) {
				filterSection = new SystemRuleMqConnectionFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case DBCTL_CONNECTION:
			if (filterSectionUpdateRequired(SystemRuleDbctlConnectionFilterSection.class, newRule)) {
				filterSection = new SystemRuleDbctlConnectionFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case PIPELINE_ENABLE:
			if (filterSectionUpdateRequired(SystemRulePipelineEnableFilterSection.class, newRule)) {
				filterSection = new SystemRulePipelineEnableFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case TRANSACTION_DUMP:
			if (filterSectionUpdateRequired(SystemRuleTransactionDumpFilterSection.class, newRule)) {
				filterSection = new SystemRuleTransactionDumpFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case TCLASS_PURGE:
			if (filterSectionUpdateRequired(SystemRuleTranclassPurgeFilterSection.class, newRule)) {
				filterSection = new SystemRuleTranclassPurgeFilterSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		case COMPOUND:
			if (filterSectionUpdateRequired(SystemRuleCompoundConditionSection.class, newRule)) {
				filterSection = new SystemRuleCompoundConditionSection(filterHolderComposite, fieldFactory, policyEditor, newRule);
				updateApplied = true;
			}
			break;
		default:
			// Any type not listed here ends with a RuntimeException.
			throw new RuntimeException("Unexpected rule type in createFilterSection"); //$NON-NLS-1$
		}
		return updateApplied;
	}

	/**
	 * When it returns true it has already disposed the current section, so the caller must build
	 * the replacement. Same rule and same section class: nothing is disposed and it returns false.
	 */
	private <T> boolean filterSectionUpdateRequired(Class<T> sectionClass, Rule rule) {
		boolean updateRequired = false;
		if (filterSection == null || !sectionClass.isInstance(filterSection) || !rule.equals(currentRule)) {
			removeFilterSectionIfExists();
			updateRequired = true;
		}
		return updateRequired;
	}

	private void createActionSection(Rule rule) {
		removeActionSectionIfExists();
		// Receives the current filter section, so it must be created after the filter section has
		// been built.
		actionSection = new ActionSection(this, filterSection ,actionHolderComposite, policyEditor.getPolicy(), fieldFactory, rule);
	}

	/**
	 * Nulling the field after dispose lets the later checks see that no section is present.
	 */
	private void removeFilterSectionIfExists() {
		if (filterSection != null) {
			filterSection.dispose();
			filterSection = null;
		}
	}

	private void removeActionSectionIfExists() {
		if (actionSection != null) {
			actionSection.dispose();
			actionSection = null;
		}
	}

	/**
	 * Returns null for a null rule; that null leads to the placeholder path.
	 */
	private RuleType safeGetRuleType(Rule rule) {
		RuleType ruleType = null;
		if (rule != null) {
			ruleType = rule.getType();
		}
		return ruleType;
	}

	RuleListSection getRuleListSection() {
		return ruleListSection;
	}

	/**
	 * Returns whichever filter section is current, not only a task section.
	 */
	AbstractFilterSection getTaskRuleFilterSection() {
		return filterSection;
	}

	ActionSection getActionSection() {
		return actionSection;
	}

	/**
	 * Acts only while a task filter section is shown: it rebuilds that section for currentRule,
	 * leaves the action section as it is, and then re-lays out the form.
	 */
	public void refreshFilterSection() {
		if (filterSection instanceof TaskRuleFilterSection) {
			recreateFilterSection(currentRule);
			detailsPanel.layout(true, true);
			detailsForm.reflow(true);
		}
	}

}
