/*
 * Builds a filter row of a heading, an operator combo and a text value field, and keeps the value
 * field enabled only while the operator is not OFF. Both widgets are data-bound through the shared
 * binding context, and the value field also receives the combo's observable. An EMF content
 * adapter on the object from getFilter rechecks that enablement when the model changes outside
 * this UI. dispose detaches the adapter first, then disposes both widgets.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.EqOFFOperatorType;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.runtime.internal.PolicyFieldValidator;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.DisableableEMFInputField;
import com.ibm.cics.policy.ui.internal.EMFComboViewer;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Abstract filter row with the following row elements:
 * <ul>
 * <li>Row heading
 * <li>Operator combo
 * <li>Text
 * </ul>
 */
public abstract class AbstractFilterByTypeEMFRowLabelSimpleComboText extends AbstractBindingFilterBySimpleTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public final EMFComboViewer operatorField;
	public final DisableableEMFInputField valueField;
	
	/**
	 * Attached to the filter in the constructor; dispose sets it to null once it is removed, so a
	 * repeated dispose skips the removal.
	 */
	private EContentAdapter contentAdapter;
	
	/**
	 * While true, the content adapter drops every notification; handleModelUpdate sets it around
	 * its own update.
	 */
	private boolean ignoreEvents;
	private final EObject filter;
	
	/**
	 * Constructor
	 * 
	 * @param parentFilter
	 * @param panel
	 * @param fieldFactory
	 * @param rowHeading
	 * @param condition
	 * @param primaryKey
	 * @param foldToUpperCase
	 */
	public AbstractFilterByTypeEMFRowLabelSimpleComboText(final AbstractCompoundConditionFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory,
			String rowHeading, SimpleSystemCondition condition, boolean primaryKey, boolean foldToUpperCase) {
		this(parentFilter, panel, fieldFactory, rowHeading, condition, primaryKey, foldToUpperCase, null);
	}

	
	public AbstractFilterByTypeEMFRowLabelSimpleComboText(final AbstractCompoundConditionFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory,
			String rowHeading, SimpleSystemCondition condition, boolean primaryKey, boolean foldToUpperCase, PolicyFieldValidator additionalValidator) {
		super(parentFilter, panel, fieldFactory, condition);

		fieldFactory.createRowHeading(panel, rowHeading, primaryKey);
		// The operator combo must exist before the value field, because
		// createDisableableValueField reads the combo's observable through operatorField.
		operatorField = createOperatorField(panel, fieldFactory);
		valueField = createDisableableValueField(panel, fieldFactory, foldToUpperCase, additionalValidator);
		addFilterOperatorControlOfValues();
		
		// Watch for changes to model (such that it doesn't come strictly from this UI)
		contentAdapter = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				// The superclass call comes first, so the content adapter keeps following objects
				// added to or removed from the filter's contents, even for notifications that are
				// then ignored.
				super.notifyChanged(notification);

				// Ignore ALL notifications when this is set
				if (ignoreEvents) {
					return;
				}

				// Adapter is being removed - nothing to update
				if (notification.getEventType() == Notification.REMOVING_ADAPTER) {
					return;
				}
				
				handleModelUpdate();
			}
		};
		// getFilter is called from this constructor, so a subclass must be able to return a
		// non-null filter before its own constructor body has run; a null result would throw on
		// eAdapters.
		filter = getFilter();
		filter.eAdapters().add(contentAdapter);
	}
	
	protected abstract EObject getFilter();

	protected void handleModelUpdate() {
		
		// Model notifications raised while the enablement is updated are dropped, so the adapter
		// does not call back into this method.
		setIgnoreEvents(true);
		setFilterEnabledBasedOnOperatorSelection();
		setIgnoreEvents(false);
	}

	protected void setIgnoreEvents(boolean ignore) {
		this.ignoreEvents = ignore;
	}
	
	/**
	 * Add this on after the creation of the value field
	 */
	protected void addFilterOperatorControlOfValues() {
		setFilterEnabledBasedOnOperatorSelection();
		operatorField.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				setFilterEnabledBasedOnOperatorSelection();
			}
		});
	}

	/**
	 * Once the combo widget is disposed, this does nothing and the value field keeps its current
	 * enabled state.
	 */
	protected void setFilterEnabledBasedOnOperatorSelection() {
		/*
		 * If the operator is OFF, the value field can't be applied and shouldn't be enabled.
		 */
		if (!operatorField.getComboViewer().getCombo().isDisposed()) {
			Object operatorSelection = operatorField.getSelection();
			// Example: with OFF selected this calls setEnabled(false); with any other operator, or
			// a null selection, it calls setEnabled(true).
			valueField.setEnabled(!isValueOff(operatorSelection));
		}
	}

	@Override
	public boolean isValueOff(Object operatorSelection) {
		// Compares with EqOFFOperatorType.OFF instead of the SimpleTextFilterOperatorType.OFF used
		// by the base class, so only this enum's OFF disables the value field.
		return EqOFFOperatorType.OFF.equals(operatorSelection);
	}

	protected abstract EStructuralFeature getOperatorFeature();
	
	protected IObservableValue getOperatorObservableValue() {
		return this.operatorField.getObservable();
	}
	
	protected EMFComboViewer createOperatorField(Composite panel, DetailsFieldFactory fieldFactory) {
		EMFComboViewer comboViewer = new EMFComboViewer(panel, fieldFactory, getOperatorFeature(), getOperatorSorter());
		comboViewer.bindValues(context, getOperatorModelObservableValue());
		return comboViewer;
	}
	
	/**
	 * Get the model observable to data bind to for the the operator field
	 */
	protected abstract IObservableValue getOperatorModelObservableValue();
	
	protected DisableableEMFInputField createDisableableValueField(Composite panel, DetailsFieldFactory fieldFactory,
			boolean foldToUpperCase, PolicyFieldValidator additionalValidator) {
		DisableableEMFInputField field = new DisableableEMFInputField(panel, fieldFactory, this, additionalValidator);
		if (foldToUpperCase) {
			field.foldToUpperCase();
		}
		field.bind(getValueModelObservableValue(), getTypeForValidation(), getOperatorObservableValue(), getTypeDisplayName());
		return field;
	}
	
	@Override
	public void dispose() {
		// The adapter is removed before the widgets are disposed, so later model changes no longer
		// reach them.
		if (filter != null && contentAdapter != null) {
			filter.eAdapters().remove(contentAdapter);
			contentAdapter = null;
		}

		operatorField.dispose();
		valueField.dispose();
		
	}

}
