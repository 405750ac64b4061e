package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.runtime.internal.PolicyFieldValidator;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.DisableableEMFInputField;
import com.ibm.cics.policy.ui.internal.EMFComboViewer;
import com.ibm.cics.policy.ui.internal.EMFIntegerField;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * A superclass to support rows that are based on data types
 * with explicit filter operator options
 * This uses imperative validation
 */
public abstract class AbstractBindingFilterByTypeEMFRow extends AbstractFilterByTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017, 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$


	/**
	 * The superclass constructor calls initModelObjects(rule). Operator and value features and
	 * observables are therefore available when a subclass constructor later calls
	 * createOperatorField or createValueField.
	 */
	public AbstractBindingFilterByTypeEMFRow(AbstractVersioningFilterSection parentFilter, DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, fieldFactory, rule);
	}

	/**
	 * Subclasses must return the feature that handles the operator value
	 * in their extension of
	 * {@link AbstractFilterByTypeEMFRow#initModelObjects(Rule)}
	 * 
	 * @return The operator feature, typically retrieved from the rule being edited
	 */
	abstract protected EStructuralFeature getOperatorFeature();

	/**
	 * Subclasses must return the feature that handles the value
	 * in their extension of 
	 * {@link AbstractFilterByTypeEMFRow#initModelObjects(Rule)}
	 * 
	 * @return The value feature, typically retrieved from the rule being edited
	 */
	abstract protected EStructuralFeature getValueFeature();

	/**
	 * Subclasses must return the data type to be used for validation.
	 * 
	 * @return The data type to be used for validation.
	 */
	@Override
	abstract protected EDataType getTypeForValidation();

	/**
	 * Subclasses must return the value that is bound to the details field
	 * from which the value will be converted to a display string.
	 * 
	 * @return The object that can be updated with the value 
	 *         in the field after conversion using the converter, and from 
	 *         which the value in the field can be updated when it
	 *         changes in the domain model
	 */
	abstract protected IObservableValue getValueModelObservableValue();

	/**
	 * Subclasses must return the operator that is stored into the domain model.
	 * This field may be the result of a conversion when the filter operator
	 * options for the represented field differ from those that are offered
	 * during creation
	 * 
	 * @return The operator that is stored into the domain model
	 */
	abstract protected IObservableValue getOperatorModelObservableValue();


	/**
	 * 
	 * @return null by default. For row classes
	 * where editing has to be intercepted to
	 * update the user interface state when
	 * the operator dropdown or the value text
	 * field is edited, the return value from
	 * this method should be a model obsevable
	 * for the field that indicates whether
	 * the filter row should be empty or not.
	 *  
	 */
	protected IObservableValue getStateChangeModelObservableValue() {
		return null;
	}

	/**
	 * Subclasses must return the observed value associated
	 * with the operator combo.
	 * 
	 * @return  The observable
	 */
	abstract protected IObservableValue getOperatorObservableValue();

	/**
	 * Creates an operator combo for this row
	 * @param panel - Panel to create the combo on
	 * @param fieldFactory - Used to help create the combo
	 * @return The created combo.
	 */
	protected EMFComboViewer createOperatorField(Composite panel, DetailsFieldFactory fieldFactory) {
		// The combo is built from getOperatorFeature and ordered by getOperatorSorter. It is then
		// bound through the shared context, so selections write back to
		// getOperatorModelObservableValue.
		EMFComboViewer comboViewer = new EMFComboViewer(panel, fieldFactory, getOperatorFeature(), getOperatorSorter());
		comboViewer.bindValues(context, getOperatorModelObservableValue());
		return comboViewer;
	}

	/**
	 * Creates a value field for this row
	 * @param panel - Container of this filter
	 * @param fieldFactory - Used to create fields
	 * @param foldToUpperCase - Put true if the field should fold to upper case
	 * @param additionalValidator - Can be null for no additional validation
	 * @return The created field
	 */
	protected DisableableEMFInputField createValueField(Composite panel, DetailsFieldFactory fieldFactory, boolean foldToUpperCase, PolicyFieldValidator additionalValidator) {
		// The row itself is passed to the field, which lets the field consult row state such as
		// isValueOff.
		DisableableEMFInputField field = new DisableableEMFInputField(panel, fieldFactory, this, additionalValidator);
		if (foldToUpperCase) {
			field.foldToUpperCase();
		}
		// The operator observable is included in the binding, so the value field can react to the
		// chosen operator as well as to its own data type.
		field.bind(getValueModelObservableValue(), getTypeForValidation(), getOperatorObservableValue(), getTypeDisplayName());
		return field;
	}

	/**
	 * Creates an integer restricted field for this row
	 * @param panel - Container of this filter
	 * @param fieldFactory - Used to create fields
	 * @param minimumValue - The minimum inclusive value
	 * @param maximumValue - The maximum inclusive value
	 * @return The created field
	 */
	protected EMFIntegerField createValueField(Composite panel, DetailsFieldFactory fieldFactory,
			int minimumValue, int maximumValue) {
		// minimumValue and maximumValue are both inclusive. For example, 1 and 10 accept 1 through
		// 10.
		EMFIntegerField field = new EMFIntegerField(panel, fieldFactory, minimumValue, maximumValue);
		field.bind(getValueModelObservableValue(), getTypeForValidation(), getTypeDisplayName());
		return field;
	}

	/**
	 * Creates a combo field for this row
	 * @param panel - Container of this filter
	 * @param fieldFactory - Used to create fields
	 * @return The created field
	 */
	protected EMFComboViewer createValueCombo(Composite panel, DetailsFieldFactory fieldFactory) {
		// The value combo is built from getValueFeature rather than the operator feature, and uses
		// getValueSorter for ordering.
		EMFComboViewer comboViewer = new EMFComboViewer(panel, fieldFactory, getValueFeature(), getValueSorter());
		comboViewer.bindValues(context, getValueModelObservableValue());
		return comboViewer;
	}

}
