/*
 * Builds one editor row for a rule's MQ connection state-change condition, where a rule can match
 * on the state a connection leaves (FROM) or enters (TO). The row's three combos are a From/To/All
 * chooser, an operator combo and a value combo; the last two write straight into whichever of the
 * filter's FROM or TO child is selected. initModelObjects must have filled in the filter and both
 * children before the constructor builds the combos. Afterwards a content adapter on the filter
 * pushes model changes back into the combos, and the shared ignoreEvents flag stops that sync from
 * re-triggering the selection listeners.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.FROMCONNECTSTType;
import com.ibm.cics.policy.model.policy.FilterValueType3;
import com.ibm.cics.policy.model.policy.MqConnectionCondition;
import com.ibm.cics.policy.model.policy.MqConnectionFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.MqConnectionRowOperatorCombo;
import com.ibm.cics.policy.ui.internal.MqConnectionRowValueCombo;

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

public class SystemMqConnectionStateChangeRow extends AbstractFilterByTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public final ComboViewer stateChangeField;
	public final MqConnectionRowOperatorCombo operatorField;
	public final MqConnectionRowValueCombo valueField;

	private EContentAdapter contentAdapter;

	MqConnectionFilterType filter;
	private FROMCONNECTSTType fromconnectst;
	private TOCONNECTSTType toconnectst;
	/**
	 * Set only while handleModelUpdate writes to the combos; the content adapter and the
	 * From/To/All listener both return early while it is true.
	 */
	private boolean ignoreEvents;

	public SystemMqConnectionStateChangeRow(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, fieldFactory, rule);
		
		// UI fields
		stateChangeField = createConnectionStateFromToAllCombo(panel, fieldFactory);
		// Both combos receive fromconnectst and toconnectst, so those fields must already be set
		// by initModelObjects when this runs, or the combos would be bound to null.
		operatorField = createOperatorFieldNoBinding(panel, fieldFactory);
		valueField = createValueComboNoBinding(panel, fieldFactory);

		// OFF is hidden from the operator choices because it means "no condition on this side",
		// which the user picks through the All option of the state-change combo.
		operatorField.setViewerFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (StatusFilterOperatorType.OFF.equals(element)){
					return false;
				}else{
					return true;
				}
			}
		});
		
		// The __ value is hidden because initModelObjects replaces it with CONNECTED, so it is
		// never a value the user should pick.
		valueField.setViewerFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (FilterValueType3.__.equals(element)){
					return false;
				}else{
					return true;
				}
			}
		});

		// The listener is added before initStateChangesCombo sets the first selection, so that
		// initial selection also runs the listener and enables or disables the other two combos to
		// match.
		this.addStateFilterControlOfCombos();
		
		//initialise the state change combo from the model
		this.initStateChangesCombo();

		// set up the listeners
		
		// listener to update the combo fields on model change
		contentAdapter = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				// Calling the EContentAdapter superclass first keeps the adapter attached to
				// contained objects, so edits inside the FROM and TO children also reach this
				// handler.
				super.notifyChanged(notification);
				if (ignoreEvents) {
					return;
				}

				// Removing the adapter in dispose raises this notification; it is not a model
				// edit, so the combos are left alone.
				if (notification.getEventType() == Notification.REMOVING_ADAPTER) {
					return;
				}
				handleModelUpdate();
			}
		};
		filter.eAdapters().add(contentAdapter);
		
		operatorField.setActionsUndoable(true);
		valueField.setActionsUndoable(true);
	}

	/**
	* Hook method to notify if a TransactionIdFilter is required
	*
	* @return false if the selected state change rules out a TransactionId filter, otherwise true
	*/
	public boolean isTransactionIdFilterRequired() {
		
		// A state change of All, or any operator other than EQ, keeps this true. For example, From
		// with EQ and DISCONNING gives false, and To with EQ and NOTCONNECTED also gives false.
		boolean transactionIdValid = true;
		
		IStructuredSelection selection = stateChangeField.getStructuredSelection();
		Object selectedValue = selection.getFirstElement();
		Object selectedOperator = operatorField.getSelection();

		// If selection state is all, no TransactionId filter required, else check for condition of valid TransactionId
		if (!ConnectionStateChangeOptions.All.equals(selectedValue)) {
			if (ConnectionStateChangeOptions.From.equals(selectedValue)  & StatusFilterOperatorType.EQ.equals(selectedOperator)) {
				// Check conditions for From
				if (fromconnectst.getFilterValue().equals(FilterValueType3.DISCONNING)) {
					transactionIdValid = false;
				}
			} else if (ConnectionStateChangeOptions.To.equals(selectedValue) & StatusFilterOperatorType.EQ.equals(selectedOperator)) {
				// Check conditions for To
				if (toconnectst.getFilterValue().equals(FilterValueType3.NOTCONNECTED)) {
					transactionIdValid = false;
				}
			}
		}

		return transactionIdValid;
	}

	/**
	 * Mirrors the FROM/TO model state into the three combos. If both operators are OFF it selects
	 * All; otherwise FROM wins whenever its operator is not OFF, even when TO is set as well. It
	 * does nothing while any operator or value is still null.
	 */
	private void handleModelUpdate(){

		StatusFilterOperatorType filterOperatorFrom = fromconnectst.getFilterOperator();
		FilterValueType3 filterValueFrom = fromconnectst.getFilterValue();
		StatusFilterOperatorType filterOperatorTo = toconnectst.getFilterOperator(); 
		FilterValueType3 filterValueTo = toconnectst.getFilterValue();
		
		if (filterOperatorFrom == null || filterValueFrom == null || filterOperatorTo == null || filterValueTo == null) {
			return;
		}
		
		// Suppresses this row's own listeners and the operator combo's while the combos are set
		// from the model, so those updates are not written back as new edits.
		setCombosIgnoreEvents(true);
		if ((filterOperatorFrom.equals(StatusFilterOperatorType.OFF)) & (filterOperatorTo.equals(StatusFilterOperatorType.OFF))) {
			stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.All));
			operatorField.setEnabled(false);
			valueField.setEnabled(false);
		} else if (!filterOperatorFrom.equals(StatusFilterOperatorType.OFF)) {
			stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.From));
			setFromSelectedAndEnable(true);
			operatorField.setSelection(filterOperatorFrom);
			valueField.setSelection(filterValueFrom);
		} else if (!filterOperatorTo.equals(StatusFilterOperatorType.OFF)) {
			stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.To));
			setFromSelectedAndEnable(false);
			operatorField.setSelection(filterOperatorTo);
			valueField.setSelection(filterValueTo);
		}

		setCombosIgnoreEvents(false);
	}
	
	private void setCombosIgnoreEvents (boolean flag) {
		ignoreEvents = flag;
		operatorField.ignoreEvents(flag);
	}
	
	@Override
	public void dispose() {
		// Setting the adapter to null means a second dispose call skips the removal.
		if (filter != null && contentAdapter != null) {
			filter.eAdapters().remove(contentAdapter);
			contentAdapter = null;
		}
		
		operatorField.dispose();
		valueField.dispose();
	}

	/**
	 * Picks the starting state-change option from the model in the same order as
	 * handleModelUpdate: FROM first, then TO, then All. A null operator counts the same as OFF.
	 */
	private void initStateChangesCombo(){

		StatusFilterOperatorType fromFilterOperator = fromconnectst.getFilterOperator();
		StatusFilterOperatorType toFilterOperator = toconnectst.getFilterOperator();
		
		if ((fromFilterOperator != null) && !(StatusFilterOperatorType.OFF.equals(fromFilterOperator))) {
			stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.From));
		}
		else if (toFilterOperator != null && !(StatusFilterOperatorType.OFF.equals(toFilterOperator))) {
			stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.To));
		}else {
			stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.All));
		}
	}

    private void addStateFilterControlOfCombos () {
        
        stateChangeField.addSelectionChangedListener(
				new ISelectionChangedListener () {

				@Override
                public void selectionChanged (SelectionChangedEvent event) {
					
					// ignore selection changes made while syncing from the model
					if (ignoreEvents) {
						return;
					}
					
					IStructuredSelection selection = stateChangeField.getStructuredSelection();
					Object selectedValue = selection.getFirstElement();
					
					// All turns off both sides and disables the operator and value combos; From or
					// To points both combos at that side's model object and enables them.
					if (ConnectionStateChangeOptions.All.equals(selectedValue)) {
						setOperatorAndValueOff();
					} else if (ConnectionStateChangeOptions.From.equals(selectedValue)) {
						setFromSelectedAndEnable(true);
					} else if (ConnectionStateChangeOptions.To.equals(selectedValue)) {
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
    
    /**
     * True sends both combos to the FROM child and false to the TO child. Both combos must be
     * switched together so that the operator and value always refer to the same side.
     */
    private void setFromSelectedAndEnable(boolean fromSelected) {
		operatorField.setEnabled(true);
		operatorField.setFromSelected(fromSelected);
		valueField.setEnabled(true);
		valueField.setFromSelected(fromSelected);
    }

	@Override
	protected void initModelObjects(Rule r) {
		// Runs before the combos exist and normalises the model. Missing FROM or TO children are
		// created and attached; a null operator becomes OFF; a null or __ value becomes CONNECTED.
		// For example, a filter with no TOCONNECTST gains one holding OFF and CONNECTED.
		MqConnectionCondition condition = r.getMqConnectionCondition();
		filter = condition.getMqConnectionFilter();
		
		fromconnectst = filter.getFROMCONNECTST();
		if (fromconnectst == null) {
			fromconnectst = PolicyFactory.eINSTANCE.createFROMCONNECTSTType();
			filter.setFROMCONNECTST(fromconnectst);
		}
		StatusFilterOperatorType filterOperator = fromconnectst.getFilterOperator();		
		if (filterOperator == null) {
			filterOperator = StatusFilterOperatorType.OFF;
		}
		// The value is written back even when unchanged, so after this both children always hold a
		// non-null operator and value.
		fromconnectst.setFilterOperator(filterOperator);

		FilterValueType3 filterValue = fromconnectst.getFilterValue();
		if (filterValue == null || filterValue.equals(FilterValueType3.__)) {
			filterValue = FilterValueType3.CONNECTED;
		}
		fromconnectst.setFilterValue(filterValue);
		
		
		toconnectst = filter.getTOCONNECTST();
		if (toconnectst == null) {
			toconnectst = PolicyFactory.eINSTANCE.createTOCONNECTSTType();
			filter.setTOCONNECTST(toconnectst);
		}
		StatusFilterOperatorType filterOperator1 = toconnectst.getFilterOperator();		
		if (filterOperator1 == null) {
			filterOperator1 = StatusFilterOperatorType.OFF;
		}
		toconnectst.setFilterOperator(filterOperator1);

		FilterValueType3 filterValue1 = toconnectst.getFilterValue();
		if (filterValue1 == null || filterValue1.equals(FilterValueType3.__)) {
			filterValue1 = FilterValueType3.CONNECTED;
		}
		toconnectst.setFilterValue(filterValue1);
	}

	/**
	 * Returns null because this row takes its display text and validation from the state-change
	 * combos and not from a filter type.
	 */
	@Override
	protected String getTypeDisplayName() {
		// ConnectionState does not use the filterType
		return null;
	}

	@Override
	protected EDataType getTypeForValidation() {
		// ConnectionState does not use the filterType
		return null;
	}

	/**
	 * The combo lists every ConnectionStateChangeOptions entry and shows each entry's display
	 * string; any other element falls back to its toString text.
	 */
	protected ComboViewer createConnectionStateFromToAllCombo(Composite panel, DetailsFieldFactory fieldFactory){
		ComboViewer comboViewer = fieldFactory.createCombo(panel, true);
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(new LabelProvider(){
			@Override
			public String getText(Object element) {
				if (element instanceof ConnectionStateChangeOptions) {
					return ((ConnectionStateChangeOptions) element).getDisplayString();
				} else {					
					// Default behaviour just calls toString
					return super.getText(element);
				}
			}
		});
		comboViewer.setInput(ConnectionStateChangeOptions.getAllValues());
		return comboViewer;
	}	
	
	/**
	 * Gives the combo both the FROM and TO operator features, so it can write to either side as
	 * setFromSelected switches between them.
	 */
	protected MqConnectionRowOperatorCombo createOperatorFieldNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {

		MqConnectionRowOperatorCombo comboViewer = new MqConnectionRowOperatorCombo(
				panel, 
				fieldFactory, 
				getOperatorSorter(), 
				fromconnectst,
				PolicyPackage.eINSTANCE.getFROMCONNECTSTType_FilterOperator(),
				toconnectst,
				PolicyPackage.eINSTANCE.getTOCONNECTSTType_FilterOperator());

		return comboViewer;
	}

	/**
	 * Mirrors the operator combo: the FROM and TO value features are passed so the same combo can
	 * write to the selected side.
	 */
	protected MqConnectionRowValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {

		MqConnectionRowValueCombo comboViewer = new MqConnectionRowValueCombo(
				panel, 
				fieldFactory, 
				getValueSorter(), 
				fromconnectst,
				PolicyPackage.eINSTANCE.getFROMCONNECTSTType_FilterValue(),
				toconnectst,
				PolicyPackage.eINSTANCE.getTOCONNECTSTType_FilterValue());

		return comboViewer;
	}
}
