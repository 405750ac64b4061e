/*
 * Shows a feature's values in a JFace ListViewer and exposes them through the input and selection
 * observables of AbstractEMFViewer. The constructor builds the list, installs the content and
 * label providers and the sorter, binds the superclass observables to the viewer, and then sets
 * the feature as input so the list gets its entries. Selection listeners go both to the superclass
 * and directly to the list widget, and dispose detaches them from that widget.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.core.eclipse.common.ViewerProperties;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

/**
 * A List viewer displaying the required attribute and synchronising the model with user selections.
 */
public class EMFListViewer extends AbstractEMFViewer {
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	private final ListViewer listViewer;

	public EMFListViewer(Composite parent, DetailsFieldFactory fieldFactory, EStructuralFeature feature, ViewerSorter sorter) {
		super(parent, feature);
		this.listViewer = fieldFactory.createList(parent);

		listViewer.setContentProvider(EEnumContentProvider.getInstance());
		listViewer.setLabelProvider(new EEnumLabelProvider());
		listViewer.setSorter(sorter);

		// Both observables must exist before input.setValue below, which reaches the viewer
		// through this input observable.
		super.input = ViewerProperties.input().observe(listViewer);
		super.selection = ViewerProperties.singleSelection().observe(listViewer);

		input.setValue(feature);
	}

	@Override
	public void addSelectionListener(SelectionListener listener) {
		super.addSelectionListener(listener);
		listViewer.getList().addSelectionListener(listener);
	}

	@Override
	public void removeSelectionListener(SelectionListener listener) {
		super.removeSelectionListener(listener);
		listViewer.getList().removeSelectionListener(listener);
	}

	@Override
	public Object getSelection() {
		Object ob = null;
		IStructuredSelection selection = (IStructuredSelection) listViewer.getSelection();
		if (selection != null) {
			ob = selection.getFirstElement();
		}
		return ob;
	}

	@Override
	public void setEnabled(boolean enabled) {
		listViewer.getList().setEnabled(enabled);
	}

	@Override
	public boolean isEnabled() {
		return listViewer.getList().isEnabled();
	}

	public ListViewer getListViewer() {
		return listViewer;
	}

	@Override
	public void dispose() {
		super.dispose();
		List c = listViewer.getList();
		// Listeners are removed only while the list widget still exists; a list already disposed
		// along with its parent is skipped.
		if (selectionListeners != null && !c.isDisposed()) {
			for (SelectionListener listener : selectionListeners) {
				c.removeSelectionListener(listener);
			}
		}
	}

	@Override
	public void setViewerFilter(ViewerFilter viewerFilter) {
		// Replaces any existing filters with this single one.
		listViewer.setFilters(new ViewerFilter[] { viewerFilter });
	}

	@Override
	public void refresh() {
		listViewer.refresh();
	}
}
