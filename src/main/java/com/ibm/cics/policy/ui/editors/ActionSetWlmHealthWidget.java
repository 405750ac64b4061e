package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.policy.model.policy.Action;
import com.ibm.cics.policy.model.policy.OpenStatusType2;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.SetWlmHealthAction;
import com.ibm.cics.policy.model.policy.WlmIntervalOperatorType;
import com.ibm.cics.policy.ui.internal.DisableableEMFIntegerField;
import com.ibm.cics.policy.ui.internal.EMFComboViewer;
import com.ibm.cics.policy.ui.internal.WlmHealthValueCombo;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * The user interface element that displays the editable set of parameters for a SetWlmHealth
 * action, and controls for delivering changes to, and reflecting changes from, the model.
 *
 */

public class ActionSetWlmHealthWidget {
	static final String COPYRIGHT = "Licensed Materials - Property of Acme Software 5655-Y04 (c) Copyright Acme Software 2019,2023 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

	final public WlmHealthValueCombo valueField;

	private final EMFComboViewer intervalOperatorField;
	private final DisableableEMFIntegerField intervalValueField;
	private final Label intervalValueUnit;

	private final EditingDomain domain;

	private SelectionListener radioButtonListener;

	private EContentAdapter contentAdapter;
	private Rule rule;
	private Action wlmAction;
	private AbstractFilterSection filterSection;

	private boolean ignoreEvents;

	/**
	 * Saves the value selected in the Operator combo box. Only required when the Operator combo box
	 * enabled state is changed by the radio button selection event.
	 */
	private WlmIntervalOperatorType savedOperatorSelection = null;

	public ActionSetWlmHealthWidget(EditingDomain domain, FormToolkit toolkit, Composite panel,
			Button wlmHealthRadioButton, DetailsFieldFactory fieldFactory,
			Rule rule, Action setWlmHealthAction, AbstractFilterSection filterSection) {
		this.domain = domain;
		this.rule = rule;
		this.wlmAction = setWlmHealthAction;
		this.filterSection = filterSection;
		// The SetWlmHealth model must be normalised before any field is created, because the
		// combos and bindings below read OpenStatus and IntervalOperator straight from it.
		initModelObjects(rule);

		// Alter the layout of the panel
		TableWrapLayout layout = (TableWrapLayout) panel.getLayout();
		// Four columns hold the value combo, the operator combo, the interval number and its unit
		// label on one row.
		layout.numColumns = 4;
		layout.makeColumnsEqualWidth = false;
		layout.horizontalSpacing = 20;

		valueField = createValueComboNoBinding(panel, fieldFactory);

		intervalOperatorField = createIntervalOperatorField(panel, fieldFactory);

		// The interval value is limited to 1 through 600 inclusive, so 0 and 601 are rejected by
		// the field.
		intervalValueField = createIntervalValueField(panel, fieldFactory, 1, 600);

		intervalValueUnit = toolkit.createLabel(panel, com.ibm.cics.policy.ui.internal.Messages.newPolicyWizardRulePage_wlmHealthIntervalUnit, SWT.WRAP);

		// Hide the unknown selected value
		valueField.setViewerFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// The placeholder status is only there for unset models; it is never offered as a
				// choice because initModelObjects replaces it with CLOSED.
				if (OpenStatusType2.__.equals(element)) {
					return false;
				}
				return true;
			}
		});
		// Set up the model listener
		contentAdapter = new EContentAdapter() {
			@Override
			public void notifyChanged(final Notification notification) {
				// The superclass call must come first so the adapter keeps following newly added
				// or removed child objects even when this update is ignored.
				super.notifyChanged(notification);
				if (ignoreEvents) {
					return;
				}

				// Skip the adapter-removal notice sent while disposing, so the widget is not
				// refreshed while it is being torn down.
				if (notification.getEventType() != Notification.REMOVING_ADAPTER) {
					handleModelUpdate();
				}
			}
		};

		rule.eAdapters().add(contentAdapter);

		// Add listener to the radio button to enable
		// this composite when the radio button is selected
		addRadioButtonListener(wlmHealthRadioButton);

		// Add listener to interval operator field to disable the interval value field when the
		// operator is set to off.
		intervalOperatorField.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Off means no interval applies, so the number field is disabled whenever Off is
				// chosen and enabled for any other operator.
				Object operatorSelection = intervalOperatorField.getSelection();
				intervalValueField.setEnabled(!isValueOff(operatorSelection));
			}
		});

		// Establish undo and redo buttons
		valueField.setActionsUndoable(true);
	}

	/**
	 * Syncs the controls with the rule after any model change; if the rule no longer holds a
	 * SetWlmHealth action, the controls are disabled instead.
	 */
	private void handleModelUpdate() {
		Action actionFromModel = rule.getAction();
		SetWlmHealthAction wlmHealthAction = actionFromModel.getSetWlmHealth();
		if (wlmHealthAction != null) {
			OpenStatusType2 healthValue = wlmHealthAction.getOpenStatus();

			// A null status leaves the controls unchanged rather than selecting nothing.
			if (healthValue == null) {
				return;
			}

			// Pushing the model value into the combo can write back to the model; ignoring events
			// here stops that write from calling this method again.
			setIgnoreEvents(true);

			valueField.setSelection(healthValue);
			setIgnoreEvents(false);

			valueField.setEnabled(true);
			intervalOperatorField.setEnabled(true);
			intervalValueField.setEnabled(!isValueOff(intervalOperatorField.getSelection()));

			updateSchemaAndCICSVersion();
		} else {
			setEnabled(false);
		}
	}

	/**
	 * Runs later on the UI thread so the versioning update sees the finished model change, not one
	 * still being applied.
	 */
	private void updateSchemaAndCICSVersion() {
		if (filterSection != null && filterSection instanceof AbstractVersioningFilterSection) {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					((AbstractVersioningFilterSection) filterSection).updateSchemaVersioning();

				}
			});

		}
	}

	private void setIgnoreEvents(boolean ignore) {
		ignoreEvents = ignore;
	}

	/**
	 * Disabling stores a non-Off operator and sets the model to Off; enabling puts it back. For
	 * example, GT becomes Off while the radio is cleared and GT again once it is chosen.
	 */
	void setEnabled(boolean enabled) {
		valueField.setEnabled(enabled);

		if (enabled) {
			// The rule must point at this widget's action before the saved operator is written
			// back through rule.getAction().
			associateRuleWithWlmAction();
		}

		if (enabled) {
			if (savedOperatorSelection != null) {
				rule.getAction().getSetWlmHealth().setIntervalOperator(savedOperatorSelection);
				savedOperatorSelection = null;
			}
			intervalOperatorField.setEnabled(true);
			intervalValueField.setEnabled(!isValueOff(intervalOperatorField.getSelection()));
		} else {
			intervalOperatorField.setEnabled(false);
			// Only the text control is disabled here; the operator forced to Off below keeps the
			// number out of use.
			intervalValueField.getTextField().setEnabled(false);
			if (!isValueOff(intervalOperatorField.getSelection())) {
				savedOperatorSelection = (WlmIntervalOperatorType) intervalOperatorField.getSelection();
				wlmAction.getSetWlmHealth().setIntervalOperator(WlmIntervalOperatorType.OFF);
			}
		}
	}

	/**
	 * Through the command stack, so choosing the action can be undone; no command is run when it
	 * is already set, which keeps the undo history free of empty steps.
	 */
	private void associateRuleWithWlmAction() {
		if (rule.getAction() == wlmAction) {
			/* Already associated */
			return;
		}
		Command command = SetCommand.create(domain, rule, PolicyPackage.eINSTANCE.getRule_Action(), wlmAction);
		domain.getCommandStack().execute(command);
	}

	public void dispose() {
		// The adapter is removed from the rule before the controls are disposed, so no later model
		// event reaches a disposed widget.
		if (wlmAction != null && contentAdapter != null) {
			rule.eAdapters().remove(contentAdapter);
			contentAdapter = null;
		}
		valueField.dispose();
		intervalValueField.dispose();
		intervalValueUnit.dispose();
		intervalOperatorField.dispose();
	}

	/**
	 * A missing or placeholder status defaults to CLOSED, and an unset operator defaults to Off,
	 * so the combos always start on a valid value.
	 */
	private void initModelObjects(Rule rule) {
		SetWlmHealthAction wlmHealthAction = wlmAction.getSetWlmHealth();
		OpenStatusType2 healthValue = wlmHealthAction.getOpenStatus();
		if (healthValue == null || healthValue.equals(OpenStatusType2.__)) {
			healthValue = OpenStatusType2.CLOSED;
		}
		wlmHealthAction.setOpenStatus(healthValue);
		if (!wlmHealthAction.isSetIntervalOperator()) {
			wlmHealthAction.setIntervalOperator(WlmIntervalOperatorType.OFF);
		}
	}

	/**
	 * Check to see if the interval operator is set to off.
	 *
	 * @param operatorSelection the current value selected by the interval operator combo field
	 * @return <code>true</code> if the given status is <code>Off</code>.
	 */
	private boolean isValueOff(Object operatorSelection) {
		return WlmIntervalOperatorType.OFF.equals(operatorSelection);
	}

	/**
	 * Add the listener to sync the state of the widget controls with the Set WLM Health selection.
	 *
	 * @param wlmHealthRadioButton the radio button to link with the given widget.
	 */
	private void addRadioButtonListener(Button wlmHealthRadioButton) {
		radioButtonListener = new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleRadioSelection();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				handleRadioSelection();
			}

			// The same handling serves the normal and the default selection, so the controls
			// follow the radio button whichever way it is chosen.
			private void handleRadioSelection() {
				boolean selection = wlmHealthRadioButton.getSelection();
				setEnabled(selection);
				updateSchemaAndCICSVersion();
			}

		};
		wlmHealthRadioButton.addSelectionListener(radioButtonListener);
	}

	/**
	 * Create the field for the wlm health status value with the enumeration of options not data
	 * bound to the model.
	 *
	 * @param panel the panel widget
	 * @param fieldFactory the factory used to create fields and labels
	 * @return viewer the the field that was created.
	 */
	protected WlmHealthValueCombo createValueComboNoBinding(Composite panel, DetailsFieldFactory fieldFactory) {
		return new WlmHealthValueCombo(panel,
				fieldFactory,
				new ViewerSorter(),
				wlmAction,
				PolicyPackage.eINSTANCE.getSetWlmHealthAction_OpenStatus());
	}

	private EMFComboViewer createIntervalOperatorField(final Composite panel, final DetailsFieldFactory fieldFactory) {

		EMFComboViewer comboViewer = new EMFComboViewer(panel, fieldFactory, PolicyPackage.eINSTANCE.getSetWlmHealthAction_IntervalOperator(), new ViewerSorter());
		// This binding goes through the editing domain, so operator changes are undoable commands.
		IObservableValue operatorModelObservableValue = EMFEditObservables.observeValue(domain, wlmAction.getSetWlmHealth(),
				PolicyPackage.Literals.SET_WLM_HEALTH_ACTION__INTERVAL_OPERATOR);

		comboViewer.bindValues(fieldFactory.getDataBindingContext(), operatorModelObservableValue);

		return comboViewer;
	}

	private DisableableEMFIntegerField createIntervalValueField(final Composite panel, final DetailsFieldFactory fieldFactory,
			final int minimumValue, final int maximumValue) {
		final DisableableEMFIntegerField field;
		field = new DisableableEMFIntegerField(panel, fieldFactory, minimumValue, maximumValue);
		// The operator observable is passed so the interval field can react to the operator, as
		// well as to its own 1 to 600 limits and non-negative integer type.
		field.bind(getValueModelObservableValue(), getTypeForValidation(), getTypeDisplayName(), intervalOperatorField.getObservable());
		return field;
	}

	private IObservableValue getValueModelObservableValue() {
		return EMFEditObservables.observeValue(domain, wlmAction.getSetWlmHealth(),
				PolicyPackage.Literals.SET_WLM_HEALTH_ACTION__INTERVAL_VALUE);
	}

	private EDataType getTypeForValidation() {
		return PolicyPackage.eINSTANCE.getNonNegInt();
	}

	private String getTypeDisplayName() {
		return com.ibm.cics.policy.ui.internal.Messages.newPolicyWizardRulePage_wlmHealthIntervalText;

	}
}
