package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

/**
 * A superclass to support rows that are based on data types
 * with explicit filter operator options.
 * This does NOT use imperative validation.
 */
abstract public class AbstractFilterByTypeEMFRow extends AbstractFilterEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017, 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	protected final AbstractVersioningFilterSection parentFilter;


	/**
	 * Constructor
	 * 
	 * @param parentFilter - The container holding this filter
	 * @param fieldFactory - used to create fields on this row
	 * @param rule - The rule from which this field will be edited
	 */
	public AbstractFilterByTypeEMFRow(AbstractVersioningFilterSection parentFilter, DetailsFieldFactory fieldFactory, Rule rule) {
		super(fieldFactory);
		this.parentFilter = parentFilter;

		// A subclass override of initModelObjects runs before the subclass's field initialisers.
		// Fields assigned there can be overwritten by those initialisers afterwards.
		initModelObjects(rule);
	}

	/**
	 * Subclasses implement this method to initialise model objects and listeners
	 * 
	 * @param rule - The rule on which this resource is being edited
	 */
	abstract protected void initModelObjects(final Rule rule);
}
