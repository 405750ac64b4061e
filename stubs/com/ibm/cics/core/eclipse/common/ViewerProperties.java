/*
 * Stand-in for the maker's core Eclipse library: ViewerProperties, the viewer property factory the
 * code was written against. It delegates to JFace's typed ViewerProperties.
 */
package com.ibm.cics.core.eclipse.common;

import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.jface.databinding.viewers.IViewerListProperty;
import org.eclipse.jface.databinding.viewers.IViewerValueProperty;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.Viewer;

public class ViewerProperties {

	private ViewerProperties() {
	}

	public static <S extends ISelectionProvider, E> IViewerValueProperty<S, E> singleSelection() {
		return org.eclipse.jface.databinding.viewers.typed.ViewerProperties.singleSelection();
	}

	public static <S extends ISelectionProvider, E> IViewerListProperty<S, E> multipleSelection() {
		return org.eclipse.jface.databinding.viewers.typed.ViewerProperties.multipleSelection();
	}

	/**
	 * Typed as a plain value property of any viewer: as an IViewerValueProperty of Viewer, its
	 * observe(Viewer) and observe(S) would clash.
	 */
	public static <E> IValueProperty<Viewer, E> input() {
		return org.eclipse.jface.databinding.viewers.typed.ViewerProperties.<Viewer, E> input();
	}
}
