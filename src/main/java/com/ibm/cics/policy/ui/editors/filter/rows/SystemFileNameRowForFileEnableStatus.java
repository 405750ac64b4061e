/*
 * Shows one 'File Name' filter row for a rule's file enable condition, tying a label, an operator
 * combo and a text field to the FILE element of that condition's file enable filter.
 * initModelObjects finds or creates this FILE element and fills in a default operator and value,
 * so the operator and value observables, which wrap modelValue, get a non-null element to bind to.
 * The feature getters name the FILE attributes that hold the operator and the text, and the text
 * is validated against the Filename data type from the policy package.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.FILEType1;
import com.ibm.cics.policy.model.policy.FileEnableCondition;
import com.ibm.cics.policy.model.policy.FileEnableFilterType;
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
 * A specialization of {@link AbstractFilterByTypeEMFRowLabelComboText} This shows a row for 'File Name'
 * 
 */
public class SystemFileNameRowForFileEnableStatus extends AbstractFilterByTypeEMFRowLabelComboText {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM " //$NON-NLS-1$
			+ "5655-Y04 " //$NON-NLS-1$
			+ "(c) Copyright IBM Corp. 2017, 2019 All Rights Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$
			"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * The FILE element this row edits; it is set in initModelObjects and read by both observable
	 * getters, so it must be set before either of them is called.
	 */
	private FILEType1 modelValue;
	private FileEnableFilterType fileEnableFilter;

	public SystemFileNameRowForFileEnableStatus(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory,
			Rule rule) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_FileName, rule, true, true);
	}

	protected void initModelObjects(Rule rule) {
		FileEnableCondition fileEnableCondition = rule.getFileEnableCondition();
		fileEnableFilter = fileEnableCondition.getFileEnableFilter();

		modelValue = fileEnableFilter.getFILE();
		// A filter with no FILE element gets a new one attached, so getFilter afterwards returns
		// the same object as modelValue.
		if (modelValue == null) {
			// create a model value
			modelValue = PolicyFactory.eINSTANCE.createFILEType1();
			fileEnableFilter.setFILE(modelValue);
		}

		// make sure there is a default operator
		SimpleTextFilterOperatorType filterOperator = modelValue.getFilterOperator();
		// A null operator becomes OFF, leaving the row with no file name filter active; any other
		// operator already in the model is kept as it is.
		if (filterOperator == null || SimpleTextFilterOperatorType.OFF.equals(filterOperator)) {
			modelValue.setFilterOperator(SimpleTextFilterOperatorType.OFF);
		}

		// make sure there is a default value
		if (modelValue.getFilterValue() == null) {
			// A missing file name becomes the empty string, so the text field is not bound to a
			// null value.
			modelValue.setFilterValue(""); //$NON-NLS-1$
		}

	}

	protected FILEType1 getFilter() {
		return fileEnableFilter.getFILE();
	}

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.FILE_TYPE1__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.FILE_TYPE1__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		// Observing through domain means that changes made in the operator combo are run as
		// editing domain commands, so they can be undone like other edits.
		IObservableValue operatorModelObservableValue = EMFEditObservables.observeValue(domain, modelValue, getOperatorFeature());
		return operatorModelObservableValue;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		IObservableValue observableValue = EMFEditObservables.observeValue(domain, modelValue, getValueFeature());
		return observableValue;
	}

	@Override
	protected EDataType getTypeForValidation() {
		EDataType type = PolicyPackage.eINSTANCE.getFilenameType();
		return type;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_FileName;
	}

}
