/*
 * Reports the selected table row index, which NameValidator skips when checking duplicates.
 */
package com.ibm.cics.policy.ui.editors.staticdata;

public interface ITableSelection {

	int getSelectionIndex();
}
