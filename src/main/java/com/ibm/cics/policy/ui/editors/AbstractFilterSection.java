package com.ibm.cics.policy.ui.editors;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * Create a Section with a title bar
 */
abstract class AbstractFilterSection {
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * The section associates with the filter.
	 */
	protected final Section section;

	/**
	 * The toolkit used to construct the section's widgets.
	 */
	protected final FormToolkit toolkit;

	/**
	 * Constructor
	 * @param parent the parent composite
	 * @param toolkit the form toolkit
	 * @param title title of the new section
	 */
	public AbstractFilterSection(Composite parent, FormToolkit toolkit, String title) {
		// TITLE_BAR gives the section a title bar, which subclasses use to hold text clients such
		// as the delete toolbar.
		section = toolkit.createSection(parent, Section.TITLE_BAR);
		// TableWrapData is set here; the compound condition subclass casts the section's layout
		// data to it and widens it to three columns.
		TableWrapData sectionLayoutData = new TableWrapData(TableWrapData.FILL_GRAB);
		sectionLayoutData.maxWidth = 100;
		section.setLayoutData(sectionLayoutData);
		section.setText(title);
		this.toolkit = toolkit;
	}

	/**
	 * Dispose the section
	 */
	public void dispose(){
		section.dispose();
	}
}
