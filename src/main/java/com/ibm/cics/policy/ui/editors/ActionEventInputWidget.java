/*
 * Builds and drives the controls for a policy rule's event action: an adapter-type combo, an
 * adapter-name text with a chooser button, an event-name text, a static data panel and a schema
 * export button. The controls start disabled, and a radio button toggles them; enabling them sets
 * the rule's action to the event action through the editing domain's command stack. Once bind has
 * run, edits to the adapter-name text are written into the model as set commands, and an
 * EContentAdapter on the rule copies model changes back into the combo and text. The flags
 * ignoreUpdatesFromModel and ignoreUpdatesFromUI stop these two directions from feeding each
 * other. Validators for the adapter name and the event name are added to the caller's binding
 * context and taken out again in dispose.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.common.util.LabelUtil;
import com.ibm.cics.core.eclipse.common.WidgetProperties;
import com.ibm.cics.eclipse.common.ui.EnsureUnderscoresListener;
import com.ibm.cics.ep.editor.editors.ChooseAdapterResourceDialog;
import com.ibm.cics.ep.editor.editors.ChooseAdapterResourceDialog.DialogType;
import com.ibm.cics.ep.editor.editors.ImageCache;
import com.ibm.cics.ep.editor.editors.MessageBox;
import com.ibm.cics.ep.editor.editors.SchemaExportDialogOptions;
import com.ibm.cics.ep.editor.editors.SchemaExportHelper;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions.ExportResourceType;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions.PolicyExportCICSVersion;
import com.ibm.cics.ep.model.eventbinding.exporters.StaticItemInfo;
import com.ibm.cics.policy.model.policy.Action;
import com.ibm.cics.policy.model.policy.EventAction;
import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.StaticCaptureItemType;
import com.ibm.cics.policy.model.policy.util.PolicyValidator;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.runtime.internal.PolicyVersion;
import com.ibm.cics.policy.ui.editors.staticdata.StaticDataPanel;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.internal.PolicyRuleItemAdapter;
import com.ibm.cics.policy.ui.internal.SimpleValidationStatus;
import com.ibm.cics.policy.ui.internal.ValidationHelper;
import com.ibm.cics.policy.ui.internal.controllers.ExportController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.MultiValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.ISWTObservable;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Package-private widget holder; the constructor builds the controls, bind must run before
 * model-driven behaviour starts, and dispose undoes what bind registered.
 */
class ActionEventInputWidget {
    static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017, 2023 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private final Composite composite;
    private final ComboViewer comboViewer;
    private final Text txtAdapterName;
    private final Button chooseAdapterButton;
    private final Button exportSchemaButton;
    private Label eventNameLabel;
    private Text txtEventName;
    private final Section section;
    private final StaticDataPanel staticDataPanel;

    private final EditingDomain domain;
    /**
     * Kept in a field so addExtraRadioButtonsForListeners can attach the same listener to sibling
     * radio buttons.
     */
    private SelectionListener radioButtonListener;

    private DataBindingContext context;
    /**
     * Stays null until bind, so revalidate does nothing during construction.
     */
    private EventMultiValidator nameValidationStatus;
    private ControlDecorationSupport nameDecorationSupport;

    private ControlDecorationSupport eventNameDecorationSupport;
    /**
     * Observable on the adapter-name text; it must exist before EventMultiValidator is created,
     * because the validator's target list holds it.
     */
    private ISWTObservable eventTextObservable;

    private Rule rule;
    private Action eventAction;

    /**
     * Set while this widget writes adapter names into the model, so the content adapter skips the
     * resulting notifications.
     */
    private boolean ignoreUpdatesFromModel;
    /**
     * Set while this widget copies model values into its own controls, so the combo and text
     * listeners do not write those values back.
     */
    private boolean ignoreUpdatesFromUI;
    private EContentAdapter contentAdapter;

    // start off with EP adapters
    private boolean associatedWithEPAdapter = true;

    /**
     * Mirrors the controls' current enabled state so setEnabled can skip calls that change
     * nothing.
     */
    private boolean eventWidgetsEnabled;

    private final Policy policy;
    private SimpleValidationStatus eventNameValidationStatus;
    private DetailsFieldFactory fieldFactory;

    /**
     * Validates the adapter-name text as an adapter resource name, with a label chosen by the
     * current adapter type.
     */
    private class EventMultiValidator extends MultiValidator {
        private IObservableList targets;

        /**
         * Wraps the single text observable in an unmodifiable list, which getTargets returns so
         * decoration support can find the control to mark.
         */
        public EventMultiValidator() {
            WritableList tempList = new WritableList();
            tempList.add(eventTextObservable);
            targets = Observables.unmodifiableObservableList(tempList);
        }

        @Override
        protected IStatus validate() {
            // A disabled field always reports OK, so an empty or invalid name is not flagged while
            // the event action is not selected.
            if (!txtAdapterName.isEnabled()) {
                return Status.OK_STATUS;
            }

            String adapterName = txtAdapterName.getText();

            String fieldName = getCurrentFieldName();

            // Start with length validation.
            IStatus lengthError = ValidationHelper.checkLength(fieldName, adapterName, 32, true);
            // A length error is returned at once, so pattern checks only see names within the
            // 32-character limit.
            if (lengthError != null) {
                return lengthError;
            }
            // Validate name against pattern etc.
            BasicDiagnostic diag = new BasicDiagnostic();
            // Runs the model's own validator for the adapter resource name type, collecting any
            // problems as children of diag.
            PolicyValidator.INSTANCE.validate(PolicyPackage.eINSTANCE.getAdapterResourceName(), adapterName, diag, null);
            String message = diag.getMessage();
            Throwable throwable = diag.getException();
            // When there are child diagnostics, the first child's message and exception fill in
            // whatever the parent lacks; the message is wrapped with the field label.
            if (!diag.getChildren().isEmpty()) {
                if (message == null) {
                    message = Messages.bind(Messages.newPolicyWizardRulePage_displayMessage, new Object[] { fieldName, BundlePolicyValidator.replaceEMFMessage(diag.getChildren().get(0).getMessage()) });
                }
                if (throwable == null) {
                    throwable = diag.getChildren().get(0).getException();
                }
            } else if (adapterName.toLowerCase(Locale.ENGLISH).startsWith("xml")) {
                return ValidationStatus.error(Messages.bind(Messages.newPolicyWizardRulePage_canNotStartWithXml, fieldName));
            }
            // With no children the diagnostic keeps its default OK severity, so a valid name
            // produces an OK status.
            return new Status(diag.getSeverity(), "com.ibm.cics.bundle.ui", message, throwable);
        }

        /**
         * Reads associatedWithEPAdapter, so the message names whichever adapter type the combo
         * last reported.
         */
        private String getCurrentFieldName() {
            String fieldName;
            if (associatedWithEPAdapter) {
                fieldName = Messages.newPolicyWizardRulePage_btnEpadapter_text;
            } else {
                fieldName = Messages.newPolicyWizardRulePage_btnEpadpaterset_text;
            }
            return fieldName;
        }

        /**
         * Exposes the protected revalidate so the outer class can force a check after changes that
         * no binding observes.
         */
        protected void doRevalidate() {
            super.revalidate();
        }

        /**
         * Returning the adapter-name observable lets ControlDecorationSupport place its error
         * marker on that text field.
         */
        public IObservableList getTargets() {
            return targets;
        }
    }

    /**
     * Controls are created in the order the grid layout expects; the event-name text spans two
     * columns to line up under the adapter name and chooser button.
     */
    ActionEventInputWidget(EditingDomain domain, FormToolkit toolkit, Composite composite, Button eventRadioButton, Section section, Policy policy,
            DetailsFieldFactory fieldFactory) {
        this.domain = domain;
        this.composite = composite;
        this.section = section;
        this.policy = policy;
        this.fieldFactory = fieldFactory;

        comboViewer = createComboViewer(toolkit, composite);
        txtAdapterName = createTextField(toolkit, composite);

        chooseAdapterButton = createChooseAdapterButton(toolkit, composite);
        eventNameLabel = toolkit.createLabel(composite, LabelUtil.appendColon(Messages.ActionEventInputWidget_EventNameLabel));
        GridDataFactory.fillDefaults().applyTo(eventNameLabel);
        txtEventName = toolkit.createText(composite, null, SWT.BORDER);
        GridDataFactory.swtDefaults().hint(320, -1).span(2, 1).applyTo(txtEventName);
        // Attached to the event-name text only; the adapter-name text gets no such listener.
        EnsureUnderscoresListener.attach(txtEventName);

        staticDataPanel = new StaticDataPanel(composite, fieldFactory);

        exportSchemaButton = createExportSchemaButton(toolkit, composite);

        // Default is controls enabled and we then disable them.
        eventWidgetsEnabled = true;
        // eventWidgetsEnabled was set true just above so this call is not skipped and really
        // disables every control; because enabled is false here, associateRuleWithEvent is not
        // reached while rule is still null.
        setEnabled(false);

        // Created after the controls but before any validator, since EventMultiValidator built in
        // bind reads this field.
        eventTextObservable = WidgetProperties.text(SWT.Modify).observe(txtAdapterName);

        addRadioButtonListener(eventRadioButton);
        addComboViewerListener(comboViewer);
        addAdapterNameTextModifyListener();
    }

    /*
     * Create the combo viewer that displays the event adapter type
     */
    private ComboViewer createComboViewer(FormToolkit toolkit, Composite eventComposite) {
        // READ_ONLY keeps the combo limited to the listed adapter types.
        ComboViewer comboViewer = new ComboViewer(eventComposite, SWT.READ_ONLY);
        GridDataFactory.fillDefaults().applyTo(comboViewer.getCombo());
        toolkit.adapt(comboViewer.getCombo(), true, false);
        comboViewer.setContentProvider(ArrayContentProvider.getInstance());
        comboViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof ActionEventAdapterTypeOptions) {
                    return ((ActionEventAdapterTypeOptions) element).getDisplayString();
                }
                return super.getText(element);
            }
        });
        // The input is the full option list; the label provider shows each option's display string
        // and falls back to toString for anything else.
        comboViewer.setInput(ActionEventAdapterTypeOptions.getAllValues());
        return comboViewer;
    }

    /*
     * Create the text field that displays the adapter name
     */
    private Text createTextField(FormToolkit toolkit, Composite eventComposite) {
        Text text = toolkit.createText(eventComposite, null, SWT.BORDER);
        GridDataFactory.swtDefaults().hint(320, -1).applyTo(text);
        return text;
    }

    /*
     * Create the 'choose adapter' button
     */
    private Button createChooseAdapterButton(FormToolkit toolkit, Composite eventComposite) {
        // Button to open the page which allows a user to select an epadapter or
        // an epadapterset
        Button buttonChooseAdapterName = toolkit.createButton(eventComposite, Messages.ActionEventInputWidget_Choose, SWT.NONE);
        buttonChooseAdapterName.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                ChooseAdapterResourceDialog.DialogType dt;
                // The dialog type follows the combo at click time, so the chooser lists either
                // adapters or adapter sets.
                if (isEPAdapterComboSelection()) {
                    dt = DialogType.CHOOSE_AN_EPADAPTER;
                } else {
                    dt = DialogType.CHOOSE_AN_EPADAPTERSET;
                }
                openDialogAndChooseAdapterResource(dt, section.getShell());
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });
        // At this point the combo has no selection, so isEPAdapterComboSelection is false and the
        // adapter-set image is shown until bind calls updateChooseButFromModel.
        buttonChooseAdapterName.setImage(getChooseButtonImage(isEPAdapterComboSelection()));
        GridDataFactory.swtDefaults().applyTo(buttonChooseAdapterName);
        toolkit.adapt(buttonChooseAdapterName, true, true);
        return buttonChooseAdapterName;
    }

    private boolean isEPAdapterComboSelection() {
        // Compares by reference against the EP_Adapter constant; an empty selection gives false,
        // so anything other than EP_Adapter, including no selection, is treated as an adapter set.
        if (comboViewer.getStructuredSelection().getFirstElement() == ActionEventAdapterTypeOptions.EP_Adapter) {
            return true;

        }
        return false;
    }

    /*
     * Create the 'export schema' button.
     */
    private Button createExportSchemaButton(FormToolkit toolkit, Composite eventComposite) {
        Button buttonExportSchema = toolkit.createButton(eventComposite, Messages.ActionEventInputWidget_ExportSchemas, SWT.NONE);
        buttonExportSchema.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                exportSchema();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });
        buttonExportSchema.setImage(ImageCache.getImage("icons/ecl16/eventspecexport.gif"));
        GridDataFactory.swtDefaults().applyTo(buttonExportSchema);
        toolkit.adapt(buttonExportSchema, true, true);
        // Filler cell for the layout
        new Label(composite, SWT.NULL);
        return buttonExportSchema;
    }

    /*
     * Open the export wizard to export the ep adapter, ep adapterset schemas.
     */
    protected void exportSchema() {
        PolicyRuleItemAdapter policyRuleItemAdapter = new PolicyRuleItemAdapter();
        SchemaExportDialogOptions dialogOptions = new SchemaExportDialogOptions(composite.getShell(), "SchemaExport.Policy.Title",
                "com.ibm.cics.policy.ui.editors_SchemaExport", policyRuleItemAdapter);
        SchemaExportOptions exportOptions = new SchemaExportOptions(new ExportController());
        // Only the rule bound to this widget is put in the export table.
        exportOptions.getexportDialogTableItems().add(rule);
        exportOptions.setPolicyExport(true);
        exportOptions.setUserTag(policy.getUserTag());
        // An empty event name is left out of the options rather than passed as an empty string.
        if (!txtEventName.getText().isEmpty())
            exportOptions.setPolicyEventName(txtEventName.getText());
        PolicyVersion policyVersion = BundlePolicyValidator.getPolicyVersionForRule(rule);
        // Maps the rule's CICS and schema version to an export target. Versions before 5.4 leave
        // the target unset. Any combination not listed, such as 5.6 with schema 7.3, shows an
        // error and stops without exporting.
        if (policyVersion.isCicsVersionEarlierThan("5.4")) {
            // Do not set policy version for pre 5.4 releases
        } else if (policyVersion.isCicsVersionEarlierThan("5.5")) {
            exportOptions.setPolicyExportCICSVersion(PolicyExportCICSVersion.CTS_54_OR_ABOVE);
        } else if (policyVersion.isCicsVersionEqualTo("5.5")) {
            exportOptions.setPolicyExportCICSVersion(PolicyExportCICSVersion.CTS_55_OR_ABOVE);
        } else if (policyVersion.isCicsVersionEqualTo("5.6") && policyVersion.getSchemaVersion() == 7 && policyVersion.getSchemaRelease() == 1) {
            exportOptions.setPolicyExportCICSVersion(PolicyExportCICSVersion.CTS_56_OR_ABOVE_TASK_RULES);
        } else if (policyVersion.isCicsVersionEqualTo("5.6") && policyVersion.getSchemaVersion() == 7 && policyVersion.getSchemaRelease() == 2) {
            exportOptions.setPolicyExportCICSVersion(PolicyExportCICSVersion.CTS_56_OR_ABOVE_SYSTEM_RULES);
        } else if (policyVersion.isCicsVersionEqualTo("6.1") && policyVersion.getSchemaVersion() == 8 && policyVersion.getSchemaRelease() == 0) {
            exportOptions.setPolicyExportCICSVersion(PolicyExportCICSVersion.CTS_61_OR_ABOVE_SYSTEM_RULES);
        } else if (policyVersion.isCicsVersionEqualTo("6.2") && policyVersion.getSchemaVersion() == 9 && policyVersion.getSchemaRelease() == 0) {
            exportOptions.setPolicyExportCICSVersion(PolicyExportCICSVersion.CTS_62_OR_ABOVE_SYSTEM_RULES);
        } else {
            MessageBox.errorBox(composite.getShell(), Messages.ActionEventInputWidget_ExportSchemas, Messages.ActionEventInputWidget_ExportUnknownVersion);
            return;
        }

        // The exported resource type follows the current combo choice, and the resource name is
        // the raw text of the adapter-name field.
        if (isEPAdapterComboSelection()) {
            exportOptions.setExportResourceType(ExportResourceType.EXPORT_FOR_EPADAPTER);
        } else {
            exportOptions.setExportResourceType(ExportResourceType.EXPORT_FOR_EPADAPTERSET);
        }
        exportOptions.setResourceName(txtAdapterName.getText());
        // The instanceof test also skips a null event, so static data is only gathered when an
        // event exists.
        if (rule.getAction().getEvent() instanceof EventAction) {
            createStaticDataMap(exportOptions);
        }
        SchemaExportHelper.exportSchema(dialogOptions, exportOptions);
    }

    /**
     * Creates Static Data Map of a policy rule's static data and adds it to the exportOptions object.
     *
     * @param exportOptions
     */
    private void createStaticDataMap(SchemaExportOptions exportOptions) {
        // Builds one StaticItemInfo per static capture item, by name and in list order; an empty
        // list leaves the export's static data unset.
        EventAction evAction = rule.getAction().getEvent();
        EList<StaticCaptureItemType> staticCaptureItems = evAction.getStaticCaptureItem();
        if (!staticCaptureItems.isEmpty()) {
            List<StaticItemInfo> staticItemInfoList = new ArrayList<StaticItemInfo>(staticCaptureItems.size());
            for (StaticCaptureItemType item : staticCaptureItems) {
                staticItemInfoList.add(new StaticItemInfo(item.getName()));
            }
            exportOptions.setPolicyStaticData(staticItemInfoList);
        }
    }

    // Opens ChooseAdapterResourceDialog and gets the adapter name from it if the
    // user chooses one.
    private void openDialogAndChooseAdapterResource(DialogType dialogType, Shell shell) {

        ChooseAdapterResourceDialog dialog = new ChooseAdapterResourceDialog(shell, dialogType, null);

        // Cancelling leaves the text unchanged; on OK, setText fires the modify listener, which
        // revalidates and writes the chosen name into the model.
        if (dialog.open() == Window.OK) {
            txtAdapterName.setText(dialog.getSelectedAdapterName());
        }
    }

    private void addRadioButtonListener(Button eventRadioButton) {
        radioButtonListener = new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                handleRadioSelection();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                handleRadioSelection();
            }

            private void handleRadioSelection() {

                // Always reads the event radio button, even when the event comes from a sibling
                // button, so selecting any sibling disables these controls because the event
                // button is then cleared.
                boolean selection = eventRadioButton.getSelection();
                setEnabled(selection);
            }
        };

        eventRadioButton.addSelectionListener(radioButtonListener);
    }

    /*
     * Allow other radio buttons to fire events. These are expected to always
     * disable the event adapter widgets, but call handleRadioSelection to make
     * sure.
     */
    void addExtraRadioButtonsForListeners(Button[] otherRadioButtons) {
        // The listener is created in the constructor, so this only has an effect after
        // construction; null entries in the array are skipped.
        if (radioButtonListener != null) {
            for (Button button : otherRadioButtons) {
                if (button != null) {
                    button.addSelectionListener(radioButtonListener);
                }
            }
        }
    }

    private void addComboViewerListener(ComboViewer comboViewer) {
        comboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // The selection is turned into a boolean here, so handleComboSelectionChanged only
                // knows adapter versus adapter set.
                handleComboSelectionChanged(isEPAdapterComboSelection());
            }
        });
    }

    private void addModelUpdatesListener() {
        // An EContentAdapter follows the rule and everything it contains, so a change anywhere
        // under the rule, such as the event's adapter names, arrives here.
        contentAdapter = new EContentAdapter() {
            @Override
            public void notifyChanged(Notification notification) {
                // The super call keeps the adapter attached to newly added children, so it must
                // run before the early returns.
                super.notifyChanged(notification);

                if (ignoreUpdatesFromModel) {
                    // Ignore updates when we're updating the model
                    return;
                }

                if (notification.getEventType() == Notification.REMOVING_ADAPTER) {
                    // Adapter removal is not a model change
                    return;
                }

                // Runs for every other notification from the rule tree, not only for adapter-name
                // changes.
                handleModelUpdate();
            }
        };

        rule.eAdapters().add(contentAdapter);
    }

    /**
     * Enables or disables the controls according to whether the rule's current action has an
     * event, then copies the adapter type and name from the model.
     */
    private void handleModelUpdate() {
        if (ignoreUpdatesFromUI) {
            // Ignore model updates when we're updating ourselves
            return;
        }

        Action actionFromModel = rule.getAction();

        ActionEventAdapterTypeOptions comboSelectionValue = null;
        if (actionFromModel.getEvent() != null) {
            setEnabled(true);
            // A non-null adapter set name selects the adapter-set option; for example, set name
            // "S1" with adapter name null selects EP_Adapter_Set and shows "S1".
            if (actionFromModel.getEvent().getEventAdapterSetName() != null) {
                comboSelectionValue = ActionEventAdapterTypeOptions.EP_Adapter_Set;
                associatedWithEPAdapter = false;
            } else {
                // set combo and track selection
                comboSelectionValue = ActionEventAdapterTypeOptions.EP_Adapter;
                associatedWithEPAdapter = true;
            }

            // While this flag is set, the combo's selection listener and the text's modify
            // listener fired by the updates below return early instead of issuing commands.
            ignoreUpdatesFromUI = true;
            if (comboSelectionValue != null) {
                updateComboFromModel();
            }
            updateTextFromModel();
        } else {
            // No event on the action means another action type was chosen, so the controls are
            // switched off.
            setEnabled(false);
        }
        ignoreUpdatesFromUI = false;
    }

    private void handleComboSelectionChanged(boolean epAdapter) {
        // Recorded before the guard, so the validator label and the text mapping stay correct even
        // during model-driven updates.
        associatedWithEPAdapter = epAdapter;

        // Returns during model-driven updates and before bind has supplied the rule and event
        // action.
        if (ignoreUpdatesFromUI || rule == null || eventAction == null) {
            return;
        }

        chooseAdapterButton.setImage(getChooseButtonImage(epAdapter));

        // Switching type first makes sure the rule's action is the event action; the text then
        // shows the name stored for the new type.
        associateRuleWithEvent();

        // Example: with adapter name "A" and no set name, switching to adapter set shows "", and
        // the resulting modify event writes "" as the set name and clears the adapter name.
        updateTextFromModel();
    }

    private Image getChooseButtonImage(boolean epAdapter) {
        return ImageCache.getImage(epAdapter ? "icons/ecl16/epadapter.gif" : "icons/ecl16/epadapterset.gif");
    }

    private void associateRuleWithEvent() {
        // Compared by reference, so the set command runs only when the rule holds a different
        // action object.
        if (rule.getAction() == eventAction) {
            // already associated
            return;
        }

        // Going through the editing domain's command stack puts the change on the editor's undo
        // history.
        Command command = SetCommand.create(domain, rule, PolicyPackage.eINSTANCE.getRule_Action(), eventAction);
        domain.getCommandStack().execute(command);
    }

    private void addAdapterNameTextModifyListener() {
        txtAdapterName.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                // Validation runs first so the decoration reflects the new text before the model
                // is updated.
                revalidate();

                // Suppresses the content adapter while this widget writes its own value, so the
                // write does not come back as a model update.
                ignoreUpdatesFromModel = true;
                updateModelFromAdapterName();
                ignoreUpdatesFromModel = false;
            }
        });
    }

    void revalidate() {
        if (nameValidationStatus != null) {
            nameValidationStatus.doRevalidate();
        }
    }

    void setEnabled(boolean enabled) {
        // Skipping an unchanged state avoids calling associateRuleWithEvent and revalidating
        // again.
        if (eventWidgetsEnabled == enabled) {
            // Don't do an update if already in the right state
            return;
        }

        eventWidgetsEnabled = enabled;

        eventNameLabel.setEnabled(enabled);
        txtEventName.setEnabled(enabled);
        comboViewer.getCombo().setEnabled(enabled);
        txtAdapterName.setEnabled(enabled);
        chooseAdapterButton.setEnabled(enabled);
        exportSchemaButton.setEnabled(enabled);
        // The static data panel follows the same enabled state as the other event controls.
        staticDataPanel.setEnabled(enabled);

        if (enabled) {
            // Turning the event controls on also makes the event action the rule's action, because
            // the radio selection alone does not change the model.
            associateRuleWithEvent();
        }

        // Revalidate as this is on field without a binding
        revalidate();
    }

    /**
     * Needs an event action whose getEvent is not null, since updateTextFromModel and the
     * event-name binding read it directly.
     */
    void bind(DataBindingContext context, Rule rule, Action eventAction) {
        this.context = context;
        this.rule = rule;
        this.eventAction = eventAction;

        // Held for the whole bind so the initial combo and text updates do not issue commands.
        ignoreUpdatesFromUI = true;
        updateComboFromModel();
        updateTextFromModel();
        updateChooseButFromModel();

        staticDataPanel.bind(eventAction);

        // The adapter-name validator is registered with the caller's context, while the event-name
        // binding below goes into the field factory's context.
        nameValidationStatus = new EventMultiValidator();
        context.addValidationStatusProvider(nameValidationStatus);

        nameDecorationSupport = ControlDecorationSupport.create(nameValidationStatus, SWT.TOP | SWT.LEFT, composite);

        // The delayed observable waits 400 milliseconds after the last keystroke before pushing
        // the event name to the model.
        IObservableValue eventNameTextObserver = WidgetProperties.text(SWT.Modify).observeDelayed(400, txtEventName);
        IObservableValue eventNameModelObserver = EMFEditObservables.observeValue(fieldFactory.getDomain(), eventAction.getEvent(),
                PolicyPackage.Literals.EVENT_ACTION__EVENT_NAME);
        fieldFactory.getDataBindingContext().bindValue(eventNameTextObserver, eventNameModelObserver);

        // Add a simple validation status provider for the event name
        eventNameValidationStatus = new SimpleValidationStatus(Messages.ActionEventInputWidget_EventNameLabel, eventNameTextObserver,
                PolicyPackage.eINSTANCE.getEventNameType(), true);
        context.addValidationStatusProvider(eventNameValidationStatus);
        eventNameDecorationSupport = ControlDecorationSupport.create(eventNameValidationStatus, SWT.TOP | SWT.LEFT, composite);

        // Attached last, so the initial population above causes no model notifications to be
        // handled.
        addModelUpdatesListener();
        ignoreUpdatesFromUI = false;
    }

    /*
     * Update the text widget from the model
     */
    private void updateTextFromModel() {
        String modelValue;
        if (associatedWithEPAdapter) {
            // Reads only the name that matches the current type; the other name is ignored.
            modelValue = eventAction.getEvent().getEventAdapterName();
        } else {
            modelValue = eventAction.getEvent().getEventAdapterSetName();
        }
        // A missing name shows as an empty field rather than null.
        if (modelValue == null) {
            modelValue = "";
        }

        txtAdapterName.setText(modelValue);
    }

    /*
     * Update the model from the text field
     */
    private void updateModelFromAdapterName() {
        // Returns during model-driven updates and before bind has supplied the event action.
        if (ignoreUpdatesFromUI || eventAction == null) {
            return;
        }

        String textValue = txtAdapterName.getText();

        // Sets the name for the current type and clears the other one in a single compound
        // command, so afterwards at most one of the two names is non-null and one undo reverts
        // both.
        CompoundCommand command = new CompoundCommand();
        if (associatedWithEPAdapter) {
            command.append(SetCommand.create(domain, eventAction.getEvent(), PolicyPackage.eINSTANCE.getEventAction_EventAdapterName(), textValue));
            command.append(SetCommand.create(domain, eventAction.getEvent(), PolicyPackage.eINSTANCE.getEventAction_EventAdapterSetName(), null));
        } else {
            command.append(SetCommand.create(domain, eventAction.getEvent(), PolicyPackage.eINSTANCE.getEventAction_EventAdapterSetName(), textValue));
            command.append(SetCommand.create(domain, eventAction.getEvent(), PolicyPackage.eINSTANCE.getEventAction_EventAdapterName(), null));
        }

        domain.getCommandStack().execute(command);
    }

    private void updateComboFromModel() {
        // Selecting the option here fires the combo's selection listener, which updates
        // associatedWithEPAdapter even while other effects are suppressed.
        comboViewer.setSelection(new StructuredSelection(getActionEventAdapterTypeOption()));
    }

    private void updateChooseButFromModel() {
        // Chooses the image from the model rather than from the combo, so it is correct before the
        // combo selection has been applied.
        boolean isEPAdapter = getActionEventAdapterTypeOption() == ActionEventAdapterTypeOptions.EP_Adapter;
        chooseAdapterButton.setImage(getChooseButtonImage(isEPAdapter));
    }

    private ActionEventAdapterTypeOptions getActionEventAdapterTypeOption() {
        // if null then defaults to EP adapter
        ActionEventAdapterTypeOptions currentValue = ActionEventAdapterTypeOptions.getInstanceForRule(rule);
        if (currentValue == null) {
            currentValue = ActionEventAdapterTypeOptions.EP_Adapter;
        }
        return currentValue;
    }

    void dispose() {
        // The content adapter is removed first, so disposing the controls below does not trigger
        // model handling.
        if (rule != null && contentAdapter != null) {
            rule.eAdapters().remove(contentAdapter);
            contentAdapter = null;
        }

        if (nameDecorationSupport != null) {
            nameDecorationSupport.dispose();
            nameDecorationSupport = null;
        }
        if (eventNameDecorationSupport != null) {
            eventNameDecorationSupport.dispose();
            eventNameDecorationSupport = null;
        }
        // Each validator is removed from the context before it is disposed, and the fields are
        // cleared so later calls skip these steps.
        if (context != null && nameValidationStatus != null) {
            context.removeValidationStatusProvider(nameValidationStatus);
            nameValidationStatus.dispose();
            nameValidationStatus = null;
        }
        if (context != null && eventNameValidationStatus != null) {
            context.removeValidationStatusProvider(eventNameValidationStatus);
            eventNameValidationStatus.dispose();
            eventNameValidationStatus = null;
        }

        txtAdapterName.dispose();
        comboViewer.getCombo().dispose();

        staticDataPanel.dispose();
    }
}
