/*
 * A closed set of three enable state change options (All, From, To), each holding a label from
 * Messages. No other instance can be made, because the constructor is private.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.ui.internal.Messages;

public class EnableStateChangeOptions {
	
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	public static final EnableStateChangeOptions All = new EnableStateChangeOptions(Messages.PolicySystemRule_EnableStateChangeOptions_All);
	public static final EnableStateChangeOptions From = new EnableStateChangeOptions(Messages.PolicySystemRule_EnableStateChangeOptions_From);
	public static final EnableStateChangeOptions To = new EnableStateChangeOptions(Messages.PolicySystemRule_EnableStateChangeOptions_To);
	/**
	 * Lists the three options in the order All, From, To.
	 */
	private static final EnableStateChangeOptions[] allValues = new EnableStateChangeOptions[]{All, From, To};
	
	private final String displayString;
	
	/**
	 * @return the allValues
	 */
	public static EnableStateChangeOptions[] getAllValues() {
		// The same array object is returned on every call; writing into it would change what all
		// later callers see.
		return allValues;
	}

	private EnableStateChangeOptions(String displayString){
		this.displayString = displayString;
	}
	
	public String getDisplayString(){
		return this.displayString;
	}

}
