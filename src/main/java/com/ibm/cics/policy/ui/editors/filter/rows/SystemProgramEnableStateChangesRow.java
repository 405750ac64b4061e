/*
 * Keeps a state-changes filter row for a program-enable rule in step with the model's FROM and TO
 * enable-status elements. A selector offers All, From or To. The operator and value combos then
 * edit whichever status element the selector names, and All disables them. A content adapter on
 * the program-enable filter pushes model changes back into the three combos, and the ignoreEvents
 * flag stops those UI updates from being echoed back as edits. initModelObjects must have filled
 * filter, fromenablestatus and toenablestatus before the constructor body uses them.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.FROMENABLESTATUSType1;
import com.ibm.cics.policy.model.policy.FilterValueType4;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.ProgramEnableCondition;
import com.ibm.cics.policy.model.policy.ProgramEnableFilterType;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType1;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.ProgramEnableRowOperatorCombo;
import com.ibm.cics.policy.ui.internal.ProgramEnableRowValueCombo;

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

public class SystemProgramEnableStateChangesRow extends AbstractFilterByTypeEMFRow {

	static final String COPYRIGHT =
		"Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018,2019 All Rights Reserved. " + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	public final ComboViewer stateChangeField;
	public final ProgramEnableRowOperatorCombo operatorField;
	public final ProgramEnableRowValueCombo valueField;

	private EContentAdapter contentAdapter;
	private ProgramEnableFilterType filter;
	private FROMENABLESTATUSType1 fromenablestatus;
	private TOENABLESTATUSType1 toenablestatus;
	/**
	 * True while handleModelUpdate copies model values into the combos; the selector listener and
	 * the content adapter both return early while it is set, so a model-driven refresh is not
	 * written back as a new edit.
	 */
	private boolean ignoreEvents;

	public SystemProgramEnableStateChangesRow(AbstractVersioningFilterSection parent, Composite panel,
			DetailsFieldFactory detailsFieldFactory,
			Rule rule) {
		super(parent, detailsFieldFactory, rule);
		// The operator and value combos are built from fromenablestatus and toenablestatus, so
		// initModelObjects must already have set those fields when this line runs.
		stateChangeField = createEnableStateFromToAllCombo(panel, detailsFieldFactory);
		operatorField = createOperatorFieldNoBinding(panel, detailsFieldFactory);
		valueField = createValueComboNoBinding(panel, detailsFieldFactory);
		// Hide OFF from the operator choices and the blank entry from the value choices
		operatorField.setViewerFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Both operators OFF is what handleModelUpdate shows as All, so OFF is reached
				// through the selector rather than offered here.
				if (StatusFilterOperatorType.OFF.equals(element)) {
					return false;
				}
				return true;
			}
		});
		valueField.setViewerFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (FilterValueType4.__.equals(element)) {
					return false;
				}
				return true;
			}
		});

		// The listener is attached before the starting option is selected, and JFace viewers
		// notify selection listeners on setSelection, so choosing the starting option also enables
		// or disables the operator and value combos to match.
		addStateFilterControlOfCombos();
		initStateChangesCombo();

		contentAdapter = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				// Calling super keeps the adapter attached to the contained FROM and TO status
				// objects, so edits to their operator or value reach this method too.
				super.notifyChanged(notification);
				if (ignoreEvents) {
					return;
				}
				// REMOVING_ADAPTER arrives while the adapter is being detached, as in dispose, and
				// carries no model change to show.
				if (notification.getEventType() != Notification.REMOVING_ADAPTER) {
					handleModelUpdate();
				}
			}
		};
		filter.eAdapters().add(contentAdapter);

		operatorField.setActionsUndoable(true);
		valueField.setActionsUndoable(true);
	}

	/**
	 * FROM takes priority over TO when both are set. For example, FROM OFF with TO set to a
	 * non-OFF operator selects To and loads TO's operator and value. Nothing is refreshed while
	 * any of the four values is null.
	 */
	private void handleModelUpdate() {
		StatusFilterOperatorType filterOperatorFrom = fromenablestatus.getFilterOperator();
		FilterValueType4 filterValueFrom = fromenablestatus.getFilterValue();
		StatusFilterOperatorType filterOperatorTo = toenablestatus.getFilterOperator();
		FilterValueType4 filterValueTo = toenablestatus.getFilterValue();

		if (filterOperatorFrom == null || filterValueFrom == null|| filterOperatorTo == null || filterValueTo == null) {
			return;
		}
		// Set before touching any combo so the selector listener and the operator combo ignore
		// these programmatic selections; it is cleared at the end and is never set on the early
		// null return.
		setCombosIgnoreEvents(true);
		if (filterOperatorFrom.equals(StatusFilterOperatorType.OFF) && filterOperatorTo.equals(StatusFilterOperatorType.OFF)) {
			stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.All));
			operatorField.setEnabled(false);
			valueField.setEnabled(false);
		} else if (!filterOperatorFrom.equals(StatusFilterOperatorType.OFF)) {
			stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.From));
			setFromSelectedAndEnable(true);
			operatorField.setSelection(filterOperatorFrom);
			valueField.setSelection((filterValueFrom));
		} else if (!filterOperatorTo.equals(StatusFilterOperatorType.OFF)) {
			stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.To));
			setFromSelectedAndEnable(false);
			operatorField.setSelection(filterOperatorTo);
			valueField.setSelection((filterValueTo));
		}
		setCombosIgnoreEvents(false);
	}

	private void setCombosIgnoreEvents(boolean state) {
		this.ignoreEvents = state;
		operatorField.ignoreEvents(state);
	}

	@Override
	public void dispose() {
		// Removing the adapter stops model notifications reaching a disposed row; nulling it makes
		// a second dispose skip the removal.
		if (filter != null && contentAdapter != null) {
			filter.eAdapters().remove(contentAdapter);
			contentAdapter = null;
		}
		operatorField.dispose();
		valueField.dispose();
	}

	/**
	 * Uses the same FROM-before-TO priority as handleModelUpdate, but treats a null operator like
	 * OFF, so an unset model starts at All.
	 */
	private void initStateChangesCombo() {
		StatusFilterOperatorType fromFilterOperator = fromenablestatus.getFilterOperator();
		StatusFilterOperatorType toFilterOperator = toenablestatus.getFilterOperator();

		if (fromFilterOperator != null && !StatusFilterOperatorType.OFF.equals(fromFilterOperator)) {
			stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.From));
		} else if (toFilterOperator != null && !StatusFilterOperatorType.OFF.equals(toFilterOperator)) {
			stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.To));
		} else { // Both operators are OFF or unset
			stateChangeField.setSelection(new StructuredSelection(EnableStateChangeOptions.All));
		}
	}

	private void addStateFilterControlOfCombos() {
		stateChangeField.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {

				if (ignoreEvents) {
					return;
				}

				IStructuredSelection selection = stateChangeField.getStructuredSelection();
				Object selectedValue = selection.getFirstElement();

				// All turns both sides off through the operator combo, while From and To point
				// both combos at the matching status element and enable them; any other selection,
				// such as an empty one, changes nothing.
				if (EnableStateChangeOptions.All.equals(selectedValue)) {
					setOperatorAndValueOff();
				} else if (EnableStateChangeOptions.From.equals(selectedValue)) {
					setFromSelectedAndEnable(true);
				} else if (EnableStateChangeOptions.To.equals(selectedValue)) {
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
	 * true targets fromenablestatus and false targets toenablestatus, for both the operator and
	 * the value combo.
	 */
	private void setFromSelectedAndEnable(boolean isFromSelected) {
		operatorField.setEnabled(true);
		operatorField.setFromSelected(isFromSelected);
		valueField.setEnabled(true);
		valueField.setFromSelected(isFromSelected);		
	}

	@Override
	protected void initModelObjects(Rule rule) {
		ProgramEnableCondition condition = rule.getProgramEnableCondition();
		filter = condition.getProgramEnableFilter();
		
		fromenablestatus = filter.getFROMENABLESTATUS();
		if (fromenablestatus == null) {
			fromenablestatus = PolicyFactory.eINSTANCE.createFROMENABLESTATUSType1();
			filter.setFROMENABLESTATUS(fromenablestatus);
		}
		StatusFilterOperatorType filterOperator = fromenablestatus.getFilterOperator();
		if (filterOperator == null) {
			filterOperator = StatusFilterOperatorType.OFF;
		}
		fromenablestatus.setFilterOperator(filterOperator);

		FilterValueType4 filterValue = fromenablestatus.getFilterValue();
		if (filterValue == null || filterValue.equals(FilterValueType4.__)) {
			filterValue = FilterValueType4.ENABLED;
		}
		fromenablestatus.setFilterValue(filterValue);

		toenablestatus = filter.getTOENABLESTATUS();
		if (toenablestatus == null) {
			toenablestatus = PolicyFactory.eINSTANCE.createTOENABLESTATUSType1();
			filter.setTOENABLESTATUS(toenablestatus);
		}
		StatusFilterOperatorType filterOperator1 = toenablestatus.getFilterOperator();
		if (filterOperator1 == null) {
			filterOperator1 = StatusFilterOperatorType.OFF;
		}
		toenablestatus.setFilterOperator(filterOperator1);

		FilterValueType4 filterValue1 = toenablestatus.getFilterValue();
		if (filterValue1 == null || filterValue1.equals(FilterValueType4.__)) {
			filterValue1 = FilterValueType4.ENABLED;
		}
		toenablestatus.setFilterValue(filterValue1);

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
	 * Items come from EnableStateChangeOptions.getAllValues and are labelled by their display
	 * strings; any other element falls back to the default LabelProvider text.
	 */
	protected ComboViewer createEnableStateFromToAllCombo(Composite panel, DetailsFieldFactory detailsFieldFactory) {
		ComboViewer comboViewer;
		comboViewer = detailsFieldFactory.createCombo(panel, true);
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
	 * Both status objects and their operator features are handed to the combo so it can write
	 * either side; setFromSelected later chooses which one.
	 */
	protected ProgramEnableRowOperatorCombo createOperatorFieldNoBinding(Composite panel, DetailsFieldFactory detailsFieldFactory) {
		ProgramEnableRowOperatorCombo comboViewer;
		comboViewer = new ProgramEnableRowOperatorCombo(panel, detailsFieldFactory, getOperatorSorter(), fromenablestatus, PolicyPackage.eINSTANCE.getFROMENABLESTATUSType1_FilterOperator(), toenablestatus, PolicyPackage.eINSTANCE.getTOENABLESTATUSType1_FilterOperator());
		return comboViewer;
	}

	protected ProgramEnableRowValueCombo createValueComboNoBinding(Composite editPanel, DetailsFieldFactory detailsFieldFactory) {
		ProgramEnableRowValueCombo comboViewer;
		comboViewer = new ProgramEnableRowValueCombo(editPanel, detailsFieldFactory, getValueSorter(), fromenablestatus,
				PolicyPackage.eINSTANCE.getFROMENABLESTATUSType1_FilterValue(), toenablestatus, PolicyPackage.eINSTANCE.getTOENABLESTATUSType1_FilterValue());
		return comboViewer;
	}
	
}
