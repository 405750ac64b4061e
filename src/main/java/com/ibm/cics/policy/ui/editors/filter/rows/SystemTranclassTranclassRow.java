package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.TRANCLASSType1;
import com.ibm.cics.policy.model.policy.TclassThresholdCondition;
import com.ibm.cics.policy.model.policy.TclassThresholdFilterType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * The Tranclass name row for the transaction class threshold condition; it mirrors the purge
 * Tranclass row but reads the threshold filter.
 */
public class SystemTranclassTranclassRow extends AbstractFilterByTypeEMFRowLabelComboText {

	/*
	 * Model objects
	 */
	private TRANCLASSType1 modelValue;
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
	public SystemTranclassTranclassRow(AbstractVersioningFilterSection parentFilter,
			final Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter,panel,fieldFactory,Messages.PolicySystemRule_RowHeading_Tranclass,rule,
			  true,false);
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
		// The rule must already hold the threshold condition and its filter; neither is created
		// here.
		tclassThresholdFilter = tclassThresholdCondition.getTclassThresholdFilter();
		
		modelValue = tclassThresholdFilter.getTRANCLASS();
		// A missing TRANCLASS element is created and attached so the bindings always have a model
		// object.
		if (modelValue==null) {
			modelValue = PolicyFactory.eINSTANCE.createTRANCLASSType1();
			tclassThresholdFilter.setTRANCLASS(modelValue);
		}
		SimpleTextFilterOperatorType tranclassFilterOperator = modelValue.getFilterOperator();		
		// A null operator is read as OFF, and the setFilterOperator call below writes it back in every case.
		if (tranclassFilterOperator==null) {
			tranclassFilterOperator = SimpleTextFilterOperatorType.OFF;
		}
		modelValue.setFilterOperator(tranclassFilterOperator);
		
		String filterValue = modelValue.getFilterValue();
		// An empty string replaces a null value so the text binding never sees null.
		if (filterValue==null) {
			filterValue="";
			modelValue.setFilterValue(filterValue);
		}
	}

	@Override
	protected TRANCLASSType1 getFilter(){
		// This reads through the filter, not the cached field.
		return tclassThresholdFilter.getTRANCLASS();
	}

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.TRANCLASS_TYPE1__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.TRANCLASS_TYPE1__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected EDataType getTypeForValidation() {
		// Typed names are validated against the Tranclass data type.
		EDataType type = PolicyPackage.eINSTANCE.getTranclassType();
		return type;
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {	
		IObservableValue tranclassOperatorModelObservableValue = 
		EMFEditObservables.observeValue(domain, modelValue, getOperatorFeature());						
		return tranclassOperatorModelObservableValue;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		IObservableValue tranclassObservableValue = 
	 	EMFEditObservables.observeValue(domain, modelValue, getValueFeature());						
		return tranclassObservableValue;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemRule_RowHeading_Tranclass;
		
	}	

}
