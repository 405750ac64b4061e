/*
 * Builds a combo viewer from the field factory that lists the literals of an EMF enum feature. It
 * uses the shared EEnumContentProvider, an EEnumLabelProvider and a caller-supplied sorter. The
 * inherited input and selection fields are set to observables of the viewer's input and single
 * selection. Selection listeners are recorded in the inherited list and also attached to the combo
 * widget, so dispose can detach them.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.core.eclipse.common.ViewerProperties;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class EMFComboViewer extends AbstractEMFViewer {

	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft Corp. 2017, 2018 "
			+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with Examplesoft Corp."; //$NON-NLS-1$

	private final ComboViewer comboViewer;

	public EMFComboViewer(Composite parent, DetailsFieldFactory fieldFactory, EStructuralFeature feature, ViewerSorter sorter) {
		super(parent, feature);
		this.comboViewer = fieldFactory.createCombo(parent);
		comboViewer.setContentProvider(EEnumContentProvider.getInstance());
		comboViewer.setLabelProvider(new EEnumLabelProvider());
		// Per JFace, a null sorter leaves the combo in the enum's literal order.
		comboViewer.setSorter(sorter);

		input = ViewerProperties.input().observe(comboViewer);
		selection = ViewerProperties.singleSelection().observe(comboViewer);

		// Setting the input after the providers are installed makes the combo fill itself with the
		// literals of the feature's enum type.
		input.setValue(feature);
	}

	public void addSelectionListener(SelectionListener listener) {
		// The listener is recorded by the superclass and also attached directly to the combo, so
		// it hears widget selection events.
		super.addSelectionListener(listener);
		comboViewer.getCombo().addSelectionListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		// The inherited list may be null if no listener was ever recorded; the widget listener is
		// removed either way.
		if (selectionListeners != null) {
			selectionListeners.remove(listener);
		}
		comboViewer.getCombo().removeSelectionListener(listener);
	}

	public Object getSelection() {
		Object ob = null;
		// getFirstElement returns null for an empty selection, so the method returns null when
		// nothing is selected.
		IStructuredSelection selection = (IStructuredSelection)comboViewer.getSelection();
		if (selection != null) {
			ob = selection.getFirstElement();
		}
		return ob;
	}

	public void setEnabled(boolean enabled) {
		comboViewer.getCombo().setEnabled(enabled);
	}

	public boolean isEnabled() {
		return comboViewer.getCombo().isEnabled();
	}

	public ComboViewer getComboViewer(){
		return comboViewer;
	}

	public void dispose() {
		super.dispose();

		Combo c = comboViewer.getCombo();
		// The widget check is needed because calling an SWT method on a disposed widget throws; in
		// that case the listeners are left as they are.
		if (selectionListeners != null && !c.isDisposed()) {
			for (SelectionListener listener : selectionListeners) {
				c.removeSelectionListener(listener);
			}
		}
	}

	public void setViewerFilter(ViewerFilter viewerFilter) {
		// Replaces any earlier filters with this single one.
		comboViewer.setFilters(new ViewerFilter[] { viewerFilter });
	}

	public void refresh() {
		// Refreshing asks the content provider for the elements again and reapplies the filter and
		// sorter.
		comboViewer.refresh();
	}
}
