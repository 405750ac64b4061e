package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.runtime.internal.PolicyFieldValidator;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.DisableableEMFInputField;
import com.ibm.cics.policy.ui.internal.EMFComboViewer;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * A superclass to support rows that are based on data types
 * with explicit filter operator options
 * This uses imperative validation
 */
public abstract class AbstractFilterByTypeEMFRowLabelComboText extends AbstractBindingFilterByTypeEMFRow {


	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017, 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	public final EMFComboViewer operatorField;
	public final DisableableEMFInputField valueField;

	private EContentAdapter contentAdapter;
	private boolean ignoreEvents;
	private final EObject filter;

	/**
	 * Constructor
	 * @param parentFilter - The parent filter create this row
	 * @param panel - The container creating and managing the fields
	 * @param fieldFactory - The factory to create the fields
	 * @param rowHeading - The heading for this row in the container
	 * @param rule - The rule from which the fields are to be initialised from the filters and options
	 * @param requiredField - Used to determine whether the row requires validation to ensure the operator is not off
	 * @param foldToUpperCase - Set true if the value field should be converted to upper case
	 */
	public AbstractFilterByTypeEMFRowLabelComboText(AbstractVersioningFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, String rowHeading, Rule rule, boolean requiredField, boolean foldToUpperCase) {
		// A null additional validator means only the data type is used for validation.
		this(parentFilter, panel, fieldFactory, rowHeading, rule, requiredField, foldToUpperCase, null);
	}

	/**
	 * Constructor
	 * @param parentFilter - The parent filter create this row
	 * @param panel - The container creating and managing the fields
	 * @param fieldFactory - The factory to create the fields
	 * @param rowHeading - The heading for this row in the container
	 * @param rule - The rule from which the fields are to be initialised from the filters and options
	 * @param requiredField - Used to determine whether the row requires validation to ensure the operator is not off
	 * @param foldToUpperCase - Set true if the value field should be converted to upper case
	 * @param additionalValidator - Used to specialise validation beyond that based on the data type
	 */
	public AbstractFilterByTypeEMFRowLabelComboText(AbstractVersioningFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, String rowHeading, Rule rule, boolean requiredField, boolean foldToUpperCase, PolicyFieldValidator additionalValidator) {
		super(parentFilter, fieldFactory, rule);

		// requiredField only affects how the heading is shown here; this class does not check the
		// operator against OFF itself.
		fieldFactory.createRowHeading(panel, rowHeading, requiredField);

		operatorField = createOperatorField(panel, fieldFactory);
		valueField = createValueField(panel, fieldFactory, foldToUpperCase, additionalValidator);
		// This must run after both fields exist. It sets the initial enablement from the operator
		// loaded from the model and listens for later changes.
		addFilterOperatorControlOfValues();

		// This adapter covers model changes that do not come from combo selection, such as undo,
		// and keeps the value field's enablement in step with the operator.
		contentAdapter = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				super.notifyChanged(notification);
				// When true, the notification is dropped while enablement is being updated, so
				// that update cannot trigger itself again.
				if (AbstractFilterByTypeEMFRowLabelComboText.this.ignoreEvents) {
					return;
				}
				if (notification.getEventType() != Notification.REMOVING_ADAPTER) {
					handleModelUpdate();
				}
			}
		};
		// The filter is read after initModelObjects has run, so subclasses can return objects
		// created there.
		filter = getFilter();
		filter.eAdapters().add(contentAdapter);    	
	}

	/**
	 * Subclasses must return the filter on which the operator and value are held
	 */
	abstract protected EObject getFilter();

	protected void handleModelUpdate() {
		setIgnoreEvents(true);
		setFilterEnabledBasedOnOperatorSelection();
		setIgnoreEvents(false);
	}

	/**
	 * Sets whether events should be ignored
	 * @param ignore - Set true if the events should be ignored
	 */
	protected void setIgnoreEvents(boolean ignore) {
		ignoreEvents = ignore;    	
	}


	/**
	 * Sets up a selection listener on the operator so that when it is changed to
	 * the filter off operation, the associated filter field is disabled
	 */
	protected void addFilterOperatorControlOfValues() {
		setFilterEnabledBasedOnOperatorSelection();
		// The listener covers user selection in the combo; the content adapter covers changes made
		// to the model.
		operatorField.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setFilterEnabledBasedOnOperatorSelection();
			}
		});    	
	}

	/**
	 * Updates the enablement of the filter value field based on the selected operator
	 */
	protected void setFilterEnabledBasedOnOperatorSelection() {
		// This guards against notifications that arrive after the combo has been disposed.
		if (!operatorField.getComboViewer().getCombo().isDisposed()) {
			Object operatorSelection = operatorField.getSelection();
			valueField.setEnabled(!isValueOff(operatorSelection));
		}
	}

	@Override
	protected IObservableValue getOperatorObservableValue() {
		return operatorField.getObservable();
	}

	@Override
	public void dispose() {
		// The adapter is detached first so that model changes made after disposal do not touch the
		// widgets. Setting it to null makes this step run only once.
		if (filter != null && contentAdapter != null) {
			filter.eAdapters().remove(contentAdapter);
			contentAdapter = null;
		}
		operatorField.dispose();
		valueField.dispose();
	}


}
