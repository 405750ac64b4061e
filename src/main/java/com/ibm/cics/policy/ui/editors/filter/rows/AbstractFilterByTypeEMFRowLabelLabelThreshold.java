/*
 * Builds one filter row of three cells on a panel: a leading text heading, an integer input, and a
 * trailing text heading. The integer input is created through an inherited helper with the minimum
 * and maximum passed in. The superclass receives the rule. Disposing the row disposes only that
 * integer field, because the row holds no reference to the two headings.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.EMFIntegerField;

import org.eclipse.swt.widgets.Composite;

/**
 * Abstract filter row with the following row elements:
 * <ul>
 * <li>Column 1
 * <li>Threshold
 * <li>Column 3
 * </ul>
 */
public abstract class AbstractFilterByTypeEMFRowLabelLabelThreshold extends AbstractBindingFilterByTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public final EMFIntegerField valueField;
	
	/**
	 * Constructor
	 * 
	 * @param parentFilter
	 * @param panel
	 * @param fieldFactory
	 * @param column1Text
	 * @param column3Text
	 * @param rule
	 * @param minimumValue
	 * @param maximumValue
	 */
	public AbstractFilterByTypeEMFRowLabelLabelThreshold(final AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, String column1Text,
			String column3Text, Rule rule, int minimumValue, int maximumValue) {
		super(parentFilter, fieldFactory, rule);
		
		// Only this leading heading is given the sub-element indent; the trailing heading for
		// column 3 is created without one.
		fieldFactory.createColumnHeading(panel, column1Text, DetailsFieldFactory.SUBELEMENT_INDENT);
		
		// The minimum and maximum are passed to the integer field as its accepted range.
		valueField = createValueField(panel, fieldFactory, minimumValue, maximumValue);

		fieldFactory.createColumnHeading(panel, column3Text);
		
	}

	@Override
	public void dispose() {
		valueField.dispose();
	}
	
}
