/*
 * Shows a policy's rules in a sorted, editable tree inside a form section, and lets subclasses
 * supply the section's content. A content adapter on the policy reruns the rule validator after
 * model changes, batched onto the UI thread, and records one validity flag per rule; the name
 * column's label provider reads those flags to overlay an error icon. Adding, removing and copying
 * rules go through the editing domain's command stack, and observable-list and selection listeners
 * keep a sensible row selected after adds and deletes. Subclasses must create ruleListViewer and
 * nameColumn before calling finishTableSetup, and must call dispose to detach the adapter.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.core.eclipse.common.ViewerProperties;
import com.ibm.cics.policy.model.policy.Action;
import com.ibm.cics.policy.model.policy.Message;
import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.ui.internal.CopyPolicyRuleCommand;
import com.ibm.cics.policy.ui.internal.RuleImages;
import com.ibm.cics.policy.ui.wizards.PolicyDisplayStrings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.ListDiff;
import org.eclipse.core.databinding.observable.list.ListDiffVisitor;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.databinding.EMFObservables;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.ui.provider.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

abstract class AbstractRuleListSection implements ISelectionProvider {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	/**
	 * Shared workbench decorator drawn over a rule's type image when the validator rejects the
	 * rule.
	 */
	protected final ImageDescriptor ruleContainsErrorDecorator = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_DEC_FIELD_ERROR);
	/**
	 * Holds the validator's result for each rule, rebuilt in full on every check; a value of false
	 * selects the error overlay, and a rule with no entry gets the plain image.
	 */
	protected final Map<Rule, Boolean> ruleToErrorsMarkersMap = new HashMap<Rule, Boolean>();

	protected final BundlePolicyValidator bundlePolicyValidator = new BundlePolicyValidator();
	private EContentAdapter contentAdapter;
	/**
	 * Set while a validation run is queued, so that many model notifications in one event-loop
	 * turn cause only one run.
	 */
	private boolean errorFlagsRefreshScheduled;

	protected final Section section;
	protected final EditingDomain domain;
	protected final Policy policy;
	protected final DataBindingContext context;
	protected final PolicyEditor policyEditor;

	protected final FormToolkit toolkit;
	private final ISelectionChangedListener selectionListener;
	/**
	 * Re-entrancy guard for setSelection, so a selection pushed back by a listener during an
	 * update is ignored.
	 */
	private boolean selectionUpdate;

	protected TreeViewer ruleListViewer;
	private IObservableValue ruleListObserver;
	protected TreeViewerColumn nameColumn;

	public AbstractRuleListSection(String title, PolicyEditor policyEditor, EditingDomain domain, DataBindingContext context, Composite parent, Policy policy, FormToolkit toolkit, ISelectionChangedListener selectionListener) {
		this.domain = domain;
		this.context = context;
		this.policyEditor = policyEditor;
		this.policy = policy;
		this.toolkit = toolkit;
		this.selectionListener = selectionListener;

		// Runs before the section and viewer exist, so the validity map is already filled when the
		// label provider first asks for images.
		addCheckForRulesWithErrorsListener();

		section = toolkit.createSection(parent, ExpandableComposite.TITLE_BAR);
		section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		section.setLayout(new GridLayout(1, true));
		section.setText(title);

		// createSectionClient is abstract, so the subclass implementation runs here, before the
		// subclass's own field initializers and constructor body.
		section.setClient(createSectionClient());
	}

	private void addCheckForRulesWithErrorsListener() {
		// An EContentAdapter also attaches itself to every object contained in the policy, so
		// edits to nested rule content reach notifyChanged as well.
		contentAdapter = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				// The super call keeps the adapter attached to objects as they are added or
				// removed from the containment tree.
				super.notifyChanged(notification);

				// Removing the adapter in dispose sends REMOVING_ADAPTER notifications; skipping
				// them stops teardown from scheduling a check against a disposed viewer.
				if (notification.getEventType() != Notification.REMOVING_ADAPTER) {
					triggerCheckForRulesWithErrors();
				}
			}
		};

		policy.eAdapters().add(contentAdapter);

		// Now do a quick refresh without incurring the refresh check
		checkForRulesWithErrors();
	}

	/**
	 * Coalesces validation onto a later UI turn instead of validating on every single
	 * notification.
	 */
	private void triggerCheckForRulesWithErrors() {
		if (errorFlagsRefreshScheduled) {
			return;
		}

		errorFlagsRefreshScheduled = true;
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// The flag is cleared before validating, so a change made during or after this run
				// schedules another one.
				errorFlagsRefreshScheduled = false;
				checkForRulesWithErrors();

				// The tree may have been disposed while the runnable was queued, so it is checked
				// before the refresh that redraws the error overlays.
				Tree tree = ruleListViewer.getTree();
				if (tree != null && !tree.isDisposed()) {
					ruleListViewer.refresh();
				}
			}
		});
	}

	private void checkForRulesWithErrors() {
		// Reset the map
		ruleToErrorsMarkersMap.clear();

		List<Rule> rules = policy.getRule();

		for (Rule rule : rules) {
			// Each rule is validated against the whole rule list, so a change to one rule can
			// alter the flag of another.
			boolean valid = bundlePolicyValidator.isRuleValid(rule, rules);
			ruleToErrorsMarkersMap.put(rule, valid);
		}
	}

	protected abstract Control createSectionClient();

	protected void createNameColumn(TreeColumnLayout layout, int weight) {
		// The trailing 150 is the column's minimum width in pixels.
		nameColumn = createTreeViewerColumn(layout, com.ibm.cics.policy.ui.internal.Messages.PolicyOverviewRulesSection_ColumnName, weight, 150);

		RuleTableEditingSupportAction nameColumnEditor = new RuleTableEditingSupportAction(ruleListViewer, context, policy, domain, RuleTableEditingSupportAction.EditingSupportMode.NAME);
		nameColumn.setEditingSupport(nameColumnEditor);
	}

	/**
	 * Registers the column with the TreeColumnLayout as resizable weight data, so the space it
	 * gets is proportional to weight but never below minimumWidth.
	 */
	protected TreeViewerColumn createTreeViewerColumn(TreeColumnLayout layout, String heading, int weight, int minimumWidth) {
		TreeViewerColumn column = new TreeViewerColumn(ruleListViewer, SWT.NONE);
		layout.setColumnData(column.getColumn(), new ColumnWeightData(weight, minimumWidth, true));
		column.getColumn().setText(heading);
		return column;
	}

	/**
	 * Must run after ruleListViewer and nameColumn have been created; the name label provider uses
	 * knownElements so labels update when a rule's name attribute changes.
	 */
	protected void finishTableSetup(IObservableSet knownElements, BundlePolicyValidator bundlePolicyValidator) {

		ColumnViewerToolTipSupport.enableFor(ruleListViewer);

		// Exposes the viewer's single selection as an observable value, handed out by
		// getRuleListObserver and disposed in dispose.
		ruleListObserver = ViewerProperties.singleSelection().observe(ruleListViewer);

		// Labels come from RuleNameAndTypeLabelProvider, while the adapter superclass observes
		// rule names so that renaming a rule refreshes its label.
		nameColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new RuleStyledLabelProviderAdapter(knownElements, PolicyPackage.Literals.RULE__NAME) {

			private RuleNameAndTypeLabelProvider delegate;
			{
				delegate = new RuleNameAndTypeLabelProvider();
			}

			public StyledString getStyledText(Object element) {
				return delegate.getStyledText(element);
			}

			public Image getImage(Object element) {
				return delegate.getImage(element);
			}

			@Override
			public void dispose() {
				// Disposing the delegate releases the error-overlay images it cached.
				delegate.dispose();
			}
		}));

		final IObservableList<Rule> observableList = EMFObservables.observeList(policy, PolicyPackage.Literals.POLICY__RULE);
		// The viewer is bound to a live observable view of the policy's rule list, so model adds
		// and removes show up without manual refreshes.
		ruleListViewer.setInput(observableList);
		final Tree tree = ruleListViewer.getTree();
		ruleListViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			// Tree index of the most recently selected row, or -1 before any row has been
			// selected.
			private int selectionIndex = -1;

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				TreeItem[] treeSelection = tree.getSelection();
				if (treeSelection.length > 0) {
					// Only the first selected row is tracked; its index is the position reused
					// after a deletion empties the selection.
					selectionIndex = tree.indexOf(treeSelection[0]);
				} else if (selectionIndex >= 0) {
					// The neighbour is selected once this empty selection has reached every
					// listener, so that no listener acts on the empty selection last.
					final int deletedIndex = selectionIndex;
					tree.getDisplay().asyncExec(() -> {
						// If the deleted cell was selected, select the next one
						// If the deleted cell was the last one, select the previous one
						int treeItemCount = tree.isDisposed() || tree.getSelectionCount() > 0 ? 0 : tree.getItemCount();
						if (treeItemCount > 0) {
							// Clamps to the last row, for example with five rows and the last one
							// (index 4) deleted, four remain and min(3, 4) selects index 3.
							int treeIndex = Math.max(0, Math.min(treeItemCount - 1, deletedIndex));
							tree.setSelection(tree.getItem(treeIndex));
							// Tree.setSelection does not fire SWT selection events, so one is sent
							// by hand to make the viewer and its listeners see the new row.
							tree.notifyListeners(SWT.Selection, new Event());
						}
					});
				}
			}
		});

		observableList.addListChangeListener(new IListChangeListener<Rule>() {

			@Override
			public void handleListChange(ListChangeEvent<? extends Rule> event) {
				handleDiff(event.diff);
			}

			private <T extends Rule> void handleDiff(ListDiff<T> diff) {
				// Selects and reveals the first rule added by each change, so a newly created or
				// copied rule becomes the current one; done keeps later additions in the same
				// change from taking over.
				diff.accept(new ListDiffVisitor<T>() {
					boolean done = false;

					@Override
					public void handleAdd(int index, T rule) {
						if (!done) {
							ruleListViewer.setSelection(new StructuredSelection(rule), true);
							done = true;
						}
					}

					@Override
					public void handleRemove(int index, T rule) {
						// No action required
					}
				});
			}
		});

		// Sorts rows case-insensitively by rule name; identical references, including two null
		// names, compare equal, and a null name sorts before any non-null one.
		ruleListViewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {

				String rule1Name = null;
				String rule2Name = null;

				if (e1 instanceof Rule) {
					rule1Name = ((Rule) e1).getName();
				}

				if (e2 instanceof Rule) {
					rule2Name = ((Rule) e2).getName();
				}

				if (rule1Name == rule2Name) {
					return 0;
				}

				if (rule1Name == null) {
					return -1;
				}

				if (rule2Name == null) {
					return 1;
				}

				return rule1Name.compareToIgnoreCase(rule2Name);
			}

		});

		// This only shows the sort indicator on the name column header; the ordering itself comes
		// from the comparator above.
		ruleListViewer.getTree().setSortColumn(nameColumn.getColumn());

		ruleListViewer.getTree().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {

				if (e.keyCode == SWT.DEL) {
					// Passing null makes deleteRule act on the first selected rule.
					deleteRule(null);
				}
			}
		});

		// The caller's listener is added last, after the internal selection and list handlers have
		// been set up.
		ruleListViewer.addSelectionChangedListener(selectionListener);
	}

	/**
	 * Packs each column of the table to fit its contents
	 */
	void resizeTable() {

		final TreeColumn[] columns = ruleListViewer.getTree().getColumns();
		for (final TreeColumn col : columns) {
			col.pack();
		}
	}

	/**
	 * With a null argument the first element of the current selection is removed; when nothing is
	 * selected getFirstElement yields null and nothing happens.
	 */
	void deleteRule(Rule rule) {
		if (rule == null) {
			IStructuredSelection selection = (IStructuredSelection) ruleListViewer.getSelection();
			if (selection != null) {
				rule = (Rule) selection.getFirstElement();
			}
		}

		if (rule != null) {
			// Removal goes through the editing domain's command stack, so it can be undone, and
			// the observable list then removes the row.
			Command cmd = RemoveCommand.create(domain, policy, PolicyPackage.eINSTANCE.getPolicy_Rule(), rule);
			domain.getCommandStack().execute(cmd);
		}
	}

	/**
	 * Returns null when the dialog is cancelled; otherwise the rule created from the dialog's
	 * name, description and type.
	 */
	Rule createNewRule() {

		final Shell shell = ruleListViewer.getControl().getDisplay().getActiveShell();

		PolicyCreateNewRuleDialog policyCreateNewRuleDialog = new PolicyCreateNewRuleDialog(shell, policy, null, false);

		int rc = policyCreateNewRuleDialog.open();
		Rule rule = null;
		if (rc == Window.OK) {
			rule = doCreateRule(policyCreateNewRuleDialog.getName(), policyCreateNewRuleDialog.getDescription(), policyCreateNewRuleDialog.getRuleType());

		}
		return rule;
	}

	Rule doCreateRule(String name, String description, RuleType type) {
		// Every new rule starts with an action that carries an empty message object, whatever its
		// type.
		final Rule rule = PolicyFactory.eINSTANCE.createRule();

		rule.setName(name);
		rule.setDescription(description);
		rule.setType(type);
		Action messageAction = PolicyFactory.eINSTANCE.createAction();
		Message message = PolicyFactory.eINSTANCE.createMessage();
		messageAction.setMessage(message);
		rule.setAction(messageAction);

		// Added through the command stack, so it can be undone; the list listener then selects the
		// new rule.
		Command cmd = AddCommand.create(domain, policy, PolicyPackage.eINSTANCE.getPolicy_Rule(), rule);
		domain.getCommandStack().execute(cmd);

		ruleListViewer.refresh();

		return rule;
	}

	/**
	 * The dialog is pre-filled with a free name based on the original, for example Rule_1 when
	 * Rule is already taken; returns null on cancel.
	 */
	Rule createRuleCopy(Rule original) {

		final Shell shell = ruleListViewer.getControl().getDisplay().getActiveShell();

		PolicyCreateNewRuleDialog policyCreateNewRuleDialog = new PolicyCreateNewRuleDialog(shell, policy, getUniqueRuleName(original.getName()), original);
		policyCreateNewRuleDialog.setOriginalDescription(original.getDescription());
		final int rc = policyCreateNewRuleDialog.open();
		Rule rule = null;

		if (rc == Window.OK) {
			String name = policyCreateNewRuleDialog.getName();
			String description = policyCreateNewRuleDialog.getDescription();
			rule = doCreateRuleCopy(original, name, description);
		}
		return rule;
	}

	Rule doCreateRuleCopy(Rule original, String name, String description) {

		CopyPolicyRuleCommand cmd = new CopyPolicyRuleCommand(domain, policy, original, name, description);
		domain.getCommandStack().execute(cmd);

		// The copy is read back from the command once it has been executed.
		final Rule rule = cmd.getRule();
		ruleListViewer.refresh();

		return rule;
	}

	/**
	 * Detaching the adapter stops the policy from notifying, and holding a reference to, this
	 * section after the editor closes.
	 */
	public void dispose() {
		if (policy != null && contentAdapter != null) {
			policy.eAdapters().remove(contentAdapter);
			contentAdapter = null;
		}

		if (ruleListObserver != null) {
			ruleListObserver.dispose();
		}
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		this.ruleListViewer.addSelectionChangedListener(listener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		this.ruleListViewer.removeSelectionChangedListener(listener);
	}

	@Override
	public ISelection getSelection() {
		return this.ruleListViewer.getSelection();
	}

	public IStructuredSelection getStructuredSelection() {
		return this.ruleListViewer.getStructuredSelection();
	}

	public Rule getSelectedRule() {
		IStructuredSelection structuredSelection = this.ruleListViewer.getStructuredSelection();
		if (structuredSelection != null) {
			Object firstElement = structuredSelection.getFirstElement();
			if (firstElement instanceof Rule) {
				return (Rule) firstElement;
			}

		}
		return null;
	}

	/**
	 * Counts every rule in the policy, not just the rows the tree currently shows.
	 */
	public int getRuleCount() {
		final List<Rule> rule = policy.getRule();
		if (rule != null) {
			return rule.size();
		}
		return 0;
	}

	/**
	 * Collects the names of every rule in the policy as the set the proposed name must avoid.
	 */
	private String getUniqueRuleName(String initialName) {
		List<Rule> rules = policy.getRule();

		Set<String> ruleNames = new HashSet<String>();
		for (Rule rule : rules) {
			ruleNames.add(rule.getName());
		}

		return getUniqueName(initialName, ruleNames);
	}

	public static String getUniqueName(String initialName, Set<String> ruleNames) {

		// A name not already in use is returned unchanged.
		if (!ruleNames.contains(initialName)) {
			return initialName;
		}

		String[] split = initialName.split("_"); //$NON-NLS-1$
		int i = 1;
		// A trailing all-digit part after the last underscore is taken as the starting counter,
		// for example Rule_3 becomes base Rule with counter 3; Rule_3a does not match and keeps
		// its whole text as base.
		if (split.length > 1 && split[split.length - 1].matches("\\d*")) { //$NON-NLS-1$
			initialName = initialName.substring(0, initialName.lastIndexOf('_'));
			i = Integer.parseInt(split[split.length - 1]);

		}
		// Remove any trailing underscore if previously present
		if (initialName.charAt(initialName.length() - 1) == '_') {
			initialName = initialName.substring(0, initialName.lastIndexOf('_'));
		}

		String newName = initialName + "_" + i; //$NON-NLS-1$
		// Counts upward until the name is free; with Rule_3 and Rule_4 taken, Rule_3 yields
		// Rule_5.
		while (ruleNames.contains(newName)) {
			i++;
			newName = initialName + "_" + i; //$NON-NLS-1$
		}
		return newName;
	}

	@Override
	public void setSelection(ISelection selection) {
		if (selection == null) {
			selection = StructuredSelection.EMPTY;
		}

		if (!selectionUpdate) {
			selectionUpdate = true;
			// Setting an equal selection again is skipped so that it does not reveal and re-notify
			// needlessly.
			if (!selection.equals(getSelection())) {
				ruleListViewer.setSelection(selection, true);
			}
			selectionUpdate = false;
		}

	}

	IObservableValue getRuleListObserver() {
		return ruleListObserver;
	}

	/**
	 * Base for name-column label providers: it observes one attribute across the known elements,
	 * so an attribute change triggers a relabel.
	 */
	protected abstract static class RuleStyledLabelProviderAdapter extends ObservableMapLabelProvider implements org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider {

		public RuleStyledLabelProviderAdapter(IObservableSet knownElements, EAttribute attribute) {
			super(EMFObservables.observeMap(knownElements, attribute));
		}

		@Override
		public void dispose() {
			// Disposes the observable maps built in the constructor before the superclass releases
			// the rest.
			for (@SuppressWarnings("rawtypes")
			IObservableMap map : this.attributeMaps) {
				map.dispose();
			}
			super.dispose();
		}

	}

	class RuleNameAndTypeLabelProvider extends LabelProvider implements org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider {

		/**
		 * One error-overlaid image per rule type, created the first time it is needed and disposed
		 * with this provider.
		 */
		private Map<RuleType, Image> errorRuleImages = new HashMap<>();

		private final StyledString.Styler typeStyler = new StyledString.Styler() {

			@Override
			public void applyStyles(TextStyle textStyle) {
				// Display.getCurrent returns the UI thread's display, so this styler only works
				// when labels are built on that thread.
				textStyle.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
			}
		};

		@Override
		public StyledString getStyledText(Object element) {
			Rule rule = (Rule) element;
			// Produces text such as the rule name followed by the type's display string in
			// parentheses, with the type part in dark gray; a rule without a type shows only its
			// name.
			StyledString styledString = new StyledString(rule.getName());
			RuleType type = rule.getType();
			if (type instanceof Enumerator) {
				String typeName = PolicyDisplayStrings.getDisplayString((Enumerator) type);
				styledString.append(Messages.bind(" ({0})", typeName), typeStyler); //$NON-NLS-1$
			}
			return styledString;
		}

		@Override
		public Image getImage(Object element) {
			Rule rule = (Rule) element;
			Boolean bool = ruleToErrorsMarkersMap.get(rule);
			Image ruleImage = RuleImages.getRuleImage(rule.getType());

			// Remove the Error mark if run-time has stated rule is valid
			if (Boolean.FALSE.equals(bool)) {
				Image errorOverlaidImage = errorRuleImages.get(rule.getType());

				if (errorOverlaidImage == null) {
					// Builds an image with the error decorator in the bottom-left corner of the
					// type image; it is cached so each type needs only one such image.
					errorOverlaidImage = new DecorationOverlayIcon(ruleImage, ruleContainsErrorDecorator, IDecoration.BOTTOM_LEFT).createImage();
					errorRuleImages.put(rule.getType(), errorOverlaidImage);
				}
				ruleImage = errorOverlaidImage;
			}
			return ruleImage;
		}

		@Override
		public void dispose() {
			super.dispose();

			for (Image image : errorRuleImages.values()) {
				if (image != null) {
					image.dispose();
				}
			}
		}
	}

	final class RuleNameAndTypePatternFilter extends PatternFilter {
		@Override
		protected boolean isLeafMatch(Viewer viewer, Object element) {
			// Matches the filter pattern against the same name-and-type text the tree shows, so
			// typing a type's display name also matches rules of that type.
			String labelText = new RuleNameAndTypeLabelProvider().getStyledText(element).getString();
			if (labelText == null) {
				return false;
			}
			return wordMatches(labelText);
		}
	}

}
