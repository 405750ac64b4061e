/*
 * Shared, stateless content provider that lists the instance values of an EMF enum's literals for
 * a viewer whose input is a structural feature. Any other input gives an empty array.
 */
package com.ibm.cics.policy.ui.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class EEnumContentProvider implements IStructuredContentProvider {

	static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft 5655-Y04 (c) Copyright Examplesoft Corp. 2017 "
			+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with Examplesoft Corp."; //$NON-NLS-1$

	/**
	 * There is only this one instance; it has no fields, so it can serve every viewer at once.
	 */
	private static EEnumContentProvider instance = new EEnumContentProvider();

	public static EEnumContentProvider getInstance() {
		return instance;
	}

	private EEnumContentProvider() {
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Returns an empty array unless the input is a feature typed by an EEnum; otherwise it returns
	 * each literal's Enumerator instance, in the enum's literal order.
	 */
	public Object[] getElements(Object inputElement) {
		List<Object> elements = new ArrayList<Object>();
		if (inputElement instanceof EStructuralFeature) {
			EStructuralFeature feature = (EStructuralFeature) inputElement;
			EClassifier eType = feature.getEType();
			if (eType instanceof EEnum) {
				EEnum enumModel = (EEnum) eType;
				for (EEnumLiteral eEnumLiteral : enumModel.getELiterals()) {
					elements.add(eEnumLiteral.getInstance());
				}
			}
		}
		return elements.toArray();
	}
}
