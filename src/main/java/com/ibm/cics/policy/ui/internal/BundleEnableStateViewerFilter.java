/*
 * Filters combo entries of the FilterValueType6 enumeration, hiding the __ literal and any value
 * in a caller-supplied list. Elements of any other type always pass.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FilterValueType6;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class BundleEnableStateViewerFilter extends ViewerFilter {

	static final String COPYRIGHT = "Licensed Materials - Property of Acme 5655-Y04 (c) Copyright Acme Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by"
			+ " GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	/**
	 * Held by reference as given; null means only the __ literal is hidden.
	 */
	private List<FilterValueType6> valuesToHide;
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof FilterValueType6) {
			FilterValueType6 value = (FilterValueType6)element;
			// The __ literal is hidden whether or not a list has been set.
			if (FilterValueType6.__.equals(value)) return false;
			if (valuesToHide != null && valuesToHide.contains(value)) return false;
		}
		return true;
	}

	/**
	 * Stored as is; the viewer shows the new set only once its filters run again.
	 */
	public void setValuesToHide(List<FilterValueType6> valuesToHide) {
		this.valuesToHide = valuesToHide;
	}

}
