/*
 * Builds and binds the editor section for a task rule's threshold condition and its transaction-ID
 * and user-ID context filters. The constructor lays out combos and texts in a four-column grid and
 * attaches an EContentAdapter to the rule, so each model change calls updateSchemaVersioning.
 * populateItemList then finds or creates the rule's condition and hands it to setTaskRuleContext
 * and bindCondition, which bind the widgets to EMF features through the shared editing domain and
 * DataBindingContext. Validation is layered: PolicyValueValidator checks the raw threshold text, a
 * unit-specific MultiValidator bounds the value by the selected unit and item, and two
 * MultiValidators check the context values against the policy model's data types. dispose detaches
 * the adapter and removes the section's bindings and validators from the shared context.
 */
package com.ibm.cics.policy.ui.editors;

import com.ibm.cics.common.util.LabelUtil;
import com.ibm.cics.core.eclipse.common.LongToStringConverter;
import com.ibm.cics.core.eclipse.common.StringToLongConverter;
import com.ibm.cics.core.eclipse.common.ViewerProperties;
import com.ibm.cics.core.eclipse.common.WidgetProperties;
import com.ibm.cics.eclipse.common.ui.EnsureUppercaseListener;
import com.ibm.cics.eclipse.common.ui.TextInput;
import com.ibm.cics.eclipse.common.ui.TextInputAccessibleAdapter;
import com.ibm.cics.policy.model.policy.ContextType;
import com.ibm.cics.policy.model.policy.CountUnit;
import com.ibm.cics.policy.model.policy.FileRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.GtOperator;
import com.ibm.cics.policy.model.policy.Policy;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleGroup;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.StorageRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.StorageUnit;
import com.ibm.cics.policy.model.policy.StorageUsedConditionItemEnum;
import com.ibm.cics.policy.model.policy.TaskRuleCondition;
import com.ibm.cics.policy.model.policy.TdqRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.TimeUnit;
import com.ibm.cics.policy.model.policy.TsqRequestConditionItemEnum;
import com.ibm.cics.policy.model.policy.util.PolicyValidator;
import com.ibm.cics.policy.model.policy.util.RuleSwitchHelper;
import com.ibm.cics.policy.runtime.internal.BundlePolicyValidator;
import com.ibm.cics.policy.runtime.internal.RuleTypeGrouping;
import com.ibm.cics.policy.ui.internal.EEnumLabelProvider;
import com.ibm.cics.policy.ui.internal.Messages;
import com.ibm.cics.policy.ui.internal.PolicyEditorDatabindingValidationSupport;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.MultiValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.databinding.edit.EMFEditObservables;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TaskRuleFilterSection extends AbstractVersioningFilterSection {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp " //$NON-NLS-1$
			+ "5655-Y04 " //$NON-NLS-1$
			+ "(c) Copyright Example Corp. " //$NON-NLS-1$
			+ "2017, 2021 " //$NON-NLS-1$
			+ "All Rights Reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
			+ "Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * Runs on the raw threshold text before conversion, so only digit-only text that fits in a
	 * long reaches the converter. The checks run in order: blank text, then any non-digit, then
	 * overflow. For example "" gets the empty-number message, "-5" or " 7" the invalid-number
	 * message, and "9223372036854775808" (one past Long.MAX_VALUE) the too-big message.
	 */
	private static class PolicyValueValidator implements IValidator {

		public IStatus validate(Object value) {
			if (value instanceof String) {
				String stringValue = (String) value;
				if (stringValue.trim().isEmpty()) {
					return error(Messages.newPolicyWizardRulePage_emptynumber,
							Messages.newPolicyWizardRulePage_value);
				}

				// The pattern must match the whole string, and \d in Java matches only 0 to 9, so
				// signs, decimal points and inner spaces fail here.
				if (!stringValue.matches("\\d*")) { //$NON-NLS-1$
					return error(Messages.newPolicyWizardRulePage_invalidnumber,
							Messages.newPolicyWizardRulePage_value);
				}
			}
			// For digit-only text, the only failure left is a value above Long.MAX_VALUE, which
			// parseLong rejects.
			try {
				Long.parseLong((String) value);
				return ValidationStatus.ok();
			} catch (NumberFormatException e) {
				return error(Messages.newPolicyWizardRulePage_numbertoobig, Messages.newPolicyWizardRulePage_value);
			}
		}

	}

	/**
	 * Base class for the unit-dependent bound checks. validate reads valueModel and unitSelection,
	 * and MultiValidator re-runs validate whenever an observable it read changes, so editing the
	 * value or switching the unit re-checks the bound. Subclasses supply the bound and the unit
	 * name for the message.
	 */
	private abstract class PolicyMultiValidator extends MultiValidator {

		protected IStatus validate() {
			Long value = (Long) valueModel.getValue();
			Object unit = unitSelection.getValue();

			// The test is strictly greater than: with a bound of 15, a value of 15 passes and 16
			// fails.
			long upperBound = getUpperBound(unit);

			if (value > upperBound) {
				return error(Messages.newPolicyWizardRulePage_maxLenExceeded,
						Messages.newPolicyWizardRulePage_value, upperBound, getUnits(unit));
			}
			return ValidationStatus.ok();
		}

		protected abstract String getUnits(Object unit);

		protected abstract long getUpperBound(Object unit);

	}

	/**
	 * Bounds depend on both the unit and the storage item. 24-bit items cap at 16MB minus one,
	 * 31-bit items at 2GB minus one, and ALL and the 64-bit items at 4294967295 in any unit.
	 * Because getUpperBound reads itemSelection, the item combo is also a dependency, so changing
	 * the item re-validates.
	 */
	private class PolicyStorageValueValidator extends PolicyMultiValidator {
		/**
		 * 2^32 - 1, the largest unsigned 32-bit value; PolicyStorage64ValueValidator also returns
		 * it.
		 */
		protected static final long MAX_VALUE_UNSIGNED_INT = 4294967295L;
		/**
		 * 16MB is 16777216 bytes or 16384 KB, so one less gives these limits; 15 is the largest
		 * whole number of megabytes below 16MB.
		 */
		private static final long MAX_VALUE_16MB_MINUS_1_IN_BYTES = 16777215;
		private static final long MAX_VALUE_16MB_MINUS_1_IN_KILOBYTES = 16383;
		private static final long MAX_VALUE_16MB_MINUS_1_IN_MEGABYTES = 15;
		/**
		 * 2GB is 2147483648 bytes, 2097152 KB, 2048 MB or 2 GB, and each limit is one below its
		 * figure.
		 */
		private static final long MAX_VALUE_2GB_MINUS_1_IN_BYTES = 2147483647;
		private static final long MAX_VALUE_2GB_MINUS_1_IN_KILOBYTES = 2097151;
		private static final long MAX_VALUE_2GB_MINUS_1_IN_MEGABYTES = 2047;
		private static final long MAX_VALUE_2GB_MINUS_1_IN_GIGABYTES = 1;

		@Override
		protected long getUpperBound(Object unit) {
			StorageUnit storageUnit = (StorageUnit) unit;
			StorageUsedConditionItemEnum condition = (StorageUsedConditionItemEnum) itemSelection.getValue();
			// Any condition outside these cases throws, so each StorageUsedConditionItemEnum
			// literal needs a case here.
			switch (condition) {
			case ALL:
				return upperBoundFor64BitStorageType(storageUnit);
			case TASK24:
				return upperBoundFor24BitStorageType(storageUnit);
			case TASK31:
			case SHARED31:
				return upperBoundFor31BitStorageType(storageUnit);
			case TASK64:
			case SHARED64:
				return upperBoundFor64BitStorageType(storageUnit);
			case SHARED24:
				return upperBoundFor24BitStorageType(storageUnit);
			default:
				throw new RuntimeException("Unrecognized storage type"); //$NON-NLS-1$
			}
		}

		@Override
		protected String getUnits(Object unit) {
			return getStorageUnits((StorageUnit) unit);
		}

		private long upperBoundFor64BitStorageType(StorageUnit unit) {
			return MAX_VALUE_UNSIGNED_INT;
		}

		private long upperBoundFor31BitStorageType(StorageUnit unit) {
			if (unit == StorageUnit.K) {
				return MAX_VALUE_2GB_MINUS_1_IN_KILOBYTES;
			} else if (unit == StorageUnit.M) {
				return MAX_VALUE_2GB_MINUS_1_IN_MEGABYTES;
			} else if (unit == StorageUnit.G) {
				return MAX_VALUE_2GB_MINUS_1_IN_GIGABYTES;
			} else {
				return MAX_VALUE_2GB_MINUS_1_IN_BYTES;
			}
		}

		/**
		 * No whole number of gigabytes fits below 16MB, so with G only 0 passes; for example
		 * TASK24 with 1 G fails.
		 */
		private long upperBoundFor24BitStorageType(StorageUnit unit) {
			if (unit == StorageUnit.K) {
				return MAX_VALUE_16MB_MINUS_1_IN_KILOBYTES;
			} else if (unit == StorageUnit.M) {
				return MAX_VALUE_16MB_MINUS_1_IN_MEGABYTES;
			} else if (unit == StorageUnit.G) {
				return 0;
			} else {
				return MAX_VALUE_16MB_MINUS_1_IN_BYTES;
			}
		}
	}

	/**
	 * Used for container-storage items. The bound is 4294967295 whatever the unit, and
	 * itemSelection is never read, so only the value and unit trigger re-validation.
	 */
	private class PolicyStorage64ValueValidator extends PolicyStorageValueValidator {
		@Override
		protected long getUpperBound(Object unit) {
			return MAX_VALUE_UNSIGNED_INT;
		}
	}

	/**
	 * Each bound is 2^32 - 1 bytes expressed in that unit and rounded down: 4294967295 / 1024 is
	 * about 4194303.99, giving 4194303 K; dividing by 1024 again gives 4095 M and then 3 G.
	 */
	private class PolicyTSQBytesValueValidator extends PolicyMultiValidator {

		private static final long MAX_VALUE_TSQBYTES_B = 4294967295L;

		private static final long MAX_VALUE_TSQBYTES_K = 4194303L;

		private static final long MAX_VALUE_TSQBYTES_M = 4095L;

		private static final long MAX_VALUE_TSQBYTES_G = 3L;

		@Override
		protected long getUpperBound(Object unit) {
			StorageUnit storageUnit = (StorageUnit) unit;
			if (storageUnit == StorageUnit.K) {
				return MAX_VALUE_TSQBYTES_K;
			} else if (storageUnit == StorageUnit.M) {
				return MAX_VALUE_TSQBYTES_M;
			} else if (storageUnit == StorageUnit.G) {
				return MAX_VALUE_TSQBYTES_G;
			} else {
				return MAX_VALUE_TSQBYTES_B;
			}
		}

		@Override
		protected String getUnits(Object unit) {
			return getStorageUnits((StorageUnit) unit);
		}

	}

	/**
	 * Here TimeUnit.M means milliseconds and S means seconds; any other unit is treated as
	 * microseconds. Seconds and milliseconds are capped at one day, 86400 and 86400000, and
	 * microseconds at 2^32 - 1, about 71.6 minutes.
	 */
	private class PolicyTimeValueValidator extends PolicyMultiValidator {
		private static final long MAX_VALUE_SECONDS_IN_DAY = 60 * 60 * 24;
		private static final long MAX_VALUE_MILLISECONDS_IN_DAY = 1000 * MAX_VALUE_SECONDS_IN_DAY;
		private static final long MAX_VALUE_MICROSECONDS_IN_UNSIGNED_INT = 4294967295L;

		@Override
		protected String getUnits(Object unit) {
			TimeUnit timeUnit = (TimeUnit) unit;
			if (timeUnit == TimeUnit.M) {
				return Messages.policyDisplayStrings_Milliseconds;
			} else if (timeUnit == TimeUnit.S) {
				return Messages.policyDisplayStrings_Seconds;
			} else {
				return Messages.policyDisplayStrings_Microseconds;
			}
		}

		@Override
		protected long getUpperBound(Object unit) {
			TimeUnit timeUnit = (TimeUnit) unit;
			if (timeUnit == TimeUnit.M) {
				return MAX_VALUE_MILLISECONDS_IN_DAY;
			} else if (timeUnit == TimeUnit.S) {
				return MAX_VALUE_SECONDS_IN_DAY;
			} else {
				return MAX_VALUE_MICROSECONDS_IN_UNSIGNED_INT;
			}
		}

	}

	/**
	 * Plain counts go up to 2^32 - 1. In thousands, the limit is that value divided by 1000 and
	 * rounded down, giving 4294967.
	 */
	private class PolicyCountValueValidator extends PolicyMultiValidator {
		private static final long MAX_VALUE_UNSIGNED_INT = 4294967295L;
		private static final long MAX_VALUE_UNSIGNED_INT_IN_K = 4294967L;

		@Override
		protected String getUnits(Object unit) {
			CountUnit countUnit = (CountUnit) unit;
			if (countUnit == CountUnit.K) {
				return Messages.policyDisplayStrings_Thousands;

			} else {
				// With an empty unit name, the bound message for plain counts shows just the
				// number.
				return ""; //$NON-NLS-1$
			}
		}

		@Override
		protected long getUpperBound(Object unit) {
			CountUnit countUnit = (CountUnit) unit;
			if (countUnit == CountUnit.K) {
				return MAX_VALUE_UNSIGNED_INT_IN_K;

			} else {
				return MAX_VALUE_UNSIGNED_INT;
			}
		}

	}

	/**
	 * Holds no state, so one shared instance serves all four combos. The viewer input is an
	 * EStructuralFeature whose enum literals are listed in declaration order; any other input,
	 * including null, gives an empty list.
	 */
	private static class EEnumContentProvider implements IStructuredContentProvider {

		private static EEnumContentProvider instance = new EEnumContentProvider();

		public static EEnumContentProvider getInstance() {
			return instance;
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			List<Object> elements = new ArrayList<Object>();
			if (inputElement instanceof EStructuralFeature) {
				EStructuralFeature feature = (EStructuralFeature) inputElement;
				EClassifier eType = feature.getEType();
				if (eType instanceof EEnum) {
					for (EEnumLiteral eEnumLiteral : ((EEnum) eType).getELiterals()) {
						// Lists the Java enum instance rather than the EEnumLiteral, so the
						// selected element is the value the bindings write to the EMF feature.
						elements.add(eEnumLiteral.getInstance());
					}
				}
			}
			return elements.toArray();
		}

	}

	/**
	 * validate reads both the operator and value observables, so it re-runs when either changes.
	 * Past the operator test, an empty value is an error that names the transaction row. Otherwise
	 * PolicyValidator checks the text against the model's tranid type, and any diagnostic child is
	 * turned into the returned status.
	 */
	private class PolicyTranidValidator extends MultiValidator {

		protected IStatus validate() {
			IStatus status = ValidationStatus.ok();
			BasicDiagnostic diag = new BasicDiagnostic();
			if (tranidOperatorModel.getValue().toString() != SimpleTextFilterOperatorType.OFF.toString()) {
				if (tranidValueModel.getValue().toString().isEmpty()) {
					return ValidationStatus.error(Messages.bind(Messages.PolicySystemRule_Value_Empty,
							Messages.PolicySystemRule_RowHeading_Transaction));

				}
				// Diagnostics collect in diag; a value that passes leaves diag with no children,
				// so the status stays OK.
				PolicyValidator.INSTANCE.validate(PolicyPackage.eINSTANCE.getTranidType(),
						tranidValueModel.getValue().toString(), diag, null);
				String message = diag.getMessage();
				Throwable throwable = diag.getException();
				// The message and exception come from the first child when the combined diagnostic
				// has none; the severity always comes from the combined diagnostic.
				if (!diag.getChildren().isEmpty()) {
					if (message == null) {
						message = Messages.bind(Messages.newPolicyWizardRulePage_displayMessage,
								new Object[] { Messages.PolicySystemRule_RowHeading_Transaction,
										BundlePolicyValidator.replaceEMFMessage(diag.getChildren().get(0).getMessage()) });
					}

					if (throwable == null) {
						throwable = diag.getChildren().get(0).getException();
					}
					status = new Status(diag.getSeverity(), "com.ibm.cics.bundle.ui", message, throwable); //$NON-NLS-1$
				}

			}
			return status;

		}

	}

	/**
	 * Works the same way as PolicyTranidValidator, but for the user ID operator and value, checked
	 * against the userid type and naming the user ID row in messages.
	 */
	private class PolicyUseridValidator extends MultiValidator {

		protected IStatus validate() {
			IStatus status = ValidationStatus.ok();
			BasicDiagnostic diag = new BasicDiagnostic();
			if (useridOperatorModel.getValue().toString() != SimpleTextFilterOperatorType.OFF.toString()) {
				if (useridValueModel.getValue().toString().isEmpty()) {
					return ValidationStatus.error(Messages.bind(Messages.PolicySystemRule_Value_Empty,
							Messages.PolicySystemRule_RowHeading_FilterByUserID));

				}
				PolicyValidator.INSTANCE.validate(PolicyPackage.eINSTANCE.getUseridType(),
						useridValueModel.getValue().toString(), diag, null);
				String message = diag.getMessage();
				Throwable throwable = diag.getException();
				if (!diag.getChildren().isEmpty()) {
					if (message == null) {
						message = Messages.bind(Messages.newPolicyWizardRulePage_displayMessage,
								new Object[] { Messages.PolicySystemRule_RowHeading_FilterByUserID,
										BundlePolicyValidator.replaceEMFMessage(diag.getChildren().get(0).getMessage()) });
					}

					if (throwable == null) {
						throwable = diag.getChildren().get(0).getException();
					}
					status = new Status(diag.getSeverity(), "com.ibm.cics.bundle.ui", message, throwable); //$NON-NLS-1$
				}

			}
			return status;

		}

	}

	/**
	 * EMFEditObservables write through this editing domain, so binding updates become commands on
	 * its command stack.
	 */
	private final EditingDomain domain;
	/**
	 * Shared context from the field factory; cleanupTaskSection disposes each binding this section
	 * adds and removes each validator from it.
	 */
	private final DataBindingContext context;

	private Text thresholdValue;
	private Text tranidValue;
	private Text useridValue;
	private ComboViewer comboUnit;
	private Composite thresholdGroup;

	/**
	 * Selection index of the item Combo, used to select the first sorted item for a new condition.
	 */
	private ISWTObservableValue itemSelectionIndex;
	/**
	 * Setting any of these input observables to an EStructuralFeature makes EEnumContentProvider
	 * fill that combo with the feature's enum literals.
	 */
	private IObservableValue itemInput;
	private IObservableValue tranidOperatorInput;
	private IObservableValue useridOperatorInput;
	private IObservableValue unitInput;
	/**
	 * Package-visible observables over the widgets; the bound validators read itemSelection and
	 * unitSelection directly.
	 */
	IViewerObservableValue itemSelection;
	IViewerObservableValue unitSelection;
	ISWTObservableValue valueText;
	ISWTObservableValue tranidValueText;
	IViewerObservableValue tranidOperatorSelection;
	ISWTObservableValue useridValueText;
	IViewerObservableValue useridOperatorSelection;
	private ValidationStatusProvider crossValidator;
	private ValidationStatusProvider tranidValidator;
	private ValidationStatusProvider useridValidator;
	private Binding itemBinding;
	private Binding unitBinding;
	private Binding valueBinding;
	private Binding tranidOperatorBinding;
	private Binding useridOperatorBinding;
	private Binding tranidValueBinding;
	private Binding useridValueBinding;
	/**
	 * Attached at most once in addContentAdapterForModelChanges and detached in dispose.
	 */
	private DisposableEContentAdapter contentAdapter;
	private ComboViewer itemList;
	private ComboViewer tranidOperatorCombo;
	private ComboViewer useridOperatorCombo;
	/**
	 * Threshold value of the current condition. bindCondition replaces it each time, and the unit
	 * validators read it.
	 */
	private IObservableValue valueModel;
	private IObservableValue tranidValueModel;
	private IObservableValue useridValueModel;
	/**
	 * The context validators read this to test the operator against OFF.
	 */
	private IObservableValue tranidOperatorModel;
	private IObservableValue useridOperatorModel;

	/**
	 * EContentAdapter follows the rule's whole containment tree, so changes to the condition or
	 * its context also arrive here. super.notifyChanged runs first so that newly contained objects
	 * get the adapter before updateSchemaVersioning reacts.
	 */
	private class DisposableEContentAdapter extends EContentAdapter {

		@Override
		public void notifyChanged(Notification notification) {
			super.notifyChanged(notification);
			updateSchemaVersioning();
		}

		/**
		 * Detaches through getCurrentRule, the same lookup addContentAdapterForModelChanges used
		 * when attaching; EContentAdapter also removes itself from the rule's contents.
		 */
		public void dispose() {
			removeAdapter(getCurrentRule());
		}

	}

	/**
	 * domain and context are assigned before createSectionClient because populateItemList, which
	 * runs inside it, binds through both. initialise then refreshes the versioning again after the
	 * client is set.
	 */
	public TaskRuleFilterSection(Composite parent, Policy policy, Rule rule, DetailsFieldFactory fieldFactory,
			PolicyEditorDatabindingValidationSupport policyEditorDatabindingValidationSupport) {
		super(parent, fieldFactory.getFormToolkit(), Messages.PolicyTaskFilterSection_title, policy, rule);

		domain = fieldFactory.getDomain();
		context = fieldFactory.getDataBindingContext();

		section.setClient(createSectionClient());
		initialise();

	}

	private void initialise() {
		updateSchemaVersioning();
	}

	/**
	 * Column layout: a prompt across all four columns; then item combo, greater-than label,
	 * threshold text and unit combo; a spacer and context heading; transaction-ID and user-ID rows
	 * of label, blank label, operator combo and value text; and finally a spacer and the release
	 * label. Observables are created with their widgets, but binding starts only at the end, in
	 * populateItemList.
	 */
	private Control createSectionClient() {

		thresholdGroup = toolkit.createComposite(section);
		section.setClient(thresholdGroup);

		thresholdGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		GridLayout thresholdGroupLayout = new GridLayout(1, false);
		thresholdGroupLayout.horizontalSpacing = 0;
		thresholdGroupLayout.verticalSpacing = 0;
		thresholdGroup.setLayout(thresholdGroupLayout);

		Composite typeAndItemComp = toolkit.createComposite(thresholdGroup, SWT.NONE);

		typeAndItemComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		GridLayout typeAndItemCompLayout = new GridLayout(4, false);
		typeAndItemCompLayout.horizontalSpacing = 10;
		typeAndItemComp.setLayout(typeAndItemCompLayout);

		Label prompt = toolkit.createLabel(typeAndItemComp,
				LabelUtil.appendColon(Messages.PolicyTaskFilterSection_prompt), SWT.NONE);
		prompt.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 4, 1));

		itemList = new ComboViewer(typeAndItemComp, SWT.READ_ONLY);
		GridData gd_list_item = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);

		Combo itemListControl = itemList.getCombo();
		itemListControl.setLayoutData(gd_list_item);
		toolkit.adapt(itemListControl, true, false);
		itemListControl.getAccessible()
				.addAccessibleListener(new TextInputAccessibleAdapter(Messages.newPolicyWizardRulePage_lblItemText));

		itemList.setContentProvider(EEnumContentProvider.getInstance());
		itemList.setLabelProvider(new EEnumLabelProvider());
		itemList.setComparator(getItemListComparator());

		itemSelection = ViewerProperties.singleSelection().observe(itemList);
		itemSelectionIndex = WidgetProperties.singleSelectionIndex().observe(itemList.getControl());
		itemInput = ViewerProperties.input().observe(itemList);

		// Shows the label for GT, the operator bindCondition writes for a new condition.
		toolkit.createLabel(typeAndItemComp, new EEnumLabelProvider().getText(GtOperator.GT))
				.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		thresholdValue = toolkit.createText(typeAndItemComp, "", SWT.BORDER);

		GridData gd_textValue = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		thresholdValue.setLayoutData(gd_textValue);

		valueText = WidgetProperties.text(SWT.Modify).observe(thresholdValue);
		TextInput.setAccessibleLabel(thresholdValue, Messages.newPolicyWizardRulePage_lblValueText);

		comboUnit = new ComboViewer(typeAndItemComp, SWT.READ_ONLY);
		Combo comboUnitCombo = comboUnit.getCombo();
		GridData gd_comboUnit = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		comboUnit.getControl().setLayoutData(gd_comboUnit);
		comboUnit.setContentProvider(EEnumContentProvider.getInstance());
		comboUnit.setLabelProvider(new EEnumLabelProvider());

		unitSelection = ViewerProperties.singleSelection().observe(comboUnit);
		unitInput = ViewerProperties.input().observe(comboUnit);

		comboUnitCombo.getAccessible()
				.addAccessibleListener(new TextInputAccessibleAdapter(Messages.newPolicyWizardRulePage_lblUnitText));

		Label paddingBeforeContext = new Label(typeAndItemComp, SWT.NONE);
		paddingBeforeContext.setText(""); //$NON-NLS-1$
		GridData spacingForContextGD = new GridData(0, 10);
		spacingForContextGD.horizontalSpan = 4;
		paddingBeforeContext.setLayoutData(spacingForContextGD);

		Label contextLabel = toolkit.createLabel(typeAndItemComp,
				Messages.PolicySystemRule_ContextTransactionIDAndUserIDsHeading, SWT.NONE);
		contextLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 4, 1));

		toolkit.createLabel(typeAndItemComp, new EEnumLabelProvider().getText(
				LabelUtil.appendColon(Messages.PolicySystemRule_RowHeading_Transaction)))
				.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

		// Blank cell in the second column, so the operator combo and value text fall in columns
		// three and four.
		toolkit.createLabel(typeAndItemComp, new EEnumLabelProvider().getText(" "))
				.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		tranidOperatorCombo = new ComboViewer(typeAndItemComp, SWT.READ_ONLY);
		Combo comboTranidOperatorCombo = tranidOperatorCombo.getCombo();
		GridData gd_tranidOperatorCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		tranidOperatorCombo.getControl().setLayoutData(gd_tranidOperatorCombo);
		tranidOperatorCombo.setContentProvider(EEnumContentProvider.getInstance());
		tranidOperatorCombo.setLabelProvider(new EEnumLabelProvider());

		comboTranidOperatorCombo.getAccessible().addAccessibleListener(
				new TextInputAccessibleAdapter(Messages.newPolicyWizardRulePage_lblOperatorText));

		tranidOperatorSelection = ViewerProperties.singleSelection().observe(tranidOperatorCombo);
		tranidOperatorInput = ViewerProperties.input().observe(tranidOperatorCombo);

		tranidValue = toolkit.createText(typeAndItemComp, "", SWT.BORDER);
		GridData gd_tranidValue = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		tranidValue.setLayoutData(gd_tranidValue);
		EnsureUppercaseListener.attach(tranidValue);

		tranidValueText = WidgetProperties.text(SWT.Modify).observe(tranidValue);
		TextInput.setAccessibleLabel(tranidValue, Messages.newPolicyWizardRulePage_lblValueText);

		// Registered before any binding exists, so the first selection set from the model already
		// updates the value text's enabled state.
		addTranidOperatorControlOfCombos();

		toolkit.createLabel(typeAndItemComp, new EEnumLabelProvider().getText(
				LabelUtil.appendColon(Messages.PolicySystemRule_RowHeading_FilterByUserID)))
				.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

		toolkit.createLabel(typeAndItemComp, new EEnumLabelProvider().getText(" "))
				.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		useridOperatorCombo = new ComboViewer(typeAndItemComp, SWT.READ_ONLY);
		GridData gd_useridOperatorCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		Combo comboUseridOperatorCombo = useridOperatorCombo.getCombo();
		useridOperatorCombo.getControl().setLayoutData(gd_useridOperatorCombo);
		useridOperatorCombo.setContentProvider(EEnumContentProvider.getInstance());
		useridOperatorCombo.setLabelProvider(new EEnumLabelProvider());

		comboUseridOperatorCombo.getAccessible().addAccessibleListener(
				new TextInputAccessibleAdapter(Messages.newPolicyWizardRulePage_lblOperatorText));

		useridOperatorSelection = ViewerProperties.singleSelection().observe(useridOperatorCombo);
		useridOperatorInput = ViewerProperties.input().observe(useridOperatorCombo);

		useridValue = toolkit.createText(typeAndItemComp, "", SWT.BORDER);
		GridData gd_useridValue = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		useridValue.setLayoutData(gd_useridValue);
		EnsureUppercaseListener.attach(useridValue);

		useridValueText = WidgetProperties.text(SWT.Modify).observe(useridValue);
		TextInput.setAccessibleLabel(useridValue, Messages.newPolicyWizardRulePage_lblValueText);

		addUseridOperatorControlOfCombos();

		Label padding = new Label(typeAndItemComp, SWT.NONE);
		padding.setText(""); //$NON-NLS-1$
		GridData spacingGD = new GridData(0, 10);
		spacingGD.horizontalSpan = 4;
		padding.setLayoutData(spacingGD);

		GridData gd_cicsReleaseLabel = new GridData(SWT.RIGHT, SWT.TOP, true, false, 4, 1);
		gd_cicsReleaseLabel.verticalIndent = 0;
		gd_cicsReleaseLabel.horizontalIndent = 0;
		createRequiresCICSRelease(typeAndItemComp, gd_cicsReleaseLabel);

		// thresholdValue was just created with empty text, so this always sets "0"; the value
		// binding then replaces it with the model value.
		String valueString = thresholdValue.getText();

		if (valueString.trim().length() == 0) {
			thresholdValue.setText("0");
		}
		// The adapter is attached before populateItemList, so the model changes it makes also call
		// updateSchemaVersioning.
		addContentAdapterForModelChanges();
		populateItemList(null);
		thresholdGroup.pack();
		return thresholdGroup;
	}

	/**
	 * Sorts items by the default ViewerComparator label order, but forces the rule type's
	 * catch-all literal after every other item; rule types without one, or a missing rule, get a
	 * plain ViewerComparator. Example: if ALL's label sorts before TASK24's, compare(ALL, TASK24)
	 * is negative and the first test turns it into 1, while compare(TASK24, ALL) is positive and
	 * becomes -1.
	 */
	private ViewerComparator getItemListComparator() {
		Rule rule = getCurrentRule();
		if (rule != null) {
			final Enum lastItem;
			RuleType ruleType = rule.getType();
			if (ruleType == RuleType.STORAGE) {
				lastItem = StorageUsedConditionItemEnum.ALL;
			} else if (ruleType == RuleType.STORAGEREQUEST) {
				lastItem = StorageRequestConditionItemEnum.ALLREQUEST;
			} else if (ruleType == RuleType.FILEREQUEST) {
				lastItem = FileRequestConditionItemEnum.ALL;
			} else if (ruleType == RuleType.TSQREQUEST) {
				lastItem = TsqRequestConditionItemEnum.ALL;
			} else if (ruleType == RuleType.TDQREQUEST) {
				lastItem = TdqRequestConditionItemEnum.ALL;
			} else {
				lastItem = null;
			}
			if (lastItem != null) {
				// The catch-all is chosen once, from the rule type at the time the viewer is
				// built.
				return new ViewerComparator() {
					public int compare(Viewer viewer, Object e1, Object e2) {
						int ret = super.compare(viewer, e1, e2);
						if (ret < 0 && lastItem.equals(e1)) {
							return 1;
						}
						if (ret > 0 && lastItem.equals(e2)) {
							return -1;
						}
						return ret;
					}
				};
			}
		}
		return new ViewerComparator();
	}

	/**
	 * Order of teardown: the model adapter first, then bindings, validators, observables and
	 * widgets in cleanupTaskSection, and the section itself last.
	 */
	public void dispose() {
		if (contentAdapter != null) {
			contentAdapter.dispose();
			contentAdapter = null;
		}
		cleanupTaskSection();
		section.dispose();
	}

	/**
	 * Bindings are disposed before the observables they connect, and each validator is removed
	 * from the shared context before it is disposed, so the context stops counting its status.
	 * Each field is nulled, so a repeated call finds nothing left to dispose.
	 */
	private void cleanupTaskSection() {
		if (itemBinding != null) {
			itemBinding.dispose();
			itemBinding = null;
		}
		if (tranidOperatorBinding != null) {
			tranidOperatorBinding.dispose();
			tranidOperatorBinding = null;
		}
		if (useridOperatorBinding != null) {
			useridOperatorBinding.dispose();
			useridOperatorBinding = null;
		}
		if (unitBinding != null) {
			unitBinding.dispose();
			unitBinding = null;
		}
		if (valueBinding != null) {
			valueBinding.dispose();
			valueBinding = null;
		}
		if (tranidValueBinding != null) {
			tranidValueBinding.dispose();
			tranidValueBinding = null;
		}
		if (useridValueBinding != null) {
			useridValueBinding.dispose();
			useridValueBinding = null;
		}

		if (crossValidator != null) {
			context.removeValidationStatusProvider(crossValidator);
			crossValidator.dispose();
			crossValidator = null;
		}
		if (tranidValidator != null) {
			context.removeValidationStatusProvider(tranidValidator);
			tranidValidator.dispose();
			tranidValidator = null;
		}
		if (useridValidator != null) {
			context.removeValidationStatusProvider(useridValidator);
			useridValidator.dispose();
			useridValidator = null;
		}

		if (itemSelection != null) {
			itemSelection.dispose();
			itemSelection = null;
		}
		if (tranidOperatorSelection != null) {
			tranidOperatorSelection.dispose();
			tranidOperatorSelection = null;
		}

		if (useridOperatorSelection != null) {
			useridOperatorSelection.dispose();
			useridOperatorSelection = null;
		}

		if (unitInput != null) {
			unitInput.dispose();
			unitInput = null;
		}
		if (tranidOperatorInput != null) {
			tranidOperatorInput.dispose();
			tranidOperatorInput = null;
		}
		if (useridOperatorInput != null) {
			useridOperatorInput.dispose();
			useridOperatorInput = null;
		}
		if (unitSelection != null) {
			unitSelection.dispose();
			unitSelection = null;
		}
		if (tranidOperatorSelection != null) {
			tranidOperatorSelection.dispose();
			tranidOperatorSelection = null;
		}
		if (useridOperatorSelection != null) {
			useridOperatorSelection.dispose();
			useridOperatorSelection = null;
		}

		if (valueText != null) {
			valueText.dispose();
			valueText = null;
		}
		if (tranidValueText != null) {
			tranidValueText.dispose();
			tranidValueText = null;
		}
		if (useridValueText != null) {
			useridValueText.dispose();
			useridValueText = null;
		}

		// Disposing this composite also disposes every widget built in createSectionClient, since
		// all of them are created inside it.
		if (thresholdGroup != null) {
			thresholdGroup.dispose();
			thresholdGroup = null;
		}
	}

	/**
	 * Picks the bound validator from the unit feature's type and, for storage units, also from the
	 * item feature's type; for example, STORAGE_UNIT with the TSQ bytes item enum gets
	 * PolicyTSQBytesValueValidator. Any other combination throws, so a new unit type or storage
	 * item type needs a branch here.
	 */
	private ValidationStatusProvider createCrossValidator(EStructuralFeature itemFeature,
			EStructuralFeature unitFeature) {
		EClassifier unitType = unitFeature.getEType();
		if (unitType == PolicyPackage.Literals.COUNT_UNIT) {
			return new PolicyCountValueValidator();
		}
		if (unitType == PolicyPackage.Literals.STORAGE_UNIT) {

			EClassifier itemType = itemFeature.getEType();
			if (itemType == PolicyPackage.Literals.TSQ_BYTES_CONDITION_ITEM_ENUM) {
				return new PolicyTSQBytesValueValidator();
			} else if (itemType == PolicyPackage.Literals.CONTAINER_STORAGE_CONDITION_ITEM_ENUM) {
				return new PolicyStorage64ValueValidator();
			} else if (itemType == PolicyPackage.Literals.STORAGE_USED_CONDITION_ITEM_ENUM) {
				return new PolicyStorageValueValidator();
			} else {
				throw new RuntimeException("Unexpected item type: " + itemType);
			}
		}
		if (unitType == PolicyPackage.Literals.TIME_UNIT) {
			return new PolicyTimeValueValidator();
		}
		throw new RuntimeException("Unrecognized unit type"); //$NON-NLS-1$
	}

	/**
	 * Unit name used in the storage and TSQ bound messages; any unit other than K, M or G is
	 * reported as bytes.
	 */
	private static String getStorageUnits(StorageUnit unit) {
		if (unit == StorageUnit.K) {
			return Messages.policyDisplayStrings_KiloBytes;

		} else if (unit == StorageUnit.M) {
			return Messages.policyDisplayStrings_MegaBytes;

		} else if (unit == StorageUnit.G) {
			return Messages.policyDisplayStrings_GigaBytes;

		} else {
			return Messages.policyDisplayStrings_Bytes;
		}
	}

	/**
	 * Grouping is off, so 12345 shows as "12345" rather than "12,345" and typed text is parsed
	 * without separators. The after-get validator sees the raw string before the converter runs,
	 * so blank, non-numeric or oversized text is stopped there and not written to valueModel.
	 */
	private Binding bindConditionValue() {
		NumberFormat noCommaFormat = NumberFormat.getIntegerInstance();
		noCommaFormat.setGroupingUsed(false);

		UpdateValueStrategy modelToTargetStrategy = new UpdateValueStrategy()
				.setConverter(LongToStringConverter.convertLongToString(noCommaFormat));
		UpdateValueStrategy targetToModelStrategy = new UpdateValueStrategy()
				.setConverter(StringToLongConverter.convertStringToLong(noCommaFormat))
				.setAfterGetValidator(new PolicyValueValidator());

		Binding stringValueBinding = context.bindValue(valueText, valueModel, targetToModelStrategy,
				modelToTargetStrategy);
		ControlDecorationSupport.create(stringValueBinding.getValidationStatus(),
				SWT.LEFT | SWT.TOP,
				new IObservable[] { valueText });
		return stringValueBinding;
	}

	/**
	 * Rebinds item, unit and value to condition, disposing the previous bindings and cross
	 * validator first so only one set is live. A null item means a new condition: it gets GT and
	 * the unit's default value, and the first sorted item is selected and returned. The new item
	 * binding first copies the model's still-empty item to the combo, so the caller writes the
	 * returned item into the condition; for an existing item the method returns null.
	 */
	private Object bindCondition(EObject condition, Enumerator item, EStructuralFeature itemFeature,
			EStructuralFeature unitFeature, EStructuralFeature operatorFeature, EStructuralFeature valueFeature) {
		// The rule is put in the task group each time a condition is bound.
		getCurrentRule().setGroup(RuleGroup.TASK);

		if (crossValidator != null) {
			context.removeValidationStatusProvider(crossValidator);
			crossValidator.dispose();
			// Redraw so that the validation decorations are refreshed
			((Control) valueText.getWidget()).getParent().redraw();
		}

		if (itemBinding != null) {
			itemBinding.dispose();
		}
		if (unitBinding != null) {
			unitBinding.dispose();
		}
		if (valueBinding != null) {
			valueBinding.dispose();
		}

		// Operator and unit are written before the bindings are made, so the unit combo starts on
		// the default unit.
		if (item == null) {
			condition.eSet(operatorFeature, GtOperator.GT);
			condition.eSet(unitFeature, unitFeature.getDefaultValue());
		}

		Object selectedItem = null;
		// The input must be set before selecting, because the combo has no elements until it knows
		// its feature.
		itemInput.setValue(itemFeature);
		if (item == null) {
			itemSelectionIndex.setValue(0);
			selectedItem = itemList.getElementAt(0);
		} else {
			itemList.setSelection(new StructuredSelection(item), true);
		}
		itemBinding = context.bindValue(itemSelection,
				EMFEditObservables.observeValue(domain, condition, itemFeature));

		unitInput.setValue(unitFeature);
		unitBinding = context.bindValue(unitSelection,
				EMFEditObservables.observeValue(domain, condition, unitFeature));

		// valueModel is replaced before bindConditionValue and createCrossValidator run, because
		// both read it.
		valueModel = EMFEditObservables.observeValue(domain, condition, valueFeature);
		valueBinding = bindConditionValue();

		crossValidator = createCrossValidator(itemFeature, unitFeature);

		context.addValidationStatusProvider(crossValidator);

		ControlDecorationSupport.create(valueBinding.getValidationStatus(),
				SWT.LEFT | SWT.TOP,
				new IObservable[] { valueText });
		ControlDecorationSupport.create(crossValidator.getValidationStatus(),
				SWT.LEFT | SWT.TOP,
				new IObservable[] { valueText });

		updateSchemaVersioning();

		return selectedItem;
	}

	/**
	 * Finds the rule's condition through the rule-type switch, or creates one with value 0 when
	 * there is none, binds it, and sets it back on the rule. The condition is read before
	 * clearRuleConditions runs and is set on the rule only at the end; with no rule, nothing is
	 * bound.
	 */
	private void populateItemList(RuleType ruleType) {
		Rule rule = getCurrentRule();
		if (rule == null) {
			return;
		}

		TaskRuleCondition taskRuleCondition = (TaskRuleCondition) rule
				.eGet((EStructuralFeature) RuleSwitchHelper.CONDITION_FEATURE_FOR_RULE_TYPE.doSwitch(rule));
		clearRuleConditions(rule);
		Enumerator item = null;
		if (taskRuleCondition == null) {
			taskRuleCondition = createConditionFromRule(rule);
			// New conditions start at 0, which matches the initial threshold text.
			taskRuleCondition.setValue(0L);
		} else {
			item = taskRuleCondition.getItem();
		}
		setTaskRuleContext(taskRuleCondition);
		Object itemValue = bindCondition(taskRuleCondition, item,
				(EStructuralFeature) RuleSwitchHelper.CONDITION_ITEM_FOR_RULE_TYPE.doSwitch(rule)
				, BundlePolicyValidator.ruleToConditionUnit(rule)
				, PolicyPackage.Literals.TASK_RULE_CONDITION__OPERATOR
				, PolicyPackage.Literals.TASK_RULE_CONDITION__VALUE);
		// Non-null only for a new condition; writing it to the model pushes the first item through
		// the binding to the combo.
		if (itemValue != null) {
			setItem(rule, taskRuleCondition, (Enumerator) itemValue);
		}
		rule.eSet((EStructuralFeature) RuleSwitchHelper.CONDITION_FEATURE_FOR_RULE_TYPE.doSwitch(rule),
				taskRuleCondition);
	}



	/**
	 * Rebinds the transaction-ID and user-ID operator and value widgets to the condition's
	 * context, after dropping the old bindings and validators. Each model field is assigned before
	 * its validator is created, because the validators read those fields.
	 */
	private void setTaskRuleContext(TaskRuleCondition taskRuleCondition) {
		if (taskRuleCondition == null) {
			return;
		}
		if (tranidOperatorBinding != null) {
			tranidOperatorBinding.dispose();
		}
		if (useridOperatorBinding != null) {
			useridOperatorBinding.dispose();
		}
		if (tranidValueBinding != null) {
			tranidValueBinding.dispose();
		}
		if (useridValueBinding != null) {
			useridValueBinding.dispose();
		}
		if (tranidValidator != null) {
			context.removeValidationStatusProvider(tranidValidator);
			tranidValidator.dispose();
			// Redraw so that the validation decorations are refreshed
			((Control) tranidValueText.getWidget()).getParent().redraw();
		}

		if (useridValidator != null) {
			context.removeValidationStatusProvider(useridValidator);
			useridValidator.dispose();

			((Control) useridValueText.getWidget()).getParent().redraw();
		}

		// A condition with no context gets an empty one before its parts are observed.
		ContextType contextFilter = taskRuleCondition.getContext();
		if (contextFilter == null) {
			contextFilter = createEmptyContext();
			taskRuleCondition.setContext(contextFilter);
		}

		// Setting the input first fills the operator combo with that feature's literals, so the
		// binding can select the model's operator.
		tranidOperatorInput.setValue(PolicyPackage.Literals.TRANID_CONTEXT_OPTION_TYPE__FILTER_OPERATOR);
		tranidOperatorModel = EMFEditObservables.observeValue(domain,
				taskRuleCondition.getContext().getTRANSACTIONIDTask(),
				PolicyPackage.Literals.TRANID_CONTEXT_OPTION_TYPE__FILTER_OPERATOR);
		tranidOperatorBinding = context.bindValue(tranidOperatorSelection, tranidOperatorModel);
		tranidValueModel = EMFEditObservables.observeValue(domain,
				taskRuleCondition.getContext().getTRANSACTIONIDTask(),
				PolicyPackage.Literals.TRANID_CONTEXT_OPTION_TYPE__FILTER_VALUE);

		tranidValueBinding = context.bindValue(tranidValueText, tranidValueModel);
		ControlDecorationSupport.create(tranidValueBinding.getValidationStatus(),
				SWT.LEFT | SWT.TOP, new IObservable[] { tranidValueText });
		tranidValidator = new PolicyTranidValidator();
		context.addValidationStatusProvider(tranidValidator);
		ControlDecorationSupport.create(tranidValidator.getValidationStatus(),
				SWT.LEFT | SWT.TOP, new IObservable[] { tranidValueText });
		useridOperatorInput.setValue(PolicyPackage.Literals.USERID_CONTEXT_OPTION_TYPE__FILTER_OPERATOR);
		useridOperatorModel = EMFEditObservables.observeValue(domain, taskRuleCondition.getContext().getUSERIDTask(),
				PolicyPackage.Literals.USERID_CONTEXT_OPTION_TYPE__FILTER_OPERATOR);
		useridOperatorBinding = context.bindValue(useridOperatorSelection, useridOperatorModel);
		useridValueModel = EMFEditObservables.observeValue(domain, taskRuleCondition.getContext().getUSERIDTask(),
				PolicyPackage.Literals.USERID_CONTEXT_OPTION_TYPE__FILTER_VALUE);
		useridValueBinding = context.bindValue(useridValueText, useridValueModel);
		ControlDecorationSupport.create(useridValueBinding.getValidationStatus(),
				SWT.LEFT | SWT.TOP, new IObservable[] { useridValueText });
		useridValidator = new PolicyUseridValidator();
		context.addValidationStatusProvider(useridValidator);
		ControlDecorationSupport.create(useridValidator.getValidationStatus(),
				SWT.LEFT | SWT.TOP, new IObservable[] { useridValueText });

	}

	/**
	 * Only task rule types are accepted; the EClass to create comes from the rule-type switch, and
	 * any other type throws.
	 */
	private TaskRuleCondition createConditionFromRule(Rule rule) {
		if (RuleTypeGrouping.isTaskRuleType(rule.getType())) {
			return (TaskRuleCondition) PolicyFactory.eINSTANCE
					.create((EClass) RuleSwitchHelper.CONDITION_ECLASS_FOR_RULE_TYPE.doSwitch(rule));
		}
		throw new RuntimeException("Unrecognized rule type: " + rule.getType()); //$NON-NLS-1$
	}

	/**
	 * The item feature differs by rule type, so it is looked up through the switch rather than set
	 * on one fixed feature.
	 */
	private static void setItem(Rule rule, TaskRuleCondition condition, Enumerator item) {
		condition.eSet((EStructuralFeature) RuleSwitchHelper.CONDITION_ITEM_FOR_RULE_TYPE.doSwitch(rule), item);
	}

	/**
	 * The null check on contentAdapter means repeated calls add only one adapter; with no rule,
	 * nothing is attached.
	 */
	private void addContentAdapterForModelChanges() {
		Rule currentRule = getCurrentRule();
		if (currentRule != null && contentAdapter == null) {
			contentAdapter = new DisposableEContentAdapter();
			currentRule.eAdapters().add(contentAdapter);
		}
	}

	/**
	 * Disables the transaction-ID text while OFF is selected and enables it for any other or empty
	 * selection.
	 */
	private void addTranidOperatorControlOfCombos() {
		tranidOperatorCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = tranidOperatorCombo.getStructuredSelection();
				Object selectedValue = selection.getFirstElement();
				if (SimpleTextFilterOperatorType.OFF.equals(selectedValue)) {
					tranidValue.setEnabled(false);

				} else {
					tranidValue.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Disables the user-ID text while OFF is selected and enables it for any other or empty
	 * selection.
	 */
	private void addUseridOperatorControlOfCombos() {
		useridOperatorCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = useridOperatorCombo.getStructuredSelection();
				Object selectedValue = selection.getFirstElement();
				if (SimpleTextFilterOperatorType.OFF.equals(selectedValue)) {
					useridValue.setEnabled(false);
				} else {
					useridValue.setEnabled(true);
				}
			}
		});
	}

}
