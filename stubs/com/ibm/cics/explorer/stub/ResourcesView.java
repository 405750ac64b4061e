/*
 * Stand-in for the maker's explorer resource views (a host part): a view listing the files and
 * transaction classes that the user names, with a context menu that other plug-ins contribute to
 * through org.eclipse.ui.popupMenus object contributions on ILocalFile and ITransactionClass.
 */
package com.ibm.cics.explorer.stub;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

import com.ibm.cics.eclipse.common.ui.EnsureUppercaseListener;
import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.model.ILocalFile;
import com.ibm.cics.model.ITransactionClass;

public class ResourcesView extends ViewPart {

	public static final String ID = "com.ibm.cics.explorer.stub.ResourcesView"; //$NON-NLS-1$

	private static final String FILE = "File"; //$NON-NLS-1$
	private static final String TRANSACTION_CLASS = "Transaction class"; //$NON-NLS-1$

	private final List<ICICSResource> resources = new ArrayList<ICICSResource>();
	private Text name;
	private Combo type;
	private TableViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		GridLayoutFactory.swtDefaults().numColumns(4).applyTo(parent);
		new Label(parent, SWT.NONE).setText("Name:"); //$NON-NLS-1$
		name = new Text(parent, SWT.BORDER);
		name.setTextLimit(8);
		EnsureUppercaseListener.attach(name);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(name);
		type = new Combo(parent, SWT.READ_ONLY);
		type.setItems(FILE, TRANSACTION_CLASS);
		type.select(0);
		final Button add = new Button(parent, SWT.PUSH);
		add.setText("Add"); //$NON-NLS-1$
		add.setEnabled(false);
		name.addModifyListener(e -> add.setEnabled(!name.getText().isBlank()));
		name.addListener(SWT.DefaultSelection, e -> addTyped());
		add.addListener(SWT.Selection, e -> addTyped());

		viewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		viewer.getTable().setHeaderVisible(true);
		GridDataFactory.fillDefaults().grab(true, true).span(4, 1).applyTo(viewer.getControl());
		column("Name", 150, r -> r.getName()); //$NON-NLS-1$
		column("Type", 150, r -> r instanceof ITransactionClass ? TRANSACTION_CLASS : FILE); //$NON-NLS-1$
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(resources);
		viewer.getTable().addListener(SWT.KeyDown, e -> {
			if (e.keyCode == SWT.DEL) {
				resources.removeAll(viewer.getStructuredSelection().toList());
				viewer.refresh();
			}
		});

		MenuManager menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menuManager, viewer);
		getSite().setSelectionProvider(viewer);
	}

	private void column(String title, int width, java.util.function.Function<ICICSResource, String> text) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return text.apply((ICICSResource) element);
			}
		});
	}

	private void addTyped() {
		String typed = name.getText().trim();
		if (!typed.isEmpty()) {
			add(type.getSelectionIndex() == 1 ? new TransactionClass(typed) : new LocalFile(typed));
			name.setText(""); //$NON-NLS-1$
		}
	}

	/**
	 * Lists the resource (once) and selects it.
	 */
	public void add(ICICSResource resource) {
		if (!resources.contains(resource)) {
			resources.add(resource);
			viewer.refresh();
		}
		viewer.setSelection(new StructuredSelection(resource), true);
	}

	@Override
	public void setFocus() {
		name.setFocus();
	}

	/** A named resource; two are equal when they are of the same kind and have the same name. */
	abstract static class Resource implements ICICSResource {

		private final String name;

		Resource(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean equals(Object other) {
			return other != null && other.getClass() == getClass() && ((Resource) other).name.equals(name);
		}

		@Override
		public int hashCode() {
			return name.hashCode();
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + '(' + name + ')';
		}
	}

	/** A file the user named. */
	public static final class LocalFile extends Resource implements ILocalFile {
		public LocalFile(String name) {
			super(name);
		}
	}

	/** A transaction class the user named. */
	public static final class TransactionClass extends Resource implements ITransactionClass {
		public TransactionClass(String name) {
			super(name);
		}
	}
}
