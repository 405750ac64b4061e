/*
 * Stand-in for the maker's resource model library: ILocalFile, a file resource.
 */
package com.ibm.cics.model;

public interface ILocalFile extends ICICSResource {
}
