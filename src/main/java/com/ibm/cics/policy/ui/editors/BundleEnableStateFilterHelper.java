package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.FilterValueType5;
import com.ibm.cics.policy.model.policy.FilterValueType6;
import com.ibm.cics.policy.ui.internal.BundleEnableStateViewerFilter;
import com.ibm.cics.policy.ui.internal.EMFListViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * Restricts the To State list to the transitions that can follow the chosen From State, and gives
 * a replacement when the current To State no longer fits.
 */
public class BundleEnableStateFilterHelper {
	static final String COPYRIGHT = "Licensed Materials - Property of Acme Software 5655-Y04 (c) Copyright Acme Software 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

	private final EMFListViewer fromEnableStatusViewer;
	private final EMFListViewer toEnableStatusViewer;
	private final BundleEnableStateViewerFilter viewerFilter;

	public BundleEnableStateFilterHelper(EMFListViewer fromEnableStatusViewer, EMFListViewer toEnableStatusViewer, BundleEnableStateViewerFilter viewerFilter) {
		this.fromEnableStatusViewer = fromEnableStatusViewer;
		this.toEnableStatusViewer = toEnableStatusViewer;
		this.viewerFilter = viewerFilter;
	}

	/**
	 * Sets the values in the To State list: values that cannot be selected, given the From State selection, are added to the list of values to hide.
	 * Note: this method is intended to be called only as a response to an event where the From State selection is changed.
	 *
	 * @param object the selected value in the From State list
	 * @return FilterValueType6, the value the choice should be changed to, if the current selection is no longer valid; or null, if the current selection is valid
	 */
	public FilterValueType6 setToEnableStateListBasedOnFromStateSelection(Object object) {
		// Stays empty for ANY or an unmatched value, so every To State is shown again.
		List<FilterValueType6> valuesToHide = new ArrayList<FilterValueType6>();
		FilterValueType6 valueToSet = null;

		// Each branch hides the To States that cannot follow this From State and names the
		// fallback used when the current choice is hidden: ANY in most cases, DISABLED after
		// DISABLING, DISABLING after ENABLED.
		if (!FilterValueType5.ANY.equals(object)) {
			if(FilterValueType5.DISABLED.equals(object)) {
				valuesToHide.add(FilterValueType6.ENABLED);
				valuesToHide.add(FilterValueType6.DISABLED);
				valuesToHide.add(FilterValueType6.DISABLING);
				/** if the new From State selection has made the current To State selection no longer valid, set the To State to Any */
				if (valuesToHide.contains(toEnableStatusViewer.getSelection())) {
					valueToSet = FilterValueType6.ANY;
				}

			} else if (FilterValueType5.DISABLING.equals(object)) {
				// ANY is hidden as well, so a From State of DISABLING allows only DISABLED as a To
				// State.
				valuesToHide.add(FilterValueType6.ANY);
				valuesToHide.add(FilterValueType6.ENABLED);
				valuesToHide.add(FilterValueType6.ENABLING);
				valuesToHide.add(FilterValueType6.DISABLING);
				valuesToHide.add(FilterValueType6.DISCARDING);
				/** if the new From State selection has made the current To State selection no longer valid, set the To State to DISABLED */
				if (valuesToHide.contains(toEnableStatusViewer.getSelection())) {
					valueToSet = FilterValueType6.DISABLED;
				}

			} else if (FilterValueType5.ENABLED.equals(object)) {
				// After ENABLED only DISABLING is left visible.
				valuesToHide.add(FilterValueType6.ANY);
				valuesToHide.add(FilterValueType6.ENABLED);
				valuesToHide.add(FilterValueType6.ENABLING);
				valuesToHide.add(FilterValueType6.DISABLED);
				valuesToHide.add(FilterValueType6.DISCARDING);
				/** if the new From State selection has made the current To State selection no longer valid, set the To State to DISABLING */
				if (valuesToHide.contains(toEnableStatusViewer.getSelection())) {
					valueToSet = FilterValueType6.DISABLING;
				}

			} else if (FilterValueType5.ENABLING.equals(object)) {
				valuesToHide.add(FilterValueType6.ENABLING);
				valuesToHide.add(FilterValueType6.DISABLING);
				valuesToHide.add(FilterValueType6.DISCARDING);
				/** if the new From State selection has made the current To State selection no longer valid, set the To State to Any */
				if (valuesToHide.contains(toEnableStatusViewer.getSelection())) {
					valueToSet = FilterValueType6.ANY;
				}

			} else if (FilterValueType5.INITIAL.equals(object)) {
				valuesToHide.add(FilterValueType6.ENABLED);
				valuesToHide.add(FilterValueType6.DISABLED);
				valuesToHide.add(FilterValueType6.DISCARDING);
				/** if the new From State selection has made the current To State selection no longer valid, set the To State to Any */
				if (valuesToHide.contains(toEnableStatusViewer.getSelection())) {
					valueToSet = FilterValueType6.ANY;
				}
			}
		}

		// The filter is replaced on every call, so values hidden for an earlier From State become
		// visible again.
		viewerFilter.setValuesToHide(valuesToHide);

		/** if the list of the toEnableStatusViewer has not been disposed, refresh it */
		if (!toEnableStatusViewer.getListViewer().getList().isDisposed()) {
			toEnableStatusViewer.refresh();
		}

		return valueToSet;
	}
}
