package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * The EMFComboViewerNoBinding is a combo viewer backing a eClass attribute, where the combo
 * viewer is sorted according to the viewer sorter passed in
 */
public abstract class EMFComboViewerNoBinding {
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	public final ComboViewer comboViewer;
    /**
     * The list of {@link SelectionListener}s attached to this viewer.
     */
    private List<SelectionListener> selectionListeners;
    /**
     * If true this field adapter will temporarily ignore combo events. This will only disable event processing for
     * events triggered through the GUI - the underlying EMF model will still receive notifications.
     */
    private boolean ignoreEvents;
    protected boolean undoable = false;

    /**
     * Builds the combo through the field factory and starts it disabled; callers enable it once an
     * input has been set.
     */
    public EMFComboViewerNoBinding(Composite parent, DetailsFieldFactory fieldFactory, ViewerSorter sorter) {
        comboViewer = fieldFactory.createCombo(parent);
        setEnabled(false);

        comboViewer.setContentProvider(EEnumContentProvider.getInstance());
        comboViewer.setLabelProvider(new EEnumLabelProvider());
        // The sorter passed in fixes the display order of the enum literals; passing null leaves
        // them in content provider order.
        comboViewer.setSorter(sorter);

        // Runs last so the listener is attached to a combo that already has its providers in
        // place.
        createSelectionListener();
    }

    public void setActionsUndoable(boolean undoable) {
        this.undoable = undoable;
    }

    /**
     * Sets the given attribute as the input of the combo viewer.
     * 
     * @param feature
     *            The EMF attribute to be shown.
     */
    protected void setEMFFeature(EStructuralFeature feature) {
        // The feature is passed straight to the enum content provider, which derives the literals
        // shown from it.
        comboViewer.setInput(feature);
    }

    /**
     * Creates the listener that will listen to combo events and pass on the required information.
     */
    protected void createSelectionListener() {
        // Both plain and default selection events route to handleSelection, so pressing Enter in
        // the combo counts the same as picking an item.
        SelectionListener selectionListener = new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                if (!ignoreEvents) {
                    handleSelection();
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                if (!ignoreEvents) {
                    handleSelection();
                }
            }
        };
        // Registering through addSelectionListener records the listener so that dispose can detach
        // it later.
        addSelectionListener(selectionListener);
    }

    /**
     * Called when a selection has been made.
     */
    protected abstract void handleSelection();

    /**
     * The list is created lazily and records each listener so that dispose can remove them all;
     * adding the same listener twice records it twice.
     */
    public void addSelectionListener(SelectionListener listener) {
        if (selectionListeners == null) {
            selectionListeners = new ArrayList<SelectionListener>();
        }
        selectionListeners.add(listener);
        comboViewer.getCombo().addSelectionListener(listener);
    }

    /**
     * Removing from the widget happens even when no listener has ever been recorded.
     */
    public void removeSelectionListener(SelectionListener listener) {
        if (selectionListeners != null) {
            selectionListeners.remove(listener);
        }
        comboViewer.getCombo().removeSelectionListener(listener);
    }

    public Object getSelection() {
        Object ob = null;
        // Only the first element is returned; an empty selection yields null.
        IStructuredSelection selection = (IStructuredSelection) comboViewer.getSelection();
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

    public void dispose() {
        Combo c = comboViewer.getCombo();
        // Skips detaching when the combo is already disposed, because calling into a disposed
        // widget throws.
        if (selectionListeners != null && !c.isDisposed()) {
            for (SelectionListener listener : selectionListeners) {
                c.removeSelectionListener(listener);
            }
        }
    }

    public void setViewerFilter(ViewerFilter viewerFilter) {
        // Replaces any existing filters rather than adding to them.
        comboViewer.setFilters(new ViewerFilter[] { viewerFilter });
    }

    public void refresh() {
        comboViewer.refresh();
    }

    public void setSelection(Object obj) {
        // Wraps the object in a single-element selection.
        comboViewer.setSelection(new StructuredSelection(obj));
    }

    /**
     * If true this field adapter will temporarily ignore combo events. This will only disable event processing for
     * events triggered through the GUI - the underlying EMF model will still recieve notifications.
     */
    public void ignoreEvents(boolean ignore) {
        this.ignoreEvents = ignore;
    }
}
