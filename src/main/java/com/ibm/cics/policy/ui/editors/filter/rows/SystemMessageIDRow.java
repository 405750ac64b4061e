/*
 * Lets a rule filter on message ID, with an operator combo and a text value field.
 * initModelObjects makes sure the message filter holds a MESSAGEID object with a non-null operator
 * and value. The operator and value observables bind those two features through the editing
 * domain. When the operator changes, the value field's length limits are set before the inherited
 * handling runs. Values are checked against MessageIdType and a MessageIDFieldAdditionalValidator
 * shared by all rows.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.MESSAGEIDType1;
import com.ibm.cics.policy.model.policy.MessageCondition;
import com.ibm.cics.policy.model.policy.MessageFilterType;
import com.ibm.cics.policy.model.policy.MessageIdOperatorType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.runtime.internal.MessageIDFieldAdditionalValidator;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Composite;

/**
 * A row for filtering on the message ID
 */
public class SystemMessageIDRow extends AbstractFilterByTypeEMFRowLabelComboText
{
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2017, 2019 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    private MESSAGEIDType1 modelValue;
    private MessageFilterType messageFilter;
    /**
     * Static, so one validator instance serves every row of this type.
     */
    private static final MessageIDFieldAdditionalValidator messageIDFieldAdditionalValidator = new MessageIDFieldAdditionalValidator();

    
	/**
	 * Constructor
	 * 
	 * @param parentFilter filter section containing this row
	 * @param panel specific panel of field line things to add field entry components to 
	 * @param fieldFactory specific to the panel.  Used to create fields.
	 * @param rule model
	 */
	public SystemMessageIDRow(AbstractVersioningFilterSection parentFilter, Composite panel, DetailsFieldFactory fieldFactory, Rule rule)
	{
		// The same heading string is also returned by getTypeDisplayName.
		super(parentFilter, panel, fieldFactory, Messages.PolicySystemRule_RowHeading_MessageID, rule, true, true, messageIDFieldAdditionalValidator);
	}


	/* (non-Javadoc)
	 * @see com.ibm.cics.policy.ui.editors.filter.rows.AbstractFilterByTypeEMFRow#initModelObjects(com.ibm.cics.policy.model.policy.Rule)
	 */
	@Override
	protected void initModelObjects(Rule rule)
	{
		// Expects a message condition and filter on the rule; a null one fails here with
		// NullPointerException.
		MessageCondition condition = rule.getMessageCondition();
		messageFilter = condition.getMessageFilter();
		
		modelValue = messageFilter.getMESSAGEID();
		if (modelValue == null)
		{
			modelValue = PolicyFactory.eINSTANCE.createMESSAGEIDType1();
			messageFilter.setMESSAGEID(modelValue);
		}
		MessageIdOperatorType filterOperator = modelValue.getFilterOperator();
		// In effect only a null operator is changed: an existing OFF is written again as OFF, and
		// any other operator is kept.
		if (filterOperator == null || MessageIdOperatorType.OFF.equals(filterOperator))
		{
			modelValue.setFilterOperator(MessageIdOperatorType.OFF);
		}
		
		// A missing value becomes the empty string, so the bound text field never receives null.
		if (modelValue.getFilterValue() == null)
    	{
    		modelValue.setFilterValue(""); //$NON-NLS-1$
    	}
	}
	
	
	/* (non-Javadoc)
	 * @see com.ibm.cics.policy.ui.editors.filter.rows.AbstractFilterByTypeEMFRowLabelComboText#getFilter()
	 */
	@Override
	protected MESSAGEIDType1 getFilter() 
	{
		// Reads MESSAGEID from the filter on each call instead of returning modelValue, so it
		// reflects whatever object the filter holds now.
		return messageFilter.getMESSAGEID();
	}
	
    
    @Override
    protected void setFilterEnabledBasedOnOperatorSelection()
    {
        // For equals make the length exact
		Object operatorSelection = operatorField.getSelection();
		// EQ sets both the minimum and the maximum to 9, so the length must be exact. Every other
		// operator passes -1 as the minimum and keeps the maximum at 9. Example: a seven-character
		// ID is below the EQ minimum of 9.
		if(MessageIdOperatorType.EQ.equals(operatorSelection)){
			setValueFieldValidationLength(9);
		}else {
			setValueFieldValidationLength(-1);
		}
        // The inherited handling runs only after the new limits are in place.
        super.setFilterEnabledBasedOnOperatorSelection();
    }
    
    private void setValueFieldValidationLength(int length){
      valueField.setMinimumAndMaximumLength(length,9);
    }
    
    /* (non-Javadoc)
     * @see com.ibm.cics.policy.ui.editors.filter.rows.AbstractFilterByTypeEMFRowLabelComboText#isValueOff(java.lang.Object)
     */
    @Override
    public boolean isValueOff(Object operatorSelection)
    {
    	// Only MessageIdOperatorType.OFF counts as off.
    	return MessageIdOperatorType.OFF.equals(operatorSelection);
    }
	
	  
	/* (non-Javadoc)
	 * @see com.ibm.cics.policy.ui.editors.filter.rows.AbstractFilterByTypeEMFRow#getOperatorFeature()
	 */
	@Override
	protected EStructuralFeature getOperatorFeature()
	{
		EStructuralFeature operatorFeature = PolicyPackage.Literals.MESSAGEID_TYPE1__FILTER_OPERATOR;
		return operatorFeature;
	}

	 /* (non-Javadoc)
     * @see com.ibm.cics.policy.ui.editors.filter.rows.AbstractFilterByTypeEMFRow#getValueFeature()
     */
    @Override
    protected EStructuralFeature getValueFeature()
    {
        EStructuralFeature valueFeature = PolicyPackage.Literals.MESSAGEID_TYPE1__FILTER_VALUE;
        return valueFeature;       
    }
	
	 /* (non-Javadoc)
     * @see com.ibm.cics.policy.ui.editors.filter.rows.AbstractFilterByTypeEMFRow#getOperatorModelObservableValue()
     */
    @Override
    protected IObservableValue getOperatorModelObservableValue()
    {
        // EMFEditObservables applies changes through the editing domain as commands, so domain and
        // modelValue must be set before this is called.
        IObservableValue operatorModelObservableValue = EMFEditObservables.observeValue(domain, modelValue,
                getOperatorFeature());
        return operatorModelObservableValue;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.cics.policy.ui.editors.filter.rows.AbstractFilterByTypeEMFRow#getValueModelObservableValue()
     */
    @Override
    protected IObservableValue getValueModelObservableValue()
    {
        IObservableValue observableValue = EMFEditObservables.observeValue(domain, modelValue,
                getValueFeature());
        return observableValue;
    }
	
	
    /* (non-Javadoc)
     * @see com.ibm.cics.policy.ui.editors.filter.rows.AbstractFilterByTypeEMFRow#getTypeForValidation()
     */
    @Override
    protected EDataType getTypeForValidation()
    {
    	// The value text is validated against the model's MessageIdType data type.
    	EDataType type = PolicyPackage.eINSTANCE.getMessageIdType();
        return type;
    }

    /* (non-Javadoc)
     * @see com.ibm.cics.policy.ui.editors.filter.rows.AbstractFilterByTypeEMFRow#getTypeDisplayName()
     */
    @Override
    protected String getTypeDisplayName()
    {
        return Messages.PolicySystemRule_RowHeading_MessageID;
    }

	

}
