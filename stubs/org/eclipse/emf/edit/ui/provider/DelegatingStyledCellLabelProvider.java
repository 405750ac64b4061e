/*
 * Stand-in for EMF's edit UI library (org.eclipse.emf.edit.ui, not served by Maven Central):
 * DelegatingStyledCellLabelProvider, JFace's delegating styled cell label provider that is also a plain
 * label provider, its text being the styled text's string.
 */
package org.eclipse.emf.edit.ui.provider;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledString;

public class DelegatingStyledCellLabelProvider extends org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider
		implements ILabelProvider {

	public DelegatingStyledCellLabelProvider(IStyledLabelProvider styledLabelProvider) {
		super(styledLabelProvider);
	}

	@Override
	public String getText(Object element) {
		StyledString text = getStyledText(element);
		return text == null ? null : text.getString();
	}
}
