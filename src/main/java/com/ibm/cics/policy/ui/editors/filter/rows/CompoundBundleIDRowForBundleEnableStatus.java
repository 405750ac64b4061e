/*
 * Binds the bundle ID row of a bundle-enable condition to its EMF model. initModelObjects reaches
 * the filter through the condition's bundle-enable condition, ensures a BUNDLEID child exists, and
 * defaults its operator to OFF and its value to the empty string. The remaining overrides supply
 * the superclass with the operator and value features and with edit observables built on that
 * child. The observables read modelValue, so they are only usable after initModelObjects has run.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.BUNDLEIDType1;
import com.ibm.cics.policy.model.policy.BundleEnableFilterSimpleType;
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

public class CompoundBundleIDRowForBundleEnableStatus extends AbstractFilterByTypeEMFRowLabelSimpleComboText {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * There is no initializer, so a value assigned by initModelObjects during superclass
	 * construction is not reset afterwards.
	 */
	private BUNDLEIDType1 modelValue;

	private BundleEnableFilterSimpleType filter;

	public CompoundBundleIDRowForBundleEnableStatus(AbstractCompoundConditionFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory,
			SimpleSystemCondition condition) {

		// The heading and the display name use the same message. Both trailing flags are false,
		// unlike the bundle name rows.
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_BundleID, condition, false, false);
	}

	@Override
	protected void initModelObjects(SimpleSystemCondition condition) {
		filter = condition.getBundleEnableCondition().getBundleEnableFilter();

		modelValue = filter.getBUNDLEID();
		// If the filter has no BUNDLEID, a new one is created and set on the filter directly,
		// bypassing the editing domain, so this insertion is not an undoable step.
		if (modelValue == null) {
			modelValue = PolicyFactory.eINSTANCE.createBUNDLEIDType1();
			filter.setBUNDLEID(modelValue);
		}

		EqOFFOperatorType filterOperator = modelValue.getFilterOperator();
		// With no stored operator the row starts at OFF. An existing operator is kept and simply
		// set again.
		if (filterOperator == null) {
			filterOperator = EqOFFOperatorType.OFF;
		}
		modelValue.setFilterOperator(filterOperator);

		// Only null is replaced. An existing empty or non-empty string is left as it is.
		if (modelValue.getFilterValue() == null) {
			modelValue.setFilterValue(""); //$NON-NLS-1$
		}
	}

	@Override
	protected BUNDLEIDType1 getFilter() {
		// This reads the current BUNDLEID from the filter each time instead of relying on the
		// cached modelValue.
		return filter.getBUNDLEID();
	}

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.BUNDLEID_TYPE1__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		// The observable wraps modelValue and the operator feature, and writes through the editing
		// domain, so operator changes land on its command stack.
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
		// A new observable is created per call over the cached modelValue, not over whatever
		// getFilter returns at that moment.
		IObservableValue observableValue = EMFEditObservables.observeValue(domain, modelValue, getValueFeature());
		return observableValue;
	}

	@Override
	protected EDataType getTypeForValidation() {
		// The validation type for bundle IDs is the same one the bundle-available ID row uses.
		EDataType type = PolicyPackage.eINSTANCE.getBundleIDNameType();
		return type;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_BundleID;
	}
}
