package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FilterValueType2;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This is a viewer filter for the percentage combo. It always filters out the value __ which
 * means not set. It can also be used to filter a particular value.
 * 
 */
public class PercentageViewerFilter extends ViewerFilter {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM "+ //$NON-NLS-1$
			"5655-Y04 (c) Copyright IBM Corp. 2016"+ //$NON-NLS-1$
			" All Rights Reserved."+ //$NON-NLS-1$
			" US Government Users Restricted Rights - Use, duplication or disclosure"+ //$NON-NLS-1$
			" restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private FilterValueType2 valueToHide;

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof FilterValueType2) {
			FilterValueType2 value = ((FilterValueType2) element);
			// __ is hidden in every case; valueToHide also hides one more value, and a null
			// valueToHide hides nothing more.
			if (FilterValueType2.__.equals(value) || valueToHide != null && valueToHide.equals(value)) {
				return false;
			}
		}
		// Elements of other types are always shown.
		return true;
	}

	/**
	 * Used to set a value to hide, it must match using equals
	 * 
	 * @param valueToHide
	 */
	public void setValueToHide(FilterValueType2 valueToHide) {
		// Null removes the extra hidden value; the viewer needs a refresh before the change shows.
		this.valueToHide = valueToHide;
	}

}
