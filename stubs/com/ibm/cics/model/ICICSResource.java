/*
 * Stand-in for the maker's resource model library: ICICSResource, a resource of a region as the
 * resource views list it.
 */
package com.ibm.cics.model;

public interface ICICSResource {

	/** @return the resource name (up to 8 characters). */
	String getName();
}
