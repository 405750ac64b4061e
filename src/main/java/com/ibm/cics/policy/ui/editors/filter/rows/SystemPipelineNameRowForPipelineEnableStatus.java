/*
 * Keeps the PIPELINE name filter of a rule's pipeline enable condition editable as an
 * operator-and-text row. initModelObjects makes sure a PIPELINE element exists on the condition's
 * filter, with an operator and a value in place. The overrides hand the superclass the features,
 * observables, validation data type and display name it works with. The observables write through
 * the editing domain, so edits made in the row go through it.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.PIPELINEType;
import com.ibm.cics.policy.model.policy.PipelineEnableCondition;
import com.ibm.cics.policy.model.policy.PipelineEnableFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * A row for selecting a pipeline name and operator in a system rule filter for the PIPELINE field
 * of a pipeline enable condition.
 */
public class SystemPipelineNameRowForPipelineEnableStatus extends AbstractFilterByTypeEMFRowLabelComboText{
	
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2019" + " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	// Business/model values
	private PIPELINEType modelValue;
	/**
	 * The filter that owns the PIPELINE element; getFilter reads it again on each call.
	 */
	private PipelineEnableFilterType pipelineEnableFilter;
		
	public SystemPipelineNameRowForPipelineEnableStatus(AbstractVersioningFilterSection parentFilter, 
			Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		// The heading shown for the row is the same message that getTypeDisplayName returns.
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_PipelineName, rule, true, true);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		// Assumes the rule already has a pipeline enable condition with a filter.
		PipelineEnableCondition pipelineEnableCondition = rule.getPipelineEnableCondition();
		pipelineEnableFilter = pipelineEnableCondition.getPipelineEnableFilter();
		// Pipeline name
		modelValue = pipelineEnableFilter.getPIPELINE();
		// A missing PIPELINE element is replaced by a fresh one from the factory and attached, so
		// later steps never work on null.
		if (modelValue == null) {
			// Missing, add one with default values
			modelValue = PolicyFactory.eINSTANCE.createPIPELINEType();
			pipelineEnableFilter.setPIPELINE(modelValue);
		}
		// Ensure the PipelineName is set
		pipelineEnableFilter.setPIPELINE(modelValue);
		// Ensure the filterOperator is valid
		SimpleTextFilterOperatorType filterOperator = modelValue.getFilterOperator();
		// A null operator becomes OFF, an existing OFF is written back unchanged, and any other
		// operator is left as it is.
		if (filterOperator == null || SimpleTextFilterOperatorType.OFF.equals(filterOperator)) {
			// It currently has no value, set to default
			modelValue.setFilterOperator(SimpleTextFilterOperatorType.OFF);
		}
		// Ensure the filterValue is valid
		if (modelValue.getFilterValue() == null) {
			// Missing, set to default
			modelValue.setFilterValue("");
		}
	}

	@Override
	protected PIPELINEType getFilter() {
		// Reads PIPELINE from the filter at call time rather than returning the cached modelValue.
		return pipelineEnableFilter.getPIPELINE();
	}

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.PIPELINE_TYPE__FILTER_OPERATOR;
		return operatorFeature;
	}
	
	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.PIPELINE_TYPE__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		// Binds to the modelValue captured in initModelObjects, going through the editing domain
		// so that operator changes run as commands.
		IObservableValue operatorModelObservableValue =  EMFEditObservables.observeValue(domain,
				modelValue, getOperatorFeature());
		return operatorModelObservableValue;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		IObservableValue observableValue = EMFEditObservables.observeValue(domain,
				modelValue, getValueFeature());
		return observableValue;
	}

	@Override
	protected EDataType getTypeForValidation() {
		// Text typed into the row is validated against the pipeline name data type.
		EDataType type = PolicyPackage.eINSTANCE.getPipelineNameType();
		return type;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_PipelineName;
	}
}
