/*
 * A closed set of open state change options, All, From and To, each with a display label. Only
 * these three exist, because the constructor is private, so == is enough to tell them apart.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.ui.internal.Messages;

public class OpenStateChangeOptions {
	
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	public static final OpenStateChangeOptions All = new OpenStateChangeOptions(Messages.PolicySystemRule_OpenStateChangeOptions_All);
	public static final OpenStateChangeOptions From = new OpenStateChangeOptions(Messages.PolicySystemRule_OpenStateChangeOptions_From);
	public static final OpenStateChangeOptions To = new OpenStateChangeOptions(Messages.PolicySystemRule_OpenStateChangeOptions_To);
	/**
	 * Holds All, From and To in that order for getAllValues.
	 */
	private static final OpenStateChangeOptions[] allValues = new OpenStateChangeOptions[]{All, From, To};
	
	private final String displayString;
	
	/**
	 * @return the allValues
	 */
	public static OpenStateChangeOptions[] getAllValues() {
		// Hands out the shared array itself, so its contents must be treated as read-only.
		return allValues;
	}

	private OpenStateChangeOptions(String displayString){
		this.displayString = displayString;
	}
	
	public String getDisplayString(){
		return this.displayString;
	}

}
