/*
 * Lets a rule's IPIC connection filter match on IPCONN, the connection name, shown as a labelled
 * row with an operator combo and a text value; the superclass provides these widgets.
 * initModelObjects makes sure an IPCONN object exists with a non-null operator and value. The
 * observables then bind both features of that object through the editing domain. Validation uses
 * the model's IpconnNameType data type.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.IPCONNType;
import com.ibm.cics.policy.model.policy.IpicConnectionCondition;
import com.ibm.cics.policy.model.policy.IpicConnectionFilterType;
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

public class SystemIpConnNameRowForIpConnStatus extends AbstractFilterByTypeEMFRowLabelComboText {

	static final String COPYRIGHT =
		Messages.ICopyright;

	/**
	 * The IPCONN object bound by both observables; getFilter reads it from ipConnectionFilter
	 * again on each call.
	 */
	private IPCONNType modelValue;
	private IpicConnectionFilterType ipConnectionFilter;

	public SystemIpConnNameRowForIpConnStatus(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_ConnectionName, rule, true, true);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		IpicConnectionCondition ipConnectionCondition = rule.getIpicConnectionCondition();
		// Assumes the rule has an IPIC connection condition and filter; only a missing IPCONN is
		// created here.
		ipConnectionFilter = ipConnectionCondition.getIpicConnectionFilter();
		modelValue = ipConnectionFilter.getIPCONN();
		if (modelValue == null) {
			modelValue = PolicyFactory.eINSTANCE.createIPCONNType();
			ipConnectionFilter.setIPCONN(modelValue);
		}
		ipConnectionFilter.setIPCONN(modelValue);

		SimpleTextFilterOperatorType filterOperator = modelValue.getFilterOperator();
		// In effect only a null operator changes: it becomes OFF, and every other stored operator
		// stays as it is.
		if (filterOperator == null || SimpleTextFilterOperatorType.OFF.equals(filterOperator)) {
			modelValue.setFilterOperator(SimpleTextFilterOperatorType.OFF);
		}

		if (modelValue.getFilterValue() == null) {
			// A missing value becomes the empty string, so the text binding has a string and not
			// null.
			modelValue.setFilterValue("");
		}
	}

	@Override
	protected IPCONNType getFilter() {
		return ipConnectionFilter.getIPCONN();
	}

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.IPCONN_TYPE__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.IPCONN_TYPE__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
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
		// The connection name is checked against this model data type, not against a fixed pattern
		// here.
		EDataType type = PolicyPackage.eINSTANCE.getIpconnNameType();
		return type;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_ConnectionName;
	}
}
