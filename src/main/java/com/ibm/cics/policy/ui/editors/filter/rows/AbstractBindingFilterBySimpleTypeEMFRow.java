package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.runtime.internal.PolicyFieldValidator;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.EMFInputField;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * A superclass to support rows that are based on 
 * a single filter option data types.
 * This uses imperative validation
 */
public abstract class AbstractBindingFilterBySimpleTypeEMFRow extends AbstractFilterEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	protected final AbstractCompoundConditionFilterSection parentFilter;

	/**
	 * Constructor
	 * @param parentFilter - The container holding this filter
	 * @param panel - The container holding this filter row
	 * @param fieldFactory - used to create fields on this row
	 * @param condition - The simple condition this row represents
	 */
	public AbstractBindingFilterBySimpleTypeEMFRow(AbstractCompoundConditionFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, SimpleSystemCondition condition) {
		super(fieldFactory);
		this.parentFilter = parentFilter;

		// initModelObjects is abstract and runs from this constructor, so a subclass override
		// executes before the subclass's own field initialisers and constructor body. It may only
		// rely on state set by the superclass and on parentFilter, which is assigned just above.
		initModelObjects(condition);
	}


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
	 * Subclasses implement this method to initialise model objects.
	 * 
	 * @param condition - The compound condition containing the CICS-provided filters for this row.
	 */
	abstract protected void initModelObjects(final SimpleSystemCondition condition);

	/**
	 * Returns the feature of the model object that holds this row's value.
	 */
	abstract protected EStructuralFeature getValueFeature();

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
	 * @return The type used for validation
	 */
	@Override
	abstract protected EDataType getTypeForValidation();

	/**
	 * Creates a value field for this row
	 * @param panel - Container of this filter
	 * @param fieldFactory - Used to create fields
	 * @param foldToUpperCase - Put true if the field should fold to upper case
	 * @param additionalValidator - Can be null for no additional validation
	 * @return The created field
	 */
	protected EMFInputField createValueField(Composite panel, DetailsFieldFactory fieldFactory, boolean foldToUpperCase, PolicyFieldValidator additionalValidator) {
		// The field receives this row so that it can call back into it; createValueField must
		// therefore not run before the row is fully initialised.
		EMFInputField field = new EMFInputField(panel, fieldFactory, this, additionalValidator);
		// Folding is switched on before bind, so it already applies to the first value transferred
		// from the model.
		if (foldToUpperCase) {
			field.foldToUpperCase();
		}
		// getValueModelObservableValue must return a live observable here. The model objects it
		// observes are set up by initModelObjects in the constructor.
		field.bind(getValueModelObservableValue(), getTypeForValidation(), getTypeDisplayName());
		return field;
	}
}
