package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.emf.ecore.EDataType;
import org.eclipse.swt.widgets.Composite;

/**
 * A superclass to support rows that are based on 
 * a single filter option data types.
 * This does NOT use imperative validation
 */
public abstract class AbstractFilterBySimpleTypeEMFRow extends AbstractFilterEMFRow {


	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	protected final AbstractCompoundConditionFilterSection parentFilter;


	/**
	 * Constructor
	 * @param parentFilter - The container holding this filter
	 * @param panel - The container holding this filter row
	 * @param fieldFactory - used to create fields on this row
	 * @param condition - The simple condition this row represents
	 * @param rowLabel - The label used to describe this row
	 */
	public AbstractFilterBySimpleTypeEMFRow(AbstractCompoundConditionFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, SimpleSystemCondition condition, String rowLabel) {
		super(fieldFactory);
		this.parentFilter = parentFilter;
	
		// The row heading and the fixed equals column heading are created before initModelObjects,
		// so they appear in the panel ahead of any fields the subclass adds.
		fieldFactory.createRowHeading(panel, rowLabel);
		fieldFactory.createColumnHeading(panel, Messages.policyDisplayStrings_TextFilterOperator_EQ, DetailsFieldFactory.SUBELEMENT_INDENT);
	
		// initModelObjects runs inside this constructor, before any subclass fields are
		// initialised.
		initModelObjects(condition);
	}

	abstract protected void initModelObjects(final SimpleSystemCondition condition);


	@Override
	public boolean isValueOff(Object operatorSelection) {
		// This row has no operator to switch off, so its value is never reported as off.
		return false;
	}

	@Override
	protected String getTypeDisplayName() {
		return null;
	}

	/**
	 * Returning null means no data type is offered for validation. The display name above is null
	 * for the same reason.
	 */
	@Override
	protected EDataType getTypeForValidation() {
		return null;
	}
}
