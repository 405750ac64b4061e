/*
 * Lets a rule's file-open filter match on FROMOPENSTATUS or TOOPENSTATUS, using three combos: a
 * state-change choice (All, From, To), an operator combo and a value combo. The operator and value
 * combos are given both status objects and their features; setFromSelected tells them which object
 * to act on. Choosing All disables both combos and calls SetBothValuesOff. Choosing From or To
 * enables them for that side. An EContentAdapter on the filter derives the combo state from the
 * model again after each change, such as an undo. The ignoreEvents flag keeps the widget updates
 * it makes from feeding back into listeners.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.FROMOPENSTATUSType;
import com.ibm.cics.policy.model.policy.FileOpenCondition;
import com.ibm.cics.policy.model.policy.FileOpenFilterType;
import com.ibm.cics.policy.model.policy.FilterValueType1;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOOPENSTATUSType;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.FileOpenRowOperatorCombo;
import com.ibm.cics.policy.ui.internal.FileOpenRowValueCombo;
import com.ibm.cics.policy.ui.internal.Messages;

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

public class SystemFileOpenStateChangesRowForFileOpenStatus extends AbstractFilterByTypeEMFRow  {

	static final String COPYRIGHT =
			Messages.ICopyright;

	/**
	 * The All, From or To choice; it is not bound to the model and only drives the other two
	 * combos.
	 */
	public final ComboViewer stateChangeField;
	public final FileOpenRowOperatorCombo operatorField;
	public final FileOpenRowValueCombo valueField;
	
	private EContentAdapter contentAdapter;
	FileOpenFilterType filter;
	private FROMOPENSTATUSType fromopenstatus;
	private TOOPENSTATUSType toopenstatus;
	/**
	 * True while handleModelUpdate pushes model state into the widgets; the state-change listener
	 * and the content adapter return early while it is set.
	 */
	private boolean ignoreEvents;
	
	public SystemFileOpenStateChangesRowForFileOpenStatus(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, fieldFactory, rule);
		stateChangeField = createOpenStateFromToAllCombo(panel, fieldFactory);
		operatorField = createOperatorFieldNoBinding(panel, fieldFactory);
		valueField = createValueComboNoBinding(panel, fieldFactory);
		// OFF is hidden from the operator combo; the row is switched off by choosing All instead.
		operatorField.setViewerFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (StatusFilterOperatorType.OFF.equals(element)){
					return false;
				} else {
					return true;
				}
			}
		});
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
		
		// The listener is added before initStateChangesCombo sets the first selection, and
		// ComboViewer.setSelection fires selection listeners. That first selection therefore also
		// enables or disables the combos, and for All calls SetBothValuesOff.
		addStateFilterControlOfCombos();
		
		initStateChangesCombo();
		
		contentAdapter = new EContentAdapter() {

			@Override
			public void notifyChanged(Notification notification) {
				// The super call comes before the ignoreEvents check so EContentAdapter keeps
				// tracking added and removed child objects even while updates are ignored.
				super.notifyChanged(notification);
				if(ignoreEvents) return;
				// Removing-adapter notifications come from detaching the adapter, not from model
				// edits, so they do not refresh the widgets.
				if (notification.getEventType() != Notification.REMOVING_ADAPTER) {
					handleModelUpdate();
				}
			}
		};
		// Because it is an EContentAdapter on the filter, it also hears changes inside the
		// contained from and to status objects.
		filter.eAdapters().add(contentAdapter);
		
		operatorField.setActionsUndoable(true);
		valueField.setActionsUndoable(true);
		
	}

	private void handleModelUpdate() {
		StatusFilterOperatorType filterOperatorFrom = fromopenstatus.getFilterOperator();
		FilterValueType1 filterValueFrom = fromopenstatus.getFilterValue();
		
		StatusFilterOperatorType filterOperatorTo = toopenstatus.getFilterOperator();
		FilterValueType1 filterValueTo = toopenstatus.getFilterValue();
		
		// If any of the four values is null, the widgets are left as they are.
		if (filterOperatorFrom == null || filterValueFrom == null || filterOperatorTo == null || filterValueTo == null) {
			return;
		}
		
		// While set, the state-change listener skips the setSelection calls below, so they do not
		// rerun setOperatorAndValueOff or setFromSelectedAndEnable.
		setCombosIgnoreEvents(true);
		// From takes precedence: when neither operator is OFF, the row shows From with the from
		// operator and value, and the to settings are not shown.
		if (filterOperatorFrom.equals(StatusFilterOperatorType.OFF) && filterOperatorTo.equals(StatusFilterOperatorType.OFF)) {
			stateChangeField.setSelection(new StructuredSelection(OpenStateChangeOptions.All));
			operatorField.setEnabled(false);
			valueField.setEnabled(false);
		} else if (!filterOperatorFrom.equals(StatusFilterOperatorType.OFF)) {
			stateChangeField.setSelection(new StructuredSelection(OpenStateChangeOptions.From));
			setFromSelectedAndEnable(true);
			operatorField.setSelection(filterOperatorFrom);
			valueField.setSelection(filterValueFrom);
		} else if (!filterOperatorTo.equals(StatusFilterOperatorType.OFF)) {
			stateChangeField.setSelection(new StructuredSelection(OpenStateChangeOptions.To));
			setFromSelectedAndEnable(false);
			operatorField.setSelection(filterOperatorTo);
			valueField.setSelection(filterValueTo);
		}				
		setCombosIgnoreEvents(false);
		
	}
	
	/**
	 * Only operatorField has an ignore switch; valueField is updated without one.
	 */
	private void setCombosIgnoreEvents(boolean ignore) {
		this.ignoreEvents = ignore;
		operatorField.ignoreEvents(ignore);
	}

	@Override
	public void dispose() {
		// Setting contentAdapter to null lets dispose be called twice without removing the adapter
		// twice.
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
	 * Uses the same From-then-To-then-All precedence as handleModelUpdate, but a null operator
	 * counts as OFF instead of stopping the update.
	 */
	private void initStateChangesCombo() {
		StatusFilterOperatorType fromFilterOperator = fromopenstatus.getFilterOperator();
		StatusFilterOperatorType toFilterOperator = toopenstatus.getFilterOperator();
		if (fromFilterOperator != null && !StatusFilterOperatorType.OFF.equals(fromFilterOperator)) {
			stateChangeField.setSelection(new StructuredSelection(OpenStateChangeOptions.From));
		} else if (toFilterOperator != null && !StatusFilterOperatorType.OFF.equals(toFilterOperator)) {
			stateChangeField.setSelection(new StructuredSelection(OpenStateChangeOptions.To));
		} else {
			stateChangeField.setSelection(new StructuredSelection(OpenStateChangeOptions.All));
		}
	}
	
	private void addStateFilterControlOfCombos() {
		stateChangeField.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if(ignoreEvents) return;
				IStructuredSelection selection = stateChangeField.getStructuredSelection();
				Object selectedValue = selection.getFirstElement();
				if (OpenStateChangeOptions.All.equals(selectedValue)) {
					setOperatorAndValueOff();
				} else if(OpenStateChangeOptions.From.equals(selectedValue)){
					setFromSelectedAndEnable(true);
				} else if(OpenStateChangeOptions.To.equals(selectedValue)) {
					setFromSelectedAndEnable(false);
				}
			}
		});
	}
	
	/**
	 * Disables both combos and lets the operator combo set both the from and the to operators off.
	 */
	private void setOperatorAndValueOff() {
		operatorField.setEnabled(false);
		operatorField.SetBothValuesOff();
		valueField.setEnabled(false);
	}
	
	/**
	 * True points both combos at the from status and false at the to status; both combos are
	 * enabled either way.
	 */
	private void setFromSelectedAndEnable(boolean fromSelected) {
		operatorField.setEnabled(true);
		operatorField.setFromSelected(fromSelected);
		valueField.setEnabled(true);
		valueField.setFromSelected(fromSelected);
	}

	@Override
	protected void initModelObjects(Rule rule) {
		FileOpenCondition condition = rule.getFileOpenCondition();
		// Unlike the file-enable row, a missing filter is not created here; a null condition or
		// filter throws on the next line.
		filter = condition.getFileOpenFilter();
		
		fromopenstatus = filter.getFROMOPENSTATUS();
		if (fromopenstatus == null) {
			// A new from status is attached straight away; its null operator becomes OFF just
			// below.
			fromopenstatus = PolicyFactory.eINSTANCE.createFROMOPENSTATUSType();
			filter.setFROMOPENSTATUS(fromopenstatus);
		}
		StatusFilterOperatorType filterOperator = fromopenstatus.getFilterOperator();
		if (filterOperator == null) {
			filterOperator = StatusFilterOperatorType.OFF;
		}
		fromopenstatus.setFilterOperator(filterOperator);
		
		FilterValueType1 filterValue = fromopenstatus.getFilterValue();
		if (filterValue == null || filterValue.equals(FilterValueType1.__)) { //__ is not usable here, so default to OPEN
			filterValue = FilterValueType1.OPEN;
		}
		fromopenstatus.setFilterValue(filterValue);
		
		
		toopenstatus = filter.getTOOPENSTATUS();
		if (toopenstatus == null) {
			// The to status gets the same defaults as the from status: a null operator becomes
			// OFF, and a null or __ value becomes OPEN.
			toopenstatus = PolicyFactory.eINSTANCE.createTOOPENSTATUSType();
			filter.setTOOPENSTATUS(toopenstatus);
		}

		filterOperator = toopenstatus.getFilterOperator();
		if (filterOperator == null) {
			filterOperator = StatusFilterOperatorType.OFF;
		}
		toopenstatus.setFilterOperator(filterOperator);
		
		filterValue = toopenstatus.getFilterValue();
		if (filterValue == null || filterValue.equals(FilterValueType1.__)) { //__ is not usable here, so default to OPEN
			filterValue = FilterValueType1.OPEN;
		}
		toopenstatus.setFilterValue(filterValue);
	}

	@Override
	protected String getTypeDisplayName() {
		// Returns null, so this row supplies no type display name.
		return null;
	}

	@Override
	protected EDataType getTypeForValidation() {
		return null;
	}

	
	protected ComboViewer createOpenStateFromToAllCombo(Composite panel, DetailsFieldFactory fieldFactory) {
		ComboViewer comboViewer  = fieldFactory.createCombo(panel, true);
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// OpenStateChangeOptions entries show their display string; any other element
				// falls back to the default label text.
				if (element instanceof OpenStateChangeOptions) {
					return ((OpenStateChangeOptions)element).getDisplayString();
				}
				return super.getText(element);
			}
		});
		// The combo lists exactly the entries from getAllValues, in the order that method returns
		// them.
		comboViewer.setInput(OpenStateChangeOptions.getAllValues());
		return comboViewer;		
	}
	
	protected FileOpenRowOperatorCombo createOperatorFieldNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {

		// Reads fromopenstatus and toopenstatus, so both must already be set when the constructor
		// calls this.
		FileOpenRowOperatorCombo comboViewer = new FileOpenRowOperatorCombo(panel,
				fieldFactory, 
				getOperatorSorter(),
				fromopenstatus,
				PolicyPackage.eINSTANCE.getFROMOPENSTATUSType_FilterOperator(),
				toopenstatus,
				PolicyPackage.eINSTANCE.getTOOPENSTATUSType_FilterOperator()
				);
		return comboViewer;
	}

	protected FileOpenRowValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {

		FileOpenRowValueCombo comboViewer = new FileOpenRowValueCombo(panel, 
				fieldFactory, 
				getValueSorter(),
				fromopenstatus,
				PolicyPackage.eINSTANCE.getFROMOPENSTATUSType_FilterValue(), 
				toopenstatus, 
				PolicyPackage.eINSTANCE.getTOOPENSTATUSType_FilterValue()
				);
		return comboViewer;
	}
}
