/*
 * Shows a filterable tree of rule types and acts as an ISelectionProvider by forwarding each call
 * to its viewer. The content provider turns any input that is neither a grouping nor a rule type
 * into two RuleTypeGrouping roots, task rules and system rules. The groupings supply their own
 * children, and rule types are leaves. The viewer sorts by label, expands every level, and feeds a
 * single-selection observable that callers read through getRuleTypeObserver. A tree listener
 * remembers the selected rule type when a node collapses and selects it again on the next expand;
 * dispose releases that observable and the container built in the constructor.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.core.eclipse.common.ViewerProperties;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.runtime.internal.RuleTypeGrouping;
import com.ibm.cics.policy.ui.internal.EEnumLabelProvider;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

/**
 * A section for the rule type tree
 * 
 */
public class RuleTypeSection implements ISelectionProvider {
	/**
	 * The provider keeps no state, so one static instance is shared by everyone who uses it.
	 * getParent always returns null, so the viewer cannot find an element's parent through it.
	 */
	private static class EEnumTreeContentProvider implements ITreeContentProvider {

		private static EEnumTreeContentProvider instance = new EEnumTreeContentProvider();

		public static EEnumTreeContentProvider getInstance() {
			return instance;
		}

		public void dispose() {

		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		/**
		 * Top-level elements are worked out the same way as children, so the input alone decides
		 * what the roots are.
		 */
		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}

		public Object[] getChildren(Object parentElement) {
			Object[] elements;
			if (parentElement instanceof RuleTypeGrouping) {
				elements = ((RuleTypeGrouping) parentElement).getChildren();
			} else if (parentElement instanceof RuleType) {
				elements = new Object[0];
			} else {
				// Fallback used for the viewer input, here the RULE__TYPE literal. A new pair of
				// grouping nodes is built on each call.
				elements = new Object[] {
					new RuleTypeGrouping(RuleTypeGrouping.NodeType.TASK_RULES, Messages.PolicyRuleTypeTreeNodeTaskRulesNode),
					new RuleTypeGrouping(RuleTypeGrouping.NodeType.SYSTEM_RULES, Messages.PolicyRuleTypeTreeNodeSystemRulesNode),
				};
			}
			return elements;
		}

		public Object getParent(Object element) {
			return null;
		}

		/**
		 * Only groupings report children. A grouping reports true whatever its getChildren
		 * returns.
		 */
		public boolean hasChildren(Object element) {
			if (element instanceof RuleTypeGrouping) {
				return true;
			} else {
				return false;
			}
		}
	}

	private TreeViewer ruleTypeViewer;

	private IViewerObservableValue ruleTypeObserver;

	private Composite clientContainer;

	public RuleTypeSection(Composite parent) {
		createSectionClient(parent);
	}

	private Control createSectionClient(Composite section) {
		clientContainer = new Composite(section, SWT.NONE);
		clientContainer.setLayout(GridLayoutFactory.fillDefaults().create());
		clientContainer.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		PatternFilter filter = new PatternFilter();
		// The leading wildcard lets the filter text match anywhere in a label, not only at its
		// start.
		filter.setIncludeLeadingWildcard(true);
		FilteredTree tree = new FilteredTree(clientContainer, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, filter, true);
		ruleTypeViewer = tree.getViewer();
		tree.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		ruleTypeViewer.setContentProvider(EEnumTreeContentProvider.getInstance());
		ruleTypeViewer.setLabelProvider(new EEnumLabelProvider());
		// Every level is expanded automatically, so rule types show without the user opening each
		// grouping.
		ruleTypeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);

		// The input only needs to be something other than a grouping or a rule type; the content
		// provider then supplies the two grouping roots.
		ruleTypeViewer.setInput(PolicyPackage.Literals.RULE__TYPE);
		// A plain ViewerComparator sorts siblings by their label text.
		ruleTypeViewer.setComparator(new ViewerComparator());
		ruleTypeViewer.expandAll();
		// Tracks the single selected element, whether a grouping or a rule type, as an observable
		// value; dispose releases it.
		ruleTypeObserver = ViewerProperties.singleSelection().observe(ruleTypeViewer);

		// Remembers the selected rule type when a node is collapsed and restores it when a node is expanded again,
		// while still allowing the user to collapse the tree.

		ruleTypeViewer.addTreeListener(new ITreeViewerListener() {
			// Set while the saved selection is being restored, so a nested expand callback does
			// not start another restore.
			private boolean updating;
			// Overwritten only by a non-null rule type. Collapsing while a grouping is selected,
			// or while nothing is selected, keeps the earlier choice.
			private RuleType lastSelectedRuleType;

			public void treeExpanded(TreeExpansionEvent e) {
				if (!updating) {
					updating = true;
					if (lastSelectedRuleType != null) {
						// The true flag reveals the element, which expands its grouping if needed.
						ruleTypeViewer.setSelection(new StructuredSelection(lastSelectedRuleType), true);
					}
					updating = false;
				}
			}

			public void treeCollapsed(TreeExpansionEvent e) {
				RuleType selectedRuleType = getSelectedRuleType();
				if (selectedRuleType != null) {
					lastSelectedRuleType = selectedRuleType;
				}
			}
		});
		return clientContainer;
	}

	public void dispose() {
		// The observable is disposed before the container that holds the viewer it observes.
		if (ruleTypeObserver != null) {
			ruleTypeObserver.dispose();
		}
		// Disposes the container that this section created inside the parent composite passed to
		// the constructor.
		clientContainer.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		ruleTypeViewer.addSelectionChangedListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
	 */

	public ISelection getSelection() {
		return ruleTypeViewer.getSelection();
	}

	public IStructuredSelection getStructuredSelection() {
		return ruleTypeViewer.getStructuredSelection();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener )
	 */

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		ruleTypeViewer.removeSelectionChangedListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
	 */

	public void setSelection(ISelection selection) {
		// Selections set from outside are always revealed in the tree.
		ruleTypeViewer.setSelection(selection, true);
	}

	IObservableValue getRuleTypeObserver() {
		return ruleTypeObserver;
	}

	public RuleType getSelectedRuleType() {
		RuleType selectedRuleType = null;
		// Returns null when nothing is selected or when the first element is a grouping; for
		// example, selecting the task rules node gives null.
		IStructuredSelection selection = (IStructuredSelection) ruleTypeViewer.getSelection();
		Object firstElement = selection.getFirstElement();
		if (firstElement instanceof RuleType) {
			selectedRuleType = (RuleType) firstElement;
		}
		return selectedRuleType;
	}

	public RuleTypeGrouping.NodeType getSelectedRuleCategory() {
		// Maps the first selected element to a category. A rule type gives SYSTEM_RULES when
		// isSystemRuleType says so and TASK_RULES otherwise, a grouping gives its own node type,
		// and an empty selection gives null.
		RuleTypeGrouping.NodeType category = null;
		IStructuredSelection selection = (IStructuredSelection) ruleTypeViewer.getSelection();
		Object firstElement = selection.getFirstElement();
		if (firstElement instanceof RuleType) {
			RuleType r = (RuleType) firstElement;
			if (RuleTypeGrouping.isSystemRuleType(r)) {
				category = RuleTypeGrouping.NodeType.SYSTEM_RULES;
			} else {
				category = RuleTypeGrouping.NodeType.TASK_RULES;
			}
		} else if (firstElement instanceof RuleTypeGrouping) {
			RuleTypeGrouping r = (RuleTypeGrouping) firstElement;
			category = r.getNodeType();
		}
		return category;
	}

	/**
	 * @return Size of the rule tree
	 */
	public Point getSize() {
		// Returns the tree control's size in pixels as currently laid out.
		return ruleTypeViewer.getControl().getSize();
	}
}
