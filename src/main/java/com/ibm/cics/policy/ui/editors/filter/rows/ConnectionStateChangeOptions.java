/*
 * A fixed set of three options (All, From, To) for connection state changes, each with its own
 * display label. The private constructor means these three are the only instances, so callers can
 * compare them by reference.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.ui.internal.Messages;

public class ConnectionStateChangeOptions {
	
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	public static final ConnectionStateChangeOptions All = new ConnectionStateChangeOptions(Messages.PolicySystemRule_ConnectionStateChangeOptions_All);
	public static final ConnectionStateChangeOptions From = new ConnectionStateChangeOptions(Messages.PolicySystemRule_ConnectionStateChangeOptions_From);
	public static final ConnectionStateChangeOptions To = new ConnectionStateChangeOptions(Messages.PolicySystemRule_ConnectionStateChangeOptions_To);
	/**
	 * Keeps the order All, From, To, which is the order getAllValues hands out.
	 */
	private static final ConnectionStateChangeOptions[] allValues = new ConnectionStateChangeOptions[]{All, From, To};
	
	private final String displayString;
	
	/**
	 * @return the allValues
	 */
	public static ConnectionStateChangeOptions[] getAllValues() {
		// Returns the shared array itself, not a copy, so callers must not change its elements.
		return allValues;
	}

	private ConnectionStateChangeOptions(String displayString){
		this.displayString = displayString;
	}
	
	public String getDisplayString(){
		return this.displayString;
	}

}
