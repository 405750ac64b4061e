/*
 * Base for filter rows that takes the editing domain and data-binding context from the field
 * factory once, at construction, for subclasses to use. Subclasses supply the validation type, the
 * display name and dispose. The base provides default operator and value sorters and an OFF test
 * for simple text operators.
 */
package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ViewerSorter;

public abstract class AbstractFilterEMFRow 
{
	protected final EditingDomain domain;
	
	protected final DataBindingContext context;

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2021 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public AbstractFilterEMFRow(DetailsFieldFactory fieldFactory) {
		
		this.domain = fieldFactory.getDomain();
		this.context = fieldFactory.getDataBindingContext();
		
	}
	
	protected abstract EDataType getTypeForValidation();

	/**
	 * Get name for display in help texts (rollovers)
	 */
	protected abstract String getTypeDisplayName(); 
	
	public abstract void dispose();

	/*
	 * If the operator is OFF, the value field can't be applied and shouldn't be enabled.
	 */
	public boolean isValueOff(Object operatorSelection) {
		// Example: SimpleTextFilterOperatorType.OFF gives true; null or any other value gives
		// false.
		return SimpleTextFilterOperatorType.OFF.equals(operatorSelection);
	}
	
	/**
	 * Returns a new ViewerSorter on each call; subclasses override this to order the choices
	 * differently.
	 */
	protected ViewerSorter getOperatorSorter() {
		// Default sorter
		return new ViewerSorter();
	}

	protected ViewerSorter getValueSorter() {
		// Default sorter
		return new ViewerSorter();
	}
	
}
