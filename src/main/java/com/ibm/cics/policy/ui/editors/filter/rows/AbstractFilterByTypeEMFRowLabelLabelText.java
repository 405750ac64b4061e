package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.SimpleSystemCondition;
import com.ibm.cics.policy.runtime.internal.PolicyFieldValidator;
import com.ibm.cics.policy.ui.editors.AbstractCompoundConditionFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.EMFInputField;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Composite;

/**
 * Abstract filter row with the following row elements:
 * <ul>
 * <li>Row heading
 * <li>Equals operator label
 * <li>Text
 * </ul>
 */
public abstract class AbstractFilterByTypeEMFRowLabelLabelText extends AbstractBindingFilterBySimpleTypeEMFRow {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public final EMFInputField valueField;
	
	/**
	 * Constructor
	 * 
	 * @param parentFilter
	 * @param panel
	 * @param fieldFactory
	 * @param rowHeading
	 * @param condition
	 * @param primaryKey
	 * @param foldToUpperCase
	 */
	public AbstractFilterByTypeEMFRowLabelLabelText(final AbstractCompoundConditionFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory,
			String rowHeading, SimpleSystemCondition condition, boolean primaryKey, boolean foldToUpperCase) {
		// Delegates with no extra validator, so only the field's own validation applies.
		this(parentFilter, panel, fieldFactory, rowHeading, condition, primaryKey, foldToUpperCase, null);
	}

	public AbstractFilterByTypeEMFRowLabelLabelText(final AbstractCompoundConditionFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory,
			String rowHeading, SimpleSystemCondition condition, boolean primaryKey, boolean foldToUpperCase, PolicyFieldValidator additionalValidator) {
		// The superclass constructor runs first, so anything it calls that subclasses override
		// sees this class's fields still unset.
		super(parentFilter, panel, fieldFactory, condition);

		fieldFactory.createRowHeading(panel, rowHeading, primaryKey);

		// The operator is a fixed label rather than a combo, so this row always filters on
		// equality.
		fieldFactory.createColumnHeading(panel, Messages.policyDisplayStrings_TextFilterOperator_EQ, DetailsFieldFactory.SUBELEMENT_INDENT);
		
		valueField = createValueField(panel, fieldFactory, foldToUpperCase, additionalValidator);
		// The value field is always enabled because there is no operator choice that could switch
		// it off.
		valueField.setEnabled(true);
	}

	/**
	 * Subclasses return the model object this row edits.
	 */
	protected abstract EObject getFilter();
		
	@Override
	public void dispose() {
		// Only the value field is disposed here; the headings belong to the panel.
		valueField.dispose();
	}

}
