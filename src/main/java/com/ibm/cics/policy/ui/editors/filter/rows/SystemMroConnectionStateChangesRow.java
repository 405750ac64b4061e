/*
 * Edits the MRO connection state-change part of a rule's filter through three combos: a
 * From/To/All chooser, an operator combo and a value combo. The chooser decides whether the
 * operator and value combos work on the from-status object or the to-status object. Choosing All
 * disables both combos and switches both operators off. initModelObjects creates any missing
 * status object and fills in defaults, so both objects exist with a non-null operator and value. A
 * content adapter on the filter sends model changes to handleModelUpdate, which rebuilds the
 * chooser and combo selections, while the shared ignoreEvents flag stops those programmatic
 * selections from writing back into the model.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.FROMCONNECTSTType2;
import com.ibm.cics.policy.model.policy.FilterValueType8;
import com.ibm.cics.policy.model.policy.MroConnectionCondition;
import com.ibm.cics.policy.model.policy.MroConnectionFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType2;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.MroConnectionStatusRowOperatorCombo;
import com.ibm.cics.policy.ui.internal.MroConnectionStatusRowValueCombo;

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

public class SystemMroConnectionStateChangesRow extends AbstractFilterByTypeEMFRow {
	
	static final String COPYRIGHT = ""
			+ "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018,2019"
			+ " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";//$NON-NLS-1$
	
	/**
	 * Chooser whose input is ConnectionStateChangeOptions.getAllValues(); its listener decides
	 * which status object the other two combos serve.
	 */
	public final ComboViewer stateChangeField;
	public final MroConnectionStatusRowOperatorCombo operatorField;
	public final MroConnectionStatusRowValueCombo valueField;
	
	private EContentAdapter contentAdapter;
	/**
	 * Filter object that holds the adapter; both status objects below are read from it and
	 * attached to it in initModelObjects.
	 */
	private MroConnectionFilterType filter;
	private FROMCONNECTSTType2 fromConnectionStatus;
	private TOCONNECTSTType2 toConnectionStatus;
	/**
	 * True only while handleModelUpdate is pushing model values into the widgets; the chooser
	 * listener and the content adapter both return early while it is set.
	 */
	private boolean ignoreEvents;
	
	public SystemMroConnectionStateChangesRow(
			final AbstractVersioningFilterSection parentFilter,
			final Composite panel, DetailsFieldFactory fieldFactory,
			final Rule rule) {
		super(parentFilter, fieldFactory, rule);
		
		// These three calls read fromConnectionStatus and toConnectionStatus, so both must already
		// be set when the constructor reaches this point.
		stateChangeField = createConnectionStateFromToAllCombo(panel, fieldFactory);
		operatorField = createOperatorFieldNoBinding(panel, fieldFactory);
		valueField = createValueComboNoBinding(panel, fieldFactory);
		
		// OFF is hidden from the operator list, so the user cannot pick it directly; "off" is
		// reached only by choosing All in the chooser.
		operatorField.setViewerFilter(new ViewerFilter() {
			
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (StatusFilterOperatorType.OFF.equals(element))
					return false;
				else
					return true;
			}
		});

		// The __ value is hidden from the list, matching initModelObjects, which replaces a stored
		// __ with ACQUIRED.
		valueField.setViewerFilter(new ViewerFilter() {
			
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (FilterValueType8.__.equals(element))
					return false;
				else
					return true;
			}
		});
		
		// The listener is added before the initial selection is made, so JFace's setSelection
		// notification runs it once and sets the enabled state of both combos to match the stored
		// operators.
		addStateFilterControlOfCombos();		

		initStateChangesCombo();
		
		contentAdapter= new EContentAdapter(){
			@Override
			public void notifyChanged(Notification notification) {
				// The superclass call comes first so EContentAdapter keeps attaching itself to
				// added contained objects, including the two status objects, and detaching from
				// removed ones.
				super.notifyChanged(notification);
				if (ignoreEvents) {
					return;
				}
				// REMOVING_ADAPTER events, such as the one raised when dispose removes this
				// adapter, carry no model change and are skipped.
				if (notification.getEventType() != Notification.REMOVING_ADAPTER) {
					handleModelUpdate();
				}
			}
		};
		filter.eAdapters().add(contentAdapter);		
		operatorField.setActionsUndoable(true);
		valueField.setActionsUndoable(true);
	}
	
	private void handleModelUpdate() {
		StatusFilterOperatorType filterOperatorFrom = fromConnectionStatus.getFilterOperator();
		FilterValueType8 filterValueFrom = fromConnectionStatus.getFilterValue();
		StatusFilterOperatorType filterOperatorTo = toConnectionStatus.getFilterOperator();
		FilterValueType8 filterValueTo = toConnectionStatus.getFilterValue();
		
		// The update is skipped unless all four values are non-null; initModelObjects guarantees
		// this at start, but a later edit may clear one.
		if (filterOperatorFrom != null && filterValueFrom != null && filterOperatorTo != null && filterValueTo != null) {
			setCombosIgnoreEvents(true);
			// From takes priority: if both operators are non-OFF, From is shown. For example,
			// from=OFF with a non-OFF to operator falls through to the To branch and shows the
			// to-status values.
			if (filterOperatorFrom.equals(StatusFilterOperatorType.OFF) && filterOperatorTo.equals(StatusFilterOperatorType.OFF)) {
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
	}
	
	/**
	 * Sets this row's flag and also tells the operator combo to ignore its own events; the value
	 * combo is not told.
	 */
	private void setCombosIgnoreEvents(boolean ignore){
		ignoreEvents = ignore;
		operatorField.ignoreEvents(ignore);
	}
	
	@Override
	public void dispose() {
		// The adapter is nulled after removal so a second dispose call does not try to remove it
		// again.
		if (filter != null && contentAdapter !=null){
			filter.eAdapters().remove(contentAdapter);
			contentAdapter = null;
		}
		operatorField.dispose();
		valueField.dispose();
	}

	/**
	 * Picks the first chooser entry with the same priority as handleModelUpdate: a non-OFF
	 * from-operator wins, then a non-OFF to-operator, and otherwise All. Null operators count the
	 * same as OFF here.
	 */
	private void initStateChangesCombo() {
		StatusFilterOperatorType fromFilterOperator = fromConnectionStatus.getFilterOperator();
		StatusFilterOperatorType toFilterOperator = toConnectionStatus.getFilterOperator();

		if (fromFilterOperator != null && !StatusFilterOperatorType.OFF.equals(fromFilterOperator)) {
			stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.From));			
		} else if (toFilterOperator != null && !StatusFilterOperatorType.OFF.equals(toFilterOperator)) {
			stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.To));			
		} else {
			stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.All));			
		}
	}

	private void addStateFilterControlOfCombos() {
		stateChangeField.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (ignoreEvents){
					return;
				}
				IStructuredSelection selection = stateChangeField.getStructuredSelection();
				
				Object selectedValue = selection.getFirstElement();
				// Selecting All writes OFF to both operators through the operator combo. From and
				// To only re-target and enable the combos and leave the model untouched.
				if(ConnectionStateChangeOptions.All.equals(selectedValue)) {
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
	 * Both combos get the same direction, so the operator and value always refer to the same
	 * status object.
	 */
	private void setFromSelectedAndEnable(boolean fromSelected) {
		operatorField.setEnabled(true);
		operatorField.setFromSelected(fromSelected);
		valueField.setEnabled(true);
		valueField.setFromSelected(fromSelected);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		MroConnectionCondition condition = rule.getMroConnectionCondition();
		filter = condition.getMroConnectionFilter();
		
		fromConnectionStatus = filter.getFROMCONNECTST();
		if (fromConnectionStatus == null){
			fromConnectionStatus = PolicyFactory.eINSTANCE.createFROMCONNECTSTType2();
			filter.setFROMCONNECTST(fromConnectionStatus);
		}
		
		StatusFilterOperatorType filterOperator = fromConnectionStatus.getFilterOperator();
		if (filterOperator == null) {
			filterOperator = StatusFilterOperatorType.OFF;
		}
		fromConnectionStatus.setFilterOperator(filterOperator);
		
		FilterValueType8 filterValue = fromConnectionStatus.getFilterValue();
		// __ is treated like a missing value because the value combo's filter hides it and could
		// not display it.
		if (filterValue == null || filterValue.equals(FilterValueType8.__)){
			filterValue = FilterValueType8.ACQUIRED;
		}
		fromConnectionStatus.setFilterValue(filterValue);
		
		toConnectionStatus = filter.getTOCONNECTST();
		if (toConnectionStatus == null){
			toConnectionStatus = PolicyFactory.eINSTANCE.createTOCONNECTSTType2();
			filter.setTOCONNECTST(toConnectionStatus);
		}
		StatusFilterOperatorType filterOperator2 = toConnectionStatus.getFilterOperator();
		if (filterOperator2 == null) {
			filterOperator2 = StatusFilterOperatorType.OFF;
		}
		toConnectionStatus.setFilterOperator(filterOperator2);
		
		FilterValueType8 filterValue2 = toConnectionStatus.getFilterValue();
		if (filterValue2 == null || filterValue2.equals(FilterValueType8.__)){
			filterValue2 = FilterValueType8.ACQUIRED;
		}
		toConnectionStatus.setFilterValue(filterValue2);
	}

	@Override
	protected String getTypeDisplayName() {
		// Returns null, so this row supplies no type display name.
		return null;
	}

	@Override
	protected EDataType getTypeForValidation() {
		// Returns null, so this row supplies no data type for validation.
		return null;
	}

	protected ComboViewer createConnectionStateFromToAllCombo(Composite panel, DetailsFieldFactory fieldFactory) {
		ComboViewer comboViewer = fieldFactory.createCombo(panel, true);
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				// Options are shown by their display string; any other element falls back to
				// LabelProvider's default text.
				if (element instanceof ConnectionStateChangeOptions){
					return ((ConnectionStateChangeOptions)element).getDisplayString();
				}
				return super.getText(element);
			}
		});
		comboViewer.setInput(ConnectionStateChangeOptions.getAllValues());
		return comboViewer;
	}
	
	protected MroConnectionStatusRowOperatorCombo createOperatorFieldNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {		
		// The one combo is given both status objects and the operator feature of each, so it can
		// serve either direction; setFromSelected later tells it which one is in use.
		MroConnectionStatusRowOperatorCombo comboViewer = new MroConnectionStatusRowOperatorCombo(panel, fieldFactory, 
				getOperatorSorter(),
				fromConnectionStatus,
				PolicyPackage.eINSTANCE.getFROMCONNECTSTType2_FilterOperator(),
				toConnectionStatus,
				PolicyPackage.eINSTANCE.getTOCONNECTSTType2_FilterOperator());
		return comboViewer;
	}
	
	protected MroConnectionStatusRowValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {
		// Like the operator combo, it is given both status objects with their value features and
		// is switched between them through setFromSelected.
		MroConnectionStatusRowValueCombo comboViewer = new MroConnectionStatusRowValueCombo(panel, fieldFactory, 
				getValueSorter(),
				fromConnectionStatus,
				PolicyPackage.eINSTANCE.getFROMCONNECTSTType2_FilterValue(),
				toConnectionStatus,
				PolicyPackage.eINSTANCE.getTOCONNECTSTType2_FilterValue());
		return comboViewer;
	}
	
}
