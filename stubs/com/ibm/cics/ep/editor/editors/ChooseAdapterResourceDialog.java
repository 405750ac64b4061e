/*
 * Stand-in for the maker's event-processing editor library: ChooseAdapterResourceDialog, which lists
 * the event adapters (*.evadapter files) or event adapter sets (*.evadapterset files) of the workspace
 * and returns the chosen one's name: its file name without the extension.
 */
package com.ibm.cics.ep.editor.editors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

import com.ibm.cics.ep.resource.Messages;

public class ChooseAdapterResourceDialog extends ElementListSelectionDialog {

	/** What the dialog lists. */
	public enum DialogType {
		CHOOSE_AN_EPADAPTER("evadapter", "ChooseAdapter.Adapter.Title", "icons/ecl16/epadapter.gif"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		CHOOSE_AN_EPADAPTERSET("evadapterset", "ChooseAdapter.AdapterSet.Title", "icons/ecl16/epadapterset.gif"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		private final String extension;
		private final String titleKey;
		private final String icon;

		DialogType(String extension, String titleKey, String icon) {
			this.extension = extension;
			this.titleKey = titleKey;
			this.icon = icon;
		}
	}

	/**
	 * @param scope
	 *            the container searched, or null for the whole workspace
	 */
	public ChooseAdapterResourceDialog(Shell shell, DialogType type, IContainer scope) {
		super(shell, new AdapterLabelProvider(type));
		setTitle(Messages.getString(type.titleKey));
		setMessage(NLS.bind(Messages.getString("ChooseAdapter.Message"), type.extension)); //$NON-NLS-1$
		setEmptyListMessage(NLS.bind(Messages.getString("ChooseAdapter.Empty"), type.extension)); //$NON-NLS-1$
		setMultipleSelection(false);
		setElements(findFiles(scope == null ? ResourcesPlugin.getWorkspace().getRoot() : scope, type.extension));
	}

	/**
	 * @return the name of the chosen resource, null when none was chosen.
	 */
	public String getSelectedAdapterName() {
		Object chosen = getFirstResult();
		return chosen instanceof IFile ? nameOf((IFile) chosen) : null;
	}

	private static Object[] findFiles(IContainer scope, final String extension) {
		final List<IFile> files = new ArrayList<IFile>();
		try {
			scope.accept(proxy -> {
				if (proxy.getType() == IResource.FILE && proxy.getName().toLowerCase().endsWith('.' + extension)) {
					files.add((IFile) proxy.requestResource());
				}
				return true;
			}, IResource.NONE);
		} catch (CoreException e) {
			// an inaccessible scope lists nothing
		}
		return files.toArray();
	}

	private static String nameOf(IFile file) {
		String name = file.getName();
		return name.substring(0, name.length() - file.getFileExtension().length() - 1);
	}

	/** Shows a resource as its name and the folder that holds it. */
	private static class AdapterLabelProvider extends LabelProvider {

		private final DialogType type;

		AdapterLabelProvider(DialogType type) {
			this.type = type;
		}

		@Override
		public String getText(Object element) {
			IFile file = (IFile) element;
			return nameOf(file) + " - " + file.getParent().getFullPath().toString(); //$NON-NLS-1$
		}

		@Override
		public Image getImage(Object element) {
			return ImageCache.getImage(type.icon);
		}
	}
}
