/*
 * Keeps a threshold filter's value combo consistent with the operator combo. For OFF, the value
 * combo is disabled. For GHT, _50 is hidden, and for GLT, _100 is hidden. Any other operator hides
 * nothing. The hidden value is passed to the PercentageViewerFilter, and an enabled combo is
 * refreshed so the filter takes effect. The caller receives a replacement value to apply whenever
 * the current value has just been hidden.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.FilterValueType2;
import com.ibm.cics.policy.model.policy.ThresholdFilterOperatorType;
import com.ibm.cics.policy.ui.internal.EMFComboViewer;
import com.ibm.cics.policy.ui.internal.PercentageViewerFilter;

public class PercentageFilterHelper {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 " //$NON-NLS-1$
			+ "(c) Copyright IBM Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	private final EMFComboViewer operatorCombo;
	private final EMFComboViewer valueCombo;
	private final PercentageViewerFilter viewerFilter;

	public PercentageFilterHelper(final EMFComboViewer operatorCombo, final EMFComboViewer valueCombo, PercentageViewerFilter viewerFilter) {
		this.operatorCombo = operatorCombo;
		this.valueCombo = valueCombo;
		this.viewerFilter = viewerFilter;
	}

	
	
	/**
	 * Example: operator GLT with _100 selected gives valueToHide _100, the combo is refreshed
	 * without it, and _90 is returned; with _80 selected, the method returns null. The selection
	 * itself is never changed here, so the caller must apply the returned value.
	 */
	public FilterValueType2 setThresholdFilterEnabledBasedOnOperatorSelection() {
		final Object object = operatorCombo.getSelection();
		boolean enableValueCombo = true;
		FilterValueType2 valueToHide = null;
		FilterValueType2 valueToSet = null;
		
		if(ThresholdFilterOperatorType.OFF.equals(object)){
			enableValueCombo = false;
		}else if(ThresholdFilterOperatorType.GHT.equals(object)){
			valueToHide = FilterValueType2._50;
			if(valueToHide.equals(valueCombo.getSelection())){
				valueToSet = FilterValueType2._60;
			}
		}else if(ThresholdFilterOperatorType.GLT.equals(object)){
			valueToHide = FilterValueType2._100;
			if(valueToHide.equals(valueCombo.getSelection())){
				valueToSet = FilterValueType2._90;
			}
		}
		// Set before the refresh below so the refresh applies it; for OFF the hidden value is
		// cleared to null, but the disabled combo is not refreshed.
		viewerFilter.setValueToHide(valueToHide);

		valueCombo.setEnabled(enableValueCombo);
		if(enableValueCombo){
			valueCombo.refresh();
		}
		
		return valueToSet;
	}
	
}
