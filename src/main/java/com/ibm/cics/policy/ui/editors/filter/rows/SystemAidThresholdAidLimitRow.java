/*
 * Edits the AID limit threshold of a rule as a numeric value whose operator the user can't change.
 * initModelObjects creates the AID threshold filter and its AIDLIMIT element where they are
 * missing, and makes sure the operator is set. Only the value is bound, through the editing
 * domain, while both operator observables return null. The number is checked against the model's
 * non-negative integer type.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.AIDLIMITType;
import com.ibm.cics.policy.model.policy.AidThresholdCondition;
import com.ibm.cics.policy.model.policy.AidThresholdFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.ThresholdFilterOperatorType2;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

public class SystemAidThresholdAidLimitRow extends AbstractFilterByTypeEMFRowLabelLabelThreshold {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Protected, so subclasses can read the same AIDLIMIT element this row binds to.
	 */
	protected AIDLIMITType aidLimit;
	private AidThresholdFilterType aidThresholdFilter;
		
	public SystemAidThresholdAidLimitRow(AbstractVersioningFilterSection parentFilter, Composite panel,DetailsFieldFactory fieldFactory, Rule rule) {
		// Two column heading texts and the numbers 0 and 65535 are passed to the threshold row
		// base class.
		super(parentFilter, panel, fieldFactory, 
				Messages.PolicySystemRule_ColHeading_AidThreshold1, Messages.PolicySystemRule_ColHeading_AidThreshold2, rule, 0, 65535);
	}
	
	@Override
	protected void initModelObjects(Rule rule) {	
		AidThresholdCondition aidThresholdCondition = rule.getAidThresholdCondition();
		aidThresholdFilter = aidThresholdCondition.getAidThresholdFilter();
		// Unlike the filter lookups in the other rows, a missing threshold filter is created here
		// and not assumed.
		if(aidThresholdFilter == null){
			aidThresholdFilter = PolicyFactory.eINSTANCE.createAidThresholdFilterType();
			aidThresholdCondition.setAidThresholdFilter(aidThresholdFilter);
		}

		aidLimit = aidThresholdFilter.getAIDLIMIT();
		// A new limit starts as GT with value 0, so a fresh rule reads "greater than 0".
		if (aidLimit == null) {
			aidLimit = PolicyFactory.eINSTANCE.createAIDLIMITType();
			aidLimit.setFilterValue(0L);
			aidLimit.setFilterOperator(ThresholdFilterOperatorType2.GT);
			aidThresholdFilter.setAIDLIMIT(aidLimit);
		}
		
		// An existing limit with no operator also gets GT, so the operator is never null after
		// this method.
		ThresholdFilterOperatorType2 filterOperator = aidLimit.getFilterOperator();
		if(filterOperator == null){
			filterOperator = ThresholdFilterOperatorType2.GT;
			aidLimit.setFilterOperator(filterOperator);	
		}
				
	}
	
	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.AIDLIMIT_TYPE__FILTER_OPERATOR;
		return operatorFeature;
	}


	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.AIDLIMIT_TYPE__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		//Fixed eOperator for System IRC AidThreshold
		return null;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		IObservableValue aidThresholdModelObservableValue = EMFEditObservables.observeValue(domain, aidLimit, getValueFeature());
		return aidThresholdModelObservableValue;
	}


	@Override
	protected IObservableValue getOperatorObservableValue() {
		// Returns null just like getOperatorModelObservableValue, so neither side of an operator
		// binding is supplied and the operator stays as initModelObjects left it.
		return null;
	}

	@Override
	protected EDataType getTypeForValidation() {
		// The entered value is validated as a non-negative integer.
		EDataType type = PolicyPackage.eINSTANCE.getNonNegInt();
		return type;
	}
	
	@Override
	protected String getTypeDisplayName() {
		// The type's display name is a separate message from the two column headings passed to the
		// constructor.
		return Messages.PolicySystemRule_ColHeading_AidThreshold;
	}
	
}
