/*
 * Builds the connection-name row of an IPIC connection condition: a text value with an operator,
 * held in the filter's IPCONN element. initModelObjects makes sure IPCONN exists and has a
 * non-null value and an operator, defaulting them to "" and EQ. The overrides point the base class
 * at that element, its FilterValue feature observed through the editing domain, the IPCONN name
 * data type used for checking, and the connection-name heading.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.EqOperatorType;
import com.ibm.cics.policy.model.policy.IPCONNType1;
import com.ibm.cics.policy.model.policy.IpicConnectionFilterSimpleType;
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

public class CompoundIpicNameRow extends AbstractFilterByTypeEMFRowLabelLabelText{


	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$


	private IpicConnectionFilterSimpleType filter;

	/**
	 * Cached from initModelObjects and used as the target of getValueModelObservableValue.
	 */
	private IPCONNType1 modelValue;

	public CompoundIpicNameRow(AbstractCompoundConditionFilterSection parentFilter,
			Composite panel, DetailsFieldFactory fieldFactory, SimpleSystemCondition condition) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_ConnectionName, condition, true, true);
	}



	@Override
	protected void initModelObjects(SimpleSystemCondition condition) {
		filter = condition.getIpicConnectionCondition().getIpicConnectionFilter();
		modelValue = filter.getIPCONN();
		// Creates and attaches IPCONN when the filter has none, so the row always edits an element
		// that is part of the model.
		if(modelValue == null){
			modelValue = PolicyFactory.eINSTANCE.createIPCONNType1();
			filter.setIPCONN(modelValue);

		}
		// A null name becomes ""; an existing name is kept as it is.
		if (modelValue.getFilterValue() == null) {
			modelValue.setFilterValue(""); //$NON-NLS-1$
		}
		// Example: an operator left null is stored as EQ, while one already set is kept.
		EqOperatorType filterOperator = modelValue.getFilterOperator();
		if(filterOperator == null){
			filterOperator = EqOperatorType.EQ;
		}
		modelValue.setFilterOperator(filterOperator);

	}



	@Override
	protected IPCONNType1 getFilter() {
		// Re-reads IPCONN from the filter on every call rather than returning the cached
		// modelValue.
		return filter.getIPCONN();
	}





	@Override
	protected EStructuralFeature getValueFeature() {
		final EStructuralFeature valueFeature = PolicyPackage.Literals.IPCONN_TYPE1__FILTER_VALUE;
		return valueFeature;
	}



	@Override
	protected IObservableValue getValueModelObservableValue() {
		// Changes made through this observable run as commands on the inherited editing domain, so
		// they can be undone.
		final IObservableValue observableValue = EMFEditObservables.observeValue(domain, modelValue, getValueFeature());
		return observableValue;
	}

	@Override
	protected EDataType getTypeForValidation() {
		// The IPCONN name data type from the policy package defines what a connection name may
		// contain.
		final EDataType type = PolicyPackage.eINSTANCE.getIpconnNameType();
		return type;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_ConnectionName;
	}



}
