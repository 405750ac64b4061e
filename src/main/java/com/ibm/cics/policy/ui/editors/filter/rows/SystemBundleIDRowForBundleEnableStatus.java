/*
 * Binds the bundle ID part of a bundle-enable rule's filter to a row with a label, an operator
 * combo and a text field. initModelObjects locates the BUNDLEID element in the rule's enable
 * filter, creating it if absent, and gives it a non-null operator and value. The remaining
 * overrides feed the superclass the matching EMF features, edit-domain observables, validation
 * type and heading. Everything after initModelObjects reads the two fields it sets, so it must run
 * first.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.BUNDLEIDType;
import com.ibm.cics.policy.model.policy.BundleEnableCondition;
import com.ibm.cics.policy.model.policy.BundleEnableFilterType;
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

public class SystemBundleIDRowForBundleEnableStatus extends AbstractFilterByTypeEMFRowLabelComboText {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor " + //$NON-NLS-1$
			"5655-Y04 (c) Copyright Example Vendor 2018, 2019" + " All Rights Reserved. US Government " //$NON-NLS-1$//$NON-NLS-2$
			+ "Users Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$
			"GSA ADP Schedule Contract with Example Vendor"; //$NON-NLS-1$

	/**
	 * The BUNDLEID element bound by this row; it is non-null once initModelObjects has completed
	 * and is the one attached to bundleEnableFilter.
	 */
	private BUNDLEIDType modelValue;
	private BundleEnableFilterType bundleEnableFilter;

	public SystemBundleIDRowForBundleEnableStatus(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		// Passes false for both trailing superclass flags, as the bundle-available ID row does,
		// while the name rows pass true.
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_BundleID, rule, false, false);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		// The rule must already contain a bundle-enable condition and filter; if either is null,
		// this code throws NullPointerException.
		BundleEnableCondition bundleEnableCondition = rule.getBundleEnableCondition();

		bundleEnableFilter = bundleEnableCondition.getBundleEnableFilter();
		modelValue = bundleEnableFilter.getBUNDLEID();
		// Creating and attaching a fresh element when none exists means the observables below
		// never bind to null and user edits reach the rule.
		if (modelValue == null) {
			modelValue = PolicyFactory.eINSTANCE.createBUNDLEIDType();
			bundleEnableFilter.setBUNDLEID(modelValue);
		}
		bundleEnableFilter.setBUNDLEID(modelValue);
		// fix up null filterOperator as it must be set
		SimpleTextFilterOperatorType filterOperator = modelValue.getFilterOperator();
		// The effect is that a null operator becomes OFF; an operator that is already OFF is set
		// to OFF again, and any other operator stays as it is.
		if (filterOperator == null || SimpleTextFilterOperatorType.OFF.equals(filterOperator)) {
			modelValue.setFilterOperator(SimpleTextFilterOperatorType.OFF);
		}
		// fix up null value
		if (modelValue.getFilterValue() == null) {
			// The empty string replaces a missing value, so a bound text field shows nothing
			// instead of getting null.
			modelValue.setFilterValue(""); //$NON-NLS-1$
		}
	}

	@Override
	protected BUNDLEIDType getFilter() {
		// Returns whatever element the filter holds at call time, not the cached modelValue field.
		return bundleEnableFilter.getBUNDLEID();
	}

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.BUNDLEID_TYPE__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.BUNDLEID_TYPE__FILTER_VALUE;
		return valueFeature;
	}

	/**
	 * EMFEditObservables routes writes through the editing domain as commands, so operator changes
	 * go through the same domain as other edits.
	 */
	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		// get the operator model observable
		IObservableValue operatorModelObservableValue = EMFEditObservables.observeValue(domain, modelValue,
				getOperatorFeature());
		return operatorModelObservableValue;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		// get the value model observable
		IObservableValue observableValue = EMFEditObservables.observeValue(domain, modelValue, getValueFeature());
		return observableValue;
	}

	/**
	 * The value is checked against the bundle ID name type, the same type used by the
	 * bundle-available ID row.
	 */
	@Override
	protected EDataType getTypeForValidation() {
		EDataType type = PolicyPackage.eINSTANCE.getBundleIDNameType();
		return type;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_BundleID;
	}

}
