/*
 * Lays out a header row for a filter grid: the constructor passes its three heading strings, in
 * order, to the field factory, which creates each one on the given panel. The row keeps no state
 * after construction.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.swt.widgets.Composite;

/**
 * Abstract filter row with the following row elements:
 * <ul>
 * <li>Column 1
 * <li>Column 2
 * <li>Column 3
 * </ul>
 */
public abstract class AbstractFilterByTypeEMFRowLabelLabelLabel 
{	
	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Constructor
	 */
	public AbstractFilterByTypeEMFRowLabelLabelLabel(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, String column1Heading, String column2Heading,
			String column3Heading, Rule rule) {

		// Headings are created in column order, column 1 first, then 2, then 3, with one factory
		// call each.
		fieldFactory.createColumnHeading(panel, column1Heading);
		fieldFactory.createColumnHeading(panel, column2Heading);
		fieldFactory.createColumnHeading(panel, column3Heading);
	} 

}
