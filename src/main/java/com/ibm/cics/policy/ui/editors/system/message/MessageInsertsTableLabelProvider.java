/*
 * Supplies the text for the three columns of the message-inserts table from a filter row's
 * keyword, operator and value. It observes those three attributes on each of the ten filter
 * classes. A change to any of them therefore refreshes the label.
 */
package com.ibm.cics.policy.ui.editors.system.message;

import com.ibm.cics.policy.model.policy.KeywordType;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.util.MessageFilterModelHelper;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.wizards.PolicyDisplayStrings;

import java.util.ArrayList;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.emf.databinding.EMFObservables;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

final class MessageInsertsTableLabelProvider extends ObservableMapLabelProvider implements ITableLabelProvider {

	static final String COPYRIGHT = "Licensed Materials - Property of Example 5655-Y04 (c) Copyright Example Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private static final String EMPTY_STRING = ""; //$NON-NLS-1$

	public MessageInsertsTableLabelProvider(IObservableSet<EObject> knownElements) {
		super(createAttributeMaps(knownElements));
	}

	private static IObservableMap[] createAttributeMaps(IObservableSet<EObject> knownElements) {

		ArrayList<EStructuralFeature> features = new ArrayList<>();

		// Ten filter classes times three attributes gives thirty observed features. A row's label
		// refreshes when one of these changes.
		for (int i = 1; i <= 10; i++) {
			EClass eClass = MessageFilterModelHelper.getFilterXEClass(i);
			features.add(MessageFilterModelHelper.getKeywordEMFAttribute(eClass));
			features.add(MessageFilterModelHelper.getFilterValueEMFAttribute(eClass));
			features.add(MessageFilterModelHelper.getFilterOperatorEMFAttribute(eClass));
		}

		return EMFObservables.observeMaps(knownElements, features.toArray(new EStructuralFeature[features.size()]));
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element == null) {
			return EMPTY_STRING;
		}

		MessageFilterModelHelper.AllValues allValues = MessageFilterModelHelper.getAllValues((EObject)element);
		KeywordType keyword = allValues.getKeywordType();

		switch (columnIndex) {
		case 0: /* KEYWORD */
			if (keyword != null) {
				return keyword.getLiteral();
			}
			return EMPTY_STRING;
		case 1: /* FILTER OPERATOR */
			SimpleTextFilterOperatorType filterOperator = allValues.getFilterOperator();
			// The operator is shown as blank for a row with no keyword or with the __ keyword,
			// whatever operator that row holds.
			if (filterOperator == null || keyword == null || KeywordType.__.equals(keyword))
				return EMPTY_STRING;
			return PolicyDisplayStrings.getDisplayString(filterOperator);
		case 2: /* FILTER VALUE */
			// An empty filter value shows a placeholder message instead of a blank cell.
			if ("".equals(allValues.getFilterValue())) {
				return Messages.MessageInsertsTablePanel_defaultFilterValue;
			}
			return allValues.getFilterValue();
		}
		// Any column index outside 0 to 2 gives empty text.
		return EMPTY_STRING;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

}
