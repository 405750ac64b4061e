package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.core.eclipse.common.ViewerProperties;
import com.ibm.cics.policy.model.policy.ConditionType;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.ui.internal.EEnumLabelProvider;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** Select a condition type in the create new condition dialog of a compound rule.
 *  Only the condition types which are allowed in a compound condition are listed.
 */
public class CompoundConditionSelectSection implements ISelectionProvider {
	static final String COPYRIGHT =
		    "Licensed Materials - Property of Example Corp 5655-Y04 "  //$NON-NLS-1$
		    + "(c) Copyright Example Corp. 2021 All Rights Reserved. "  //$NON-NLS-1$
		    + "US Government Users Restricted Rights - Use, duplication or disclosure restricted "  //$NON-NLS-1$
		    + "by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	
	/** Shows the condition types */
	private ListViewer conditionTypeViewer;

	/** Observer for the condition type */
	private IViewerObservableValue conditionTypeObserver;

	/** Client container for the section controls */
	private Composite clientContainer;
	
	/**
	 * Shared stateless provider that supplies the fixed list of condition types allowed in a
	 * compound condition, whatever the viewer input is.
	 */
	public static class ConditionContentProvider implements IStructuredContentProvider {

		    /**
		     * Subset of conditions that can be in a compound condition.
		     * This subset does not contain some of conditionTypes which are not 
		     * allowed in a compound condition.
		     */
		    private static final ConditionType[] COMPOUND_CONDITION_TYPES = new ConditionType[] { 
		    		ConditionType.BUNDLE_AVAILABLE,
		    		ConditionType.BUNDLE_ENABLE,
		    		ConditionType.DBCTL_CONNECTION,
		    		ConditionType.DB2_CONNECTION,
		    		ConditionType.FILE_ENABLE,
		    		ConditionType.FILE_OPEN,
		    		ConditionType.IPIC_CONNECTION,
		    		ConditionType.MRO_CONNECTION,
		    		ConditionType.MQ_CONNECTION,
		    		ConditionType.PIPELINE_ENABLE,
		    		ConditionType.PROGRAM_ENABLE,
		    };

		    /**
		     * One instance is shared by every viewer; it holds no per-viewer state, which is why
		     * dispose and inputChanged do nothing.
		     */
		    private static ConditionContentProvider instance = new ConditionContentProvider();

		    public static ConditionContentProvider getInstance() {
		      return instance;
		    }

		    private ConditionContentProvider() {
		      // Hidden constructor
		    }

		    public void dispose() {
		      // Nothing to dispose for now
		    }

		    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		      // Input not observed
		    }

		    public Object[] getElements(Object inputElement) {
		      Object[] elements;

		      // A ConditionType as input yields an empty list; any other input, including the type
		      // attribute set by the section, yields the full compound subset.
		      if (inputElement instanceof ConditionType) {
		        elements = new Object[0];
		      } else {
		        // The shared constant array is handed out directly, so callers must not modify it.
		        elements = COMPOUND_CONDITION_TYPES;
		      }

		      return elements;
		    }

		  }
	
	/** Constructor */
	public CompoundConditionSelectSection(Composite parent) {
		  createSectionClient(parent);
	}
	
	/** Creates the client area of the section - condition types list */
	private Control createSectionClient(Composite section) {
		clientContainer = section;
		// The list is created directly in the passed parent, which is then disposed as a whole by
		// dispose.
		conditionTypeViewer = new ListViewer(clientContainer, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.NO_FOCUS);
		Control itemListControl = conditionTypeViewer.getControl();
		itemListControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		conditionTypeViewer.setContentProvider(ConditionContentProvider.getInstance());
		conditionTypeViewer.setLabelProvider(new EEnumLabelProvider());
		conditionTypeViewer.setInput(PolicyPackage.Literals.SIMPLE_SYSTEM_CONDITION__TYPE);
		// Sorting is applied after the input, so entries appear ordered by their labels rather
		// than in the array order.
		conditionTypeViewer.setComparator(new ViewerComparator());
		// Tracks the single selected element; with nothing selected the observed value is null.
		conditionTypeObserver = ViewerProperties.singleSelection().observe(conditionTypeViewer);
		return clientContainer;
	}
	
	public void dispose() {
		if (conditionTypeObserver != null) {
		      conditionTypeObserver.dispose();
		    }
		    // Disposes the parent composite passed to the constructor, together with every control
		    // in it, not just the list.
		    clientContainer.dispose();
	}
	

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		conditionTypeViewer.addSelectionChangedListener(listener);
	}

	@Override
	public ISelection getSelection() {
		return conditionTypeViewer.getSelection();
	}
	
	public IStructuredSelection getStructuredSelection () {
		return conditionTypeViewer.getStructuredSelection();
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		conditionTypeViewer.removeSelectionChangedListener(listener);
	}

	@Override
	public void setSelection(ISelection selection) {
		conditionTypeViewer.setSelection(selection, true);
	}
	
	/**
	 * Get the observable for the condition type.
	 *
	 * @return the observable value
	 */
	IObservableValue getTypeObserver() {
		return conditionTypeObserver;
	}

	/**
	 * Gets the selected type from the list.
	 * 
	 * @return The selected type or <code>null</code> if there isn't one.
	 */
	public ConditionType getSelectedType() {
		// Returns null both for an empty selection and for a first element that is not a
		// ConditionType.
		ConditionType selectedConditionType = null;

		IStructuredSelection selection = (IStructuredSelection) conditionTypeViewer.getSelection();

		Object firstElement = selection.getFirstElement();

		if (firstElement instanceof ConditionType) {
			selectedConditionType = (ConditionType) firstElement;
		}

		return selectedConditionType;
	}
	
	/**
	   * Gets the size of the list viewer control.
	   *
	   * @return The size of the list viewer table
	   */
	public Point getSize() {
		return conditionTypeViewer.getControl().getSize();
	}

}
