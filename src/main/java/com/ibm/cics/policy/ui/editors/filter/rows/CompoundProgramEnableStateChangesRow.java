/*
 * Shows the "to" enable status in a compound program-enable condition as a combo and keeps the two
 * in step. initModelObjects runs before the constructor body reads its fields. It finds or creates
 * the TOENABLESTATUS element and fills in an EQ operator and an ENABLED value where they are
 * missing. The constructor builds the combo over that element and hides the blank literal. It then
 * adds a content adapter to the filter, so that each model change is pushed back into the combo
 * until dispose removes the adapter.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.EqOperatorType;
import com.ibm.cics.policy.model.policy.FilterValueType4;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.ProgramEnableFilterSimpleType;
import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType7;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.CompoundProgramEnableRowValueCombo;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("restriction")
public class CompoundProgramEnableStateChangesRow extends AbstractFilterBySimpleTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	public final CompoundProgramEnableRowValueCombo valueField;
	
	private ProgramEnableFilterSimpleType filter;
	private TOENABLESTATUSType7 toenablestatus;
	private EContentAdapter contentAdapter;
	
	/**
	 * Constructor
	 * 
	 * @param parentFilter
	 * @param panel
	 * @param fieldFactory
	 * @param condition
	 */
	public CompoundProgramEnableStateChangesRow(AbstractCompoundConditionFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory,
			SimpleSystemCondition condition) {
		
		// The label passed up is the "To" wording, because this row only edits the target state of
		// the change.
		super(parentFilter, panel, fieldFactory, condition, Messages.PolicySystemRule_EnableStateChangeOptions_To);
		// filter and toenablestatus are set only in initModelObjects, so both must already hold
		// values here; the combo is built over toenablestatus.
		valueField = createValueComboNoBinding(panel, fieldFactory);
				
		// FilterValueType4.__ is never offered as a choice; initModelObjects already turns a
		// stored __ into ENABLED, so the user can't pick it back.
		valueField.setViewerFilter(new ViewerFilter() {
			
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if(FilterValueType4.__.equals(element)) {
					return false;
				}
				return true;
			}
		});

		// EContentAdapter.notifyChanged is called first so that the adapter keeps following
		// objects added to or removed from the filter's contents.
		contentAdapter = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				super.notifyChanged(notification);

				// RESOLVE events come from proxy resolution, not from an edit, so they don't
				// refresh the combo.
				if (notification.getEventType() != Notification.RESOLVE) {
					handleModelUpdate();
				}
			}
		};
		// The adapter is attached here and is removed from the filter again in dispose.
		filter.eAdapters().add(contentAdapter);	

		// Selections made in the combo are recorded as undoable actions.
		valueField.setActionsUndoable(true);
		valueField.setEnabled(true);
	}

	@Override
	public void dispose() {
		// The adapter is taken off before the combo is disposed, so no later model change reaches
		// a disposed widget.
		filter.eAdapters().remove(contentAdapter);
		valueField.dispose();
	}
	
	@Override
	protected void initModelObjects(SimpleSystemCondition condition){
		// The program-enable condition and its filter are expected to exist already; neither is
		// checked for null.
		filter = condition.getProgramEnableCondition().getProgramEnableFilter();
		toenablestatus = filter.getTOENABLESTATUS();
		if (toenablestatus == null) {
			toenablestatus = PolicyFactory.eINSTANCE.createTOENABLESTATUSType7();
			filter.setTOENABLESTATUS(toenablestatus);
		}
		
		// The operator is written back even when it was already set, so a null becomes EQ and any
		// other operator stays as it was.
		EqOperatorType filterOperator = toenablestatus.getFilterOperator();
		if(filterOperator == null){
			filterOperator = EqOperatorType.EQ;
		}
		toenablestatus.setFilterOperator(filterOperator);
		
		FilterValueType4 filterValue = toenablestatus.getFilterValue();
		// A missing value or the blank literal becomes ENABLED; for example, a stored __ is saved
		// as ENABLED and shown as that.
		if(filterValue == null || filterValue.equals(FilterValueType4.__)) {
			filterValue = FilterValueType4.ENABLED;
		}
		toenablestatus.setFilterValue(filterValue);

	}
	
	/**
	 * Copies the current "to" value from the model into the combo; a null value leaves the combo's
	 * selection as it is.
	 */
	private void handleModelUpdate() {
		FilterValueType4 filterValueTo = toenablestatus.getFilterValue();
		if(filterValueTo == null) {
			return;
		}
		
		valueField.setSelection(filterValueTo);
	}

	/**
	 * The combo edits the FilterValue feature of toenablestatus, so this must run after
	 * initModelObjects.
	 */
	protected CompoundProgramEnableRowValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory){
		
		CompoundProgramEnableRowValueCombo comboViewer = new CompoundProgramEnableRowValueCombo(panel,
						fieldFactory, getValueSorter(), toenablestatus, PolicyPackage.eINSTANCE.getTOENABLESTATUSType7_FilterValue());	
		
		return comboViewer;
	}

}
