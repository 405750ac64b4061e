/*
 * Binds the bundle name row of a bundle-enable condition to its EMF model. It is reached through
 * the condition's bundle-enable condition and ensures a BUNDLE child exists, with a non-null value
 * and operator EQ. Only the value is exposed as a feature and an edit observable to the
 * superclass. Those getters use the modelValue cached by initModelObjects, so they must not be
 * called before it.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.BUNDLEType1;
import com.ibm.cics.policy.model.policy.BundleEnableFilterSimpleType;
import com.ibm.cics.policy.model.policy.EqOperatorType;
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

public class CompoundBundleNameRowForBundleEnableStatus extends AbstractFilterByTypeEMFRowLabelLabelText {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private BundleEnableFilterSimpleType filter;

	/**
	 * This field has no initializer, so a value set during superclass construction is not cleared
	 * when this class's fields initialise.
	 */
	private BUNDLEType1 modelValue;

	public CompoundBundleNameRowForBundleEnableStatus(AbstractCompoundConditionFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory,
			SimpleSystemCondition condition) {

		// This passes the same flag pair as the bundle-available name row: true, then false.
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_BundleName, condition, true, false);
	}

	@Override
	protected void initModelObjects(SimpleSystemCondition condition) {
		filter = condition.getBundleEnableCondition().getBundleEnableFilter();

		modelValue = filter.getBUNDLE();
		// A filter without BUNDLE gets a new one, set directly and not as an undoable command.
		if (modelValue == null) {
			modelValue = PolicyFactory.eINSTANCE.createBUNDLEType1();
			filter.setBUNDLE(modelValue);
		}
		// The empty string replaces null so the text binding and validation work on a string.
		if (modelValue.getFilterValue() == null) {
			modelValue.setFilterValue(""); //$NON-NLS-1$
		}

		EqOperatorType filterOperator = modelValue.getFilterOperator();
		// EQ is the default operator. Whatever ends up in filterOperator is written back to the
		// model.
		if (filterOperator == null) {
			filterOperator = EqOperatorType.EQ;
		}
		modelValue.setFilterOperator(filterOperator);
	}

	@Override
	protected BUNDLEType1 getFilter() {
		// This returns the BUNDLE currently held by the filter, which can differ from modelValue
		// if the filter's child was replaced.
		return filter.getBUNDLE();
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.BUNDLE_TYPE1__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		// The observable writes through the editing domain on modelValue.
		IObservableValue observableValue = EMFEditObservables.observeValue(domain, modelValue, getValueFeature());
		return observableValue;
	}

	@Override
	protected EDataType getTypeForValidation() {
		// The same bundle name data type is used here as for the bundle-available name row.
		EDataType type = PolicyPackage.eINSTANCE.getBundleNameType();
		return type;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_BundleName;
	}
}
