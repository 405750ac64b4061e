/*
 * Shows a bundle-availability state-change filter as three linked combos: a From/To/All chooser,
 * an operator combo and a value combo. The chooser decides whether the other two combos edit the
 * FROM or the TO availability status of the rule's filter. initModelObjects makes sure both status
 * objects exist with non-null values before the combos are built over them. An EContentAdapter on
 * the filter passes model changes back through handleModelUpdate, and the ignoreEvents flag stops
 * the chooser listener and that adapter from reacting while the row updates its own widgets.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.BundleAvailableCondition;
import com.ibm.cics.policy.model.policy.BundleAvailableFilterType;
import com.ibm.cics.policy.model.policy.FROMAVAILSTATUSType;
import com.ibm.cics.policy.model.policy.FilterValueType7;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOAVAILSTATUSType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.BundleAvailableRowOperatorCombo;
import com.ibm.cics.policy.ui.internal.BundleAvailableRowValueCombo;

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

public class SystemBundleAvailableStateChangesRow extends AbstractFilterByTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018,2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * The chooser's input is every AvailableStateChangeOptions value, and its selection decides
	 * which status object the two combos below act on.
	 */
	public final ComboViewer stateChangeField;
	public final BundleAvailableRowOperatorCombo operatorField;
	public final BundleAvailableRowValueCombo valueField;

	private BundleAvailableFilterType filter;
	private EContentAdapter contentAdapter;
	private FROMAVAILSTATUSType fromavailstatus;
	private TOAVAILSTATUSType toavailstatus;

	/**
	 * True while handleModelUpdate moves the widgets. The chooser listener and the content adapter
	 * both return early while it is set, so programmatic selections are not echoed back into the
	 * model.
	 */
	private boolean ignoreEvents;

	public SystemBundleAvailableStateChangesRow(AbstractVersioningFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, fieldFactory, rule);

		// These three calls read fromavailstatus and toavailstatus, so initModelObjects must have
		// filled both by this point. The operator and value combos each receive both status
		// objects rather than one.
		stateChangeField = createAvailableStateFromToAllCombo(panel, fieldFactory);
		operatorField = createOperatorFieldNoBinding(panel, fieldFactory);
		valueField = createValueComboNoBinding(panel, fieldFactory);

		// ignore the OFF operator
		operatorField.setViewerFilter(new ViewerFilter(){

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (StatusFilterOperatorType.OFF.equals(element)){
					return false;
				}
				return true;
			}});

		// Ignore the __ value
		valueField.setViewerFilter(new ViewerFilter(){

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// initModelObjects also turns a stored __ into AVAILABLE, so the combo never needs
				// to offer it.
				if (FilterValueType7.__.equals(element)){
					return false;
				}
				return true;
			}});

		// Add the listener before the initial selection so that the selection sets up the operator and value fields
		addStateFilterControlOfCombos();
		initStateChangesCombo();

		contentAdapter = new EContentAdapter() {

			@Override
			public void notifyChanged(Notification notification) {
				// The super call lets EContentAdapter attach itself to objects contained in the
				// filter, so edits to the FROM and TO status objects reach this adapter too.
				super.notifyChanged(notification);

				if (ignoreEvents) {
					return;
				}

				if (notification.getEventType() == Notification.REMOVING_ADAPTER) {
					return; // we have just triggered the dispose
				}
				handleModelUpdate();
			}
		};
		// Registered only after the initial chooser selection, so the model writes made while the
		// row is being set up do not run handleModelUpdate.
		filter.eAdapters().add(contentAdapter);
		operatorField.setActionsUndoable(true);
		valueField.setActionsUndoable(true);
	}

	/**
	 * Rebuilds the widgets from the model. When both operators are OFF, the chooser shows All and
	 * the combos are disabled; otherwise a non-OFF FROM operator takes precedence over TO.
	 * Example: FROM OFF with TO EQ selects To and loads TO's operator and value, while FROM EQ
	 * with TO EQ shows From only.
	 */
	private void handleModelUpdate() {
		// check that we have not been triggered by the removal of the selected value
		// when the operator is turned off
		StatusFilterOperatorType filterOperatorFrom = fromavailstatus.getFilterOperator();
		FilterValueType7 filterValueFrom = fromavailstatus.getFilterValue();
		StatusFilterOperatorType filterOperatorTo = toavailstatus.getFilterOperator();
		FilterValueType7 filterValueTo = toavailstatus.getFilterValue();

		// initModelObjects leaves all four values non-null, so a null here can only come from a
		// later change, and the refresh is skipped.
		if ((filterOperatorFrom == null) || (filterValueFrom == null) ||(filterOperatorTo == null) || (filterValueTo == null)) {
			return; // we have just triggered the dispose
		}

		// The same flag is also passed to the operator combo while the selections below are
		// applied.
		setCombosIgnoreEvents(true);

		if (filterOperatorFrom.equals(StatusFilterOperatorType.OFF) && filterOperatorTo.equals(StatusFilterOperatorType.OFF)) {
			this.stateChangeField.setSelection(new StructuredSelection(AvailableStateChangeOptions.All));
			operatorField.setEnabled(false);
			valueField.setEnabled(false);
		}
		else {
			if (!filterOperatorFrom.equals(StatusFilterOperatorType.OFF)) {
				this.stateChangeField.setSelection(new StructuredSelection(AvailableStateChangeOptions.From));
				setFromSelectedAndEnable(true);
				operatorField.setSelection(filterOperatorFrom);
				valueField.setSelection(filterValueFrom);
			}
			else {
				if (!filterOperatorTo.equals(StatusFilterOperatorType.OFF)) {
					this.stateChangeField.setSelection(new StructuredSelection(AvailableStateChangeOptions.To));
					setFromSelectedAndEnable(false);
					operatorField.setSelection(filterOperatorTo);
					valueField.setSelection(filterValueTo);
				}
			}
		}
		setCombosIgnoreEvents(false);

	}

	private void setCombosIgnoreEvents(boolean ignore) {
		ignoreEvents = ignore;
		operatorField.ignoreEvents(ignore);
	}

	/**
	 * The adapter reference is nulled after removal, so a second dispose skips the removal and
	 * only disposes the combos.
	 */
	@Override
	public void dispose() {
		if (filter != null) {
			if (contentAdapter != null) {
				filter.eAdapters().remove(contentAdapter);
				contentAdapter = null;
			}
		}

		operatorField.dispose();
		valueField.dispose();
	}

	/**
	 * Picks the starting option. The chooser shows From if the FROM operator is set and not OFF,
	 * else To under the same test, else All; a null operator counts as OFF. Because the chooser
	 * listener is already registered, this selection also enables and switches the combos.
	 */
	private void initStateChangesCombo() {

		StatusFilterOperatorType fromFilterOperator = fromavailstatus.getFilterOperator();
		StatusFilterOperatorType toFilterOperator = toavailstatus.getFilterOperator();

		if ((fromFilterOperator != null) && (!StatusFilterOperatorType.OFF.equals(fromFilterOperator))) {
			stateChangeField.setSelection(new StructuredSelection(AvailableStateChangeOptions.From));
		}
		else {
			if ((toFilterOperator != null) && (!StatusFilterOperatorType.OFF.equals(toFilterOperator))) {
				stateChangeField.setSelection(new StructuredSelection(AvailableStateChangeOptions.To));
			}
			else {
				stateChangeField.setSelection(new StructuredSelection(AvailableStateChangeOptions.All));
			}
		}
	}

	private void addStateFilterControlOfCombos() {

		stateChangeField.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Skipped while handleModelUpdate sets the chooser, because those selections
				// already mirror the model.
				if (ignoreEvents) {
					return;
				}

				IStructuredSelection selection = stateChangeField.getStructuredSelection();
				Object selectedValue = selection.getFirstElement();
				if (AvailableStateChangeOptions.All.equals(selectedValue)) {
					setOperatorAndValueOff();
				}
				else {
					if (AvailableStateChangeOptions.From.equals(selectedValue)) {
						setFromSelectedAndEnable(true);
					}
					else {
						if (AvailableStateChangeOptions.To.equals(selectedValue)) {
							setFromSelectedAndEnable(false);
						}
					}
				}
			}
		});
	}

	/**
	 * Used for All: the operator combo handles the off state through SetBothValuesOff, while the
	 * value combo is only disabled and its value is not changed here.
	 */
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

	/**
	 * Ensures the filter's FROM and TO availability status objects exist and hold non-null values.
	 * A missing object is created and attached, a null operator becomes OFF, and a null or __
	 * value becomes AVAILABLE. Example: a FROM status with operator EQ and value __ keeps EQ and
	 * gets AVAILABLE. The rule must already carry a condition and a filter, because both are
	 * dereferenced directly.
	 */
	@Override
	protected void initModelObjects(Rule rule) {
		BundleAvailableCondition condition = rule.getBundleAvailableCondition();
		filter = condition.getBundleAvailableFilter();

		fromavailstatus = filter.getFROMAVAILSTATUS();
		if (fromavailstatus == null) {
			fromavailstatus = PolicyFactory.eINSTANCE.createFROMAVAILSTATUSType();
			filter.setFROMAVAILSTATUS(fromavailstatus);
		}

		StatusFilterOperatorType filterOperator = fromavailstatus.getFilterOperator();
		if (filterOperator == null) {
			filterOperator = StatusFilterOperatorType.OFF;
		}
		fromavailstatus.setFilterOperator(filterOperator);

		FilterValueType7 filterValue = fromavailstatus.getFilterValue();
		if (filterValue == null || filterValue.equals(FilterValueType7.__)) {
			filterValue = FilterValueType7.AVAILABLE;
		}
		fromavailstatus.setFilterValue(filterValue);

		toavailstatus = filter.getTOAVAILSTATUS();
		if (toavailstatus == null) {
			toavailstatus = PolicyFactory.eINSTANCE.createTOAVAILSTATUSType();
			filter.setTOAVAILSTATUS(toavailstatus);
		}

		StatusFilterOperatorType filterOperator1 = toavailstatus.getFilterOperator();
		if (filterOperator1 == null) {
			filterOperator1 = StatusFilterOperatorType.OFF;
		}
		toavailstatus.setFilterOperator(filterOperator1);

		FilterValueType7 filterValue1 = toavailstatus.getFilterValue();
		if (filterValue1 == null || filterValue1.equals(FilterValueType7.__)) {
			filterValue1 = FilterValueType7.AVAILABLE;
		}
		toavailstatus.setFilterValue(filterValue1);

	}

	@Override
	protected String getTypeDisplayName() {
		return null;
	}

	@Override
	protected EDataType getTypeForValidation() {
		return null;
	}

	protected ComboViewer createAvailableStateFromToAllCombo(Composite panel, DetailsFieldFactory fieldFactory) {
		// Each option is shown by its display string; any other element falls back to the default
		// label text.
		ComboViewer comboViewer = fieldFactory.createCombo(panel, true);
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof AvailableStateChangeOptions) {
					return ((AvailableStateChangeOptions) element).getDisplayString();
				}
				return super.getText(element);
			}

		});
		comboViewer.setInput(AvailableStateChangeOptions.getAllValues());
		return comboViewer;
	}

	protected BundleAvailableRowOperatorCombo createOperatorFieldNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {
		// The combo gets both status objects and the operator feature of each. This row later
		// calls setFromSelected on it, with true for From and false for To.
		BundleAvailableRowOperatorCombo comboViewer = new BundleAvailableRowOperatorCombo(panel, fieldFactory, getOperatorSorter(), fromavailstatus,
				PolicyPackage.eINSTANCE.getFROMAVAILSTATUSType_FilterOperator(), toavailstatus,
				PolicyPackage.eINSTANCE.getTOAVAILSTATUSType_FilterOperator());
		return comboViewer;
	}

	protected BundleAvailableRowValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {
		// Built the same way as the operator combo but with the value features, and it receives
		// the same setFromSelected calls.
		BundleAvailableRowValueCombo comboViewer = new BundleAvailableRowValueCombo(panel, fieldFactory, getValueSorter(), fromavailstatus,
				PolicyPackage.eINSTANCE.getFROMAVAILSTATUSType_FilterValue(), toavailstatus,
				PolicyPackage.eINSTANCE.getTOAVAILSTATUSType_FilterValue());
		return comboViewer;
	}

}
