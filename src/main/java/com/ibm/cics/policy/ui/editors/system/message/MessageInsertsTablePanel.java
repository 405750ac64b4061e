/*
 * Builds the editing panel for a message filter's inserts: a three-column table (keyword,
 * operator, value) with Add, Remove, Move Up and Move Down buttons beneath a description label.
 * The constructor first calls MessageFilterModelHelper.setAllFilters on the filter's slots and
 * registers one MultiValidator per slot on the shared DataBindingContext, and only then builds the
 * widgets. The table input is a ComputedList over the ten FILTER slots that shows only slots whose
 * operator is not OFF. Button and key actions change the model only through EMF commands on the
 * EditingDomain's command stack, and the rows follow the operators those commands leave. dispose
 * releases the validators and the computed list.
 */
package com.ibm.cics.policy.ui.editors.system.message;

import com.ibm.cics.policy.model.policy.KeywordType;
import com.ibm.cics.policy.model.policy.MessageFilterType;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.util.MessageFilterModelHelper;
import com.ibm.cics.policy.model.policy.util.PolicyValidator;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.editors.PolicyEditor;
import com.ibm.cics.policy.ui.internal.DiagnosticAggregation;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.wizards.PolicyDisplayStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.MultiValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.databinding.EMFObservables;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.TableWrapData;

public class MessageInsertsTablePanel {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private final DetailsFieldFactory fieldFactory;
	private final MessageFilterType messageFilter;
	private final PolicyEditor policyEditor;
	private final EditingDomain domain;
	/**
	 * Largest number of rows, matching the ten FILTER slots observed in addTableData;
	 * enableButtons and createMessageInsert both stop adding at this count.
	 */
	private static final int TABLE_SIZE = 10;
	private final DataBindingContext context;
	private TableViewer tableViewer;

	private Button createMessageInsertButton;
	private Button removeMessageInsertButton;
	private Button moveMessageInsertUpButton;
	private Button moveMessageInsertDownButton;
	/**
	 * Table input created in addTableData; dispose relies on it being set, which the constructor
	 * guarantees.
	 */
	private ComputedList<EObject> input;
	
	/**
	 * One validator per filter slot, filled in createFilters and emptied in dispose after each one
	 * is removed from the context.
	 */
	private List<MessageInsertValueMultiValidator> multiValidators = new ArrayList<MessageInsertValueMultiValidator>();

	/**
	 * Checks one filter row. Its operator, keyword and value attributes are looked up from the
	 * row's own EClass, because each slot has its own type, and validate returns the first error
	 * it finds or OK.
	 */
	private static class MessageInsertValueMultiValidator extends MultiValidator {
		private IObservableList<EObject> models;
		private IObservableValue<SimpleTextFilterOperatorType> filterOperatorOV;
		private IObservableValue<KeywordType> keywordOV;
		private IObservableValue<String> filterValueOV;

		public MessageInsertValueMultiValidator(EObject row) {
			EClass eClass = row.eClass();

			filterOperatorOV = EMFObservables.observeValue(row,
					MessageFilterModelHelper.getFilterOperatorEMFAttribute(eClass));
			keywordOV = EMFObservables.observeValue(row,
					MessageFilterModelHelper.getKeywordEMFAttribute(eClass));
			filterValueOV = EMFObservables.observeValue(row,
					MessageFilterModelHelper.getFilterValueEMFAttribute(eClass));

			// A one-element list naming the row, returned by getModels so the validation status
			// can be tied to that row.
			models = Observables.staticObservableList(Arrays.asList(new EObject[] { row }));
		}

		@Override
		public void dispose() {
			// Releases the three observables made in the constructor before the base class is
			// disposed.
			filterOperatorOV.dispose();
			keywordOV.dispose();
			filterValueOV.dispose();
			models.dispose();
			
			super.dispose();
		}
		
		/**
		 * Reading the three observables here lets MultiValidator track them, so validation re-runs
		 * whenever the row's operator, keyword or value changes.
		 */
		protected IStatus validate() {
			KeywordType keyword = keywordOV.getValue();
			SimpleTextFilterOperatorType filterOperator = filterOperatorOV.getValue();
			String filterValue = filterValueOV.getValue();

			if (SimpleTextFilterOperatorType.OFF.equals(filterOperator)) {
				// Don't need to validate filter value if filter operator is off
				return Status.OK_STATUS;
			}
			// For example, operator SW with value "" gives an error naming the keyword and
			// operator. EQ with "" passes this check and goes on to the length check below.
			if (filterValue.isEmpty()) {
				// An empty value is not supported with a starts-with or
				// not-starts-with operator
				if (SimpleTextFilterOperatorType.NSW.equals(filterOperator)
						|| SimpleTextFilterOperatorType.SW.equals(filterOperator)) {
					return ValidationStatus
							.error(Messages.bind(Messages.PolicySystemRule_MessageInsertTableColumn_EmptyStringNotSupported_Operator,
									getKeywordDisplayString(keyword),
									PolicyDisplayStrings.getDisplayString(filterOperator)));
				}
			}
			// The aggregation collects the validator's diagnostics, and the first child's message,
			// reworded by replaceEMFMessage, becomes the error text.
			DiagnosticAggregation diagnostic = new DiagnosticAggregation();
			if (!PolicyValidator.INSTANCE.validateChar255NameOrNullType(filterValue, diagnostic, null)) {
				String message = Messages.bind(Messages.newPolicyWizardRulePage_displayMessage,
						new Object[] { Messages.PolicySystemRule_MessageInsertTableColumn_Value_ForValidation,
								BundlePolicyValidator.replaceEMFMessage(diagnostic.getChildren().get(0).getMessage()) });
				return ValidationStatus.error(message);
			}

			// Locale.ENGLISH keeps the lowercasing independent of the default locale. For example,
			// "XmlData" becomes "xmldata" and is rejected.
			if (filterValue.toLowerCase(Locale.ENGLISH).startsWith("xml")) {
				String message = Messages.bind(Messages.newPolicyWizardRulePage_canNotStartWithXml,
						Messages.PolicySystemRule_MessageInsertTableColumn_Value_ForValidation);
				return ValidationStatus.error(message);
			}

			return Status.OK_STATUS;
		}

		/**
		 * A null keyword gives an empty string so the error message can still be built.
		 */
		private Object getKeywordDisplayString(KeywordType keyword) {
			if (keyword != null) {
				return keyword.getLiteral();
			}
			return "";
		}

		public IObservableList getModels() {
			return models;
		}
	}

	/**
	 * The domain and context must be read before createFilters, because the validators register on
	 * the context. createFilters runs before createPanel so the slots are prepared before the
	 * computed list reads their operators.
	 */
	public MessageInsertsTablePanel(Composite parent, PolicyEditor policyEditor, DetailsFieldFactory fieldFactory,
			MessageFilterType messageFilter) {
		this.policyEditor = policyEditor;
		this.fieldFactory = fieldFactory;

		this.domain = fieldFactory.getDomain();
		this.context = fieldFactory.getDataBindingContext();

		this.messageFilter = messageFilter;
		createFilters(messageFilter);
		createPanel(parent);
	}
	
	/**
	 * Removes each validator from the context before disposing it so the context no longer reports
	 * its status, then releases the table input.
	 */
	public void dispose() {
		if (context != null) {
			Iterator<MessageInsertValueMultiValidator> iterator = multiValidators.iterator();
			while (iterator.hasNext()) {
				MessageInsertValueMultiValidator multiValidator = iterator.next();
				context.removeValidationStatusProvider(multiValidator);
				multiValidator.dispose();
			}
			multiValidators.clear();
		}
		input.dispose();
	}

	/**
	 * Lays out the table, a button column beside it and a wrapping description label spanning both
	 * columns.
	 */
	private void createPanel(Composite parent) {
		Composite composite = fieldFactory.createTableTopLevelComposite(parent);

		createTable(composite, fieldFactory);

		// button composite
		Composite buttonComposite =  fieldFactory.createButtonCompositeForTable(composite);

		createMessageInsertButton =  fieldFactory.createButton(buttonComposite,
				Messages.AddButtonText);
		createMessageInsertButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				createMessageInsert();
			}
		});

		removeMessageInsertButton =  fieldFactory.createButton(buttonComposite,
				 Messages.RemoveButtonText);
		removeMessageInsertButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				removeMessageInsert();
			}
		});

		moveMessageInsertUpButton =  fieldFactory.createButton(buttonComposite,
				Messages.PolicySystemRule_MessageInsertAction_MoveUp);
		moveMessageInsertUpButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				moveMessageInsertUp();
			}
		});

		moveMessageInsertDownButton =  fieldFactory.createButton(buttonComposite,
				Messages.PolicySystemRule_MessageInsertAction_MoveDown);
		moveMessageInsertDownButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				moveMessageInsertDown();
			}
		});

		// Show extended description in a label below table
		Label lblDescription =  fieldFactory.getFormToolkit().createLabel(composite,
				Messages.PolicySystemRule_MessageInsertTableHeadingExtended, SWT.WRAP);
		TableWrapData descriptionLayoutData = new TableWrapData(TableWrapData.LEFT);
		descriptionLayoutData.colspan = 2;
		lblDescription.setLayoutData(descriptionLayoutData);
		// Shows the description in the registry's qualifier colour.
		lblDescription.setForeground(JFaceResources.getColorRegistry().get("QUALIFIER_COLOR"));

		// Button states depend on the selection and the row count, so they are recomputed on each
		// selection change. The call that follows sets them before any selection exists.
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				enableButtons();
			}
		});
		enableButtons();

	}

	/**
	 * Up needs a selection below the first row and Down one above the last. For example, with 3
	 * rows and row 0 selected, Up is off, Down is on (0 < 2) and Remove is on. Add stays on while
	 * there are fewer than 10 rows.
	 */
	public void enableButtons() {
		IStructuredSelection selection = tableViewer.getStructuredSelection();
		boolean hasSelection = selection != null && !selection.isEmpty();
		int selectedTableRow = this.tableViewer.getTable().getSelectionIndex();
		moveMessageInsertUpButton.setEnabled(hasSelection && selectedTableRow > 0);
		moveMessageInsertDownButton
				.setEnabled(hasSelection && selectedTableRow < tableViewer.getTable().getItemCount() - 1);
		removeMessageInsertButton.setEnabled(hasSelection);
		createMessageInsertButton.setEnabled(tableViewer.getTable().getItemCount() < TABLE_SIZE);
	}

	/**
	 * Rows are fixed slot objects, so moving swaps the contents of the selected slot and the slot
	 * above in one undoable command. The selection is then set on the slot above, so it follows
	 * the moved content.
	 */
	public void moveMessageInsertUp() {
		EObject filter = getSelectedFilter();
		EObject above = MessageFilterModelHelper.getAbove(filter);

		Command command = FilterTypeHelper.swapValues(domain, filter, above);
		domain.getCommandStack().execute(command);

		tableViewer.setSelection(new StructuredSelection(above));
	}

	/**
	 * Mirrors moveMessageInsertUp with the slot below, then selects that slot so the selection
	 * stays on the moved content.
	 */
	public void moveMessageInsertDown() {
		EObject filter = getSelectedFilter();
		EObject below = MessageFilterModelHelper.getBelow(filter);

		Command command = FilterTypeHelper.swapValues(domain, filter, below);
		domain.getCommandStack().execute(command);

		tableViewer.setSelection(new StructuredSelection(below));
	}

	/**
	 * With 3 rows the new insert goes into slot 4. It gets the first unused keyword, operator EQ
	 * and an empty value; because EQ is not OFF, the computed list then shows it. The keyword cell
	 * is opened for editing right away.
	 */
	public void createMessageInsert() {
		int itemCount = tableViewer.getTable().getItemCount();
		if (itemCount < TABLE_SIZE) {
			EObject filter = MessageFilterModelHelper.getFilter(itemCount + 1, messageFilter);
			Command command = FilterTypeHelper.setAllValues(domain, filter,
					MessageInsertsTableHelper.getFirstUnusedkeyword(messageFilter),
					SimpleTextFilterOperatorType.EQ, "");
			domain.getCommandStack().execute(command);
			// Edit element of first column
			tableViewer.editElement(filter, 0);
		}
	}

	/**
	 * Runs the removal as one command so it can be undone. Used by both the Remove button and the
	 * Delete key.
	 */
	public void removeMessageInsert() {
		EObject filter = getSelectedFilter();
		domain.getCommandStack().execute(FilterTypeHelper.removeFilter(domain, messageFilter, filter));
	}

	/**
	 * Returns the first selected row, or null when nothing is selected.
	 */
	private EObject getSelectedFilter() {
		return (EObject) ((IStructuredSelection) tableViewer.getSelection()).getFirstElement();
	}

	private void createTable(Composite parent, DetailsFieldFactory fieldFactory) {
		Composite tablePanel =  fieldFactory.getFormToolkit().createComposite(parent);
		// heightHint fixes the table area's height.
		TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB);
		// Fixed height for the table area.
		td.heightHint = 150;
		tablePanel.setLayoutData(td);
		
		tableViewer =  fieldFactory.createTableViewer(tablePanel);

		TableWrapData td2 = new TableWrapData(TableWrapData.FILL_GRAB);
		tableViewer.getTable().setLayoutData(td2);

		// TableColumnLayout shares the width by the weights below, 15, 20 and 65, which total 100.
		TableColumnLayout layout = new TableColumnLayout();
		tablePanel.setLayout(layout);

		createKeywordColumn(fieldFactory, layout, 15);
		createOperatorColumn(fieldFactory, layout, 20);
		createValueColumn(fieldFactory, layout, 65);

		// The table input and label provider are set up after all columns exist.
		addTableData();
		addTableKeyListeners();

	}

	/**
	 * Prepares the filter slots with setAllFilters, then attaches a validator to each slot
	 * returned by filterIterator so every slot is checked whether or not it is shown.
	 */
	private void createFilters(final MessageFilterType messageFilter) {
		MessageFilterModelHelper.setAllFilters(messageFilter, 255, SimpleTextFilterOperatorType.OFF, "", KeywordType.__,
				false);
		

		Iterator<EObject> iterator = MessageFilterModelHelper.filterIterator(messageFilter);
		while (iterator.hasNext()) {
			EObject filter = iterator.next();
			MessageInsertValueMultiValidator messageInsertValueMultiValidator = new MessageInsertValueMultiValidator(filter);
			context.addValidationStatusProvider(messageInsertValueMultiValidator);
			multiValidators.add(messageInsertValueMultiValidator);
		}
	}

	/**
	 * Sets up the viewer: the content provider watches the computed list, and the label provider
	 * shares the content provider's known elements.
	 */
	private void addTableData() {

		ObservableListContentProvider contentProvider = new ObservableListContentProvider();

		tableViewer.setContentProvider(contentProvider);

		input = new ComputedList<EObject>() {
			// LinkedHashMap keeps FILTER1 to FILTER10 in insertion order, so rows appear in slot
			// order.
			Map<EObject, IObservableValue<SimpleTextFilterOperatorType>> observables = new LinkedHashMap<EObject, IObservableValue<SimpleTextFilterOperatorType>>();
			{
				// only want filter1 to filter10
				observables.put(messageFilter.getFILTER1(), EMFObservables.observeValue(messageFilter.getFILTER1(),
						PolicyPackage.Literals.FILTER1_TYPE__FILTER_OPERATOR));
				observables.put(messageFilter.getFILTER2(), EMFObservables.observeValue(messageFilter.getFILTER2(),
						PolicyPackage.Literals.FILTER2_TYPE__FILTER_OPERATOR));
				observables.put(messageFilter.getFILTER3(), EMFObservables.observeValue(messageFilter.getFILTER3(),
						PolicyPackage.Literals.FILTER3_TYPE__FILTER_OPERATOR));
				observables.put(messageFilter.getFILTER4(), EMFObservables.observeValue(messageFilter.getFILTER4(),
						PolicyPackage.Literals.FILTER4_TYPE__FILTER_OPERATOR));
				observables.put(messageFilter.getFILTER5(), EMFObservables.observeValue(messageFilter.getFILTER5(),
						PolicyPackage.Literals.FILTER5_TYPE__FILTER_OPERATOR));
				observables.put(messageFilter.getFILTER6(), EMFObservables.observeValue(messageFilter.getFILTER6(),
						PolicyPackage.Literals.FILTER6_TYPE__FILTER_OPERATOR));
				observables.put(messageFilter.getFILTER7(), EMFObservables.observeValue(messageFilter.getFILTER7(),
						PolicyPackage.Literals.FILTER7_TYPE__FILTER_OPERATOR));
				observables.put(messageFilter.getFILTER8(), EMFObservables.observeValue(messageFilter.getFILTER8(),
						PolicyPackage.Literals.FILTER8_TYPE__FILTER_OPERATOR));
				observables.put(messageFilter.getFILTER9(), EMFObservables.observeValue(messageFilter.getFILTER9(),
						PolicyPackage.Literals.FILTER9_TYPE__FILTER_OPERATOR));
				observables.put(messageFilter.getFILTER10(), EMFObservables.observeValue(messageFilter.getFILTER10(),
						PolicyPackage.Literals.FILTER10_TYPE__FILTER_OPERATOR));
			}

			// only the filters whose operator is not OFF are shown
			@Override
			protected List<EObject> calculate() {
				// Reading each operator here lets ComputedList track it and recalculate when it
				// changes. For example, FILTER1 EQ, FILTER2 OFF and FILTER3 SW give rows FILTER1
				// and FILTER3.
				ArrayList<EObject> result = new ArrayList<EObject>();
				for (Map.Entry<EObject, IObservableValue<SimpleTextFilterOperatorType>> entry : observables.entrySet()) {
					SimpleTextFilterOperatorType filterOperator = entry.getValue().getValue();
					if (isFilterUsed(filterOperator)) {
						result.add(entry.getKey());
					}
				}
				return result;
			}

			@Override
			public synchronized void dispose() {
				Collection<IObservableValue<SimpleTextFilterOperatorType>> values = observables.values();
				
				Iterator<IObservableValue<SimpleTextFilterOperatorType>> iterator = values.iterator();
				IObservableValue<SimpleTextFilterOperatorType> nextValue = iterator.next();
				while (iterator.hasNext()) {
					nextValue.dispose();
					nextValue = iterator.next();
				}
				nextValue.dispose();

				super.dispose();
			}

		};

		MessageInsertsTableLabelProvider labelProvider = new MessageInsertsTableLabelProvider(
				contentProvider.getKnownElements());
		tableViewer.setLabelProvider(labelProvider);

		tableViewer.setInput(input);

	}

	

	/**
	 * Enable Delete and Space keys on table
	 */
	private void addTableKeyListeners() {
		// Acts on key release: Delete removes the selected insert, and Space opens the first
		// column's editor.
		tableViewer.getTable().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.keyCode == SWT.DEL) {
					removeMessageInsert();
				} else if (e.keyCode == SWT.SPACE) {
					// edit element at selection
					TableItem[] selection = tableViewer.getTable().getSelection();
					// Editing starts only when exactly one row is selected.
					if (selection.length == 1) {
						tableViewer.editElement(selection[0].getData(), 0);
					}
				}
			}
		});
	}

	/**
	 * Each column gets its weight in the shared layout and a cell editor that works on the same
	 * viewer, editor, domain and filter.
	 */
	private TableViewerColumn createKeywordColumn(DetailsFieldFactory fieldFactory, TableColumnLayout layout,
			int weight) {
		TableViewerColumn column = fieldFactory.createTableViewerColumn(tableViewer, layout,
				 Messages.PolicySystemRule_MessageInsertTableColumn_MessageInsert,
				33, 100);
		layout.setColumnData(column.getColumn(), new ColumnWeightData(weight, true));
		MessageInsertsTableKeywordColumnEditor keywordColumnEditor = new MessageInsertsTableKeywordColumnEditor(
				tableViewer, policyEditor, domain, messageFilter);

		column.setEditingSupport(keywordColumnEditor);
		return column;
	}

	private TableViewerColumn createOperatorColumn(DetailsFieldFactory fieldFactory, TableColumnLayout layout,
			int weight) {

		TableViewerColumn column = fieldFactory.createTableViewerColumn(tableViewer, layout,
				Messages.PolicySystemRule_MessageInsertTableColumn_Operator,
				33, 100);
		layout.setColumnData(column.getColumn(), new ColumnWeightData(weight, true));

		MessageInsertsTableOperatorColumnEditor operatorColumnEditor = new MessageInsertsTableOperatorColumnEditor(
				tableViewer, policyEditor, domain, messageFilter);
		column.setEditingSupport(operatorColumnEditor);

		return column;
	}

	private TableViewerColumn createValueColumn(DetailsFieldFactory fieldFactory, TableColumnLayout layout,
			int weight) {
		TableViewerColumn column = fieldFactory.createTableViewerColumn(tableViewer, layout,
				 Messages.PolicySystemRule_MessageInsertTableColumn_Value,
				33, 100);
		layout.setColumnData(column.getColumn(), new ColumnWeightData(weight, true));

		MessageInsertsTableValueColumnEditor valueColumnEditor = new MessageInsertsTableValueColumnEditor(tableViewer,
				policyEditor, domain, messageFilter);
		column.setEditingSupport(valueColumnEditor);

		return column;
	}

	/**
	 * A slot counts as used, and is shown as a row, when its operator is anything but OFF.
	 */
	private boolean isFilterUsed(SimpleTextFilterOperatorType operator) {
		return !operator.equals(SimpleTextFilterOperatorType.OFF);
	}

}
