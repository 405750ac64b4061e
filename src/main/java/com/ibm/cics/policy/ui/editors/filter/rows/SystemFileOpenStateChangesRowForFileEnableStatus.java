/*
 * Lets a rule's file-enable filter match on OPENSTATUS, edited with an operator combo and a value
 * combo bound to one OPENSTATUS model object. initModelObjects creates a missing filter or
 * OPENSTATUS object and normalises a null operator to OFF and a null or __ value to OPEN, so the
 * observables always have a complete object to bind. The constructor hides __ from the value
 * combo. It disables the value combo whenever the operator is OFF, checking once at construction
 * and again on every operator selection. Operator and value are observed through the editing
 * domain, so model edits go through commands.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.FileEnableCondition;
import com.ibm.cics.policy.model.policy.FileEnableFilterType;
import com.ibm.cics.policy.model.policy.FilterValueType1;
import com.ibm.cics.policy.model.policy.OPENSTATUSType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class SystemFileOpenStateChangesRowForFileEnableStatus extends AbstractFilterByTypeEMFRowLabelComboCombo {

	static final String COPYRIGHT =
			Messages.ICopyright;

	/**
	 * The OPENSTATUS object that the model observables and setOpenStatusFilter act on;
	 * initModelObjects assigns it.
	 */
	protected OPENSTATUSType openstatus;
	/**
	 * The file-enable filter that owns openstatus; getFilter reads OPENSTATUS from it on each
	 * call.
	 */
	private FileEnableFilterType filter;

	public SystemFileOpenStateChangesRowForFileEnableStatus(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemFileEnableStatus_OpenStatusRowlabel, rule); 
		valueField.setViewerFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (FilterValueType1.__.equals(element)) {
					return false; //__ isn't a valid option here and shouldn't be selectable
				} else {
					return true;
				}
			}
		});
		
		// Must run after valueField's viewer filter is set, as it enables or disables that combo
		// immediately.
		addOpenStatusFilterOperatorControlOfValues();
	}
	
	protected void addOpenStatusFilterOperatorControlOfValues() {
		// The initial call matches the enabled state to the operator already loaded, because the
		// listener below only fires on later selections.
		enableValueFieldBasedOnOperatorValue();	
		operatorField.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableValueFieldBasedOnOperatorValue();
			}
		});
	}
	
	private void enableValueFieldBasedOnOperatorValue() {
		Object selection = operatorField.getSelection();
		// OFF is the same test isValueOff uses: with OFF the value has no effect, so the value
		// combo is disabled, not cleared.
		if(StatusFilterOperatorType.OFF.equals(selection)) {
			valueField.setEnabled(false);
		} else {
			valueField.setEnabled(true);
		}
	}

	@Override
	protected void initModelObjects(Rule rule) {
		// Assumes the rule has a file-enable condition; a null condition throws here.
		FileEnableCondition condition = rule.getFileEnableCondition();
		filter = condition.getFileEnableFilter();
		if (filter == null) {
			filter = PolicyFactory.eINSTANCE.createFileEnableFilterType();
			condition.setFileEnableFilter(filter);
		}
		
		openstatus = filter.getOPENSTATUS();
		if (openstatus == null) {
			// A new OPENSTATUS starts inactive, with operator OFF and value OPEN; it is attached
			// by the setOPENSTATUS call below, not here.
			openstatus = PolicyFactory.eINSTANCE.createOPENSTATUSType();
			openstatus.setFilterValue(FilterValueType1.OPEN);
			openstatus.setFilterOperator(StatusFilterOperatorType.OFF);
		}
		// Runs for both branches so a newly created object is attached; for an existing one it
		// sets the same object again.
		filter.setOPENSTATUS(openstatus);
		
		StatusFilterOperatorType filterOperator = openstatus.getFilterOperator();
		// An existing OPENSTATUS with no operator is treated as OFF, so the row starts inactive.
		if (filterOperator == null) {
			filterOperator = StatusFilterOperatorType.OFF;
		}
		openstatus.setFilterOperator(filterOperator);
		
		FilterValueType1 filterValue = openstatus.getFilterValue();
		if (filterValue == null || filterValue.equals(FilterValueType1.__)) { //__ is not usable here, so default to OPEN
			filterValue = FilterValueType1.OPEN;
		}
		openstatus.setFilterValue(filterValue);
	}

	
	@Override
	protected OPENSTATUSType getFilter() {
		// Reads through filter, so it returns whatever OPENSTATUS the filter now holds, while the
		// observables stay tied to the openstatus field.
		return filter.getOPENSTATUS();
	}

	@Override
	public boolean isValueOff(Object operatorSelection) {
		return StatusFilterOperatorType.OFF.equals(operatorSelection);
	}

	/**
	 * A null selection is ignored and keeps the current value.
	 */
	protected void setOpenStatusFilter(FilterValueType1 newSelection) {
		if (newSelection != null) {
			openstatus.setFilterValue(newSelection);
		}
	}
	
	@Override
	protected EDataType getTypeForValidation() {
		return null;
	}
	
	@Override
	public void dispose() {
		// Disposes only the operator and value combos.
		operatorField.dispose();
		valueField.dispose();		
	}

	@Override
	protected IObservableValue getOperatorObservableValue() {	
		return operatorField.getObservable();
	}

	@Override
	protected IObservableValue getOperatorModelObservableValue() {
		// Observed with the editing domain, so operator changes made through the binding are
		// executed as commands on domain.
		IObservableValue operatorModelObservableValue = EMFEditObservables.observeValue(domain, openstatus, getOperatorFeature());
		return operatorModelObservableValue;
	}

	@Override
	protected IObservableValue getValueModelObservableValue() {
		IObservableValue openStatusModelObservableValue = EMFEditObservables.observeValue(domain, openstatus, getValueFeature());		
		return openStatusModelObservableValue;
	}

	@Override
	protected EStructuralFeature getOperatorFeature() {
		EStructuralFeature operatorFeature = PolicyPackage.Literals.OPENSTATUS_TYPE__FILTER_OPERATOR;
		return operatorFeature;
	}

	@Override
	protected EStructuralFeature getValueFeature() {
		EStructuralFeature openStatusFeature = PolicyPackage.Literals.OPENSTATUS_TYPE__FILTER_VALUE;
		return openStatusFeature;
	}
	
	@Override
	protected String getTypeDisplayName() {
		return Messages.PolicySystemFileEnableStatus_OpenStatusRowlabel;
	}

}
