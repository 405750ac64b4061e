/*
 * Builds the Overview page's rule table as a two-column panel: a TreeViewer listing rules with
 * name, minimum CICS version and editable description columns on the left, and New, Copy and
 * Delete buttons on the right. A release label follows in the next grid row. Rules reach the tree
 * through a content provider that snapshots the policy's observable rule list. A selection
 * listener keeps selectedRule and the Copy/Delete enablement in step, and those buttons act on
 * that field. After creation or deletion, updateSchemaVersioningAndHighestCICSRelease recomputes
 * the highest version across all rules, writes it into the policy and refreshes the label.
 * Double-click and a successful New or Copy switch the editor to the rules page.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.runtime.internal.PolicyVersion;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.internal.RuleListEditorActivationStrategy;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.emf.databinding.EObjectObservableList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.ui.provider.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Class represents the table for the list of rules in a Policy when on the Overview page
 * 
 */
public class OverviewRuleListSection extends AbstractRuleListSection {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 " //$NON-NLS-1$
			+ "(c) Copyright IBM Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Created by createRequiresCICSRelease, so updateSchemaVersioningAndHighestCICSRelease can
	 * only run once createSectionClient has reached that call.
	 */
	private Label cicsReleaseLabel;
	/**
	 * Set only by the selection listener when the first selected element is a Rule; it is not
	 * cleared when the selection becomes empty, and the Copy and Delete buttons are disabled
	 * instead.
	 */
	private Rule selectedRule;

	public OverviewRuleListSection(final PolicyEditor policyEditor, final EditingDomain editingDomain, final DataBindingContext bindingContext,
			final Composite parent, final Policy policy, final FormToolkit toolkit, final ISelectionChangedListener selectionChangedListener) {

		super(Messages.PolicyOverviewRulesSection_title, policyEditor, editingDomain, bindingContext, parent, policy, toolkit, selectionChangedListener);
	}

	protected Control createSectionClient() {

		final Composite sectionPanel = this.toolkit.createComposite(this.section);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sectionPanel.setLayoutData(gridData);

		// Two columns: the table panel and the button panel share the first row, and the release
		// label, added third, wraps to the first cell of the next row.
		final GridLayout sectionPanelLayout = new GridLayout(2, false);
		sectionPanel.setLayout(sectionPanelLayout);

		// Left table
		final Composite tablePanel = this.toolkit.createComposite(sectionPanel);
		GridData tableGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Keeps the table's preferred height at 30 pixels whatever the row count, so its size
		// comes from the FILL and grab settings rather than from the number of rules.
		tableGridData.heightHint = 30;
		tablePanel.setLayoutData(tableGridData);

		this.ruleListViewer = new TreeViewer(tablePanel, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		
		Tree ruleListTree = this.ruleListViewer.getTree();
		ruleListTree.setHeaderVisible(true);

		// Cell editing starts according to RuleListEditorActivationStrategy, and Tab moves between
		// editable cells across a row.
		TreeViewerEditor.create(this.ruleListViewer, new RuleListEditorActivationStrategy(this.ruleListViewer), ColumnViewerEditor.TABBING_HORIZONTAL);
		
		// The factory is asked for the children of each tree element; only the root
		// EObjectObservableList gets a child list, so the tree stays flat.
		final ObservableListTreeContentProvider ruleListContentProvider = new ObservableListTreeContentProvider(new IObservableFactory<Object, IObservable>() {
			public IObservable createObservable(Object target) {
				if (target instanceof EObjectObservableList) {
					final EObjectObservableList targetList = (EObjectObservableList) target;
					// ComputedList re-runs calculate when an observable read inside it changes, so
					// copying targetList here makes the snapshot follow additions and removals of
					// rules.
					return new ComputedList<EObject>() {
						@Override
						protected List<EObject> calculate() {
							final List<EObject> tempList = new ArrayList<EObject>();
							tempList.addAll(targetList);
							return tempList;
						}
					};
				}
				// Returning null marks the element as a leaf, which applies to every Rule row.
				return null;
			}
		}, null);
		
		this.ruleListViewer.setContentProvider(ruleListContentProvider);

		// The set of elements currently shown, given to each label provider adapter together with
		// the model feature its column displays.
		final IObservableSet knownElements = ruleListContentProvider.getKnownElements();

		TreeColumnLayout layout = new TreeColumnLayout();
		tablePanel.setLayout(layout);
		
		createNameColumn(layout, 25);

		final TreeViewerColumn versionColumn = createTreeViewerColumn(layout, Messages.PolicyOverviewRulesSection_ColumnVersion, 15, 150);
		versionColumn.getColumn().setAlignment(SWT.CENTER);
		versionColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new RuleStyledLabelProviderAdapter(knownElements,
				PolicyPackage.Literals.RULE__TYPE) {

			public StyledString getStyledText(Object element) {
				// The cell shows the minimum CICS version that BundlePolicyValidator derives for
				// this rule, while its adapter is given RULE__TYPE as its feature.
				return new StyledString(BundlePolicyValidator.getPolicyVersionForRule((Rule) element).getMinimumCicsVersion());
			}
		}));

		final TreeViewerColumn descriptionColumn = createTreeViewerColumn(layout, Messages.PolicyOverviewRulesSection_ColumnDescripton, 50, 300);
		descriptionColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new RuleStyledLabelProviderAdapter(knownElements,
				PolicyPackage.Literals.RULE__DESCRIPTION) {

			public StyledString getStyledText(Object element) {
				return new StyledString(((Rule) element).getDescription());
			}
		}) {
			// The tooltip repeats the cell text, so a description cut off by the column width can
			// still be read.
			public String getToolTipText(Object element) {
				return getText(element);
			}
		});

		// The description cells become editable, with the binding context, policy and editing
		// domain passed in for the edit.
		final RuleTableEditingSupportAction descriptionColumnEditor = new RuleTableEditingSupportAction(this.ruleListViewer, context, policy,
				domain, RuleTableEditingSupportAction.EditingSupportMode.DESCRIPTION);
		descriptionColumn.setEditingSupport(descriptionColumnEditor);

		this.ruleListViewer.addDoubleClickListener(new IDoubleClickListener() {

			// Re-entrancy guard: a double-click that arrives while setRulesPageActive is still
			// running on the same thread is ignored.
			private boolean update;
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				if (!update) {
					update = true;
					policyEditor.setRulesPageActive();
					update = false;
				}
			}
		});
		finishTableSetup(knownElements, bundlePolicyValidator);

		// Right group - contains buttons
		final Composite buttonPanel = this.toolkit.createComposite(sectionPanel);
		// Without grab, the button panel takes only its preferred width and leaves the spare space
		// to the table.
		buttonPanel.setLayoutData(GridDataFactory.fillDefaults().create());

		final GridLayout bcLayout = new GridLayout();
		bcLayout.marginHeight = 0;
		bcLayout.marginWidth = 0;
		buttonPanel.setLayout(bcLayout);

		final Button newRuleButton = createButtonInstance(toolkit, Messages.PolicyOverviewRulesSection_btnNew, buttonPanel);

		newRuleButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// createNewRule can return null; the page switches only when a rule was made, but
				// the release label is refreshed in either case.
				final Rule rule = createNewRule();
				if (rule != null) {
					policyEditor.setRulesPageActive();
				}

				updateSchemaVersioningAndHighestCICSRelease();
			}
		});

		final Button copyRuleButton = createButtonInstance(toolkit, Messages.PolicyOverviewRulesSection_btnCopy, buttonPanel);

		copyRuleButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Guards against Copy before any rule has ever been selected.
				if (selectedRule == null) {
					return;
				}

				final Rule rule = createRuleCopy(selectedRule);
				if (rule != null) {
					policyEditor.setRulesPageActive();
				}
			}
		});

		final Button deleteRuleButton = createButtonInstance(toolkit, Messages.PolicyOverviewRulesSection_btnDelete, buttonPanel);

		deleteRuleButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				deleteRule(selectedRule);

				updateSchemaVersioningAndHighestCICSRelease();
			}
		});

		ruleListViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				boolean enable = false;
				
				// get ruleList selection  
				IStructuredSelection selection = (IStructuredSelection) ruleListViewer.getSelection();
				// Copy and Delete stay enabled only when the first selected element is a Rule; any
				// other selection, or none, disables both.
				if (selection != null) {
					Object firstElement = selection.getFirstElement();
					if (firstElement instanceof Rule) {
						selectedRule = (Rule) firstElement;
						enable = true;
					}
				}

				deleteRuleButton.setEnabled(enable);
				copyRuleButton.setEnabled(enable);
			}
		});

		createRequiresCICSRelease(toolkit, sectionPanel);

		return sectionPanel;
	}

	@Override
	void deleteRule(Rule rule) {
		super.deleteRule(rule);
		// The Del key deletes through here as well, so the release label follows every deletion.
		updateSchemaVersioningAndHighestCICSRelease();
	}

	/**
	 * With reveal set to true, the tree scrolls to the rule; a null rule clears the selection, and
	 * the listener then disables Copy and Delete.
	 */
	void setCurrentRule(Rule currentRule) {
		if (currentRule != null) {
			this.ruleListViewer.setSelection(new StructuredSelection(currentRule), true);
		} else {
			this.ruleListViewer.setSelection(StructuredSelection.EMPTY);
		}
	}

	/*
	 * Button on overview page
	 */
	private Button createButtonInstance(FormToolkit toolkit, String buttonText, Composite parent) {

		final Button button = toolkit.createButton(parent, buttonText, SWT.PUSH);
		// FILL_HORIZONTAL makes every button as wide as the panel, so all three line up at the
		// widest label, and each keeps to the top of its cell.
		final GridData buttonGridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		button.setLayoutData(buttonGridData);

		return button;
	}

	private void createRequiresCICSRelease(FormToolkit toolkit, Composite container) {
		cicsReleaseLabel = toolkit.createLabel(container, "", SWT.NONE); //$NON-NLS-1$
		// SWT.RIGHT with horizontal grab places the label at the right edge of the first-column
		// cell, under the table.
		GridData gd_cicsReleaseLabel = new GridData(SWT.RIGHT, SWT.TOP, true, false, 1, 1);
		gd_cicsReleaseLabel.verticalIndent = 0;
		gd_cicsReleaseLabel.horizontalIndent = 0;
		gd_cicsReleaseLabel.minimumWidth = 100;
		cicsReleaseLabel.setLayoutData(gd_cicsReleaseLabel);

		cicsReleaseLabel.setForeground(JFaceResources.getColorRegistry().get("COUNTER_COLOR")); //$NON-NLS-1$

		// Fills in the label once at creation, so it shows the required release before any rule is
		// changed.
		updateSchemaVersioningAndHighestCICSRelease();
	}

	public void updateSchemaVersioningAndHighestCICSRelease() {

		// Both the schema fields and the label are recomputed from the policy's complete rule list
		// each time, not from the rule that just changed.
		PolicyVersion highestPolicyVersion = bundlePolicyValidator.getHighestPolicyVersionForRules(policy.getRule());

		// update the policy schema version and release
		policy.setPolicySchemaVersion(highestPolicyVersion.getSchemaVersion());
		// Writing these values into the policy model keeps its schema version and release in step
		// with the most demanding rule.
		policy.setPolicySchemaRelease(highestPolicyVersion.getSchemaRelease());

		// Messages.bind substitutes the highest CICS version across the rules into the
		// required-release message template.
		cicsReleaseLabel.setText(Messages.bind(Messages.newPolicyWizardRulePage_requiredCicsRelease, bundlePolicyValidator.getHighestCICSVersionForRules(policy.getRule())));

	}
}
