/*
 * Shows an event action's static capture items in a collapsible form section as a two-column
 * name/value table, with Add and Remove buttons. The constructor builds the section, table and
 * buttons. bind then ties the table to the action's static capture item list through EMF data
 * binding. Adds, removes and cell edits all run as commands on the editing domain's command stack,
 * and the bound list carries each change back into the table. A list listener keeps the item count
 * in the section title current, and setEnabled drives the buttons, the table and the section's
 * expanded state, which is read from and saved to the field factory.
 */
package com.ibm.cics.policy.ui.editors.staticdata;

import com.ibm.cics.core.eclipse.common.ViewerProperties;
import com.ibm.cics.ep.editor.editors.MessageBox;
import com.ibm.cics.policy.model.policy.Action;
import com.ibm.cics.policy.model.policy.EventAction;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.StaticCaptureItemType;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.Messages;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.databinding.EMFObservables;
import org.eclipse.emf.databinding.EMFProperties;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.databinding.viewers.IViewerObservableList;
import org.eclipse.jface.databinding.viewers.ViewerSupport;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

@SuppressWarnings("restriction")
public class StaticDataPanel implements ITableSelection {

	private static final int TABLE_HEIGHT_IN_ROWS = 4;

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private static final int COLUMN_MINIMUM_WIDTH = 150;
	private static final int NAME_COLUMN_WEIGHT = 5;
	private static final int VALUE_COLUMN_WEIGHT = 20;

	private final DetailsFieldFactory fieldFactory;

	/**
	 * Observed multi-selection of the table, set in createTable; createButtons, setEnabled and the
	 * remove loops read it, so createTable must run first.
	 */
	private IViewerObservableList selectedItems;
	private TableViewer tableViewer;
	private Section staticDataSection;
	private Button addButton, removeButton;
	private TableViewerColumn nameColumn, valueColumn;
	
	private EventAction eventAction;
	/**
	 * Set only when bind receives an EventAction, and released again in dispose.
	 */
	private IObservableList<StaticCaptureItemType> observableList;

	/**
	 * Both listeners are created once and then reused, so that disabling the panel can remove the
	 * very instances that enabling added.
	 */
	private IExpansionListener expansionListener = null;
	private DisposeListener disposeListener = null;

	public StaticDataPanel(Composite parent, DetailsFieldFactory fieldFactory) {
		this.fieldFactory = fieldFactory;
		createStaticDataArea(fieldFactory.getFormToolkit(), parent);
	}

	/**
	 * Builds the name column's editing support here rather than at construction, because its
	 * validator needs the bound event action.
	 */
	public void bind(Action action) {
		if (action.getEvent() instanceof EventAction) {
			eventAction = action.getEvent();
			observableList = EMFObservables.observeList(eventAction, PolicyPackage.Literals.EVENT_ACTION__STATIC_CAPTURE_ITEM);
			observableList.addListChangeListener(new IListChangeListener<StaticCaptureItemType>() {
				
				@Override
				public void handleListChange(ListChangeEvent<? extends StaticCaptureItemType> event) {
					updateItemCount();
					
				}
			});
			// Fills the table from the observed list, taking column 0 from each item's name and
			// column 1 from its value, so table rows follow list changes made by any command.
			ViewerSupport.bind(tableViewer, observableList, new IValueProperty[] {
					EMFProperties.value(PolicyPackage.Literals.STATIC_CAPTURE_ITEM_TYPE__NAME),
					EMFProperties.value(PolicyPackage.Literals.STATIC_CAPTURE_ITEM_TYPE__VALUE) });
		}

		NameEditingSupport editingSupport = new NameEditingSupport(tableViewer, fieldFactory.getDomain(), new NameValidator(eventAction, this));
		addCellEditorListener(editingSupport);
		nameColumn.setEditingSupport(editingSupport);
		
		// Sets the title count straight away, since the list listener fires only on later changes.
		updateItemCount();
	}


	/**
	 * The order matters: the table creates selectedItems, which createButtons reads, and the table
	 * listeners call setEnabled, which touches both buttons.
	 */
	public void createStaticDataArea(FormToolkit toolkit, Composite parent) {
		createSection(toolkit, parent);
		Composite sectionComposite = fieldFactory.createTableTopLevelComposite(staticDataSection);
		staticDataSection.setClient(sectionComposite);
		createTable(sectionComposite);
		createButtons(sectionComposite);
		addTableListeners();
	}

	public void dispose() {
		if (observableList != null) {
			observableList.dispose();
		}
	}

	/**
	 * Returns -1, the same value SWT returns when no row is selected, whenever there is no table
	 * or it has been disposed.
	 */
	@Override
	public int getSelectionIndex() {
		if (tableViewer == null || tableViewer.getTable().isDisposed()) {
			return -1;
		} else {
			return tableViewer.getTable().getSelectionIndex();
		}
	}
	
	public void setEnabled(boolean enabled) {
		tableViewer.getTable().setEnabled(enabled);
		addButton.setEnabled(enabled);
		if (enabled) {
			// Remove is enabled only while at least one row is selected.
			removeButton.setEnabled(!selectedItems.isEmpty());
		} else {
			removeButton.setEnabled(false);
		}
		setExpansionStateAndListen(enabled);
	}

	/**
	 * Passes null for the element, so the single cell editor the editing support owns gets the
	 * listener once for every row.
	 */
	private void addCellEditorListener(AbstractEditingSupport editingSupport) {
		final CellEditor cellEditor = editingSupport.getCellEditor(null);
		cellEditor.addListener(new StaticCellEditorListener(fieldFactory.getManagedForm().getMessageManager(), tableViewer.getTable(), cellEditor));
	}
	
	private void addTableKeyListeners() {
		tableViewer.getTable().addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Removes one row per pass and then rereads the selection, because each remove
				// command changes the bound list and the table's selection.
				if (e.keyCode == SWT.DEL) {
					TableItem[] selectedItems = tableViewer.getTable().getSelection();
					while (selectedItems.length > 0) {
						handleRemove(selectedItems[0]);
						selectedItems = tableViewer.getTable().getSelection();
					}
					return;
				}
				// Space with exactly one row selected opens that row's name cell (column 0) for
				// editing; with zero or several rows it does nothing.
				if (e.keyCode == SWT.SPACE) {
					TableItem[] selection = tableViewer.getTable().getSelection();
					if (selection.length == 1) {
						tableViewer.editElement(selection[0].getData(), 0);
					}
				}
			}
		});
	}
	
	private void addTableListeners() {
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Any selection change re-enables the panel, which refreshes the Remove button
				// against the new selection.
				setEnabled(true);
			}
		});

		tableViewer.getTable().addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Items are removed until the observed selection list is empty.
				if (e.character == SWT.DEL) {
					while (selectedItems.size() > 0) {
						handleRemove(selectedItems.get(0));
					}
					return;
				}
			}
		});
	}

	private void createButtons(final Composite parent) {
		Composite buttonComposite = fieldFactory.createButtonCompositeForTable(parent);
		
		addButton = fieldFactory.createButton(buttonComposite, Messages.AddButtonText);
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// 479 is the most static data items an event action may hold
				if (eventAction.getStaticCaptureItem().size() >= 479) {
					MessageBox.errorBox(parent.getShell(), Messages.StaticDataPanel_staticDataFullErrorTitle, NLS.bind(Messages.StaticDataPanel_staticDataFullErrorDetails, 
							new Object[] {Integer.valueOf(479)}));
				} else {
					final CreateNewDialog dialog = new CreateNewDialog(Display.getCurrent().getActiveShell(), eventAction);
					dialog.setBlockOnOpen(true);
					
					// The item is added only when the dialog closes with OK; cancelling changes
					// nothing.
					if (dialog.open() == Dialog.OK) {
						handleAdd(dialog.getName(), dialog.getValue());
					}
				}
			}
		});

		removeButton = fieldFactory.createButton(buttonComposite, Messages.RemoveButtonText);
		removeButton.setEnabled(!selectedItems.isEmpty()); 
		removeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// handleRemove always removes the first selected element, so this loop ends once
				// the observed selection is empty.
				while (selectedItems.size() > 0) {
					handleRemove(selectedItems.get(0));
				}
			}
		});
	}

	private void createNameColumn(TableColumnLayout layout, int weight) {
		// The helper first sets a weight of 50 (150 / 3) and a minimum width of 150. The next line
		// then replaces that with weight 5 and minimum 75.
		nameColumn = createTableViewerColumn(layout, Messages.StaticDataPanel_Name, COLUMN_MINIMUM_WIDTH / 3, COLUMN_MINIMUM_WIDTH);
		layout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(weight, 75, true));
	}

	private void createSection(FormToolkit toolkit, Composite parent) {
		staticDataSection = toolkit.createSection(parent, Section.DESCRIPTION | Section.TWISTIE);
		GridDataFactory.fillDefaults().span(3, 1).grab(true, false).applyTo(staticDataSection);
		// The title starts with a count of 0 until bind supplies the real list.
		staticDataSection.setText(NLS.bind(Messages.ActionEventInputWidget_StaticDataTtitle, Integer.valueOf(0)));
		staticDataSection.setDescription(Messages.ActionEventInputWidget_StaticDataDescription);
	}
	
	public void setExpansionStateAndListen(boolean enabled) {
		if (enabled) {
			staticDataSection.setEnabled(true);
			// A section with no items always opens collapsed. Otherwise it takes the expansion
			// state last saved in the field factory.
			if (eventAction.getStaticCaptureItem().size() < 1) {
				staticDataSection.setExpanded(false);
			} else {
				staticDataSection.setExpanded(fieldFactory.isStaticDataExpanded());
			}
			
			if (expansionListener == null) {
				expansionListener = new IExpansionListener() {
					@Override
					public void expansionStateChanged(ExpansionEvent e) {
						// setEnabled updates the Add button before calling this method, so
						// expansion changes that happen while the panel is disabled are not saved
						// as the user's choice.
						if (addButton.isEnabled()) {
							fieldFactory.setStaticDataExpanded(e.getState());
						}
					}
					@Override
					public void expansionStateChanging(ExpansionEvent e) {
					}
				};
			}
			staticDataSection.addExpansionListener(expansionListener);
			if (disposeListener == null) {
				disposeListener = new DisposeListener() {
					@Override
					public void widgetDisposed(DisposeEvent e) {
						((Section)e.getSource()).removeExpansionListener(expansionListener);
					}
				};
			}
			staticDataSection.addDisposeListener(disposeListener);
		} else {
			staticDataSection.setExpanded(false);
			staticDataSection.setEnabled(false);
			// A null expansion listener means this method never enabled the section, so there are
			// no listeners to remove.
			if (expansionListener != null) {
				staticDataSection.removeExpansionListener(expansionListener);
				staticDataSection.removeDisposeListener(disposeListener);
			}
		}
	}

	private void createTable(Composite parent) {
		Composite tablePanel = fieldFactory.getFormToolkit().createComposite(parent);
		TableWrapData panelData = new TableWrapData(TableWrapData.FILL_GRAB);
		tablePanel.setLayoutData(panelData);

		tableViewer = fieldFactory.createTableViewer(tablePanel);

		TableWrapData tableData = new TableWrapData(TableWrapData.FILL_GRAB);
		
		Table table = tableViewer.getTable();
		table.setLayoutData(tableData);
		ColumnViewerToolTipSupport.enableFor(tableViewer);

		TableColumnLayout layout = new TableColumnLayout();
		createNameColumn(layout, NAME_COLUMN_WEIGHT);
		createValueColumn(layout, VALUE_COLUMN_WEIGHT);
		tablePanel.setLayout(layout);

		table.setLinesVisible(true);

		setTableHeightForOS(table, panelData);

		selectedItems = ViewerProperties.multipleSelection().observe(tableViewer);

		addTableKeyListeners();
	}

	private void setTableHeightForOS(Table table, TableWrapData layoutData) {
		// Example: with an item height of 20 and a grid line of 1, each row is 21, so four rows
		// give a client height of 84. The height hint is that plus the table trim, plus 5 on
		// Windows or 1 elsewhere.
		int extraPixels = 1; // use 1 for linux and mac
		if (System.getProperty("os.name").toLowerCase().contains("windows")) { //$NON-NLS-1$ //$NON-NLS-2$
			extraPixels = 5;
		}
		int rowHeight = table.getItemHeight() + table.getGridLineWidth();
		int clientHeight = rowHeight * TABLE_HEIGHT_IN_ROWS;
		// Only the height of the trim is used; the width of 400 does not affect the result.
		Rectangle trim = table.computeTrim(0, 0, 400, clientHeight);
		layoutData.heightHint = trim.height + extraPixels;
	}

	private void createValueColumn(TableColumnLayout layout, int weight) {
		valueColumn = createTableViewerColumn(layout, Messages.StaticDataPanel_Value, COLUMN_MINIMUM_WIDTH / 3, COLUMN_MINIMUM_WIDTH);
		// This replaces the helper's column data with weight 20 and no explicit minimum, so the
		// value column gets four times the name column's share of extra width.
		layout.setColumnData(valueColumn.getColumn(), new ColumnWeightData(weight, true));
		ValueEditingSupport editingSupport = new ValueEditingSupport(tableViewer, fieldFactory.getDomain(), new ValueValidator());
		addCellEditorListener(editingSupport);
		valueColumn.setEditingSupport(editingSupport);
	}

	private EObject getSelectedStaticData() {
		// Returns null when nothing is selected.
		return (EObject) ((IStructuredSelection) tableViewer.getSelection()).getFirstElement();
	}

	private void updateItemCount() {
		// The title shows the live number of items on the bound event action.
		staticDataSection.setText(NLS.bind(Messages.ActionEventInputWidget_StaticDataTtitle, Integer.valueOf(eventAction.getStaticCaptureItem().size())));
	}

	protected TableViewerColumn createTableViewerColumn(TableColumnLayout layout, String heading, int weight, int minimumWidth) {
		TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.NONE);
		layout.setColumnData(column.getColumn(), new ColumnWeightData(weight, minimumWidth, true));
		column.getColumn().setText(heading);
		return column;
	}

	/**
	 * Going through the command stack appends the new item to the list and makes the add undoable;
	 * the bound list then shows the new row.
	 */
	protected void handleAdd(String name, String value) {
		StaticCaptureItemType staticData = PolicyFactory.eINSTANCE.createStaticCaptureItemType();
		staticData.setName(name);
		staticData.setValue(value);
		EditingDomain domain = fieldFactory.getDomain();
		Command cmd = AddCommand.create(domain, eventAction, PolicyPackage.eINSTANCE.getEventAction_StaticCaptureItem(), staticData);
		domain.getCommandStack().execute(cmd);
	}

	/**
	 * The argument is not used; the first selected item is removed, and with an empty selection
	 * nothing happens.
	 */
	protected void handleRemove(Object setting) {
		EObject staticData = getSelectedStaticData();

		if (staticData != null) {
			EditingDomain domain = fieldFactory.getDomain();
			Command cmd = RemoveCommand.create(domain, eventAction, PolicyPackage.eINSTANCE.getEventAction_StaticCaptureItem(), staticData);
			domain.getCommandStack().execute(cmd);
		}
	}

}
