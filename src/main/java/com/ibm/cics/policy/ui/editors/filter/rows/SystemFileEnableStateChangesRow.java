package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.FROMENABLESTATUSType;
import com.ibm.cics.policy.model.policy.FileEnableCondition;
import com.ibm.cics.policy.model.policy.FileEnableFilterType;
import com.ibm.cics.policy.model.policy.FilterValueType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.FileEnableRowOperatorCombo;
import com.ibm.cics.policy.ui.internal.FileEnableRowValueCombo;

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
 * Describes the File enable status changes for an event policy rule
 * 
 */
public class SystemFileEnableStateChangesRow extends AbstractFilterByTypeEMFRow {
	
	static final String COPYRIGHT = "Licensed Materials - Property of IBM " //$NON-NLS-1$
			+ "5655-Y04 " //$NON-NLS-1$
			+ "(c) Copyright IBM Corp. 2017, 2019 All Rights Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$
			"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$


	public final ComboViewer stateChangeField;
	public final FileEnableRowOperatorCombo operatorField;
	public final FileEnableRowValueCombo valueField;
	/**
	 * Model listener
	 */
	private EContentAdapter contentAdapter;

	/**
	 * Filter to listen to
	 */
	private FileEnableFilterType filter;
	private FROMENABLESTATUSType fromenablestatus;
	private TOENABLESTATUSType toenablestatus;
	private boolean ignoreEvents;

	/**
	 * @param parentFilter
	 * @param panel
	 * @param fieldFactory
	 */
	public SystemFileEnableStateChangesRow(AbstractVersioningFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, Rule rule) {
		// The superclass is expected to call initModelObjects here, so filter, fromenablestatus
		// and toenablestatus are set before the combos below are built from them.
		super(parentFilter, fieldFactory, rule);

		// create widgets
		stateChangeField = createEnableStateFromToAllCombo(panel, fieldFactory);
		operatorField = createOperatorFieldNoBinding(panel, fieldFactory);
		valueField = createValueComboNoBinding(panel, fieldFactory);

		// Hide the OFF operator and the blank value from the combos
		operatorField.setViewerFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (StatusFilterOperatorType.OFF.equals(element)) {
					return false;
				} else {
					return true;
				}

			}
		});
		valueField.setViewerFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (FilterValueType.__.equals(element)) {
					return false;
				} else {
					return true;
				}

			}
		});

		// The listener is added before initStateChangesCombo, but ignoreEvents is still false, so
		// the initial selection also runs the listener and enables or clears the operator and
		// value fields to match.
		addStateFilterControlOfCombos();
		initStateChangesCombo();

		// set up the model listener
		contentAdapter = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				super.notifyChanged(notification);
				// Set while handleModelUpdate pushes model values into the combos, so those combo
				// changes do not write back into the model and loop.
				if (ignoreEvents == true) {
					return;
				}
				else {
					// Removing this adapter during dispose also notifies; a refresh then would
					// touch widgets that are being disposed.
					if (notification.getEventType() != Notification.REMOVING_ADAPTER) {
						handleModelUpdate();
					}

				}
			}
		};

		// Attached only after every widget exists, because a model notification calls
		// handleModelUpdate, which uses all three combos.
		filter.eAdapters().add(contentAdapter);
		operatorField.setActionsUndoable(true);
		valueField.setActionsUndoable(true);

	}

	/**
	 * Set the status of the FROM and TO Operator combos when the model changes. If both FROM and TO operators are off,
	 * then the state change combo should be set to ALL, otherwise set it to the operator field that is on. Turn off the ignoreEvent flag once updated.
	 */
	private void handleModelUpdate() {

		StatusFilterOperatorType filterOperatorFrom = fromenablestatus.getFilterOperator();
		FilterValueType filterValueFrom = fromenablestatus.getFilterValue();
		StatusFilterOperatorType filterOperatorTo = toenablestatus.getFilterOperator();
		FilterValueType filterValueTo = toenablestatus.getFilterValue();
		
		// initModelObjects fills in all four values, so a null here means the model was changed
		// elsewhere; the refresh is then skipped rather than shown partly.
		if (filterOperatorFrom != null && filterValueFrom != null && filterOperatorTo != null && filterValueTo != null) {

			setCombosIgnoreEvents(true);

			// Both OFF means no state change is filtered, which the combo shows as All. If both
			// are on, From wins, matching initStateChangesCombo.
			if (filterOperatorFrom.equals(StatusFilterOperatorType.OFF) && filterOperatorTo.equals(StatusFilterOperatorType.OFF)) {
				stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.All));
				// Disable both operator and value fields
				operatorField.setEnabled(false);
				valueField.setEnabled(false);
			}

			else if (!filterOperatorFrom.equals(StatusFilterOperatorType.OFF)) {
				stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.From));
				// Enable both operator and value fields for the FROM status
				setFromSelectedAndEnable(true);
				// Show the operator and value from the model
				operatorField.setSelection(filterOperatorFrom);
				valueField.setSelection(filterValueFrom);
			

			}

			else if (!filterOperatorTo.equals(StatusFilterOperatorType.OFF)) {
				stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.To));
				setFromSelectedAndEnable(false);
				// Show the operator and value from the model
				operatorField.setSelection(filterOperatorTo);
				valueField.setSelection(filterValueTo);
			
			}

			// Always reset after the refresh; an exception above would leave events ignored and
			// the row stop reacting.
			setCombosIgnoreEvents(false);

		}

	}

	/**
	 * Only the operator combo is told to ignore events; the value combo keeps reacting during a
	 * model refresh.
	 */
	private void setCombosIgnoreEvents(boolean b) {
		ignoreEvents = b;
		operatorField.ignoreEvents(b);

	}

	public void dispose() {

		// Both checks let dispose run twice, because the adapter reference is cleared after its
		// removal.
		if (filter != null && contentAdapter != null) {
			filter.eAdapters().remove(contentAdapter);
			contentAdapter = null;
		}

		operatorField.dispose();
		valueField.dispose();
	}

	/**
	 * If the operator of the from-status is not set to off, set the selection of the state change combo to from.
	 * If the operator of the to-status is not set to off, set the selection of the state change combo to to.
	 * Change the text of the state change combo to From or To based on this. If both operators are off, select All.
	 */
	private void initStateChangesCombo() {
		StatusFilterOperatorType fromFilterOperator = fromenablestatus.getFilterOperator();
		StatusFilterOperatorType toFilterOperator = toenablestatus.getFilterOperator();

		// From is checked before To, so when both statuses are on, the row shows From.
		if (fromFilterOperator != null && !(StatusFilterOperatorType.OFF.equals(fromFilterOperator))) {
			stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.From));

		}

		else if (toFilterOperator != null && !(StatusFilterOperatorType.OFF.equals(toFilterOperator))) {
			stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.To));
		}

		else {
			stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.All));
		}

	}

	/**
	 * Add a selection changed listener to the state Changes combo, meaning -> if the user selects
	 * All, the operator/value fields of the FROM and TO state status should be disabled and set off
	 * if the user selects From or TO, we have to enable the selected operator/value fields of the FROM and TO state status
	 */
	private void addStateFilterControlOfCombos() {
		stateChangeField.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// True only while handleModelUpdate sets the combo from the model; a user choice
				// is then not echoed back.
				if (ignoreEvents == true) {
					return;
				}

				else {
					IStructuredSelection selection = stateChangeField.getStructuredSelection();
					Object selectedValue = selection.getFirstElement();
					// All turns both operators off, which is what the model listener later reads
					// as the All state.
					if (EnableStateChangeOptions.All.equals(selectedValue)) {
						setOperatorAndValueOff();

					} else if (EnableStateChangeOptions.From.equals(selectedValue)) {
						setFromSelectedAndEnable(true);
					} else if (EnableStateChangeOptions.To.equals(selectedValue)) {
						setFromSelectedAndEnable(false);
					}

				}

			}
		});
	}

	/**
	 * All is selected, so we need to disable and set the operator and value fields to off
	 */
	private void setOperatorAndValueOff() {
		// All is selected, so set the operator and value of both fields to off

		operatorField.setEnabled(false);
		// Both the FROM and TO operators are set to OFF, so neither status is filtered while All
		// is selected.
		operatorField.SetBothValuesOff();

		valueField.setEnabled(false);


	}

	/**
	 * From or To must have been selected, so the fields of the selected option have to be enabled
	 * and the fields of the other option have to be set off
	 * @param from
	 */
	private void setFromSelectedAndEnable(boolean from) {
		// Enable the operator and value field objects

		operatorField.setEnabled(true);
		// The operator and value combos both switch between the FROM and TO model objects they
		// were built with.
		operatorField.setFromSelected(from);

		valueField.setEnabled(true);
		valueField.setFromSelected(from);

	

	}


	/**
	 * @param rule
	 */
	@Override
	protected void initModelObjects(Rule rule) {

		// Assumes the rule already holds a file enable condition with a filter; neither is created
		// here.
		FileEnableCondition condition = rule.getFileEnableCondition();
		filter = condition.getFileEnableFilter();

		fromenablestatus = filter.getFROMENABLESTATUS();
		if (fromenablestatus == null) {
			fromenablestatus = PolicyFactory.eINSTANCE.createFROMENABLESTATUSType();
			filter.setFROMENABLESTATUS(fromenablestatus);
		}

		// set to off if its not set
		StatusFilterOperatorType filterOperator = fromenablestatus.getFilterOperator();
		// OFF is the default, so a new or partly filled filter starts in the All state.
		if (filterOperator == null) {
			filterOperator = StatusFilterOperatorType.OFF;
		}

		fromenablestatus.setFilterOperator(filterOperator);

		//set the value to enabled if its not set
		FilterValueType filterValue = fromenablestatus.getFilterValue();
		// The blank value is hidden from the value combo, so it is replaced by ENABLED to keep the
		// stored value selectable.
		if (filterValue == null || filterValue.equals(FilterValueType.__)) {
			filterValue = FilterValueType.ENABLED;
		}
		
		fromenablestatus.setFilterValue(filterValue);

		
		// TO gets the same defaults as FROM, so handleModelUpdate never sees a null on a freshly
		// opened rule.
		toenablestatus = filter.getTOENABLESTATUS();
		
		if (toenablestatus == null) {
			toenablestatus = PolicyFactory.eINSTANCE.createTOENABLESTATUSType();
			filter.setTOENABLESTATUS(toenablestatus);
		}
		
		StatusFilterOperatorType filterOperator1 = toenablestatus.getFilterOperator();
		if (filterOperator1 == null) {
			filterOperator1 = StatusFilterOperatorType.OFF;
		}

		toenablestatus.setFilterOperator(filterOperator1);
		
		FilterValueType filterValue1 = toenablestatus.getFilterValue();
		if (filterValue1 == null || filterValue1.equals(FilterValueType.__)) {
			filterValue1 = FilterValueType.ENABLED;
		}
		
		toenablestatus.setFilterValue(filterValue1);
	}

	/**
	 * @return Returns the type display name.
	 */
	@Override
	protected String getTypeDisplayName() {
		// This row has no text field, so it gives no type name or validation type.
		return null;
	}

	/**
	 * @return Returns the type to validate against.
	 */
	@Override
	protected EDataType getTypeForValidation() {
		return null;
	}


	protected ComboViewer createEnableStateFromToAllCombo(Composite panel, DetailsFieldFactory fieldFactory) {

		ComboViewer comboViewer = fieldFactory.createCombo(panel, true);
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());

		comboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof EnableStateChangeOptions) {
					return ((EnableStateChangeOptions) element).getDisplayString();
				}
				return super.getText(element);
			}
		});

		// The order of getAllValues sets the order of the options in the combo.
		comboViewer.setInput(EnableStateChangeOptions.getAllValues());

		return comboViewer;
	}

	protected FileEnableRowOperatorCombo createOperatorFieldNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {

		// Reads fromenablestatus and toenablestatus, so this must run after initModelObjects has
		// set them.
		FileEnableRowOperatorCombo comboViewer = new FileEnableRowOperatorCombo(panel, fieldFactory, getOperatorSorter(), fromenablestatus, PolicyPackage.eINSTANCE
				.getFROMENABLESTATUSType_FilterOperator(), toenablestatus, PolicyPackage.eINSTANCE.getTOENABLESTATUSType_FilterOperator());
		return comboViewer;
	}


	protected FileEnableRowValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {

		// Like the operator combo, this needs the model objects from initModelObjects to exist
		// first.
		FileEnableRowValueCombo comboViewer = new FileEnableRowValueCombo(panel, fieldFactory, getValueSorter(), fromenablestatus, PolicyPackage.eINSTANCE
				.getFROMENABLESTATUSType_FilterValue(), toenablestatus, PolicyPackage.eINSTANCE.getTOENABLESTATUSType_FilterValue());
		
			return comboViewer;
	}

}
