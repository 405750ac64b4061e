/*
 * Sorts FilterValueType2 entries in a JFace viewer by their integer value, so percentages appear
 * in numeric order; any other pair of elements uses the inherited ViewerSorter comparison.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.FilterValueType2;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * This is a sorter for percentage values, ordered by their numeric value.
 * 
 */
public class PercentageSorter extends ViewerSorter {
	static final String COPYRIGHT = "Licensed Materials - Property of IBM "+ //$NON-NLS-1$
			"5655-Y04 (c) Copyright IBM Corp. 2016"+ //$NON-NLS-1$
			" All Rights Reserved."+ //$NON-NLS-1$
			" US Government Users Restricted Rights - Use, duplication or disclosure"+ //$NON-NLS-1$
			" restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof FilterValueType2 && e2 instanceof FilterValueType2) {
			int e1Value = ((FilterValueType2) e1).getValue();
			int e2Value = ((FilterValueType2) e2).getValue();
			// A negative result puts e1 first; for values 10 and 25 this returns 10 - 25 = -15, so
			// 10 sorts before 25.
			return e1Value - e2Value;
		}
		return super.compare(viewer, e1, e2);
	}

}
