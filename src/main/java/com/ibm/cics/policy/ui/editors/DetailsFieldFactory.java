/*
 * Builds the SWT and Eclipse Forms widgets of a details editor, giving each one TableWrapData
 * layout data and creating most through one shared FormToolkit so they match the form's look. The
 * data binding context, EMF editing domain, toolkit and managed form come in through the
 * constructor and are handed back to callers that bind or manage the created widgets. Required and
 * primary-key markers are ControlDecorations cached on each control under a string key, so
 * repeated calls reuse one decoration and only show it again. The primary-key decoration is
 * registered lazily in the default FieldDecorationRegistry, reusing the standard required image
 * with its own hover text.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.common.util.LabelUtil;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class DetailsFieldFactory {
	
	static final String COPYRIGHT = "Licensed Materials - Property of IBM " + //$NON-NLS-1$
				"5655-Y04 (c) Copyright IBM Corp. 2017, 2021 All Rights Reserved. " + //$NON-NLS-1$
				"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * Horizontal indentation that makes a SubElement visibly different from a core Element.
	 */
	public static final int SUBELEMENT_INDENT = 12;
	
	/**
	 * Used as the key under which a control stores its required-field ControlDecoration through
	 * setData.
	 */
	@SuppressWarnings("nls")
	static final String  REQUIRED_DECORATION = "REQUIRED_DECORATION";
	/**
	 * Serves two roles: the control data key for the cached decoration and the id of the
	 * decoration registered in the FieldDecorationRegistry.
	 */
	@SuppressWarnings("nls")
	static final String  PRIMARY_PREDICATE_DECORATION = "PRIMARY_PREDICATE_DECORATION";
 
	private final DataBindingContext dbc;
	private final EditingDomain domain;
	private final FormToolkit toolkit;
	private final IManagedForm managedForm; 
	
	/**
	 * Starts false and changes only through setStaticDataExpanded; no widget-building method here
	 * reads it, so it only holds state for callers.
	 */
	@SuppressWarnings("nls")
	private boolean staticDataIsExpanded = false;

	public DetailsFieldFactory(final DataBindingContext dbc, final EditingDomain domain, final FormToolkit toolkit,
			final IManagedForm managedForm) {
		this.dbc = dbc;
		this.domain = domain;
		this.toolkit = toolkit;
		this.managedForm = managedForm;
		
	}
	
	
	/**
	 * Creates an image at the top right of the widget (or may be the caption of a composite)
	 * to denote that the value is mandatory for the CICS resource but optional for the criteria. 
	 * 
	 */
	void addRequiredControlDecoration(Control control) {
		// Reads the decoration cached on this control by an earlier call; null the first time a
		// control is marked.
		ControlDecoration controlDecoration = (ControlDecoration) control.getData(REQUIRED_DECORATION);
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_REQUIRED);
		
		// Creating the decoration only once keeps repeated calls from stacking several images on
		// the same control.
		if (controlDecoration == null) {
			controlDecoration = new ControlDecoration(control, SWT.TOP|SWT.RIGHT);
			controlDecoration.setImage(fieldDecoration.getImage());
			controlDecoration.setDescriptionText(fieldDecoration.getDescription());
			control.setData(REQUIRED_DECORATION, controlDecoration);
		}
		// Runs on every call, so a cached decoration that was hidden elsewhere becomes visible
		// again.
		controlDecoration.show();
	}
	
	/**
	 * Creates an image indicating that mandatory status of the field is only because it is a primary key
	 * of a CICS resource. The decoration is registered on first use.
	 * 
	 */
	void addPrimaryKeyControlDecoration(Control control) {
		ControlDecoration controlDecoration = (ControlDecoration) control.getData(PRIMARY_PREDICATE_DECORATION);
		FieldDecorationRegistry fieldDecorationRegistry = FieldDecorationRegistry.getDefault();
		
		// The default registry answers null for an id that has not been registered, which is the
		// case on the first primary-key decoration.
		FieldDecoration primaryPredicateDecoration = fieldDecorationRegistry.getFieldDecoration(PRIMARY_PREDICATE_DECORATION);
		
		// After the first registration, later calls find the decoration and skip this branch.
		if  (primaryPredicateDecoration == null  ){
			primaryPredicateDecoration = createPrimaryPredicateDecoration(fieldDecorationRegistry);
		}
		
		if (controlDecoration == null) {
			controlDecoration = new ControlDecoration(control, SWT.TOP|SWT.RIGHT);
			controlDecoration.setImage(primaryPredicateDecoration.getImage());
			controlDecoration.setDescriptionText(primaryPredicateDecoration.getDescription());
			control.setData(PRIMARY_PREDICATE_DECORATION, controlDecoration);
		}
		controlDecoration.show();
	}


	private FieldDecoration createPrimaryPredicateDecoration(FieldDecorationRegistry fieldDecorationRegistry) {
		// Reuse the image of the standard required-field decoration with a primary predicate hover text
		FieldDecoration requiredFieldDecoration = fieldDecorationRegistry.getFieldDecoration(FieldDecorationRegistry.DEC_REQUIRED);
		// Registers the hover text from Messages together with the image of the built-in required
		// decoration, so both markers show the same icon and differ only in description.
		fieldDecorationRegistry.registerFieldDecoration(PRIMARY_PREDICATE_DECORATION, Messages.PolicyEditor_decoratorPrimaryPredicateHoverHelp, requiredFieldDecoration.getImage());
		// Returns the registry's own FieldDecoration for the id rather than building a separate
		// object.
		return fieldDecorationRegistry.getFieldDecoration(PRIMARY_PREDICATE_DECORATION);
	}

	
	/**
	 * Only layout data is set here; the caller must give the composite its own layout before
	 * adding children.
	 */
	public Composite createComposite(Composite parent) {
		Composite composite = toolkit.createComposite(parent);
		
		TableWrapData td = new TableWrapData(TableWrapData.FILL);
		composite.setLayoutData(td);
		
		return composite;
	}

	/**
	 * Create combo in a Generic Element heading
	 * 
	 * @param parent
	 * @param heading
	 * @return ComboViewer
	 */
	public ComboViewer createCombo(Composite parent, boolean heading) {
		// READ_ONLY limits the combo to choosing among the viewer's items, with no typed input.
		ComboViewer combo = new ComboViewer(parent, SWT.READ_ONLY);

		// FILL_GRAB takes spare horizontal space; with heading true the combo is shifted right by
		// SUBELEMENT_INDENT, 12 pixels.
		TableWrapData td = new TableWrapData( TableWrapData.FILL_GRAB);
		if (heading) {
			td.indent = SUBELEMENT_INDENT;
		}
		combo.getCombo().setLayoutData(td);
		// FormToolkit.adapt with trackFocus true and trackKeyboard false gives the combo the
		// form's colours and focus tracking.
		toolkit.adapt(combo.getCombo(), true, false);
		
		return combo;
	}

	/**
	 * Delegates with heading false, so the combo gets no indent.
	 */
	public ComboViewer createCombo(Composite parent) {
		return createCombo(parent, false);
	}

	public ListViewer createList(Composite parent) {
		ListViewer list = new ListViewer(parent, SWT.READ_ONLY | SWT.BORDER);
		
		// Grabs spare space in both directions, so the list grows with its cell.
		TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB);
		list.getList().setLayoutData(td);
		toolkit.adapt(list.getList(), true, false);
		
		return list;
	}
	
	public Text createText(Composite parent, String defaultValue) {
		Text text = toolkit.createText(parent, defaultValue, SWT.BORDER);

		TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.MIDDLE);
		text.setLayoutData(td);
		
		return text;
	}
	
	/**
	 * No unit measurements are considered
	 * @param parent
	 * @param defaultValue
	 * @return Text widget
	 */
	public Text createNumeric(Composite parent, String defaultValue) {
		// Builds the same bordered text with the same layout as createText; the field itself
		// accepts any text.
		Text text = toolkit.createText(parent, defaultValue, SWT.BORDER);
		
		TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.MIDDLE);
		text.setLayoutData(td);
		
		return text;
	}
	
	/**
	 * The label sits inside an intermediary composite that carries the indent; its GridLayout adds
	 * default margins around the label that the two-argument overload does not have.
	 */
	public Label createColumnHeading(Composite parent, String text, int indent) {
		Composite intermediary = toolkit.createComposite(parent);
		
		TableWrapData td = new TableWrapData(TableWrapData.FILL, TableWrapData.MIDDLE);
		td.indent = indent;
		intermediary.setLayoutData(td);
		intermediary.setLayout(new GridLayout());
		
		Label label = toolkit.createLabel(intermediary, text, SWT.NONE);
		label.setLayoutData(new GridData());
		
		return label;
	}

	/*
	 * Headings align to  label text fields (e.g. for criteria label / scope).
	 */
	public Label createColumnHeading(Composite parent, String text) {
		// The label goes straight into the parent with no indent or wrapper.
		Label label = toolkit.createLabel(parent, text, SWT.NONE);

		TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.MIDDLE);
		label.setLayoutData(td);
		return label;
	}
	
	
	/*
	 * Headings align to contents of Element and SubElement (e.g. for criteria list).
	 */
	public Label createRowHeading(Composite parent, String text) {
		// Delegates with primaryKey false, so no decoration is added.
		return createRowHeading(parent, text, false);
	}

	
	public Label createRowHeading(Composite parent, String text, boolean primaryKey) {
		
		Composite intermediary = toolkit.createComposite(parent);
		// Row headings are always indented by SUBELEMENT_INDENT to line up with element contents.
		TableWrapData td = new TableWrapData(TableWrapData.FILL, TableWrapData.MIDDLE);
		td.indent = SUBELEMENT_INDENT;
		intermediary.setLayoutData(td);
		intermediary.setLayout(new GridLayout());

		Label label;
		// Empty text is kept unchanged so no lone colon appears; non-empty text goes through
		// LabelUtil.appendColon. A null text fails here on isEmpty.
		if (text.isEmpty()) {
			label = toolkit.createLabel(intermediary, text, SWT.WRAP);
		} else {
			label = toolkit.createLabel(intermediary, LabelUtil.appendColon(text), SWT.WRAP);
		}

		label.setLayoutData(new GridData());
		
		// The primary-key marker is put on the heading label, not on the input control beside it.
		if (primaryKey) {
			addPrimaryKeyControlDecoration(label);
		}
		
		return label;
	}

	public Button createButton(Composite panel, String text) {
			// A push button; the selection argument is ignored on this path.
			return createButton(panel, text, false, false);
		}
	
	public Button createCheckbox(Composite panel, String text, boolean initialSelectionState){
		return createButton(panel, text, true, initialSelectionState); 
	}
	
	/**
	 * Checkboxes get SWT.CHECK and start in the given selection state; push buttons use SWT.NONE.
	 */
	private Button createButton(Composite panel, String text, boolean checkbox, boolean initialSelectionState) {
		Button button;
		
		if (checkbox) {
			button = toolkit.createButton(panel, text, SWT.CHECK);
			button.setSelection(initialSelectionState);
		} else {
			button = toolkit.createButton(panel, text, SWT.NONE);
		}

		TableWrapData td = new TableWrapData(TableWrapData.FILL);
		button.setLayoutData(td);
		
		return button;
	}
	
	/**
	 * Zero margins let a nested composite line up with the grid of its parent; the column count
	 * stays at the TableWrapLayout default.
	 */
	public TableWrapLayout createNoMarginTableWrapLayout() {
		TableWrapLayout layout = new TableWrapLayout();  

		layout.leftMargin = 0;
		layout.rightMargin = 0;
		layout.topMargin = 0;
		layout.bottomMargin = 0;
		
		return layout;
	}
 
	public Realm getRealm() {
		// Returns the binding context's validation realm, not a realm chosen by this factory.
		return dbc.getValidationRealm();
	}
 
	public EditingDomain getDomain() {
		return domain;
	}
	
	public DataBindingContext getDataBindingContext() {
		return dbc;
	}
	
	public FormToolkit getFormToolkit() {
		return toolkit;
	}

	public IManagedForm getManagedForm() {
		return managedForm;
	}

	/**
	 * An empty label acting as a spacer, for example columns 3 and heightHint 10 give a gap 10
	 * pixels high across a three-column row.
	 */
	public Label createPadding(Composite panel, int columns, int heightHint) {
		Label padding = new Label(panel, SWT.NONE);
		
		padding.setText(""); //$NON-NLS-1$
		
		TableWrapData td = new TableWrapData(TableWrapData.FILL);
		td.heightHint = heightHint;
		td.colspan = columns;
		padding.setLayoutData(td);
		
		return padding;
	}

	public Label createHorizontalSeparator(Composite panel, int columns) {
		// The separator spans the given number of columns so it can cross a whole row.
		Label separator = new Label(panel, SWT.SEPARATOR | SWT.HORIZONTAL);
		
		TableWrapData td = new TableWrapData(TableWrapData.FILL);
		td.colspan = columns;
		separator.setLayoutData(td);
		
		return separator;
	}
	

	/**
	 * No layout data is set; the table is meant to be sized by a TableColumnLayout on its parent,
	 * as createTableViewerColumn assumes.
	 */
	public TableViewer createTableViewer(Composite  composite) {
		TableViewer tableViewer = new TableViewer(composite, SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.FULL_SELECTION | SWT.BORDER);
		tableViewer.getTable().setHeaderVisible(true);
		return tableViewer;
	}
	
	public TableViewerColumn createTableViewerColumn(TableViewer tableViewer, TableColumnLayout tableColumnLayout, String label, int weight, int pixelWidth) {
		TableViewerColumn col = new TableViewerColumn(tableViewer, SWT.NONE);
		// ColumnWeightData takes weight, minimum width and resizable; columns with weights 1 and 2
		// share the width in a 1:2 ratio while each stays at least pixelWidth wide.
		tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(weight,pixelWidth, true));
		col.getColumn().setText(label);
		return col;
	}
	
	/**
	 * Creates the top level composite of a composite table control, with layout set up to handle the details editor factory's grid approach .
	 * <pre>
	 * 		+-------------------------+ <br>
	 * 		| Table | Buttons Comp.   | <br>
	 * 		+-------------------------+ <br>
	 * 		|      Buttons Comp.      | <br>
	 * 		+-------------------------+ where Buttons comp. provides a vertically aligned array of buttons 
	 * </pre><br>
	 *  The clients hosts a 2 column grid if they are hosting a table, followed by a row of buttons spanning all columns
	 */
	public Composite createTableTopLevelComposite(Composite parent) {
		Composite composite = toolkit.createComposite(parent);
		
		// TableWrapData arguments are alignment, vertical alignment, rowspan 1 and colspan 3, so
		// the composite spans three columns of the parent and is indented like a sub-element.
		TableWrapData td = new TableWrapData(TableWrapData.FILL,TableWrapData.FILL,1,3);
		td.indent = SUBELEMENT_INDENT;
		composite.setLayoutData(td);
			
		TableWrapLayout layout = new TableWrapLayout();
		// Two columns of unequal width: the table in the first and the button composite in the
		// second.
		layout.makeColumnsEqualWidth = false;
		layout.numColumns = 2;
		
		composite.setLayout(layout);
		
		return composite;
	}
	
	/**
	 * Provides a column of buttons to a composite table
	 * @param parent
	 * @return the composite that holds the buttons
	 */
	public Composite createButtonCompositeForTable(Composite parent) {
		Composite composite = toolkit.createComposite(parent);
		
		// CENTER aligns the button column horizontally in its cell, and the single-column layout
		// stacks the buttons vertically.
		TableWrapData td = new TableWrapData(TableWrapData.CENTER);
		composite.setLayoutData(td);
			
		TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 1;
		
		composite.setLayout(layout);
		
		return composite;
	}

	public boolean isStaticDataExpanded() {
		return staticDataIsExpanded;
	}

	public void setStaticDataExpanded(boolean staticDataIsExpanded) {
		this.staticDataIsExpanded = staticDataIsExpanded;
	}
}
