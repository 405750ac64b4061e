package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.FilterValueType2;
import com.ibm.cics.policy.model.policy.PERCENTMAXACTIVEType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TclassThresholdCondition;
import com.ibm.cics.policy.model.policy.TclassThresholdFilterType;
import com.ibm.cics.policy.model.policy.ThresholdFilterOperatorType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * The percent of max active row for a transaction class threshold condition; it reuses the
 * threshold combo of SystemMaxtaskRow.
 */
public class SystemTranclassMaxactiveRow extends SystemMaxtaskRow {

	/*
	 * Model objects
	 */
	private PERCENTMAXACTIVEType percentmaxactive;
	private TclassThresholdFilterType tclassThresholdFilter;
	
	/**
	 * Constructor.
	 * 
	 * Creates the row and the form elements
	 * 
	 * @param parentFilter parent filter. A link back to
	 * the filter that is parent of this.
	 * @param panel the panel that layout the GUI component for this details gui component
	 * @param fieldFactory simplifies the process of layout up GUI components
	 * @param rule the model object
	 */
	public SystemTranclassMaxactiveRow(AbstractVersioningFilterSection parentFilter,
			final Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter,panel,fieldFactory,Messages.PolicySystemTranclassTask_RowHeading_PercentMaxactive,rule);
	}
	
	@Override
	protected void initModelObjects(Rule rule) {
		/*
		 * Note that the model objects vary depending on the type of the
		 * row. The AbstractFilterByTypeEMFRowLabelComboText screens out the
		 * common aspects. The model that is specific to this row is
		 * set up here
		 */
		
		/*
		 * Just initializing the model
		 */
		TclassThresholdCondition tclassThresholdCondition = rule.getTclassThresholdCondition();
		// The rule must already hold a threshold condition with a filter; only the
		// PERCENTMAXACTIVE element below is created when it is absent.
		tclassThresholdFilter = tclassThresholdCondition.getTclassThresholdFilter();
		
		percentmaxactive = tclassThresholdFilter.getPERCENTMAXACTIVE();
		if (percentmaxactive==null) {
			// A new element starts at the 90 value with the operator OFF, so the row shows a full
			// setting that filters nothing until the user enables it.
			percentmaxactive = PolicyFactory.eINSTANCE.createPERCENTMAXACTIVEType();
			percentmaxactive.setFilterValue(FilterValueType2._90);
			percentmaxactive.setFilterOperator(ThresholdFilterOperatorType.OFF);	
			tclassThresholdFilter.setPERCENTMAXACTIVE(percentmaxactive);
		}
		ThresholdFilterOperatorType filterOperator = percentmaxactive.getFilterOperator();
		// An element loaded with no operator is given OFF in the model, not only in the view.
		if (filterOperator==null) {
			filterOperator = ThresholdFilterOperatorType.OFF;
			percentmaxactive.setFilterOperator(filterOperator);
		}
	}

	@Override
	protected PERCENTMAXACTIVEType getFilter(){
		// This reads through the filter rather than the cached field, so it reflects the current
		// model.
		return tclassThresholdFilter.getPERCENTMAXACTIVE();
	}

	@Override
	protected void setThresholdFilter(FilterValueType2 newSelection) {
		// A null selection is ignored and the stored value is kept.
		if (newSelection != null) {
			percentmaxactive.setFilterValue(newSelection);
		}		
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {		
		IObservableValue operatorModelObservableValue = 
	 	EMFEditObservables.observeValue(domain, percentmaxactive, 
	 	getOperatorFeature());						
		return operatorModelObservableValue;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		IObservableValue valueModelObservableValue = 
		EMFEditObservables.observeValue(domain, percentmaxactive, getValueFeature());						
		return valueModelObservableValue;
	}
	
	

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.PERCENTMAXACTIVE_TYPE__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.PERCENTMAXACTIVE_TYPE__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemTranclassTask_RowHeading_PercentMaxactive;
		
	}	

	
}
