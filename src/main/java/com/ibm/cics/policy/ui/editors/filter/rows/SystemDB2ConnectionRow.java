/*
 * Edits the Db2 connection state-change condition of a policy rule: a From/To/All combo chooses
 * which of the two state sub-objects is active, and an operator combo and a value combo edit that
 * sub-object. initModelObjects first makes sure both sub-objects exist with default operator and
 * value, and the combos are then bound to them. User choices flow from the state combo's listener
 * into the operator and value combos. Model changes flow back through an EContentAdapter that
 * re-selects all three combos. A shared ignoreEvents flag stops each direction from re-triggering
 * the other.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.Db2ConnectionCondition;
import com.ibm.cics.policy.model.policy.Db2ConnectionFilterType;
import com.ibm.cics.policy.model.policy.FROMCONNECTSTType;
import com.ibm.cics.policy.model.policy.FilterValueType3;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOCONNECTSTType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.DB2ConnectionRowOperatorCombo;
import com.ibm.cics.policy.ui.internal.DB2ConnectionRowValueCombo;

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

public class SystemDB2ConnectionRow extends AbstractFilterByTypeEMFRow {

	final static String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 " + "(c) Copyright IBM Corp. 2017,2019 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Picks which state change the row filters on; its selection decides whether the operator and
	 * value combos are enabled and which sub-object they write to.
	 */
	public final ComboViewer stateChangeField;
	public final DB2ConnectionRowOperatorCombo operatorField;
	public final DB2ConnectionRowValueCombo valueField;
	

	/**
	 * Registered on the filter in the constructor and removed in dispose, so model edits made
	 * elsewhere, such as undo, are shown in the combos.
	 */
	private EContentAdapter contentAdapter;
	Db2ConnectionFilterType filter;
	private FROMCONNECTSTType fromconnectst;
	private TOCONNECTSTType toconnectst;
	/**
	 * True only while handleModelUpdate is pushing model values into the combos, so their
	 * selection events are not written back into the model.
	 */
	private boolean ignoreEvents;

	public SystemDB2ConnectionRow(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, fieldFactory, rule);

		// The operator and value combos take fromconnectst and toconnectst as arguments, so filter
		// and both sub-objects must already be set by initModelObjects when these lines run.
		stateChangeField = createConnectionStateFromToAllCombo(panel, fieldFactory);
		operatorField = createOperatorFieldNoBinding(panel, fieldFactory);
		valueField = createValueComboNoBinding(panel, fieldFactory);
		
		// OFF is left out of the operator choices because "off on both sides" is chosen through
		// the All option of the state combo instead.
		operatorField.setViewerFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (StatusFilterOperatorType.OFF.equals(element)) {
					return false;
				}
				
				return true;
			}
		});
		
		// The placeholder value is hidden because initModelObjects always replaces it with
		// CONNECTED.
		valueField.setViewerFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (FilterValueType3.__.equals(element)) {
					return false;
				}
				
				return true;
			}
		});

		// The listener is attached before the initial selection is made, so the selection below
		// also enables or disables the other combos.
		addStateFilterControlOfCombos();
		initStateChangesCombo();

		contentAdapter = new EContentAdapter() {

			@Override
			public void notifyChanged(Notification notification) {
				super.notifyChanged(notification);
				if(ignoreEvents) {
					return;
				}
				//adapter removal notifications are not model changes, so exclude those.
				if(notification.getEventType() != Notification.REMOVING_ADAPTER) {
					handleModelUpdate();
				}

			}

		};

		// The adapter is added only after initModelObjects has written its defaults, so those
		// writes never reach handleModelUpdate.
		filter.eAdapters().add(contentAdapter);
		
		//Make combos undoable
		operatorField.setActionsUndoable(true);
		valueField.setActionsUndoable(true);
	}

	/**
	 * Maps the model back onto the combos. Both operators OFF selects All. Otherwise a From
	 * operator that is not OFF wins, even if To is also set. For example, From OFF and To set
	 * selects To and shows To's operator and value. If any of the four fields is null, nothing is
	 * changed.
	 */
	private void handleModelUpdate() {
		StatusFilterOperatorType filterOperatorFrom = fromconnectst.getFilterOperator();
		FilterValueType3 filterValueFrom = fromconnectst.getFilterValue();

		StatusFilterOperatorType filterOperatorTo = toconnectst.getFilterOperator();
		FilterValueType3 filterValueTo = toconnectst.getFilterValue();

		if (filterOperatorFrom == null || filterValueFrom == null || filterOperatorTo == null || filterValueTo == null) {
			return;
		}

		// Disable event handling
		setCombosIgnoreEvents(true);

		// both From and To operators are off, so all state changes match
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

	/**
	 * Only the operator combo is told to ignore events; the value combo is set with the row's own
	 * flag already raised.
	 */
	private void setCombosIgnoreEvents(boolean ignore) {
		ignoreEvents = ignore;
		operatorField.ignoreEvents(ignore);
	}

	@Override
	public void dispose() {
		// Nulling the adapter keeps a second dispose call from removing it twice.
		if (filter != null && contentAdapter != null) {
			filter.eAdapters().remove(contentAdapter);
			contentAdapter = null;
		}
		
		operatorField.dispose();
		valueField.dispose();
	}

	/**
	 * Same choice as handleModelUpdate, but a null operator counts as OFF, and the other combos
	 * are left to the state combo's listener.
	 */
	private void initStateChangesCombo() {
		StatusFilterOperatorType fromFilterOperator = fromconnectst.getFilterOperator();
		StatusFilterOperatorType toFilterOperator = toconnectst.getFilterOperator();

		if (fromFilterOperator != null && !StatusFilterOperatorType.OFF.equals(fromFilterOperator)) {
			stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.From));
		} else if (toFilterOperator != null && !StatusFilterOperatorType.OFF.equals(toFilterOperator)) {
			stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.To));
		} else {
			stateChangeField.setSelection(new StructuredSelection(ConnectionStateChangeOptions.All));
		}
	}

	/**
	 * Choosing All writes OFF to both operators. Choosing From or To only redirects the operator
	 * and value combos, without changing the model until the user picks a value.
	 */
	private void addStateFilterControlOfCombos() {
		stateChangeField.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {

				if (ignoreEvents) {
					return;
				}

				IStructuredSelection selection = stateChangeField.getStructuredSelection();
				Object selectedValue = selection.getFirstElement();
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

		// This is the only place the row sets OFF in the model, and it covers both the From and
		// the To operator.
		operatorField.SetBothValuesOff();
		valueField.setEnabled(false);
	}

	/**
	 * Passing true points both combos at fromconnectst, and false points them at toconnectst.
	 */
	private void setFromSelectedAndEnable(boolean fromSelected) {
		operatorField.setEnabled(true);
		operatorField.setFromSelected(fromSelected);

		valueField.setEnabled(true);
		valueField.setFromSelected(fromSelected);
	}


	/**
	 * Creates any missing sub-object and fills defaults: the operator becomes OFF and the value
	 * becomes CONNECTED. For example, a rule with no TOCONNECTST gets one with operator OFF and
	 * value CONNECTED, so the combos never start with null.
	 */
	@Override
	protected void initModelObjects(Rule rule) {
		Db2ConnectionCondition condition = rule.getDb2ConnectionCondition();
		filter = condition.getDb2ConnectionFilter();

		fromconnectst = filter.getFROMCONNECTST();
		if (fromconnectst == null) {
			fromconnectst = PolicyFactory.eINSTANCE.createFROMCONNECTSTType();
			filter.setFROMCONNECTST(fromconnectst);
		}
		StatusFilterOperatorType filterOperator = fromconnectst.getFilterOperator();
		if (filterOperator == null) {
			filterOperator = StatusFilterOperatorType.OFF;
		}
		// The operator is written back even when it was already set, so a null read above is
		// stored as OFF in the model.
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

	@Override
	protected String getTypeDisplayName() {
		return null;
	}

	@Override
	protected EDataType getTypeForValidation() {
		return null;
	}

	/**
	 * Lists every ConnectionStateChangeOptions entry and shows each by its display string, falling
	 * back to the default label for any other element.
	 */
	protected ComboViewer createConnectionStateFromToAllCombo(Composite panel, DetailsFieldFactory fieldFactory) {
		ComboViewer comboViewer = fieldFactory
				.createCombo(panel, true);
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(new LabelProvider() {
			
			@Override
			public String getText(Object element) {
				if(element instanceof ConnectionStateChangeOptions) {
					return ((ConnectionStateChangeOptions)element).getDisplayString();
				}
				
				return super.getText(element);
			}
		});
		comboViewer.setInput(ConnectionStateChangeOptions.getAllValues());
		return comboViewer;
	}

	/**
	 * The name ends in NoBinding because the combo is passed both sub-objects and their features,
	 * rather than a single bound field.
	 */
	protected DB2ConnectionRowOperatorCombo createOperatorFieldNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {

		DB2ConnectionRowOperatorCombo comboViewer = new DB2ConnectionRowOperatorCombo(panel, fieldFactory, getOperatorSorter(),
				fromconnectst, PolicyPackage.eINSTANCE.getFROMCONNECTSTType_FilterOperator(),
				toconnectst, PolicyPackage.eINSTANCE.getTOCONNECTSTType_FilterOperator());
		return comboViewer;
	}

	protected DB2ConnectionRowValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {
		DB2ConnectionRowValueCombo comboViewer = new DB2ConnectionRowValueCombo(panel, fieldFactory, getValueSorter(),
				fromconnectst, PolicyPackage.eINSTANCE.getFROMCONNECTSTType_FilterValue(),
				toconnectst, PolicyPackage.eINSTANCE.getTOCONNECTSTType_FilterValue());
		return comboViewer;
	}
}
