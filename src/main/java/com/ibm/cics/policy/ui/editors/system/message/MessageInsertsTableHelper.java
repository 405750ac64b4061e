package com.ibm.cics.policy.ui.editors.system.message;

import com.ibm.cics.policy.model.policy.KeywordType;
import com.ibm.cics.policy.model.policy.MessageFilterType;
import com.ibm.cics.policy.model.policy.util.MessageFilterModelHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

public class MessageInsertsTableHelper {

	static final String COPYRIGHT = "Licensed Materials - Property of Example 5655-Y04 (c) Copyright Example Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * 
	 * @param messageFilter - The message filter whose filters are checked.
	 * @param currentSelectionKeyword - The current selected keyword - this can be null!
	 * @return - List of the unused keywords for a given message filter, this will include the 'currentSelectionKeyword' - if 'currentSelectionKeyword' is not null.
	 */
	public static List<KeywordType> getUnusedKeywords(MessageFilterType messageFilter, KeywordType currentSelectionKeyword) {
		// List of keywords
		List<KeywordType> unusedKeywords = new ArrayList<>(KeywordType.VALUES);
		// Remove the __ keyword.
		unusedKeywords.remove(KeywordType.__);

		// Iterate over each filter.
		for (int i = 1; i <= 10; i++) {
			EObject filter = MessageFilterModelHelper.getFilter(i, messageFilter);

			KeywordType keyword = MessageFilterModelHelper.getAllValues(filter).getKeywordType();

			// The row's own keyword is kept so its combo can still show the current choice; null
			// and __ mean an unused slot.
			if (keyword != null && !KeywordType.__.equals(keyword) && !keyword.equals(currentSelectionKeyword)) {
				unusedKeywords.remove(keyword);
			}
		}

		return unusedKeywords;
	}

	/**
	 * Assumes at least one keyword is free; if all are used by the ten filters, get(0) throws.
	 */
	public static KeywordType getFirstUnusedkeyword(MessageFilterType messageFilter) {
		List<KeywordType> unusedKeywords = getUnusedKeywords(messageFilter, null);

		return unusedKeywords.get(0);
	}

}
