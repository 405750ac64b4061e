package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.UseridContextOptionType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * A base class for filters for user IDs under a context
 */
public abstract class AbstractContextUserIDRow extends  AbstractFilterByTypeEMFRowLabelComboText {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private UseridContextOptionType modelValue;


	/**
	 * Constructor
	 * @param parentFilter - The parent filter create this row
	 * @param panel - The container creating and managing the fields
	 * @param fieldFactory - The factory to create the fields
	 * @param rowHeading - The heading for this row in the container
	 * @param rule - The rule from which the fields are to be initialised from the filters and options
	 * @param requiredField - Used to determine whether the row requires validation to ensure the operator is not off.
	 */
	public AbstractContextUserIDRow(AbstractVersioningFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, String rowHeading, Rule rule,
			boolean requiredField) {
		// The value field folds to upper case, so user IDs are stored in upper case.
		super(parentFilter, panel, fieldFactory, rowHeading, rule, requiredField, true);
	}

	/**
	 * Initialise the context user ID value.
	 * 
	 * @param filter The compound filter holding the context options to be edited. 
	 */
	protected void initContextUserID(ContextFilterType filter) {
		// modelValue must be assigned before the observable getters are called, because they
		// observe it directly.
		this.modelValue = filter.getUSERID();
		// A missing USERID option is created and attached, so the row always binds to a real
		// object.
		if (modelValue == null) {
			modelValue = PolicyFactory.eINSTANCE.createUseridContextOptionType();
			filter.setUSERID(modelValue);
		}
		SimpleTextFilterOperatorType filterOperator = modelValue.getFilterOperator();
		// Only the operator is defaulted to OFF. The filter value is left as it is and may be
		// null.
		if (filterOperator == null) {
			filterOperator = SimpleTextFilterOperatorType.OFF;
			modelValue.setFilterOperator(filterOperator);
		}
	}

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.USERID_CONTEXT_OPTION_TYPE__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.USERID_CONTEXT_OPTION_TYPE__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected EDataType getTypeForValidation() {
		EDataType type = PolicyPackage.eINSTANCE.getUseridType();
		return type;
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		IObservableValue tranclassOperatorModelObservableValue =
				EMFEditObservables.observeValue(domain, modelValue,
						getOperatorFeature());
		return tranclassOperatorModelObservableValue;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		IObservableValue tranclassObservableValue = EMFEditObservables.observeValue(domain,
				modelValue, getValueFeature());
		return tranclassObservableValue;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_FilterByUserID;
	}
}
