/*
 * Edits the abend code filter of a rule as an operator combo with a text value. initModelObjects
 * makes sure the transaction-abend filter has an ABCODE element with a non-null operator and
 * value. The accessors give the base row that element, its operator and value features, and
 * edit-domain observables for binding. The typed code is checked against the model's abend code
 * data type.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.ABCODEType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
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

public class SystemAbendCodeRow extends AbstractFilterByTypeEMFRowLabelComboText {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017, 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private ABCODEType modelValue;
	private TransactionAbendFilterType transactionAbendFilter;

	public SystemAbendCodeRow(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		// The heading text is passed both as the row label and, through getTypeDisplayName, as the
		// name used for this type.
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_AbendCode, rule, false, false);
	}
	
	@Override
	protected void initModelObjects(Rule rule) {
		// The transaction-abend condition and its filter are expected to exist; neither is checked
		// for null.
		TransactionAbendCondition transactionAbendCondition = rule.getTransactionAbendCondition();
		transactionAbendFilter = transactionAbendCondition.getTransactionAbendFilter();
		modelValue = transactionAbendFilter.getABCODE();
		// A missing ABCODE element is created and attached, so the bindings always have an object
		// to observe.
		if (modelValue == null) {
			modelValue = PolicyFactory.eINSTANCE.createABCODEType();
			transactionAbendFilter.setABCODE(modelValue);
		}
		
		SimpleTextFilterOperatorType filterOperator = modelValue.getFilterOperator();
		// Only a null operator is changed here, to OFF; setting OFF when OFF is already stored
		// changes nothing, and any other operator is kept.
		if(filterOperator == null || SimpleTextFilterOperatorType.OFF.equals(filterOperator)){
			modelValue.setFilterOperator(SimpleTextFilterOperatorType.OFF);	
		}
		// A null value becomes the empty string, so the text field starts blank.
		if(modelValue.getFilterValue() == null){
			modelValue.setFilterValue("");
		}
		
	}

	@Override
	protected ABCODEType getFilter() {
		// Reads ABCODE from the filter on each call, rather than returning the cached modelValue.
		return transactionAbendFilter.getABCODE();
	}


	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.ABCODE_TYPE__FILTER_OPERATOR;
		return operatorFeature;
	}
	
	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.ABCODE_TYPE__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		// Both observables go through the editing domain, so changes to the operator and to the
		// value are undoable commands.
		IObservableValue tranclassOperatorModelObservableValue = EMFEditObservables.observeValue(domain, modelValue, getOperatorFeature());
		return tranclassOperatorModelObservableValue;
	}
	
	@Override
	protected IObservableValue getValueModelObservableValue() {
		IObservableValue tranclassObservableValue = EMFEditObservables.observeValue(domain, modelValue, getValueFeature());
		return tranclassObservableValue;
	}
		
	@Override
	protected EDataType getTypeForValidation() {
		// The entered text is validated against the model's abend code data type.
		EDataType type = PolicyPackage.eINSTANCE.getAbendCodeType();
		return type;
	}
	
	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_AbendCode;
	}

}
