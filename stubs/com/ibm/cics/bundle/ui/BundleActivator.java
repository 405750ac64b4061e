/*
 * Stand-in for the maker's bundle UI library: BundleActivator, its plug-in class, whose image registry
 * holds the "BUNDLE" image. It is the activator of this stand-in bundle.
 */
package com.ibm.cics.bundle.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class BundleActivator extends AbstractUIPlugin {

	public static final String IMG_BUNDLE = "BUNDLE"; //$NON-NLS-1$

	private static BundleActivator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static BundleActivator getDefault() {
		return plugin;
	}

	@Override
	protected void initializeImageRegistry(ImageRegistry registry) {
		registry.put(IMG_BUNDLE, getImageDescriptor("icons/bundle.png")); //$NON-NLS-1$
	}

	/**
	 * @return the descriptor of an image file of this bundle, or the "missing image" one.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return ResourceLocator.imageDescriptorFromBundle(BundleActivator.class, path)
				.orElse(ImageDescriptor.getMissingImageDescriptor());
	}
}
