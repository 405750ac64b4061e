/*
 * Stand-in for the maker's event-processing model library: EMConstants, its interface of shared
 * constants. The code implements it but reads none of its constants, so it is empty.
 */
package com.ibm.cics.ep.model;

public interface EMConstants {
}
