/*
 * Stand-in for the maker's core Eclipse library: WidgetProperties, the untyped-looking widget property
 * factory the code was written against. It delegates to JFace's typed WidgetProperties; selection()
 * is the selection of a button (check box or radio button).
 */
package com.ibm.cics.core.eclipse.common;

import org.eclipse.jface.databinding.swt.IWidgetValueProperty;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

public class WidgetProperties {

	private WidgetProperties() {
	}

	public static <S extends Widget> IWidgetValueProperty<S, String> text() {
		return org.eclipse.jface.databinding.swt.typed.WidgetProperties.text();
	}

	public static <S extends Widget> IWidgetValueProperty<S, String> text(int event) {
		return org.eclipse.jface.databinding.swt.typed.WidgetProperties.text(event);
	}

	public static IWidgetValueProperty<Button, Boolean> selection() {
		return org.eclipse.jface.databinding.swt.typed.WidgetProperties.buttonSelection();
	}

	public static <S extends Widget> IWidgetValueProperty<S, Boolean> enabled() {
		return org.eclipse.jface.databinding.swt.typed.WidgetProperties.enabled();
	}

	public static <S extends Control> IWidgetValueProperty<S, Integer> singleSelectionIndex() {
		return org.eclipse.jface.databinding.swt.typed.WidgetProperties.singleSelectionIndex();
	}
}
