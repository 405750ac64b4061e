/*
 * Provides inline editing of a Rule's name or its description in the rules tree; the mode is fixed
 * at construction. For each edit, the JFace base class asks for two observables: one on the rule's
 * feature, made through the EMF editing domain, and one on the cell's Text. It then binds them
 * through createBinding, which adds a validator for the mode and a decoration that shows the
 * validation result beside the cell. The cell editor listener disposes that decoration when the
 * edit is applied or cancelled and refreshes the tree afterwards, so controlDecorationSupport
 * lasts for only one edit.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.core.eclipse.common.WidgetProperties;
import com.ibm.cics.eclipse.common.ui.EnsureUnderscoresListener;
import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.internal.PolicyRuleDescriptionValidator;
import com.ibm.cics.policy.ui.internal.PolicyRuleNameValidator;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.emf.databinding.FeaturePath;
import org.eclipse.emf.databinding.edit.EMFEditProperties;
import org.eclipse.emf.databinding.edit.IEMFEditValueProperty;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.viewers.ObservableValueEditingSupport;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * An inline editing action on the Rules table editor for rule name and rule description
 */
class RuleTableEditingSupportAction extends ObservableValueEditingSupport {

	enum EditingSupportMode {
		DESCRIPTION, NAME
	};

	private final EditingSupportMode mode;
	private final DataBindingContext dbc;
	private final Policy policy;
	private final EditingDomain domain;
	private final TextCellEditor editor;
	/**
	 * Decoration for the edit in progress. createBinding sets it, and the listener's clear method
	 * disposes it and sets it back to null.
	 */
	private ControlDecorationSupport controlDecorationSupport;

	RuleTableEditingSupportAction(final TreeViewer rulesTreeViewer, DataBindingContext dbc, Policy policy, EditingDomain domain,
			EditingSupportMode mode) {
		super(rulesTreeViewer, dbc);
		this.dbc = dbc;
		this.policy = policy;
		this.domain = domain;
		this.mode = mode;
		// One TextCellEditor on the tree control serves every row. In NAME mode its Text also gets
		// EnsureUnderscoresListener when the control is created.
		this.editor = new TextCellEditor((Composite) rulesTreeViewer.getControl()) {
			@Override
			protected Control createControl(Composite parent) {
				Text text = (Text) super.createControl(parent);
				if (EditingSupportMode.NAME.equals(mode)) {
					EnsureUnderscoresListener.attach(text);
				}
				return text;
			}
		};
		editor.addListener(new ICellEditorListener() {

			@Override
			public void editorValueChanged(boolean oldValidState, boolean newValidState) {
				// NOT USED IN THIS EDITOR
			}

			@Override
			public void cancelEditor() {
				// Clear the decorators
				clear();
			}

			// After an apply, the refresh is queued with asyncExec, so it runs once the current
			// event handling has finished and the tree redraws from the updated rule.
			@Override
			public void applyEditorValue() {
				// Clear the decorators
				clear();

				// Make sure the display is refreshed after the editor value is applied
				Display.getCurrent().asyncExec(new Runnable() {
					@Override
					public void run() {
						rulesTreeViewer.refresh();
					}
				});
			}

			// The null check lets both cancel and apply call this even when no decoration was
			// created.
			public void clear() {
				if (controlDecorationSupport != null) {
					controlDecorationSupport.dispose();
					controlDecorationSupport = null;
				}
			}
		});
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.databinding.viewers.ObservableValueEditingSupport#createBinding(org.eclipse.core.databinding.observable.value.IObservableValue,
	 * org.eclipse.core.databinding.observable.value.IObservableValue)
	 */
	@Override
	protected Binding createBinding(IObservableValue target, IObservableValue model) {
		// The mode picks the validator; both modes then share the private createBinding below.
		switch (mode) {
			case DESCRIPTION:
				return createDescriptionBinding(target, model);
			case NAME:
				return createNameBinding(target, model);
			default:
				throw new IllegalArgumentException("Unsupported mode");
		}
	}
	
	private Binding createBinding(IObservableValue target, IObservableValue model, UpdateValueStrategy targetToModel) {
		// Target-to-model uses the given strategy. The null model-to-target strategy means the
		// default one is used, so rule changes flow to the cell without a validator.
		Binding binding =  dbc.bindValue(target, model, targetToModel, null);
		// Shows the binding's validation status as a decoration at the top left of the cell's
		// Text, and keeps it for the listener to dispose.
		controlDecorationSupport = ControlDecorationSupport.create(binding, SWT.LEFT | SWT.TOP);
		return binding;
	}

	private Binding createNameBinding(IObservableValue target, IObservableValue model) {
		// The model value is read when the binding is made, so the validator receives the policy
		// and the rule's name as it stood before the edit.
		IValidator validator= new PolicyRuleNameValidator(policy, (String) model.getValue());
		// POLICY_CONVERT validates each change coming from the Text but writes to the rule only on
		// request, which the base class makes when the editor value is applied.
		UpdateValueStrategy toModel = new UpdateValueStrategy(UpdateValueStrategy.POLICY_CONVERT).setAfterGetValidator(validator);
		return createBinding(target, model, toModel);
	}

	private Binding createDescriptionBinding(IObservableValue target, IObservableValue model) {
		IValidator validator= new PolicyRuleDescriptionValidator();
		UpdateValueStrategy toModel = new UpdateValueStrategy(UpdateValueStrategy.POLICY_CONVERT).setAfterGetValidator(validator);
		return createBinding(target, model, toModel);
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	private IObservableValue createObservable(Object element, EStructuralFeature... featurePath) {
		// The features form a path that EMFEditProperties resolves starting from element. Writes
		// go through domain as commands rather than straight into the object.
		IEMFEditValueProperty value = EMFEditProperties.value(domain, FeaturePath.fromList(featurePath));
		return value.observe(element);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.databinding.viewers.ObservableValueEditingSupport#doCreateElementObservable(java.lang.Object,
	 * org.eclipse.jface.viewers.ViewerCell)
	 */
	@Override
	protected IObservableValue doCreateElementObservable(Object element, ViewerCell cell) {
		// Only Rule elements get an observable, and only in DESCRIPTION or NAME mode; anything
		// else throws IllegalArgumentException.
		if (element instanceof Rule) {
			if (mode == EditingSupportMode.DESCRIPTION) {
				return createObservable(element, PolicyPackage.Literals.RULE__DESCRIPTION);
			} else if (mode == EditingSupportMode.NAME) {
				return createObservable(element, PolicyPackage.Literals.RULE__NAME);
			} else {
				throw new IllegalArgumentException("Unsupported mode");
			}
		} else {
			throw new IllegalArgumentException("Unsupported element: " + element);
		}
	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.databinding.viewers.ObservableValueEditingSupport#doCreateCellEditorObservable(org.eclipse.jface.viewers.
	 * CellEditor)
	 */
	@Override
	protected IObservableValue doCreateCellEditorObservable(CellEditor cellEditor) {
		// Observes the Text on SWT.Modify, so the target value changes with every keystroke and
		// the validator runs again each time.
		return WidgetProperties.text(SWT.Modify).observe(cellEditor.getControl());
	}
}
