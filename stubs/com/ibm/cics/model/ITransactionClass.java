/*
 * Stand-in for the maker's resource model library: ITransactionClass, a transaction class resource.
 */
package com.ibm.cics.model;

public interface ITransactionClass extends ICICSResource {
}
