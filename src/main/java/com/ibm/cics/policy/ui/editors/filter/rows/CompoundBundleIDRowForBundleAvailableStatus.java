/*
 * Binds the bundle ID row of a bundle-available condition to its EMF model. initModelObjects finds
 * the filter under the condition, creates the BUNDLEID child if it is missing, and fills in a
 * default operator and value. The getters then give the superclass the structural features, a
 * validation type and EMF edit observables for the operator and value fields. Every observable
 * getter reads modelValue directly, so initModelObjects must run before any of them is called.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.BUNDLEIDType1;
import com.ibm.cics.policy.model.policy.BundleAvailableFilterSimpleType;
import com.ibm.cics.policy.model.policy.EqOFFOperatorType;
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

public class CompoundBundleIDRowForBundleAvailableStatus extends AbstractFilterByTypeEMFRowLabelSimpleComboText {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * This field has no initializer. A field initializer runs after the superclass constructor, so
	 * it would overwrite anything initModelObjects sets if that method is called from there.
	 */
	private BUNDLEIDType1 modelValue;

	private BundleAvailableFilterSimpleType filter;

	public CompoundBundleIDRowForBundleAvailableStatus(AbstractCompoundConditionFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory,
			SimpleSystemCondition condition) {

		// The two false flags go to the superclass unchanged. The bundle name rows pass true as
		// the first of these flags.
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_BundleID, condition, false, false);
	}

	@Override
	protected void initModelObjects(SimpleSystemCondition condition) {
		filter = condition.getBundleAvailableCondition().getBundleAvailableFilter();

		modelValue = filter.getBUNDLEID();
		// A condition without a BUNDLEID element gets a new one attached directly to the filter,
		// not through a command. From then on the row always has an object to bind to.
		if (modelValue == null) {
			modelValue = PolicyFactory.eINSTANCE.createBUNDLEIDType1();
			filter.setBUNDLEID(modelValue);
		}

		EqOFFOperatorType filterOperator = modelValue.getFilterOperator();
		// A missing operator defaults to OFF. The operator is written back even when it is
		// unchanged, so a stored EQ is set to EQ again.
		if (filterOperator == null) {
			filterOperator = EqOFFOperatorType.OFF;
		}
		modelValue.setFilterOperator(filterOperator);

		// A null value becomes the empty string, so the bound value field and its validation never
		// see null.
		if (modelValue.getFilterValue() == null) {
			modelValue.setFilterValue(""); //$NON-NLS-1$
		}
	}

	@Override
	protected BUNDLEIDType1 getFilter() {
		return filter.getBUNDLEID();
	}

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.BUNDLEID_TYPE1__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		// Each call builds a new observable over modelValue. Sets made through it go through the
		// editing domain as commands, so edits to the operator can be undone.
		IObservableValue operatorModelObservableValue = EMFEditObservables.observeValue(domain, modelValue, getOperatorFeature());
		return operatorModelObservableValue;
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.BUNDLEID_TYPE1__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		// Like the operator observable, this routes value edits through the editing domain rather
		// than setting modelValue directly.
		IObservableValue observableValue = EMFEditObservables.observeValue(domain, modelValue, getValueFeature());
		return observableValue;
	}

	@Override
	protected EDataType getTypeForValidation() {
		// Text entered in the row is checked against this model data type.
		EDataType type = PolicyPackage.eINSTANCE.getBundleIDNameType();
		return type;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_BundleID;
	}
}
