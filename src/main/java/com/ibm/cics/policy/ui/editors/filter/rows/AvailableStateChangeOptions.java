/*
 * Defines a fixed set of three state-change options, All, From and To, each carrying a display
 * string taken from Messages. The private constructor keeps these the only instances, so they can
 * be compared by identity.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.ui.internal.Messages;

public class AvailableStateChangeOptions {
	
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	public static final AvailableStateChangeOptions All = 
			new AvailableStateChangeOptions(Messages.PolicySystemRule_AvailableStateChangeOptions_All);
	
	public static final AvailableStateChangeOptions From = 
			new AvailableStateChangeOptions(Messages.PolicySystemRule_AvailableStateChangeOptions_From);
	
	public static final AvailableStateChangeOptions To = 
			new AvailableStateChangeOptions(Messages.PolicySystemRule_AvailableStateChangeOptions_To);
	
	/**
	 * This order is the order getAllValues reports, and every caller receives this same array
	 * instance.
	 */
	private static final AvailableStateChangeOptions[] allValues = new AvailableStateChangeOptions[]{All, From, To};
	
	public static AvailableStateChangeOptions[] getAllValues() {
	        return allValues;
	}

	private final String displayString;

	private AvailableStateChangeOptions(String displayString) {

		this.displayString = displayString;
	}
	
	public String getDisplayString() {

		return displayString;
	}
	
}
