/*
 * Supplies the program-name row of a program-enable rule's filter. It makes sure the filter has a
 * PROGRAM element, gives that element a default operator and value, and binds the row's operator
 * and value controls to the element's features. The bindings go through EMFEditObservables with
 * the editing domain, so edits are applied as commands on that domain, and the text is validated
 * against the program name data type.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.PROGRAMType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.ProgramEnableCondition;
import com.ibm.cics.policy.model.policy.ProgramEnableFilterType;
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

public class SystemProgramNameRowForProgramEnableStatus extends AbstractFilterByTypeEMFRowLabelComboText {

	static final String COPYRIGHT = 
		"Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018, 2019 All Rights Reserved. " + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
		"restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	private PROGRAMType modelValue;
	private ProgramEnableFilterType programEnableFilter;

	public SystemProgramNameRowForProgramEnableStatus(AbstractVersioningFilterSection parent, Composite panel,
			DetailsFieldFactory detailsFieldFactory, Rule rule) {
		super(parent, panel, detailsFieldFactory, Messages.PolicySystemRule_RowHeading_ProgramName, rule, true, true);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		// The rule must already hold a program-enable condition with a filter; only the PROGRAM
		// element is created when it is absent.
		ProgramEnableCondition programEnableCondition = rule.getProgramEnableCondition();
		programEnableFilter = programEnableCondition.getProgramEnableFilter();
		modelValue = programEnableFilter.getPROGRAM();
		if (modelValue == null) {
			modelValue = PolicyFactory.eINSTANCE.createPROGRAMType();
			programEnableFilter.setPROGRAM(modelValue);
		}
		programEnableFilter.setPROGRAM(modelValue);
		SimpleTextFilterOperatorType filterOperator = modelValue.getFilterOperator();
		// A null operator becomes OFF; any operator already set, OFF included, is left as it is.
		if (filterOperator == null || SimpleTextFilterOperatorType.OFF.equals(filterOperator)) {
			modelValue.setFilterOperator(SimpleTextFilterOperatorType.OFF);
		}
		if (modelValue.getFilterValue() == null) {
			// An empty string gives the text control a non-null value to show before any program
			// name is entered.
			modelValue.setFilterValue(""); //$NON-NLS-1$
		}
	}

	@Override
	protected PROGRAMType getFilter() {
		// Reads the PROGRAM element from the filter on each call rather than returning the
		// modelValue field.
		return programEnableFilter.getPROGRAM();
	}

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.PROGRAM_TYPE__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.PROGRAM_TYPE__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		// Observes modelValue, the PROGRAM element fixed by initModelObjects, through the editing
		// domain.
		IObservableValue operatorModelObservableValue = EMFEditObservables.observeValue(domain, modelValue, getOperatorFeature());
		return operatorModelObservableValue;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		IObservableValue observableValue = EMFEditObservables.observeValue(domain, modelValue,
				getValueFeature());
		return observableValue;
	}

	@Override
	protected EDataType getTypeForValidation() {
		EDataType type = PolicyPackage.eINSTANCE.getProgramNameType();
		return type;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_ProgramName;
	}
}
