package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.TRANCLASSType1;
import com.ibm.cics.policy.model.policy.TclassPurgeCondition;
import com.ibm.cics.policy.model.policy.TclassPurgeFilterType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * Represents the row for 'Tranclass name' for the filter
 * of the transaction class purge condition
 * 
 *
 */
public class SystemTranclassForPurgeRow extends AbstractFilterByTypeEMFRowLabelComboText {

	
	/*
	 * Model objects
	 */
	private TRANCLASSType1 modelValue;
	private TclassPurgeFilterType tclassPurgeFilter;
		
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
	public SystemTranclassForPurgeRow(AbstractVersioningFilterSection parentFilter,
			final Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		// The last two flags are passed unchanged to the base row; this row and the threshold
		// Tranclass row use the same pair.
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
		
		TclassPurgeCondition tclassPurgeCondition = rule.getTclassPurgeCondition();
		// The rule must already hold a purge condition with a filter; neither is created here, so
		// a rule without them fails with a null pointer.
		tclassPurgeFilter = tclassPurgeCondition.getTclassPurgeFilter();
		
		modelValue = tclassPurgeFilter.getTRANCLASS();
		// A missing TRANCLASS element is created and attached to the filter, so the observables
		// below always bind to an object held in the model.
		if (modelValue==null) {
			modelValue = PolicyFactory.eINSTANCE.createTRANCLASSType1();
			tclassPurgeFilter.setTRANCLASS(modelValue);
		}
		SimpleTextFilterOperatorType tranclassFilterOperator = modelValue.getFilterOperator();		
		// A null operator is read as OFF, so the combo always has a selection to show.
		if (tranclassFilterOperator==null) {
			tranclassFilterOperator = SimpleTextFilterOperatorType.OFF;
		}
		// The operator is written back even when it was already set, so a defaulted OFF is stored
		// in the model.
		modelValue.setFilterOperator(tranclassFilterOperator);
		
		String filterValue = modelValue.getFilterValue();
		// An empty string stands in for a missing value so the text field never binds to null.
		if (filterValue==null) {
			filterValue="";
			modelValue.setFilterValue(filterValue);
		}
	}

	@Override
	protected TRANCLASSType1 getFilter(){
		// This reads the element afresh from the filter, not the cached modelValue, so it follows
		// any later replacement in the model.
		return tclassPurgeFilter.getTRANCLASS();	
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
		// Typed text is checked against the Tranclass data type.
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
