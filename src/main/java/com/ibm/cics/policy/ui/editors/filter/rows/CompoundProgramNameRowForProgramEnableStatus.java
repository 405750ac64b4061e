/*
 * Edits the program name of a compound program-enable condition as a text field. initModelObjects
 * makes sure the condition's filter has a PROGRAM element with an operator and a value. The
 * accessors below give the base row that element, its value feature, an edit-domain observable for
 * binding, and the data type used to check the typed name.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.EqOperatorType;
import com.ibm.cics.policy.model.policy.PROGRAMType1;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.ProgramEnableFilterSimpleType;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

public class CompoundProgramNameRowForProgramEnableStatus extends AbstractFilterByTypeEMFRowLabelLabelText {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private PROGRAMType1 modelValue;
	private ProgramEnableFilterSimpleType programEnableFilter;
	
	public CompoundProgramNameRowForProgramEnableStatus(
			AbstractCompoundConditionFilterSection parentFilter,
			Composite panel, DetailsFieldFactory fieldFactory, 
			SimpleSystemCondition condition) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_ProgramName, condition, true, true);
	}
	
	@Override
	protected void initModelObjects(SimpleSystemCondition condition) {
		programEnableFilter = condition.getProgramEnableCondition().getProgramEnableFilter();
		// A missing PROGRAM element is created and attached, so the rest of the row never handles
		// a null.
		modelValue = programEnableFilter.getPROGRAM();
		if (modelValue == null) {
			modelValue = PolicyFactory.eINSTANCE.createPROGRAMType1();
			programEnableFilter.setPROGRAM(modelValue);
		}
		programEnableFilter.setPROGRAM(modelValue);
		
		// A null operator becomes EQ; any operator already stored is kept.
		EqOperatorType filterOperator = modelValue.getFilterOperator();
		if(filterOperator == null){
			filterOperator = EqOperatorType.EQ;	
		}
		modelValue.setFilterOperator(filterOperator);
		// A null value becomes the empty string, so the bound text field starts blank and not
		// null.
		if(modelValue.getFilterValue() == null){
			modelValue.setFilterValue("");
		}
	}

	@Override
	protected PROGRAMType1 getFilter() {
		// Reads the PROGRAM element from the filter again on each call, rather than returning the
		// cached modelValue.
		return programEnableFilter.getPROGRAM();
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.PROGRAM_TYPE1__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		// Binding through the editing domain makes each text change a command on that domain, so
		// it can be undone.
		IObservableValue observableValue = EMFEditObservables.observeValue(domain, modelValue, getValueFeature());
		return observableValue;
	}

	
	@Override
	protected EDataType getTypeForValidation() {
		// The typed text is validated against the model's program-name data type.
		EDataType type = PolicyPackage.eINSTANCE.getProgramNameType();
		return type;
	}
	
	
	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_ProgramName;
	}
	
}
