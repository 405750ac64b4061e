package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.ContextFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.TranidContextOptionType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * A base class for filters for transactions under a context
 */
public abstract class AbstractContextTransactionRow extends AbstractFilterByTypeEMFRowLabelComboText {
	
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	protected TranidContextOptionType modelValue;

	/**
	 * Constructor
	 * @param parentFilter - The parent filter create this row
	 * @param panel - The container creating and managing the fields
	 * @param fieldFactory - The factory to create the fields
	 * @param rowHeading - The heading for this row in the container
	 * @param rule - The rule from which the fields are to be initialised from the filters and options
	 * @param requiredField - Used to determine whether the row requires validation to ensure the operator is not off.
	 */
	public AbstractContextTransactionRow(AbstractVersioningFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, String rowHeading, Rule rule,
			boolean requiredField) {
		// The value field does not fold to upper case, so transaction IDs keep whatever case is
		// typed.
		super(parentFilter, panel, fieldFactory, rowHeading, rule, requiredField, false);
	}
	
	/**
	 * Initialise the context value.
	 * 
	 * @param filter The compound filter holding the context options to be edited. 
	 */
	protected void initContextTransaction(ContextFilterType filter) {
		// This is called from a subclass's initModelObjects, so it runs inside the superclass
		// constructor before the subclass's fields are initialised. modelValue must be set here
		// before any observable getter is used.
		this.modelValue = filter.getTRANSACTIONID();
		// A missing TRANSACTIONID option is created and attached to the filter, so editing always
		// has a model object to bind to.
		if (modelValue == null) {
			modelValue = PolicyFactory.eINSTANCE.createTranidContextOptionType();
			filter.setTRANSACTIONID(modelValue);
		}
		SimpleTextFilterOperatorType filterOperator = modelValue.getFilterOperator();
		// A null operator is normalised to OFF. An OFF operator is written again as OFF, which
		// still issues a set on the model.
		if (filterOperator == null || SimpleTextFilterOperatorType.OFF.equals(filterOperator)) {
			modelValue.setFilterOperator(SimpleTextFilterOperatorType.OFF);
		}
		// A null value becomes the empty string, so the text binding never receives null. The user
		// ID row does not do this.
		if (modelValue.getFilterValue() == null) {
			modelValue.setFilterValue(""); //$NON-NLS-1$
		}
	}
	
	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.TRANID_CONTEXT_OPTION_TYPE__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.TRANID_CONTEXT_OPTION_TYPE__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		// A new observable is created on every call. It goes through the editing domain, so
		// changes are recorded as commands.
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
	protected EDataType getTypeForValidation() {
		EDataType type = PolicyPackage.eINSTANCE.getTranidType();
		return type;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_Transaction;
	}
}
