/*
 * Builds the file-name row of a file enable condition: a text value with an EQ operator, stored in
 * the filter's FILE element. initModelObjects makes sure the element exists and has an empty value
 * and the EQ operator before the base class uses it. The remaining overrides tell the base class
 * which object and feature to observe, which data type describes a valid name, and which heading
 * to show.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.EqOperatorType;
import com.ibm.cics.policy.model.policy.FILEType2;
import com.ibm.cics.policy.model.policy.FileEnableFilterSimpleType;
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

public class CompoundFileNameRowForFileEnableStatus  extends AbstractFilterByTypeEMFRowLabelLabelText{


	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private FileEnableFilterSimpleType filter;
	/**
	 * Cached by initModelObjects and used to build the observable; getFilter, by contrast, reads
	 * FILE from the filter on every call.
	 */
	private FILEType2 modelValue;


	public CompoundFileNameRowForFileEnableStatus(
			AbstractCompoundConditionFilterSection parentFilter,
			Composite panel, DetailsFieldFactory fieldFactory, SimpleSystemCondition condition) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_FileName, condition, true, true);
	}

	@Override
	protected void initModelObjects(SimpleSystemCondition condition) {
		filter = condition.getFileEnableCondition().getFileEnableFilter();
		modelValue = filter.getFILE();
		// A filter with no FILE element gets a new one, so the later getters never return null.
		if(modelValue == null){
			modelValue = PolicyFactory.eINSTANCE.createFILEType2();
			filter.setFILE(modelValue);
		}
		final String filterValue = modelValue.getFilterValue();

		// Only null is replaced, so an existing name is kept. Example: a new element ends up with
		// the value "" and the operator EQ.
		if(filterValue == null){
			modelValue.setFilterValue("");  //$NON-NLS-1$
		}

		EqOperatorType filterOperator = modelValue.getFilterOperator();
		if(filterOperator == null){
			filterOperator = EqOperatorType.EQ;
		}

		modelValue.setFilterOperator(filterOperator);

	}

	@Override
	protected FILEType2 getFilter() {
		// Returns the element the filter holds now, which can differ from modelValue if FILE was
		// replaced after initialisation.
		return filter.getFILE();
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		final EStructuralFeature valueFeature = PolicyPackage.Literals.FILE_TYPE2__FILTER_VALUE;
		return valueFeature;
	}


	@Override
	protected IObservableValue getValueModelObservableValue() {
		// Observing through the editing domain makes edits run as EMF.Edit commands on that
		// domain, so they take part in undo and redo.
		final IObservableValue observableValue = EMFEditObservables.observeValue(domain, modelValue, getValueFeature());
		return observableValue;
	}

	@Override
	protected EDataType getTypeForValidation() {
		// The filename data type from the policy package describes what a file name value may
		// contain.
		final EDataType type = PolicyPackage.eINSTANCE.getFilenameType();
		return type;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_FileName;
	}

}
