/*
 * Gives EMF enum values their labels: rule and condition types get images from RuleImages, and any
 * Enumerator gets its display string from PolicyDisplayStrings.
 */
package com.ibm.cics.policy.ui.internal;

import com.ibm.cics.policy.model.policy.ConditionType;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.ui.wizards.PolicyDisplayStrings;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Simple label provider for {@link EEnum} values
 *
 */
public class EEnumLabelProvider extends BaseLabelProvider implements ILabelProvider {

	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655EXP (c) Copyright Examplesoft Corp. 2016, 2021 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp."; //$NON-NLS-1$

	@Override
	public Image getImage(Object element) {
		// Only RuleType and ConditionType values get an image; for any other element the method
		// returns null.
		if (element instanceof RuleType) {
			return RuleImages.getRuleImage((RuleType) element);
		} else if (element instanceof ConditionType) {
			return RuleImages.getConditionImage((ConditionType) element);
		}
		return null;
	}

	@Override
	public String getText(Object element) {
		// Values from EEnumContentProvider are Enumerator instances, so they take this branch; any
		// other object falls back to toString.
		if (element instanceof Enumerator) {
			return PolicyDisplayStrings.getDisplayString((Enumerator) element);
		} else {
			return element.toString();
		}
	}
}
