package com.ibm.cics.policy.ui.editors.filter.rows;

import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.ui.editors.AbstractVersioningFilterSection;
import com.ibm.cics.policy.ui.editors.DetailsFieldFactory;
import com.ibm.cics.policy.ui.internal.EMFComboViewer;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.swt.widgets.Composite;

/**
 * A superclass to support rows that are based on data types
 * with explicit filters and explicit values chosen from combo
 * viewers.
 */
public abstract class AbstractFilterByTypeEMFRowLabelComboCombo extends AbstractBindingFilterByTypeEMFRow {


	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017, 2018 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	public final EMFComboViewer operatorField;
	public final EMFComboViewer valueField;

	private EContentAdapter contentAdapter;
	private boolean ignoreEvents;
	private final EObject filter;

	/**
	 * Constructor
	 * @param parentFilter - The parent filter creating this row
	 * @param panel - The container creating and managing the fields
	 * @param fieldFactory - The factory to create the fields
	 * @param rowHeading - The heading for this row in the container
	 * @param rule - The rule to edit
	 */
	public AbstractFilterByTypeEMFRowLabelComboCombo(AbstractVersioningFilterSection parentFilter, Composite panel,
			DetailsFieldFactory fieldFactory, String rowHeading, Rule rule) {
		super(parentFilter, fieldFactory, rule);

		fieldFactory.createRowHeading(panel, rowHeading, false);

		// The operator combo is created before the value combo, which sets their order in the
		// panel's layout. Both rely on model objects set up by initModelObjects in the superclass
		// constructor.
		operatorField = createOperatorField(panel, fieldFactory);
		valueField = createValueCombo(panel, fieldFactory);

		// The adapter updates value enablement after any model change under the filter.
		// Notifications caused by its own removal are skipped, and calling super keeps the adapter
		// attached to newly added child objects.
		contentAdapter = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				super.notifyChanged(notification);
				if (AbstractFilterByTypeEMFRowLabelComboCombo.this.ignoreEvents) {
					return;
				}
				if (notification.getEventType() != Notification.REMOVING_ADAPTER) {
					handleModelUpdate();
				}
			}
		};
		// getFilter is called after initModelObjects, so it can return the model object created
		// there. A null result would fail on the next line.
		filter = getFilter();
		filter.eAdapters().add(contentAdapter);    	
	}

	/**
	 * ignoreEvents suppresses any notifications raised while enablement is being updated, which
	 * prevents reentry. It is not reset if setFilterEnabledBasedOnOperatorSelection throws.
	 */
	protected void handleModelUpdate() {
		setIgnoreEvents(true);
		setFilterEnabledBasedOnOperatorSelection();
		setIgnoreEvents(false);
	}

	/**
	 * Subclasses must return the filter on which the operator and value are held
	 */
	abstract protected EObject getFilter();

	/**
	 * Updates the enablement of the filter value field based on the selected operator
	 */
	protected void setFilterEnabledBasedOnOperatorSelection() {
		// The combo may already be disposed when a late model notification arrives, and reading
		// its selection then would fail.
		if (!operatorField.getComboViewer().getCombo().isDisposed()) {
			Object operatorSelection = operatorField.getSelection();
			valueField.setEnabled(!isValueOff(operatorSelection));
		}
	}


	@Override
	protected EDataType getTypeForValidation() {
		// Null in this case as no validation is performed
		return null;
	}

	/**
	 * Sets whether events should be ignored
	 * @param ignore - Set true if the events should be ignored
	 */
	protected void setIgnoreEvents(boolean ignore) {
		ignoreEvents = ignore;    	
	}

	@Override
	public void dispose() {
		// The adapter is removed before the widgets are disposed, so later model changes no longer
		// reach disposed controls. Clearing it makes a repeated dispose skip the removal.
		if (filter != null && contentAdapter != null) {
			filter.eAdapters().remove(contentAdapter);
			contentAdapter = null;
		}
		operatorField.dispose();
		valueField.dispose();
	}

	@Override
	protected IObservableValue getOperatorObservableValue() {
		return operatorField.getObservable();
	}
}
