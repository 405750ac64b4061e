package com.ibm.cics.policy.ui.editors;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Class that represents the Displayed section when no Rule is selected
 * 
 */
public class NoSelectedRuleSection extends AbstractFilterSection {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 " //$NON-NLS-1$
			+ "(c) Copyright IBM Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Builds an empty placeholder body for the section; bFilterAlertSection is accepted but never
	 * read here.
	 */
	public NoSelectedRuleSection(final Composite parent, final FormToolkit toolkit, final String sTitle, boolean bFilterAlertSection) {
		
		super(parent, toolkit, sTitle);
		final Composite ruleComposite = toolkit.createComposite(section);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		ruleComposite.setLayoutData(gridData);
		// The label text is empty; it exists only to give the composite a wrapping child that
		// claims space.
		Label label = toolkit.createLabel(ruleComposite, "", SWT.WRAP); //$NON-NLS-1$
		
		// we need to grab some space here so that the section knows what width it is supposed to take up
		label.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).hint(100, -1).create()); 

		// generateLayout is applied after the children exist so it can size the label set up
		// above.
		GridLayoutFactory.fillDefaults().generateLayout(ruleComposite);
		section.setClient(ruleComposite);
	}
}
