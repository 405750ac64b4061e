package com.ibm.cics.policy.model.policy.util;

import com.ibm.cics.policy.model.policy.KeywordType;
import com.ibm.cics.policy.model.policy.MessageFilterType;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Access to the ten message insert slots FILTER1 to FILTER10 of a MessageFilterType. Each slot
 * has its own class (Filter1Type to Filter10Type) with the same attributes keyword,
 * filterOperator, filterValue and filterFieldLength, so slots are handled reflectively.
 */
public final class MessageFilterModelHelper {

	/**
	 * The slot features are numbered 1 to SLOTS inclusive, and every loop here runs over that
	 * whole range.
	 */
	private static final int SLOTS = 10;

	/**
	 * The keyword, operator and value of one slot, read when created.
	 */
	public static class AllValues {

		private final KeywordType keywordType;

		private final SimpleTextFilterOperatorType filterOperator;

		private final String filterValue;

		AllValues(KeywordType keywordType, SimpleTextFilterOperatorType filterOperator, String filterValue) {
			this.keywordType = keywordType;
			this.filterOperator = filterOperator;
			this.filterValue = filterValue;
		}

		public KeywordType getKeywordType() {
			return keywordType;
		}

		public SimpleTextFilterOperatorType getFilterOperator() {
			return filterOperator;
		}

		public String getFilterValue() {
			return filterValue;
		}
	}

	/**
	 * Works for any slot because each attribute is found by name on the filter's own class rather
	 * than on one shared class.
	 */
	public static AllValues getAllValues(EObject filter) {
		EClass eClass = filter.eClass();
		return new AllValues((KeywordType) filter.eGet(getKeywordEMFAttribute(eClass)),
				(SimpleTextFilterOperatorType) filter.eGet(getFilterOperatorEMFAttribute(eClass)),
				(String) filter.eGet(getFilterValueEMFAttribute(eClass)));
	}

	public static EAttribute getKeywordEMFAttribute(EClass filterClass) {
		return (EAttribute) filterClass.getEStructuralFeature("keyword"); //$NON-NLS-1$
	}

	public static EAttribute getFilterOperatorEMFAttribute(EClass filterClass) {
		return (EAttribute) filterClass.getEStructuralFeature("filterOperator"); //$NON-NLS-1$
	}

	public static EAttribute getFilterValueEMFAttribute(EClass filterClass) {
		return (EAttribute) filterClass.getEStructuralFeature("filterValue"); //$NON-NLS-1$
	}

	/**
	 * @param i the slot number, 1 to 10
	 */
	public static EClass getFilterXEClass(int i) {
		// A number outside 1 to 10 finds no slot feature, so this throws NullPointerException.
		return getSlot(i).getEReferenceType();
	}

	/**
	 * @param i the slot number, 1 to 10
	 * @return the slot object, null until setAllFilters created it
	 */
	public static EObject getFilter(int i, MessageFilterType messageFilter) {
		return (EObject) messageFilter.eGet(getSlot(i));
	}

	/**
	 * @return the number, 1 to 10, of the slot that holds this filter
	 */
	public static int getFilterNumber(EObject filter) {
		for (int i = 1; i <= SLOTS; i++) {
			// The slot references come from the one package instance, so comparing by identity
			// finds the feature that holds the filter.
			if (getSlot(i) == filter.eContainingFeature()) {
				return i;
			}
		}
		// Thrown for an object held by no slot, including one with no container.
		throw new IllegalArgumentException("Not a message insert filter: " + filter); //$NON-NLS-1$
	}

	public static EObject getAbove(EObject filter) {
		// The filter must not be in FILTER1, because slot 0 has no feature.
		return getFilter(getFilterNumber(filter) - 1, (MessageFilterType) filter.eContainer());
	}

	public static EObject getBelow(EObject filter) {
		return getFilter(getFilterNumber(filter) + 1, (MessageFilterType) filter.eContainer());
	}

	/**
	 * @return the ten slots in order, FILTER1 first
	 */
	public static Iterator<EObject> filterIterator(MessageFilterType messageFilter) {
		// Slots not yet created add null, so the iterator always gives exactly ten entries in slot
		// order.
		List<EObject> filters = new ArrayList<>(SLOTS);
		for (int i = 1; i <= SLOTS; i++) {
			filters.add(getFilter(i, messageFilter));
		}
		return filters.iterator();
	}

	/**
	 * Creates any missing slot and gives each slot the field length, operator, value and keyword.
	 * Unless overwrite is true, a value a slot already holds is kept, so the inserts of a saved
	 * rule survive.
	 */
	public static void setAllFilters(MessageFilterType messageFilter, int filterFieldLength,
			SimpleTextFilterOperatorType filterOperator, String filterValue, KeywordType keyword, boolean overwrite) {
		for (int i = 1; i <= SLOTS; i++) {
			EObject filter = getFilter(i, messageFilter);
			if (filter == null) {
				// The new object has the slot's own class, so the attribute lookups below find its
				// features.
				filter = PolicyFactory.eINSTANCE.create(getFilterXEClass(i));
				messageFilter.eSet(getSlot(i), filter);
			}
			EClass eClass = filter.eClass();
			set(filter, eClass.getEStructuralFeature("filterFieldLength"), filterFieldLength, overwrite); //$NON-NLS-1$
			set(filter, getFilterOperatorEMFAttribute(eClass), filterOperator, overwrite);
			set(filter, getFilterValueEMFAttribute(eClass), filterValue, overwrite);
			set(filter, getKeywordEMFAttribute(eClass), keyword, overwrite);
		}
	}

	private static void set(EObject filter, EStructuralFeature feature, Object value, boolean overwrite) {
		// An attribute that is already set keeps its value unless overwrite is true; an unset
		// attribute always takes the new value.
		if (overwrite || !filter.eIsSet(feature)) {
			filter.eSet(feature, value);
		}
	}

	private static EReference getSlot(int i) {
		// The feature names are "fILTER1" to "fILTER10", with a lowercase f; any other number
		// finds no feature.
		return (EReference) PolicyPackage.Literals.MESSAGE_FILTER_TYPE.getEStructuralFeature("fILTER" + i); //$NON-NLS-1$
	}

	private MessageFilterModelHelper() {
	}
}
