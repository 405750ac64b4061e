package com.ibm.cics.policy.ui.editors.system.message;

import com.ibm.cics.policy.model.policy.KeywordType;
import com.ibm.cics.policy.model.policy.MessageFilterType;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.util.MessageFilterModelHelper;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class FilterTypeHelper {

	static final String COPYRIGHT = "Licensed Materials - Property of Example 5655-Y04 (c) Copyright Example Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	public static Command swapValues(EditingDomain domain, EObject filter1, EObject filter2) {
		// Remember the original values - so we can swap.
		MessageFilterModelHelper.AllValues filter1AllValues = MessageFilterModelHelper.getAllValues(filter1);
		MessageFilterModelHelper.AllValues filter2AllValues = MessageFilterModelHelper.getAllValues(filter2);

		/*
		 * Do this as a compound command - 
		 * 1) Set filter1 to filter2 original values
		 * 2) Set filter2 to filter1 original values
		 */
		CompoundCommand command = new CompoundCommand();

		// Both value sets were read before either command was appended, so the second set does not
		// see filter1's new values.
		command.append(setAllValues(domain, filter1, filter2AllValues.getKeywordType(), filter2AllValues.getFilterOperator(), filter2AllValues.getFilterValue()));
		command.append(setAllValues(domain, filter2, filter1AllValues.getKeywordType(), filter1AllValues.getFilterOperator(), filter1AllValues.getFilterValue()));

		return command;
	}

	public static Command setKeyword(EditingDomain domain, EObject filter, KeywordType keyword) {
		EStructuralFeature filterXType_Keyword = MessageFilterModelHelper.getKeywordEMFAttribute(filter.eClass());
		return SetCommand.create(domain, filter, filterXType_Keyword, keyword);
	}

	public static Command setFilterOperator(EditingDomain domain, EObject filter, SimpleTextFilterOperatorType filterOperator) {

		EStructuralFeature filterXType_FilterOperator = MessageFilterModelHelper.getFilterOperatorEMFAttribute(filter.eClass());
		return SetCommand.create(domain, filter, filterXType_FilterOperator, filterOperator);
	}

	public static Command setFilterValue(EditingDomain domain, EObject filter, String filterValue) {

		EStructuralFeature filterXType_FilterValue = MessageFilterModelHelper.getFilterValueEMFAttribute(filter.eClass());
		return SetCommand.create(domain, filter, filterXType_FilterValue, filterValue);
	}

	/**
	 * Keyword, operator and value are set as one compound command so a single undo restores all
	 * three.
	 */
	public static Command setAllValues(EditingDomain domain, EObject filterXType, KeywordType keywordType, SimpleTextFilterOperatorType filterOperator,
			String filterValue) {
		CompoundCommand compoundCommand = new CompoundCommand();

		compoundCommand.append(FilterTypeHelper.setKeyword(domain, filterXType, keywordType));
		compoundCommand.append(FilterTypeHelper.setFilterOperator(domain, filterXType, filterOperator));
		compoundCommand.append(FilterTypeHelper.setFilterValue(domain, filterXType, filterValue));

		return compoundCommand;
	}

	/**
	 * Removes the filter "previous" by shifting each later populated filter up one slot, then
	 * switching off the last slot that held data.
	 */
	public static Command removeFilter(EditingDomain domain, MessageFilterType filter, EObject previous) {
		CompoundCommand command = new CompoundCommand();

		/*
		 * Need to work along all the filters.  Setting the current filter value
		 * to the value in the next filter - until we reach the end of the set
		 * of filters or we reach the last filter that has an 'OFF' operator.
		 */

		// Filter number is in range 1 to 10.
		int i = MessageFilterModelHelper.getFilterNumber(previous);

		EObject lastFilter = previous; // Used to track the last filter with a populated values.
		// Filters are numbered 1 to 10. Example: removing filter 3 with filters 4 and 5 populated
		// and 6 OFF copies 4 into 3 and 5 into 4, then switches off 5.
		for (i = i+1; i <= 10; i++) {
			EObject nextFilter = MessageFilterModelHelper.getFilter(i, filter);

			// Check this is a populated filter.
			Object filterOperator = nextFilter.eGet(MessageFilterModelHelper.getFilterOperatorEMFAttribute(nextFilter.eClass()));
			// The first OFF operator ends the populated run; filters after it are not examined.
			if (SimpleTextFilterOperatorType.OFF  == filterOperator) {
				break;
			}

			// If the loop breaks at once, lastFilter stays the removed filter itself, so it alone
			// is switched off.
			lastFilter = nextFilter;
			MessageFilterModelHelper.AllValues allValues = MessageFilterModelHelper.getAllValues(nextFilter);
			command.append(setAllValues(domain, previous, allValues.getKeywordType(), allValues.getFilterOperator(), allValues.getFilterValue()));
			// Each step copies into the slot vacated by the previous step.
			previous = nextFilter;
		}

		/*
		 * Finally switch off the last filter.
		 */

		command.append(setAllValues(domain, lastFilter, KeywordType.__, SimpleTextFilterOperatorType.OFF, ""));

		return command;
	}

}
