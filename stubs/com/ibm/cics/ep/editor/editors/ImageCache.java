/*
 * Stand-in for the maker's event-processing editor library: ImageCache, the shared images of its icon
 * files (paths relative to this stand-in bundle). The images live in the bundle's image registry, which
 * disposes them with the display.
 */
package com.ibm.cics.ep.editor.editors;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

import com.ibm.cics.bundle.ui.BundleActivator;

public class ImageCache {

	private ImageCache() {
	}

	/** @return the shared image of the icon file; callers must not dispose it. */
	public static Image getImage(String path) {
		ImageRegistry registry = BundleActivator.getDefault().getImageRegistry();
		Image image = registry.get(path);
		if (image == null) {
			registry.put(path, BundleActivator.getImageDescriptor(path));
			image = registry.get(path);
		}
		return image;
	}
}
