/*
 * Edits a bundle enable-state change filter through two lists that data binding ties to the FROM
 * and TO filter values of the rule, where the FROM choice restricts which TO values are offered.
 * initModelObjects makes sure the filter and both status objects exist, then derives each operator
 * from its value: ANY gives OFF and anything else gives EQ. BundleEnableStateFilterHelper
 * recomputes the TO list from the FROM value, both after a FROM selection in the UI and after any
 * model change the content adapter sees. updateToStateFilter then writes the resulting TO value
 * and its operator. The ignoreEvents flag stops those writes from re-entering the adapter.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.BundleEnableCondition;
import com.ibm.cics.policy.model.policy.BundleEnableFilterType;
import com.ibm.cics.policy.model.policy.FROMENABLESTATUSType2;
import com.ibm.cics.policy.model.policy.FilterValueType5;
import com.ibm.cics.policy.model.policy.FilterValueType6;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.StatusFilterOperatorType;
import com.ibm.cics.policy.model.policy.TOENABLESTATUSType2;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.BundleEnableStateFilterHelper;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.BundleEnableStateViewerFilter;
import com.ibm.cics.policy.ui.internal.EMFListViewer;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class SystemBundleEnableStateChangesRow extends AbstractFilterByTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Filled by initModelObjects. The observables created in the constructor read these fields, so
	 * they must be set before the value lists are built.
	 */
	public FROMENABLESTATUSType2 fromEnableStatus;
	public TOENABLESTATUSType2 toEnableStatus;

	/**
	 * The same filter instance is handed to the helper together with both lists.
	 */
	private final BundleEnableStateViewerFilter toEnableStateFilter;

	public final EMFListViewer fromEnableStatusViewer;
	public final EMFListViewer toEnableStatusViewer;
	private BundleEnableFilterType filter;
	private final BundleEnableStateFilterHelper bundleEnableFilterHelper;
	private EContentAdapter contentAdapter;

	/**
	 * True only inside handleModelUpdate. The content adapter ignores notifications while it is
	 * set, so the TO writes made there do not call handleModelUpdate again.
	 */
	private boolean ignoreEvents;

	public SystemBundleEnableStateChangesRow(AbstractVersioningFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, Rule rule) {
		super(parentFilter, fieldFactory, rule);

		fieldFactory.createColumnHeading(panel, ""); //$NON-NLS-1$

		// Each list is bound to the filter value feature of one status object through an
		// editing-domain observable, so a list selection reaches the model through the domain.
		this.fromEnableStatusViewer = createValueList(panel, fieldFactory, getValue1Feature(), getValue1ModelObservableValue());
		this.toEnableStatusViewer = createValueList(panel, fieldFactory, getValue2Feature(), getValue2ModelObservableValue());

		// Ignore the __ value in from states option for the "before" setting
		fromEnableStatusViewer.setViewerFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (FilterValueType5.__.equals(element)) {
					return false;
				}
				return true;
			}
		});

		// Restrict the to-state list according to the from-state selection
		this.toEnableStateFilter = new BundleEnableStateViewerFilter();
		toEnableStatusViewer.setViewerFilter(toEnableStateFilter);
		this.bundleEnableFilterHelper = new BundleEnableStateFilterHelper(fromEnableStatusViewer, toEnableStatusViewer, toEnableStateFilter);
		// Runs before the listeners are attached, aligning the TO list and TO value with the FROM
		// value loaded from the model.
		setToEnableState(bundleEnableFilterHelper);
		addBundleFromEnableStateListener();
		addBundleToEnableStateListener();

		contentAdapter = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				// The super call keeps the adapter attached to the status objects contained in the
				// filter, so their changes are delivered here.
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
		// Added last, so the model writes made during setup, including those from
		// setToEnableState, do not reach handleModelUpdate.
		filter.eAdapters().add(contentAdapter);
	}

	/**
	 * Re-derives the TO list from any model change, including changes not made through these
	 * lists. If the helper returns a new TO value, it is written together with its matching
	 * operator.
	 */
	private void handleModelUpdate() {

		// check that we have not been triggered by the removal of the selected value
		// when the operator is turned off
		StatusFilterOperatorType filterOperatorFrom = fromEnableStatus.getFilterOperator();
		FilterValueType5 filterValueFrom = fromEnableStatus.getFilterValue();
		StatusFilterOperatorType filterOperatorTo = toEnableStatus.getFilterOperator();
		FilterValueType6 filterValueTo = toEnableStatus.getFilterValue();

		if ((filterOperatorFrom == null) || (filterValueFrom == null) ||(filterOperatorTo == null) || (filterValueTo == null)) {
			return; // we have just triggered the dispose
		}

		setCombosIgnoreEvents(true);

		// Uses the FROM value stored in the model, not the FROM list's current selection.
		FilterValueType6 newSelection = bundleEnableFilterHelper.setToEnableStateListBasedOnFromStateSelection(filterValueFrom);

		// only update while the to-state list is still alive
		if(!toEnableStatusViewer.getListViewer().getList().isDisposed() ){
			updateToStateFilter(newSelection);//Update rule with new state.
		}

		setCombosIgnoreEvents(false);
	}

	/**
	 * The rule must already hold a BundleEnableCondition; only a missing filter is created here.
	 */
	@Override
	protected void initModelObjects(Rule rule) {

		BundleEnableCondition condition = rule.getBundleEnableCondition();
		filter = condition.getBundleEnableFilter();

		//Existing filter may not contain a BundleEnableFilterType
		if(filter == null) {
			filter = PolicyFactory.eINSTANCE.createBundleEnableFilterType();
			condition.setBundleEnableFilter(filter);
		}

		fromEnableStatus = filter.getFROMENABLESTATUS();
		if (fromEnableStatus == null) {
			//Create default objects on first showing - note different default to bundle availability
			fromEnableStatus = PolicyFactory.eINSTANCE.createFROMENABLESTATUSType2();
			fromEnableStatus.setFilterValue(FilterValueType5.ANY);
			fromEnableStatus.setFilterOperator(StatusFilterOperatorType.OFF);
		}
		// The FROM status is set back on the filter on every call, even when it was read from the
		// filter.
		filter.setFROMENABLESTATUS(fromEnableStatus);

		toEnableStatus = filter.getTOENABLESTATUS();
		if (toEnableStatus == null) {
			toEnableStatus = PolicyFactory.eINSTANCE.createTOENABLESTATUSType2();
			toEnableStatus.setFilterValue(FilterValueType6.ANY);
			toEnableStatus.setFilterOperator(StatusFilterOperatorType.OFF);
		}
		filter.setTOENABLESTATUS(toEnableStatus);

		//Set operators and value defaults
		StatusFilterOperatorType operatorType = fromEnableStatus.getFilterOperator();
		if (operatorType == null) {
			operatorType = StatusFilterOperatorType.OFF;
		}
		fromEnableStatus.setFilterOperator(operatorType);

		operatorType = toEnableStatus.getFilterOperator();
		if (operatorType == null) {
			operatorType = StatusFilterOperatorType.OFF;
		}
		fromEnableStatus.setFilterOperator(operatorType);

		// Both values are normalized the same way: null or __ becomes ANY.
		FilterValueType5 valueType = fromEnableStatus.getFilterValue();
		if (valueType == null || valueType.equals(FilterValueType5.__)) {
			valueType = FilterValueType5.ANY;
		}
		fromEnableStatus.setFilterValue(valueType);

		FilterValueType6 valueType2 = toEnableStatus.getFilterValue();
		if (valueType2 == null || valueType2.equals(FilterValueType6.__)) {
			valueType2 = FilterValueType6.ANY;
		}
		toEnableStatus.setFilterValue(valueType2);

		// Example: a stored FROM value of ANY with operator EQ ends as ANY with OFF, and any value
		// other than ANY ends with EQ, whatever operator was stored.
		if(valueType == FilterValueType5.ANY) {
			operatorType = StatusFilterOperatorType.OFF;
		} else {
			operatorType = StatusFilterOperatorType.EQ;
		}

		fromEnableStatus.setFilterOperator(operatorType);

		if(valueType2 == FilterValueType6.ANY) {
			operatorType = StatusFilterOperatorType.OFF;
		}else {
			operatorType = StatusFilterOperatorType.EQ;
		}

		toEnableStatus.setFilterOperator(operatorType);
	}

	/**
	 * On a FROM selection, ANY turns the FROM operator off and any other value sets EQ. The TO
	 * list is then re-derived, and the TO value may change with it. The FROM value itself reaches
	 * the model through the list's binding.
	 */
	private void addBundleFromEnableStateListener() {
		fromEnableStatusViewer.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				Object object = fromEnableStatusViewer.getSelection();
				if(FilterValueType5.ANY.equals(object)){
					fromEnableStatus.setFilterOperator(StatusFilterOperatorType.OFF);
				}
				else {
					fromEnableStatus.setFilterOperator(StatusFilterOperatorType.EQ);
				}
				FilterValueType6 newSelection = bundleEnableFilterHelper.setToEnableStateListBasedOnFromStateSelection(object);
				updateToStateFilter(newSelection);
			}

		});
	}

	/**
	 * Only the TO operator is set here; the TO value reaches the model through the TO list's
	 * binding.
	 */
	private void addBundleToEnableStateListener() {
		toEnableStatusViewer.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				Object object = toEnableStatusViewer.getSelection();
				if(FilterValueType6.ANY.equals(object)){
					toEnableStatus.setFilterOperator(StatusFilterOperatorType.OFF);
				}
				else {
					toEnableStatus.setFilterOperator(StatusFilterOperatorType.EQ);
				}
			}
		});
	}

	protected void setToEnableState(BundleEnableStateFilterHelper filterHelper) {
		// restrict the to-state list to match the current from-state selection
		Object object = fromEnableStatusViewer.getSelection();
		FilterValueType6 newSelection = filterHelper.setToEnableStateListBasedOnFromStateSelection(object);
		updateToStateFilter(newSelection);
	}

	/**
	 * A null newSelection leaves the TO status untouched. Otherwise the value and operator are
	 * written together, keeping OFF paired with ANY and EQ with every other value.
	 */
	protected void updateToStateFilter(FilterValueType6 newSelection) {
		if (newSelection != null) {
			toEnableStatus.setFilterValue(newSelection);

			if(FilterValueType6.ANY.equals(newSelection)) {

				toEnableStatus.setFilterOperator(StatusFilterOperatorType.OFF);
			}else {
				toEnableStatus.setFilterOperator(StatusFilterOperatorType.EQ);
			}
		}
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
	 * The content adapter is removed from the filter here.
	 */
	@Override
	public void dispose() {
		// Removing the adapter delivers REMOVING_ADAPTER to it, and notifyChanged returns on that
		// event without calling handleModelUpdate.
		filter.eAdapters().remove(contentAdapter);
		this.fromEnableStatusViewer.dispose();
		this.toEnableStatusViewer.dispose();
	}

	private void setCombosIgnoreEvents(boolean ignore) {
		ignoreEvents = ignore;
	}

	protected EMFListViewer createValueList(Composite panel, DetailsFieldFactory fieldFactory, EStructuralFeature feature,
			IObservableValue observableValue) {

		EMFListViewer listViewer = new EMFListViewer(panel, fieldFactory, feature, getValueSorter());

		// The binding is made in the data binding context inherited from the superclass.
		listViewer.bindValues(context, observableValue);
		return listViewer;
	}

	/**
	 * @return The model Fromenablestatus Observable value
	 */
	protected IObservableValue getValue1ModelObservableValue() {

		// Created through the editing domain, so values set through this observable are applied as
		// domain commands rather than direct sets.
		IObservableValue fromEnableStatusModelObservableValue = EMFEditObservables.observeValue(domain, fromEnableStatus, getValue1Feature());
		return fromEnableStatusModelObservableValue;
	}

	/**
	 * @return The model ToEnablestatus Observable value
	 */
	protected IObservableValue getValue2ModelObservableValue() {
		// Uses the same editing domain as the FROM observable, but on the TO status object.
		IObservableValue toEnableStatusModelObservableValue = EMFEditObservables.observeValue(domain, toEnableStatus, getValue2Feature());
		return toEnableStatusModelObservableValue;
	}


	/**
	 * @return The Fromenablestatus feature.
	 */
	protected EStructuralFeature getValue1Feature() {
		// Only this single value attribute of the FROM status is bound to the FROM list.
		EStructuralFeature fromEnableStatusFeature = PolicyPackage.Literals.FROMENABLESTATUS_TYPE2__FILTER_VALUE;
		return fromEnableStatusFeature;
	}

	/**
	 * @return The ToEnableStatus feature.
	 */
	protected EStructuralFeature getValue2Feature() {
		EStructuralFeature toEnableStatusFeature = PolicyPackage.Literals.TOENABLESTATUS_TYPE2__FILTER_VALUE;
		return toEnableStatusFeature;
	}
}
