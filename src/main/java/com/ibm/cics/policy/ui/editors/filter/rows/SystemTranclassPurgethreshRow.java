package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.FilterValueType2;
import com.ibm.cics.policy.model.policy.PERCENTPURGETHRESHType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.TclassPurgeCondition;
import com.ibm.cics.policy.model.policy.TclassPurgeFilterType;
import com.ibm.cics.policy.model.policy.ThresholdFilterOperatorType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * The purge threshold percent row for a transaction class purge condition; it reuses the threshold
 * combo of SystemMaxtaskRow.
 */
public class SystemTranclassPurgethreshRow extends SystemMaxtaskRow {

	/*
	 * Model objects
	 */
	private PERCENTPURGETHRESHType percentQueued;
	private TclassPurgeFilterType tclassPurgeFilter;

	/**
	 * Constructor.
	 * 
	 * Creates the row and the form elements
	 * 
	 * @param parentFilter
	 *            parent filter. A link back to the filter that is parent of
	 *            this.
	 * @param panel
	 *            the panel that layout the GUI component for this details gui
	 *            component
	 * @param fieldFactory
	 *            simplifies the process of layout up GUI components
	 * @param rule
	 *            the model object
	 */
	public SystemTranclassPurgethreshRow(AbstractVersioningFilterSection parentFilter, final Composite panel,
			DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemTranclassPurge_RowHeading_PurgeThreshold, rule);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		/*
		 * Note that the model objects vary depending on the type of the row.
		 * The AbstractFilterByTypeEMFRowLabelComboText screens out the common
		 * aspects. The model that is specific to this row is set up here
		 */

		/*
		 * Just initializing the model
		 */
		TclassPurgeCondition tclassPurgeCondition = rule.getTclassPurgeCondition();
		// The purge condition's filter must already exist, as only the PERCENTPURGETHRESH element
		// is created here.
		tclassPurgeFilter = tclassPurgeCondition.getTclassPurgeFilter();

		percentQueued = tclassPurgeFilter.getPERCENTPURGETHRESH();
		if (percentQueued == null) {
			// A new element starts at the 90 value with the operator OFF, so it stays inactive
			// until the user changes the operator.
			percentQueued = PolicyFactory.eINSTANCE.createPERCENTPURGETHRESHType();
			percentQueued.setFilterValue(FilterValueType2._90);
			percentQueued.setFilterOperator(ThresholdFilterOperatorType.OFF);
			tclassPurgeFilter.setPERCENTPURGETHRESH(percentQueued);
		}
		ThresholdFilterOperatorType filterOperator = percentQueued.getFilterOperator();
		// A loaded element without an operator gets OFF stored, so the combo and the model agree.
		if (filterOperator == null) {
			filterOperator = ThresholdFilterOperatorType.OFF;
			percentQueued.setFilterOperator(filterOperator);
		}
	}

	@Override
	protected PERCENTPURGETHRESHType getFilter() {
		// This reads through the purge filter, so it reflects any element set there later.
		return tclassPurgeFilter.getPERCENTPURGETHRESH();
	}

	@Override
	protected void setThresholdFilter(FilterValueType2 newSelection) {
		// A null selection leaves the current value unchanged.
		if (newSelection != null) {
			percentQueued.setFilterValue(newSelection);
		}
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		// Edits go through the editing domain so they can be undone.
		IObservableValue operatorModelObservableValue = EMFEditObservables.observeValue(domain, percentQueued,
				getOperatorFeature());
		return operatorModelObservableValue;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		// The value binds to the same element as the operator.
		IObservableValue valueModelObservableValue = EMFEditObservables.observeValue(domain, percentQueued,
				getValueFeature());
		return valueModelObservableValue;
	}

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.PERCENTPURGETHRESH_TYPE__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature valueFeature = PolicyPackage.Literals.PERCENTPURGETHRESH_TYPE__FILTER_VALUE;
		return valueFeature;
	}

	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemTranclassPurge_RowHeading_PurgeThreshold;

	}

}
