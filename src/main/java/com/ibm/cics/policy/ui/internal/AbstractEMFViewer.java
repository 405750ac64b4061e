/*
 * Provides the shared base for widgets that edit one EMF structural feature inside a parent
 * composite, linking an observable selection to a model observable value through a JFace
 * DataBindingContext. Subclasses create the input and selection observables and supply selection,
 * enablement, filtering and refresh behaviour, while this class holds the binding state and
 * releases it. bindValues must run only after a subclass has assigned selection, because the
 * binding is built directly from that field. removeBinding detaches and disposes the widget-side
 * observables, and dispose also releases the model observable.
 */
package com.ibm.cics.policy.ui.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractEMFViewer {
	static final String COPYRIGHT = "Licensed Materials - Property of Acme 5655-Y04 (c) Copyright Acme Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by"
			+ " GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$

	protected final Composite parent;
	protected final EStructuralFeature feature;
	/**
	 * Neither input nor selection is assigned here except to null; subclasses create them and
	 * removeBinding or dispose release them.
	 */
	protected IObservableValue input;
	public IObservableValue selection;
	private IObservableValue modelObservableValue;
	private DataBindingContext context;
	private Binding binding;
	/**
	 * Created lazily on the first addSelectionListener call, so it stays null until then and
	 * readers must check for null.
	 */
	protected List<SelectionListener> selectionListeners;

	public AbstractEMFViewer(Composite parent, EStructuralFeature feature) {
		this.parent = parent;
		this.feature = feature;
	}

	/**
	 * Does nothing unless bindValues has stored a context; the model observable is left in place,
	 * unlike in dispose.
	 */
	protected void removeBinding() {
		if (context != null) {
			if (binding != null) {
				context.removeBinding(binding);
				binding.dispose();
				binding = null;
			}
			if (input != null) {
				input.dispose();
				input = null;
			}
			if (selection != null) {
				selection.dispose();
				selection = null;
			}
		}
	}

	/**
	 * Stores the context and model value before binding, so removeBinding can later find the
	 * context again.
	 */
	public void bindValues(DataBindingContext context, IObservableValue modelObservableValue) {
		this.context = context;
		this.modelObservableValue = modelObservableValue;
		doBindValues();
	}

	private void doBindValues() {
		// Binds selection as the target and the model value as the model; the returned Binding is
		// kept so removeBinding and dispose can release it.
		binding = context.bindValue(selection, modelObservableValue);
	}

	protected void addSelectionListener(SelectionListener listener) {
		if (selectionListeners == null) {
			selectionListeners = new ArrayList<SelectionListener>();
		}
		selectionListeners.add(listener);
	}
	
	protected void removeSelectionListener(SelectionListener listener) {
		if (selectionListeners != null) {
			selectionListeners.remove(listener);
		}
	}
	
	protected abstract Object getSelection();
	
	protected abstract void setEnabled(boolean enabled);

	protected abstract boolean isEnabled();

	public IObservableValue getObservable() {
		return selection;
	}

	/**
	 * Releases the binding without going through the context, then every observable, including the
	 * model value passed to bindValues.
	 */
	protected void dispose() {
		if (binding != null) {
			binding.dispose();
			binding = null;
		}
		if (input != null) {
			input.dispose();
			input = null;
		}
		if (selection != null) {
			selection.dispose();
			selection = null;
		}
		if (modelObservableValue != null) {
			modelObservableValue.dispose();
			modelObservableValue = null;
		}
	}

	protected abstract void setViewerFilter(ViewerFilter filter);

	protected abstract void refresh();

}
