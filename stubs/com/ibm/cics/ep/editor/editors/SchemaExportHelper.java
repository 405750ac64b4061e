/*
 * Stand-in for the maker's event-processing editor library: SchemaExportHelper, the schema export
 * dialog. The user picks the items, an export directory and the data formats; existing files are only
 * replaced after a confirmation; the exporter's results are shown at the end.
 */
package com.ibm.cics.ep.editor.editors;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

import com.ibm.cics.bundle.ui.BundleActivator;
import com.ibm.cics.ep.model.eventbinding.exporters.ExportException;
import com.ibm.cics.ep.model.eventbinding.exporters.IExportSchema;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions.ExportResourceType;
import com.ibm.cics.ep.resource.Messages;

public class SchemaExportHelper {

	/** The data formats offered, in the order shown. CFE is a COBOL copybook, the others XML schemas. */
	private static final String[] DATA_FORMATS = { "CBE", "CBER", "CFE", "DSIE", "WBE" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private SchemaExportHelper() {
	}

	/**
	 * Opens the export dialog on the options' table items and, unless the user cancels, exports
	 * through the options' exporter and shows the results.
	 */
	public static void exportSchema(SchemaExportDialogOptions dialogOptions, final SchemaExportOptions options) {
		final Shell shell = dialogOptions.getShell();
		String title = Messages.getString(dialogOptions.getTitleKey());
		if (new SchemaExportDialog(dialogOptions, options, title).open() != Window.OK) {
			return;
		}
		IExportSchema exporter = options.getExporter();
		try {
			List<String> existing = exporter.getFileNamesToBeOverwritten(options);
			if (!existing.isEmpty() && !MessageDialog.openQuestion(shell, title,
					NLS.bind(Messages.getString("SchemaExport.Overwrite"), options.getExportDirectory(), String.join("\n", existing)))) { //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
		} catch (ExportException e) {
			MessageBox.errorBox(shell, title, e.getMessage());
			return;
		}
		final MultiStatus[] result = new MultiStatus[1];
		BusyIndicator.showWhile(Display.getCurrent(), () -> result[0] = exporter.exportSchemas(options));
		ErrorDialog.openError(shell, title, null, result[0], IStatus.INFO | IStatus.WARNING | IStatus.ERROR);
	}

	private static class SchemaExportDialog extends TitleAreaDialog {

		private static final String SETTINGS = "SchemaExport"; //$NON-NLS-1$
		private static final String DIRECTORY = "directory"; //$NON-NLS-1$
		private static final String FORMATS = "formats"; //$NON-NLS-1$

		private final SchemaExportDialogOptions dialogOptions;
		private final SchemaExportOptions options;
		private final String title;
		private final IDialogSettings settings;
		private CheckboxTableViewer items;
		private Text directory;
		private final List<Button> formats = new ArrayList<Button>();

		SchemaExportDialog(SchemaExportDialogOptions dialogOptions, SchemaExportOptions options, String title) {
			super(dialogOptions.getShell());
			this.dialogOptions = dialogOptions;
			this.options = options;
			this.title = title;
			settings = DialogSettings.getOrCreateSection(BundleActivator.getDefault().getDialogSettings(), SETTINGS);
		}

		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(title);
		}

		@Override
		protected boolean isResizable() {
			return true;
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			setTitle(title);
			if (options.getExportResourceType() != null) {
				setMessage(NLS.bind(Messages.getString(options.getExportResourceType() == ExportResourceType.EXPORT_FOR_EPADAPTER
						? "SchemaExport.ForAdapter" : "SchemaExport.ForAdapterSet"), options.getResourceName())); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Composite body = new Composite(area, SWT.NONE);
			GridDataFactory.fillDefaults().grab(true, true).applyTo(body);
			GridLayoutFactory.swtDefaults().numColumns(3).applyTo(body);
			if (dialogOptions.getHelpContextId() != null) {
				PlatformUI.getWorkbench().getHelpSystem().setHelp(body, dialogOptions.getHelpContextId());
			}

			label(body, "SchemaExport.Items"); //$NON-NLS-1$
			items = CheckboxTableViewer.newCheckList(body, SWT.BORDER);
			GridDataFactory.fillDefaults().grab(true, true).span(3, 1).hint(SWT.DEFAULT, 80).applyTo(items.getControl());
			items.setContentProvider(ArrayContentProvider.getInstance());
			items.setLabelProvider(new ItemLabelProvider(dialogOptions.getItemAdapter()));
			items.setInput(options.getexportDialogTableItems());
			items.setAllChecked(true);
			items.addCheckStateListener(e -> validate());

			label(body, "SchemaExport.Directory").setLayoutData(GridDataFactory.swtDefaults().create()); //$NON-NLS-1$
			directory = new Text(body, SWT.BORDER);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(directory);
			String last = settings.get(DIRECTORY);
			directory.setText(last == null ? "" : last); //$NON-NLS-1$
			directory.addModifyListener(e -> validate());
			Button browse = new Button(body, SWT.PUSH);
			browse.setText(Messages.getString("SchemaExport.Browse")); //$NON-NLS-1$
			browse.addListener(SWT.Selection, e -> browse());

			label(body, "SchemaExport.Formats"); //$NON-NLS-1$
			Composite formatGroup = new Composite(body, SWT.NONE);
			GridDataFactory.fillDefaults().span(3, 1).applyTo(formatGroup);
			GridLayoutFactory.fillDefaults().numColumns(DATA_FORMATS.length).applyTo(formatGroup);
			List<String> chosen = Arrays.asList(settings.getArray(FORMATS) == null ? new String[0] : settings.getArray(FORMATS));
			for (String format : DATA_FORMATS) {
				Button check = new Button(formatGroup, SWT.CHECK);
				check.setText(NLS.bind(Messages.getString("CFE".equals(format) ? "SchemaExport.Copybook" : "SchemaExport.Xsd"), format)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				check.setData(format);
				check.setSelection(chosen.contains(format));
				check.addListener(SWT.Selection, e -> validate());
				formats.add(check);
			}
			return area;
		}

		@Override
		protected void createButtonsForButtonBar(Composite parent) {
			super.createButtonsForButtonBar(parent);
			validate();
		}

		private Label label(Composite parent, String key) {
			Label label = new Label(parent, SWT.NONE);
			label.setText(Messages.getString(key));
			GridDataFactory.swtDefaults().span(3, 1).applyTo(label);
			return label;
		}

		private void browse() {
			DirectoryDialog chooser = new DirectoryDialog(getShell());
			chooser.setFilterPath(directory.getText());
			String chosen = chooser.open();
			if (chosen != null) {
				directory.setText(chosen);
			}
		}

		private List<String> chosenFormats() {
			List<String> chosen = new ArrayList<String>();
			for (Button check : formats) {
				if (check.getSelection()) {
					chosen.add((String) check.getData());
				}
			}
			return chosen;
		}

		private void validate() {
			String problem = null;
			if (items.getCheckedElements().length == 0) {
				problem = "SchemaExport.NoItem"; //$NON-NLS-1$
			} else if (directory.getText().isBlank() || !new File(directory.getText().trim()).isDirectory()) {
				problem = "SchemaExport.NoDirectory"; //$NON-NLS-1$
			} else if (chosenFormats().isEmpty()) {
				problem = "SchemaExport.NoFormat"; //$NON-NLS-1$
			}
			setErrorMessage(problem == null ? null : Messages.getString(problem));
			Button ok = getButton(IDialogConstants.OK_ID);
			if (ok != null) {
				ok.setEnabled(problem == null);
			}
		}

		@Override
		protected void okPressed() {
			List<Object> exportables = new ArrayList<Object>();
			try {
				for (Object item : items.getCheckedElements()) {
					exportables.add(dialogOptions.getItemAdapter().getExportable(item));
				}
			} catch (ExportException e) {
				setErrorMessage(e.getMessage());
				return;
			}
			options.getExportables().clear();
			options.getExportables().addAll(exportables);
			options.getDataFormats().clear();
			options.getDataFormats().addAll(chosenFormats());
			options.setExportDirectory(directory.getText().trim());
			options.setMultiStatusMessage(Messages.getString("SchemaExport.Result")); //$NON-NLS-1$
			options.setFailedFileMessage(Messages.getString("SchemaExport.Failed")); //$NON-NLS-1$
			options.setExportedFileMessage(Messages.getString("SchemaExport.Exported")); //$NON-NLS-1$
			settings.put(DIRECTORY, options.getExportDirectory());
			settings.put(FORMATS, options.getDataFormats().toArray(new String[0]));
			super.okPressed();
		}
	}

	/** Shows an item by its adapter; an item the adapter refuses shows the adapter's message. */
	private static class ItemLabelProvider extends LabelProvider {

		private final ISchemaExportItemAdapter adapter;

		ItemLabelProvider(ISchemaExportItemAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public String getText(Object item) {
			try {
				return adapter.getItemName(item);
			} catch (ExportException e) {
				return e.getMessage();
			}
		}

		@Override
		public Image getImage(Object item) {
			try {
				return adapter.getImage(item);
			} catch (ExportException e) {
				return null;
			}
		}
	}
}
