package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.FROMENABLESTATUSType3;
import com.ibm.cics.policy.model.policy.FilterValueType11;
import com.ibm.cics.policy.model.policy.FilterValueType12;
import com.ibm.cics.policy.model.policy.PipelineEnableCondition;
import com.ibm.cics.policy.model.policy.PipelineEnableFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType3;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.PipelineEnableRowOperatorCombo;
import com.ibm.cics.policy.ui.internal.PipelineEnableRowValueCombo;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;

/**
 * A row for the system rule filter panel that contains 3 combos for "From to all",
 * operator, and value.
 */
public class SystemPipelineEnableStateChangesRow extends AbstractFilterByTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2019" + " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	//Controls
    public final ComboViewer stateChangeField;
    public final PipelineEnableRowOperatorCombo operatorField;
    public final PipelineEnableRowValueCombo valueField;
    
    private EContentAdapter contentAdapter;

	// Model elements
	private PipelineEnableFilterType filter;
	private FROMENABLESTATUSType3 fromenablestatus;
	private TOENABLESTATUSType3 toenablestatus;
	
	// stops the listeners reacting while the combos are updated from the model
	private boolean ignoreEvents;
    
	/**
	 * initModelObjects runs from the super constructor, so fromenablestatus and toenablestatus are
	 * set before the combos below are given them.
	 */
	public SystemPipelineEnableStateChangesRow(AbstractVersioningFilterSection parentFilter, Composite pPanel, DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, fieldFactory, rule);

		//create the controls
		stateChangeField = createEnableStateFromToAllCombo(pPanel, fieldFactory);
		// The operator and value combos write through to both the from and to status objects
		// themselves, so no data binding is set up for them here.
		operatorField = createOperatorFieldNoBinding(pPanel, fieldFactory);
		valueField = createValueComboNoBinding(pPanel, fieldFactory);
		
		//add viewer filter for operator
		operatorField.setViewerFilter(new ViewerFilter(){
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				//hide the OFF option, the "From to all" combo replaces it
				if (StatusFilterOperatorType.OFF.equals(element)) return false;
				return true;
			}
		});
		
		//add viewer filter for value
		valueField.setViewerFilter(
				//hide the __ values of both value types
				new ViewerFilter(){
					@Override
					public boolean select(Viewer viewer, Object parentElement, Object element) {
						// The __ value is hidden in both value types; initModelObjects replaces it
						// with ENABLED.
						if (FilterValueType11.__.equals(element) || FilterValueType12.__.equals(element))
							return false;
						return true;
					}
				});
		
		//add the state controlling listener
		addStateFilterControlOfCombos();
		
		//init according to filter values
		initStateChangesCombo();
		
		//listens for model changes
		contentAdapter = new EContentAdapter() {
			public void notifyChanged(org.eclipse.emf.common.notify.Notification notification) {
				super.notifyChanged(notification);
		    	// Changes made while handleModelUpdate or the combos push values are skipped, so
		    	// the model write does not loop back into the combos.
		    	if (ignoreEvents) return;
				// EContentAdapter also sends REMOVING_ADAPTER when it is detached; that is not a
				// model edit and must not refresh the combos.
				if (notification.getEventType() == Notification.REMOVING_ADAPTER) {
					return;
				}
				handleModelUpdate();
			}
		};
		// The adapter goes on the filter so it also hears changes made by the two combos, by undo
		// or by other editors; dispose removes it again.
		filter.eAdapters().add(contentAdapter);
		
		operatorField.setActionsUndoable(true);
		valueField.setActionsUndoable(true);
	
	}
	/**
	 * Returns whether we should have user and transaction id filters enabled
	 * @return false if "From" is selected with the EQ operator and the INITIAL value, otherwise true
	 */
	public boolean isUserAndTransactionIdFilterRequired() {
		boolean transactionAndUserIdValid = true;
		IStructuredSelection selection = stateChangeField.getStructuredSelection();
		Object selectedValue = selection.getFirstElement();
		Object selectedOperator = operatorField.getSelection();
		boolean isCorrectFromOperator = StatusFilterOperatorType.EQ.equals(selectedOperator);
		// The single & still evaluates both sides, and the All check is implied by the From check;
		// only From EQ INITIAL turns off the user and transaction id filters.
		if (!EnableStateChangeOptions.All.equals(selectedValue) && EnableStateChangeOptions.From.equals(selectedValue) &
			isCorrectFromOperator &&  fromenablestatus.getFilterValue().equals(FilterValueType11.INITIAL)) {
			transactionAndUserIdValid = false;
		}
		
		return transactionAndUserIdValid;
	}
	private void handleModelUpdate() {
		StatusFilterOperatorType filterOperatorFrom = fromenablestatus.getFilterOperator();
		FilterValueType11 filterValueFrom = fromenablestatus.getFilterValue();
		StatusFilterOperatorType filterOperatorTo = toenablestatus.getFilterOperator();
		FilterValueType12 filterValueTo = toenablestatus.getFilterValue();
		
		// initModelObjects fills all four values, so a null here means the model is part way
		// through a change; the combos are left as they are until it settles.
		if (filterOperatorFrom == null || filterValueFrom == null || filterOperatorTo == null || filterValueTo == null) {
			return;
		}
		
		// The flag is set before the selections change so the listeners do not write the same
		// values back to the model.
		setCombosIgnoreEvents(true);
		
		// Both operators OFF means no enable state filter, which the "All" choice shows; From wins
		// when both are set, the same order initStateChangesCombo uses.
		if (filterOperatorFrom.equals(StatusFilterOperatorType.OFF) && filterOperatorTo.equals(StatusFilterOperatorType.OFF)) {
			stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.All));
			operatorField.setEnabled(false);
			valueField.setEnabled(false);
		} else if (!filterOperatorFrom.equals(StatusFilterOperatorType.OFF)) {
			stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.From));
			setFromSelectedAndEnable(true);
			operatorField.setSelection(filterOperatorFrom);
			valueField.setSelection(filterValueFrom);
		} else if (!filterOperatorTo.equals(StatusFilterOperatorType.OFF)) {
			stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.To));
			setFromSelectedAndEnable(false);
			operatorField.setSelection(filterOperatorTo);
			valueField.setSelection(filterValueTo);
		} 
		
		setCombosIgnoreEvents(false);
		
	}
	/**
	 * Only the operator combo is told to ignore events; the value combo is not.
	 */
	private void setCombosIgnoreEvents(boolean ignore) {
		ignoreEvents = ignore;
		operatorField.ignoreEvents(ignore);
	}
	@Override
	public void dispose() {
		// Stop listening for EMF changes
		if (filter != null && contentAdapter != null) {
			filter.eAdapters().remove(contentAdapter);
			contentAdapter = null;
		}
		// Dispose any controls we might be holding
		operatorField.dispose();
		valueField.dispose();
	}

	/**
	 * Initialise the Enable State All, From and To combo Status
	 */
	private void initStateChangesCombo() {
		StatusFilterOperatorType fromFilterOperator = fromenablestatus.getFilterOperator();
		StatusFilterOperatorType toFilterOperator = toenablestatus.getFilterOperator();
		if (fromFilterOperator != null && !StatusFilterOperatorType.OFF.equals(fromFilterOperator)) {
			stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.From));
		} else if (toFilterOperator != null && !StatusFilterOperatorType.OFF.equals(toFilterOperator)) {
			stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.To));
		} else {
			stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.All));
		}
		
	}
	
	/**
	 * listens for change events on the From to all combo and controls the other combos
	 */
	private void addStateFilterControlOfCombos() {
		stateChangeField.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
		    	if (ignoreEvents) return;
				IStructuredSelection pipelineEnableSelection = stateChangeField.getStructuredSelection();
				Object selection = pipelineEnableSelection.getFirstElement();
				
				// All sets both operators OFF and disables the other two combos; From or To
				// enables them and points them at that status object.
				if (EnableStateChangeOptions.All.equals(selection)) {
					//we have selected All
					setOperatorAndValueOff();
				} else if (EnableStateChangeOptions.From.equals(selection)) {
					//we have selected From
					setFromSelectedAndEnable(true);
				} else if (EnableStateChangeOptions.To.equals(selection)){
					//we have selected To
					setFromSelectedAndEnable(false);
				}
				
			}
		});
	}
	private void setOperatorAndValueOff() {
		operatorField.setEnabled(false);
		operatorField.SetBothValuesOff();
		valueField.setEnabled(false);

	}
	private void setFromSelectedAndEnable(boolean fromSelected) {
		operatorField.setEnabled(true);
		operatorField.setFromSelected(fromSelected);
		valueField.setEnabled(true);
		valueField.setFromSelected(fromSelected);
	}

	
	@Override
	protected void initModelObjects(Rule rule) {
		PipelineEnableCondition condition = rule.getPipelineEnableCondition();
		filter = condition.getPipelineEnableFilter();
		
		// From
		fromenablestatus = filter.getFROMENABLESTATUS();
		// Both status objects are always created and given values so later code can read them
		// without null checks; missing values default to OFF and ENABLED.
		if (fromenablestatus == null) {
			// Missing, add one with default values
			fromenablestatus = PolicyFactory.eINSTANCE.createFROMENABLESTATUSType3();
			filter.setFROMENABLESTATUS(fromenablestatus);
		}
		// Ensure the filterOperator is valid
		StatusFilterOperatorType filterOperator = fromenablestatus.getFilterOperator();
		if (filterOperator == null) {
			// It currently has no value, set to default
			filterOperator = StatusFilterOperatorType.OFF;
		}
		fromenablestatus.setFilterOperator(filterOperator);
		// Ensure the filterValue is valid
		FilterValueType11 filterValue = fromenablestatus.getFilterValue();
		// __ is changed to ENABLED because the value combo hides __ and could not show it.
		if (filterValue == null || filterValue.equals(FilterValueType11.__)) {
			filterValue=FilterValueType11.ENABLED;
		}
		fromenablestatus.setFilterValue(filterValue);

		// To
		toenablestatus = filter.getTOENABLESTATUS();
		if (toenablestatus == null) {
			// Missing, add one with default values
			toenablestatus = PolicyFactory.eINSTANCE.createTOENABLESTATUSType3();
			filter.setTOENABLESTATUS(toenablestatus);
		}
		// Ensure the filterOperator is valid
		StatusFilterOperatorType filterOperatorTo = toenablestatus.getFilterOperator();
		if (filterOperatorTo == null) {
			// It currently has no value, set to default
			filterOperatorTo = StatusFilterOperatorType.OFF;
		}
		toenablestatus.setFilterOperator(filterOperatorTo);
		// Ensure the filterValue is valid
		FilterValueType12 filterValueTo = toenablestatus.getFilterValue();
		if (filterValueTo == null || filterValueTo.equals(FilterValueType12.__)) {
			filterValueTo = FilterValueType12.ENABLED;
		}
		toenablestatus.setFilterValue(filterValueTo);
	}

	@Override
	protected String getTypeDisplayName() {
		// Returns null, so this row gives no type name or validation type for its combos.
		return null;
	}

	@Override
	protected EDataType getTypeForValidation() {
		return null;
	}

	/**
	 * Create the Enable State Changes "From to All" combo
	 * @param pPanel the panel to add to
	 * @param fieldFactory the field factory
	 * @return the Enable State Changes combo
	 */
	protected ComboViewer createEnableStateFromToAllCombo(Composite pPanel,DetailsFieldFactory fieldFactory) {
		ComboViewer comboViewer = fieldFactory.createCombo(pPanel, true);
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof EnableStateChangeOptions) {
					return ((EnableStateChangeOptions) element).getDisplayString();
				} else {
					return super.getText(element);
				}
			}
		});
		
		comboViewer.setInput(EnableStateChangeOptions.getAllValues());

		return comboViewer;
	}
	
	/**
	 * Create an operator combo for this row.
	 * Note: Special case this field simply does not have binding 
	 * @param pPanel the panel to add to
	 * @param fieldFactory the field factory
	 * @return the combo
	 */
	protected PipelineEnableRowOperatorCombo createOperatorFieldNoBinding(Composite pPanel,
			DetailsFieldFactory fieldFactory) {

		PipelineEnableRowOperatorCombo comboViewer = new PipelineEnableRowOperatorCombo(pPanel, fieldFactory, getOperatorSorter(),
				fromenablestatus, PolicyPackage.eINSTANCE.getFROMENABLESTATUSType3_FilterOperator(), toenablestatus,
				PolicyPackage.eINSTANCE.getTOENABLESTATUSType3_FilterOperator());
		
		return comboViewer;
	}

	
	protected PipelineEnableRowValueCombo createValueComboNoBinding(Composite parent, DetailsFieldFactory fieldFactory) {
		PipelineEnableRowValueCombo comboViewer = new PipelineEnableRowValueCombo(parent, fieldFactory, getValueSorter(),
				fromenablestatus, PolicyPackage.eINSTANCE.getFROMENABLESTATUSType3_FilterValue(), toenablestatus,
				PolicyPackage.eINSTANCE.getTOENABLESTATUSType3_FilterValue());
		
		return comboViewer;
	}
}
