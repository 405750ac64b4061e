/*
 * Binds the transaction operator and value of a transaction abend filter to the editor through EMF
 * edit observables. initModelObjects makes sure the filter has a TRANSACTION element with a
 * non-null operator and value, creating the element when it is absent. The observable getters then
 * bind the cached element's features through the editing domain. The validation type and display
 * name tell the base row how to check and label the value.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.TRANSACTIONType;
import com.ibm.cics.policy.model.policy.TransactionAbendCondition;
import com.ibm.cics.policy.model.policy.TransactionAbendFilterType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * The simple transaction filter for the system rule
 * where a Transaction Abend is selected as the resource filter.
 */
public class SystemTransactionRowForTransactionAbend extends AbstractFilterByTypeEMFRowLabelComboText {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2017, 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	/**
	 * The TRANSACTION element that both observables bind to; it is set once in initModelObjects.
	 */
	private TRANSACTIONType modelValue;
	private TransactionAbendFilterType transactionAbendFilter;

	public SystemTransactionRowForTransactionAbend(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_Transaction, rule, true, false);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		TransactionAbendCondition transactionAbendCondition = rule.getTransactionAbendCondition();
		transactionAbendFilter = transactionAbendCondition.getTransactionAbendFilter();
		modelValue = transactionAbendFilter.getTRANSACTION();
		// defaults OFF, empty string
		if (modelValue == null){
			// A fresh element is created and attached so the later bindings always have a target
			// object. The attach is a direct set on the filter, not a command through the editing
			// domain.
			modelValue = PolicyFactory.eINSTANCE.createTRANSACTIONType();
			transactionAbendFilter.setTRANSACTION(modelValue);
		}
		SimpleTextFilterOperatorType filterOperator = modelValue.getFilterOperator();
		// Only a null operator changes state here. An operator that is already OFF is set to OFF
		// again, and any other operator is kept.
		if (filterOperator == null || SimpleTextFilterOperatorType.OFF.equals(filterOperator)) {
			modelValue.setFilterOperator(SimpleTextFilterOperatorType.OFF);
		}
		if (modelValue.getFilterValue() == null){
			modelValue.setFilterValue(""); //$NON-NLS-1$
		}
	}
	
	@Override
	protected TRANSACTIONType getFilter() {
		// Reads TRANSACTION from the filter again instead of returning modelValue. Both are the
		// same object unless the element is replaced after initModelObjects.
		return transactionAbendFilter.getTRANSACTION();
	}

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.TRANSACTION_TYPE__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.TRANSACTION_TYPE__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		// EMFEditObservables routes writes through the editing domain as commands, so operator
		// changes take part in undo and redo.
		IObservableValue tranclassOperatorModelObservableValue = EMFEditObservables.observeValue(domain, modelValue,
				getOperatorFeature());
		return tranclassOperatorModelObservableValue;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		IObservableValue tranclassObservableValue = EMFEditObservables.observeValue(domain, modelValue,
				getValueFeature());
		return tranclassObservableValue;
	}

	@Override
	protected EDataType getTypeForValidation() {
		// Returns the policy package's tranid data type as the type to validate the entered value
		// against.
		EDataType type = PolicyPackage.eINSTANCE.getTranidType();
		return type;
	}
	
	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_Transaction;
	}
}
