/*
 * Supplies the transaction-dump limit row of a transaction-dump rule. It is a threshold row whose
 * number is bound to the TRANDUMPLIMIT element's value through the editing domain and is validated
 * as a non-negative integer. initModelObjects creates any missing filter or limit element, so a
 * new rule starts with operator GT and value 0. No operator binding is supplied, since both
 * operator observables are null.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TRANDUMPLIMITType;
import com.ibm.cics.policy.model.policy.ThresholdFilterOperatorType2;
import com.ibm.cics.policy.model.policy.TransactionDumpCondition;
import com.ibm.cics.policy.model.policy.TransactionDumpFilterType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

public class SystemTranDumpLimitRow extends AbstractFilterByTypeEMFRowLabelLabelThreshold {

	static final String COPYRIGHT = 
		"Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. " + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
		"restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	protected TRANDUMPLIMITType tranDumpLimit;
	private TransactionDumpFilterType transactionDumpFilter;
	/**
	 * Passed to the base row beside the heading text; a single space leaves that text visually
	 * blank.
	 */
	private static final String EMPTYFIELD = " ";

	public SystemTranDumpLimitRow(AbstractVersioningFilterSection parent, Composite panel,
			DetailsFieldFactory detailsFieldFactory, Rule rule) {
		// 0 and Integer.MAX_VALUE are passed to the threshold base row, in line with the
		// non-negative integer type that getTypeForValidation returns.
		super(parent, panel, detailsFieldFactory, Messages.PolicySystemRule_ColHeading_TransactionDump, EMPTYFIELD, rule, 0, Integer.MAX_VALUE);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		// The rule must already hold a transaction-dump condition; a missing filter is created and
		// attached.
		TransactionDumpCondition transactionDumpCondition = rule.getTransactionDumpCondition();
		transactionDumpFilter = transactionDumpCondition.getTransactionDumpFilter();
		if (transactionDumpFilter == null) {
			transactionDumpFilter = PolicyFactory.eINSTANCE.createTransactionDumpFilterType();
			transactionDumpCondition.setTransactionDumpFilter(transactionDumpFilter);
		}
		tranDumpLimit = transactionDumpFilter.getTRANDUMPLIMIT();

		// A new limit element is filled in before it is attached, so once attached it already has
		// an operator and a value; a fresh rule ends up as GT 0.
		if (tranDumpLimit == null) {
			tranDumpLimit = PolicyFactory.eINSTANCE.createTRANDUMPLIMITType();
			tranDumpLimit.setFilterValue(0L);
			tranDumpLimit.setFilterOperator(ThresholdFilterOperatorType2.GT);
			transactionDumpFilter.setTRANDUMPLIMIT(tranDumpLimit);
		}
		ThresholdFilterOperatorType2 filterOperator = tranDumpLimit.getFilterOperator();
		// An existing limit with no operator also falls back to GT, and its stored value is left
		// unchanged.
		if (filterOperator == null) {
			filterOperator = ThresholdFilterOperatorType2.GT;
			tranDumpLimit.setFilterOperator(filterOperator);
		}
	}

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.TRANDUMPLIMIT_TYPE__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.TRANDUMPLIMIT_TYPE__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		return null;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		// Binds the limit value, through the editing domain, to the tranDumpLimit element set by
		// initModelObjects.
		IObservableValue transactionDumpModelObservableValue = EMFEditObservables.observeValue(domain, tranDumpLimit, getValueFeature());
		return transactionDumpModelObservableValue; 
	}

	@Override
	protected IObservableValue getOperatorObservableValue() {
		return null;
	}

	@Override
	protected EDataType getTypeForValidation() {
		EDataType type = PolicyPackage.eINSTANCE.getNonNegInt(); 
		return type;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.policyDisplayStrings_transactionDumpCondition;
	}
}
