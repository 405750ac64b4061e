/*
 * Builds an editor row for a compound system condition that matches MRO connections by connection
 * name. initModelObjects finds or creates the connection child under the MRO connection filter,
 * defaulting a null name to an empty string and a null operator to EQ. The remaining overrides
 * give the base row the child, its value feature, an observable on that feature, a data type and a
 * display name. The observable goes through the editing domain held in domain, so text edits reach
 * the model as commands on that domain.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.CONNECTIONType1;
import com.ibm.cics.policy.model.policy.EqOperatorType;
import com.ibm.cics.policy.model.policy.MroConnectionFilterSimpleType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * UI for a compound condition row which filters MRO connections
 * by connection name
 */
public class CompoundMroNameRow extends AbstractFilterByTypeEMFRowLabelLabelText {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Underlying model objects
	 */
	private MroConnectionFilterSimpleType filter;
	/**
	 * Cached connection child set by initModelObjects; getValueModelObservableValue binds to this
	 * object.
	 */
	private CONNECTIONType1 modelValue;

	/**
	 * @param parentFilter - reference to the section that is implementing the Filter UI.
	 * @param panel        The parent panel in which this row will be created.
	 * @param fieldFactory Used to create the user interface elements for the details object.
	 */
	public CompoundMroNameRow(AbstractCompoundConditionFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory,
			SimpleSystemCondition condition) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_ConnectionName, condition, true, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initModelObjects(SimpleSystemCondition myCondition) {
		// Needs an MRO connection condition with a filter already in place, or this throws a
		// NullPointerException.
		filter = myCondition.getMroConnectionCondition().getMroConnectionFilter();
		modelValue = filter.getCONNECTION();
		// A missing connection child is created and attached to the filter so the row always has a
		// model object to bind to.
		if (modelValue == null) {
			modelValue = PolicyFactory.eINSTANCE.createCONNECTIONType1();
			filter.setCONNECTION(modelValue);
		}
		// A null name becomes the empty string; an existing name, including an empty one, is left
		// as it is.
		if (modelValue.getFilterValue() == null) {
			modelValue.setFilterValue(""); //$NON-NLS-1$
		}
		EqOperatorType filterOperator = modelValue.getFilterOperator();
		// Only a null operator is replaced by EQ; an existing operator is written back unchanged.
		if (filterOperator == null) {
			filterOperator = EqOperatorType.EQ;
		}
		modelValue.setFilterOperator(filterOperator);

	}


	@Override
	protected CONNECTIONType1 getFilter() {
		// Reads the child from the filter on each call instead of using the cached modelValue, so
		// it reflects a child set on the filter later.
		return filter.getCONNECTION();
	}
	
	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.CONNECTION_TYPE1__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		
		// Observing through the editing domain makes edits run as commands on its command stack,
		// so they can be undone; modelValue must be set first.
		IObservableValue observableValue = EMFEditObservables.observeValue(domain, modelValue, getValueFeature());		
		
		return observableValue;
	}

	@Override
	protected EDataType getTypeForValidation() {
		// Supplies the connection-name data type from the generated policy package.
		EDataType type = PolicyPackage.eINSTANCE.getConnectionNameType();
		return type;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_ConnectionName;
	}

}
