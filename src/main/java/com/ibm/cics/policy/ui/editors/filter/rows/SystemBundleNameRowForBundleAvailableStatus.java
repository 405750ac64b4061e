/*
 * Binds the bundle name part of a bundle-available rule's filter to a row with a label, an
 * operator combo and a text field. initModelObjects fetches or creates the BUNDLE element from the
 * rule's available filter and sets a null operator to OFF and a null value to an empty string. The
 * other overrides return the BUNDLE features, observables on that element through the editing
 * domain, the name type used for validation, and the heading. These overrides use fields that
 * initModelObjects assigns, so it has to come first.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.BUNDLEType;
import com.ibm.cics.policy.model.policy.BundleAvailableCondition;
import com.ibm.cics.policy.model.policy.BundleAvailableFilterType;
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

public class SystemBundleNameRowForBundleAvailableStatus extends AbstractFilterByTypeEMFRowLabelComboText {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor " + //$NON-NLS-1$
			"5655-Y04 (c) Copyright Example Vendor 2018, 2019" + " All Rights Reserved. US Government " //$NON-NLS-1$//$NON-NLS-2$
			+ "Users Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$
			"GSA ADP Schedule Contract with Example Vendor"; //$NON-NLS-1$

	/**
	 * The BUNDLE element this row edits, assigned in initModelObjects and never null after it.
	 */
	private BUNDLEType modelValue;
	private BundleAvailableFilterType bundleAvailableFilter;

	public SystemBundleNameRowForBundleAvailableStatus(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		// Both trailing flags are true here, as in the other name rows, whereas the bundle ID rows
		// pass false.
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_BundleName, rule, true, true);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		// A rule without a bundle-available condition, or a condition without a filter, makes this
		// method throw NullPointerException.
		BundleAvailableCondition bundleAvailableCondition = rule.getBundleAvailableCondition();

		bundleAvailableFilter = bundleAvailableCondition.getBundleAvailableFilter();
		modelValue = bundleAvailableFilter.getBUNDLE();
		// If the filter has no BUNDLE element, a new one is created and stored in the filter so
		// bindings and edits have a target.
		if (modelValue == null) {
			modelValue = PolicyFactory.eINSTANCE.createBUNDLEType();
			bundleAvailableFilter.setBUNDLE(modelValue);
		}
		bundleAvailableFilter.setBUNDLE(modelValue);
		// fix up null filterOperator as it must be set
		SimpleTextFilterOperatorType filterOperator = modelValue.getFilterOperator();
		// Null is the only operator actually replaced, with OFF; OFF is written back as OFF and
		// other operators are untouched.
		if (filterOperator == null || SimpleTextFilterOperatorType.OFF.equals(filterOperator)) {
			modelValue.setFilterOperator(SimpleTextFilterOperatorType.OFF);
		}
		// fix up null value
		if (modelValue.getFilterValue() == null) {
			// An empty string is stored in place of a null value, so the text field starts empty
			// rather than receiving null.
			modelValue.setFilterValue(""); //$NON-NLS-1$
		}
	}

	@Override
	protected BUNDLEType getFilter() {
		// Reads the filter's BUNDLE element fresh on each call rather than returning modelValue.
		return bundleAvailableFilter.getBUNDLE();
	}

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.BUNDLE_TYPE__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.BUNDLE_TYPE__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		// get the operator model observable
		IObservableValue operatorModelObservableValue = EMFEditObservables.observeValue(domain, modelValue,
				getOperatorFeature());
		return operatorModelObservableValue;
	}

	/**
	 * Binds the value feature of modelValue through the editing domain, so text changes made
	 * through the observable become domain commands.
	 */
	@Override
	protected IObservableValue getValueModelObservableValue() {
		// get the value model observable
		IObservableValue observableValue = EMFEditObservables.observeValue(domain, modelValue, getValueFeature());
		return observableValue;
	}

	/**
	 * Both bundle name rows validate against the bundle name type, unlike the ID rows, which use
	 * the bundle ID name type.
	 */
	@Override
	protected EDataType getTypeForValidation() {
		EDataType type = PolicyPackage.eINSTANCE.getBundleNameType();
		return type;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_BundleName;
	}

}
