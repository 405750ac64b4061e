/*
 * Builds the rules section of the policy editor: a filterable tree of the policy's rules with
 * inline cell editing, and a toolbar in the section header with add, copy and delete actions. The
 * constructor runs the superclass constructor first, which supplies section, toolkit and
 * ruleListViewer, and then builds the header toolbar. The copy and delete actions listen to
 * ruleListViewer and switch on only while a Rule is selected. The rule changes themselves go
 * through createNewRule, createRuleCopy and deleteRule on the superclass; this class only wires
 * the widgets and actions to them.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.Rule;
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
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class RuleListSection extends AbstractRuleListSection {

	/**
	 * Abstract action that allows disabling of actions
	 */
	private abstract class EnableableAction extends Action {

		/**
		 * Holds the Rule that was first in the viewer's selection. When the selection later holds
		 * no Rule, it keeps its old value and only the enabled state changes.
		 */
		protected Rule selectedRule;

		/**
		 * The action starts disabled and then follows the viewer's selection. It turns on only
		 * when the first selected element is a Rule: selecting a rule enables it, and selecting
		 * nothing or a non-Rule node disables it.
		 */
		EnableableAction(String text, final TreeViewer treeViewer) {
			super(text);
			setEnabled(false);
			treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					boolean enable = false;
					IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
					if (selection != null) {
						Object firstElement = selection.getFirstElement();
						if (firstElement instanceof Rule) {
							selectedRule = (Rule) firstElement;
							enable = true;
						}
					}
					setEnabled(enable);
				}
			});

		}
	}

	/**
	 * Action to copy a rule
	 */
	private class CopyRuleAction extends EnableableAction {

		CopyRuleAction(String text, final TreeViewer treeViewer) {
			super(text, treeViewer);
		}

		@Override
		public void run() {
			// selectedRule stays null until a Rule has been selected once, so this check stops a
			// run that comes before any selection.
			if (selectedRule != null) {
				createRuleCopy(selectedRule);
			}
		}
	}

	/**
	 * Action to delete a rule
	 */
	private class DeleteRuleAction extends EnableableAction {

		DeleteRuleAction(String text, final TreeViewer treeViewer) {
			super(text, treeViewer);
		}

		@Override
		public void run() {
			// Same guard as the copy action: nothing is deleted before a Rule has been selected.
			if (selectedRule != null) {
				deleteRule(selectedRule);
			}
		}
	}

	/**
	 * Action to add a new Rule
	 */
	private class NewRuleAction extends Action {

		public NewRuleAction(String text) {
			super(text);
		}

		@Override
		public void run() {
			createNewRule();
		}
	}

	public RuleListSection(PolicyEditor policyEditor, EditingDomain domain, DataBindingContext dbc, Composite parent, Policy policy,
			FormToolkit toolkit, ISelectionChangedListener selectionChangedListener) {
		super(Messages.PolicyRulesListSection_title, policyEditor, domain, dbc, parent, policy, toolkit, selectionChangedListener);
		// Runs after the superclass constructor, so the toolbar actions attach to whatever
		// ruleListViewer holds at this point.
		section.setTextClient(createTextClient(section, toolkit));
	}

	protected Control createTextClient(Composite parent, FormToolkit toolkit) {
		// Explicitly set the background mode for the section
		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
		ToolBarManager toolBarManager = new ToolBarManager(SWT.FLAT);
		ToolBar toolbar = toolBarManager.createControl(parent);
		// The cursor is an operating-system resource created here, so the dispose listener below
		// frees it together with the toolbar.
		final Cursor handCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_HAND);
		toolbar.setCursor(handCursor);

		// Cursor need to be explicitly disposed
		toolbar.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (handCursor != null && !handCursor.isDisposed()) {
					handCursor.dispose();
				}
			}
		});
		fillToolBar(toolBarManager);
		// Forces the toolbar to create items for the actions that fillToolBar added; without this
		// the header toolbar stays empty.
		toolBarManager.update(true);
		return toolbar;
	}

	@Override
	protected Control createSectionClient() {
		Composite tablePanel = toolkit.createComposite(section);
		tablePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tablePanel.setLayout(new GridLayout());
		PatternFilter filter = new RuleNameAndTypePatternFilter();
		// RuleNameAndTypePatternFilter decides which rules match the text typed into the filter
		// box above the tree.
		FilteredTree filteredTree = new FilteredTree(tablePanel, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, filter, true);
		filteredTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		ruleListViewer = filteredTree.getViewer();
		// Inline cell editing starts only when RuleListEditorActivationStrategy allows it, with
		// the default editor behaviour.
		TreeViewerEditor
			.create(ruleListViewer, new RuleListEditorActivationStrategy(ruleListViewer), ColumnViewerEditor.DEFAULT);

		// Children come from the factory below; the null second argument means no tree structure
		// advisor is supplied.
		ObservableListTreeContentProvider ruleListContentProvider = new ObservableListTreeContentProvider(new IObservableFactory<Object, IObservable>() {
			public IObservable createObservable(Object target) {
				// Only an EObjectObservableList gets children. Its contents are copied into a
				// ComputedList, which reads targetList inside calculate and so recomputes when
				// that list changes. Any other element returns null and is shown as a leaf.
				if (target instanceof EObjectObservableList) {
					final EObjectObservableList targetList = (EObjectObservableList) target;
					return new ComputedList<EObject>() {
						protected List<EObject> calculate() {
							List<EObject> tempList = new ArrayList<EObject>();
							tempList.addAll(targetList);
							return tempList;
						}
					};
				} else {
					return null;
				}
			}
		}, null);
		ruleListViewer.setContentProvider(ruleListContentProvider);
		// This set holds every element the content provider currently knows about; it is passed to
		// finishTableSetup along with bundlePolicyValidator.
		IObservableSet knownElements = ruleListContentProvider.getKnownElements();
		TreeColumnLayout layout = new TreeColumnLayout();
		// TreeColumnLayout has to sit on the tree's parent composite, so it is installed there
		// before createNameColumn registers its column with it.
		ruleListViewer.getTree().getParent().setLayout(layout);
		createNameColumn(layout, 100);
		finishTableSetup(knownElements, bundlePolicyValidator);

		return tablePanel;
	}

	protected void fillToolBar(IToolBarManager toolBarManager) {
		// The anonymous override repeats NewRuleAction.run, so clicking add calls createNewRule
		// either way.
		final Action addAction = new NewRuleAction(Messages.PolicyAddRuleNew_Description) {
			@Override
			public void run() {
				createNewRule();
			}
		};
		addAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_ADD));
		toolBarManager.add(addAction);

		// Copy and delete start disabled and follow ruleListViewer's selection through
		// EnableableAction.
		Action addCopyAction = new CopyRuleAction(Messages.PolicyAddRuleCopy_Description, ruleListViewer);
		addCopyAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		toolBarManager.add(addCopyAction);

		Action removeAction = new DeleteRuleAction(Messages.PolicyDeleteRule_Description, ruleListViewer);
		removeAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		toolBarManager.add(removeAction);
	}
}
