package com.ibm.cics.policy.runtime.internal;

import com.ibm.cics.policy.model.policy.AIDLIMITType;
import com.ibm.cics.policy.model.policy.AbendAction;
import com.ibm.cics.policy.model.policy.Action;
import com.ibm.cics.policy.model.policy.CompoundCondition;
import com.ibm.cics.policy.model.policy.ContextType;
import com.ibm.cics.policy.model.policy.CountUnit;
import com.ibm.cics.policy.model.policy.EventAction;
import com.ibm.cics.policy.model.policy.MESSAGEIDType1;
import com.ibm.cics.policy.model.policy.MessageIdOperatorType;
import com.ibm.cics.policy.model.policy.PolicyPackage;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.model.policy.SetWlmHealthAction;
import com.ibm.cics.policy.model.policy.SimpleTextFilterOperatorType;
import com.ibm.cics.policy.model.policy.StaticCaptureItemType;
import com.ibm.cics.policy.model.policy.StorageUnit;
import com.ibm.cics.policy.model.policy.StorageUsedConditionItemEnum;
import com.ibm.cics.policy.model.policy.TaskRuleCondition;
import com.ibm.cics.policy.model.policy.TimeUnit;
import com.ibm.cics.policy.model.policy.TsqBytesConditionItemEnum;
import com.ibm.cics.policy.model.policy.WlmIntervalOperatorType;
import com.ibm.cics.policy.model.policy.util.PolicyValidator;
import com.ibm.cics.policy.model.policy.util.RuleSwitchHelper;
import com.ibm.cics.policy.ui.internal.Messages;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Checks policies as the runtime reads them: whether a rule is valid, which policy schema level
 * and release a rule needs (the levels are in {@link PolicyVersion}), and whether a name can be a
 * policy file name.
 */
public class BundlePolicyValidator {

	private static final PolicyPackage PACKAGE = PolicyPackage.eINSTANCE;
	private static final PolicyValidator VALIDATOR = PolicyValidator.INSTANCE;
	/**
	 * One shared instance; validate keeps no state between calls.
	 */
	private static final PolicyFieldValidator MESSAGE_ID_VALIDATOR = new MessageIDFieldAdditionalValidator();
	private static final String FILE_SUFFIX = ".policy"; //$NON-NLS-1$
	/**
	 * The largest unsigned 32-bit value, 2^32 - 1.
	 */
	private static final long MAX_UNSIGNED_INT = 4294967295L;

	/**
	 * The EMF data value messages, with the user wording that replaces each.
	 */
	private static final String[][] EMF_MESSAGES = {
			{ "The value '(.*)' with length (\\d+) may have at most length (\\d+)", "The value ''{0}'' has {1} characters; at most {2} are allowed" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "The value '(.*)' with length (\\d+) must have at least length (\\d+)", "The value ''{0}'' has {1} characters; at least {2} are needed" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "The value '(.*)' must be less than or equal to '(.*)'", "The value ''{0}'' must not be greater than {1}" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "The value '(.*)' must be greater than or equal to '(.*)'", "The value ''{0}'' must not be less than {1}" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "The value '(.*)' must be one of \\{(.*)\\}", "The value ''{0}'' must be one of {1}" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "The value '(.*)' must match one of \\{'(\\[(?:[^\\]\\\\^]|\\\\.)+\\])(?:\\2|\\{\\d+(?:,\\d*)?\\}|[*+?])*'\\}", "The value ''{0}'' may contain only the characters {1}" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "The value '(.*)' must match one of \\{(.*)\\}", "The value ''{0}'' is not in the required form" } }; //$NON-NLS-1$ //$NON-NLS-2$

	/** The entry whose second argument is a character class, listed as its characters. */
	private static final int CHARACTERS_MESSAGE = 5;
	/**
	 * The alternatives are tried in order. The escape comes first so "\-" is one literal "-" and
	 * not the start of a range, and the range comes before the single character so "A-Z" stays one
	 * part.
	 */
	private static final Pattern CLASS_PART = Pattern.compile("\\\\(.)|.-.|."); //$NON-NLS-1$

	/**
	 * Whether the runtime accepts the rule: it mirrors the checks of the editor's fields, and the
	 * rule's name must be unique in allRules.
	 */
	public boolean isRuleValid(Rule rule, List<Rule> allRules) {
		// A rule with no type has no condition to check.
		if (rule == null || rule.getType() == null) {
			return false;
		}
		String name = rule.getName();
		// The name is required, at most 64 characters, and must not start with "xml" in any case.
		if (!isText(name, 64, true) || startsWithXml(name) || !VALIDATOR.validateRuleName(name, null, null)) {
			return false;
		}
		// Comparing by identity skips the rule itself in allRules. Names are compared
		// case-sensitively.
		for (Rule other : allRules) {
			if (other != rule && name.equals(other.getName())) {
				return false;
			}
		}
		String description = rule.getDescription();
		// The description is optional; when present it may have up to 255 characters.
		if (!isText(description, 255, false) || !isOfType(PACKAGE.getDescription(), description)) {
			return false;
		}
		// The checks stop at the first failure, so the filters and action are only checked once
		// the condition passes.
		return isConditionValid(rule) && areFiltersValid(rule) && isActionValid(rule.getAction());
	}

	public PolicyVersion getHighestPolicyVersionForRules(List<Rule> rules) {
		// An empty list gives the base level.
		PolicyVersion highest = PolicyVersion.BASE;
		for (Rule rule : rules) {
			highest = PolicyVersion.max(highest, getPolicyVersionForRule(rule));
		}
		return highest;
	}

	/**
	 * The lowest release that accepts every rule, such as "5.4".
	 */
	public String getHighestCICSVersionForRules(List<Rule> rules) {
		return getHighestPolicyVersionForRules(rules).getMinimumCicsVersion();
	}

	/**
	 * The lowest level that accepts the rule: the level of its type, raised by a task context
	 * that is switched on, or for a system rule by a set WLM health action and its interval.
	 */
	public static PolicyVersion getPolicyVersionForRule(Rule rule) {
		if (rule == null) {
			return PolicyVersion.BASE;
		}
		PolicyVersion version = PolicyVersion.forRuleType(rule.getType());
		if (RuleTypeGrouping.isTaskRuleType(rule)) {
			if (isContextONInTaskRule(rule)) {
				version = PolicyVersion.max(version, PolicyVersion.TASK_CONTEXT);
			}
		} else if (RuleTypeGrouping.isSystemRule(rule) && rule.getAction() != null && rule.getAction().getSetWlmHealth() != null) {
			// A system rule with a set WLM health action needs at least WLM_HEALTH, and
			// WLM_INTERVAL when the action also has an interval.
			version = PolicyVersion.max(version, PolicyVersion.WLM_HEALTH);
			if (hasInterval(rule.getAction().getSetWlmHealth())) {
				version = PolicyVersion.max(version, PolicyVersion.WLM_INTERVAL);
			}
		}
		return version;
	}

	/**
	 * Whether the task rule's context filters on a transaction ID or user ID: an operator other
	 * than OFF with a value. A context with only OFF or empty entries is not written.
	 */
	public static boolean isContextONInTaskRule(Rule rule) {
		TaskRuleCondition condition = getTaskCondition(rule);
		ContextType context = condition == null ? null : condition.getContext();
		if (context == null) {
			return false;
		}
		// Either context field counts on its own; an absent field counts as off.
		return (context.getTRANSACTIONIDTask() != null
				&& isOn(context.getTRANSACTIONIDTask().getFilterOperator(), context.getTRANSACTIONIDTask().getFilterValue()))
				|| (context.getUSERIDTask() != null
						&& isOn(context.getUSERIDTask().getFilterOperator(), context.getUSERIDTask().getFilterValue()));
	}

	/**
	 * The unit attribute of the task rule type's condition class; null for other types.
	 */
	public static EStructuralFeature ruleToConditionUnit(Rule rule) {
		Object conditionClass = rule == null ? null : RuleSwitchHelper.CONDITION_ECLASS_FOR_RULE_TYPE.doSwitch(rule);
		// System condition classes have no "unit" attribute, so this also gives null for them.
		return conditionClass == null ? null : ((EClass) conditionClass).getEStructuralFeature("unit"); //$NON-NLS-1$
	}

	/**
	 * Turns an EMF data value message into user wording, without patterns or EMF terms. Messages
	 * it does not know are returned unchanged; null gives "".
	 */
	public static String replaceEMFMessage(String message) {
		if (message == null) {
			return ""; //$NON-NLS-1$
		}
		// A message that matches no entry comes back trimmed, not exactly as it was given.
		String trimmed = message.trim();
		// The entries are tried in order. CHARACTERS_MESSAGE must come before the last entry,
		// because the general "must match one of" pattern would also match a character class.
		for (int entry = 0; entry < EMF_MESSAGES.length; entry++) {
			// DOTALL lets '(.*)' match a value that contains line breaks.
			Matcher matcher = Pattern.compile(EMF_MESSAGES[entry][0], Pattern.DOTALL).matcher(trimmed);
			if (matcher.matches()) {
				Object[] groups = new Object[matcher.groupCount()];
				for (int i = 0; i < groups.length; i++) {
					groups[i] = matcher.group(i + 1);
				}
				if (entry == CHARACTERS_MESSAGE) {
					// Only the second argument is replaced, for example "[A-Z0-9]" becomes "A-Z
					// 0-9".
					groups[1] = listCharacters(matcher.group(2));
				}
				return Messages.bind(EMF_MESSAGES[entry][1], groups);
			}
		}
		return trimmed;
	}

	/**
	 * Checks a policy file name, with or without ".policy".
	 *
	 * @return null when valid, otherwise the error message
	 */
	public String validateName(String name) {
		// A null name is handled as empty, so it gets the entry-required message.
		String bareName = name == null ? "" : name; //$NON-NLS-1$
		// Only one suffix is removed: "a.policy.policy" is checked as "a.policy".
		if (bareName.endsWith(FILE_SUFFIX)) {
			bareName = bareName.substring(0, bareName.length() - FILE_SUFFIX.length());
		}
		if (bareName.isEmpty()) {
			return Messages.newPolicyWizardFileCreationPage_entryRequiredMessage;
		}
		for (char c : bareName.toCharArray()) {
			if (Character.isWhitespace(c)) {
				return Messages.bind(Messages.PolicySystemRule_Value_ContainsWhiteSpace, Messages.newPolicyWizardRulePage_lblPolicyName, bareName);
			}
		}
		// The suffix is added back so the workspace checks the full file name.
		IStatus status = ResourcesPlugin.getWorkspace().validateName(bareName + FILE_SUFFIX, IResource.FILE);
		return status.isOK() ? null : status.getMessage();
	}

	/**
	 * Lists the ranges and characters of a class such as "[A-Z0-9@\-]" as "A-Z 0-9 @ -".
	 */
	private static String listCharacters(String characterClass) {
		StringBuilder list = new StringBuilder();
		// Expects the class with its brackets, as captured from the message, and strips the first
		// and last characters.
		Matcher matcher = CLASS_PART.matcher(characterClass.substring(1, characterClass.length() - 1));
		while (matcher.find()) {
			// An escaped character is shown without its backslash
			list.append(list.length() == 0 ? "" : " ").append(matcher.group(1) != null ? matcher.group(1) : matcher.group()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return list.toString();
	}

	private static boolean isConditionValid(Rule rule) {
		if (RuleTypeGrouping.isTaskRuleType(rule)) {
			TaskRuleCondition condition = getTaskCondition(rule);
			EStructuralFeature unit = ruleToConditionUnit(rule);
			// The isInstance check makes sure the condition is of the class that declares unit
			// before eGet reads it.
			if (condition == null || condition.getItem() == null || unit == null || !unit.getEContainingClass().isInstance(condition)) {
				return false;
			}
			// Example: a TASK24 storage value in K may be 0 to 16383.
			return condition.getValue() >= 0 && condition.getValue() <= getUpperBound(condition.getItem(), condition.eGet(unit));
		}
		if (rule.getType() == RuleType.COMPOUND) {
			CompoundCondition compound = rule.getCompoundCondition();
			// A compound rule needs at least two conditions.
			return compound != null && compound.getCondition().size() >= 2;
		}
		// A rule of any other type is valid if it holds any child besides its action, which means
		// its condition is present.
		for (EObject child : rule.eContents()) {
			if (child != rule.getAction()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The largest task rule value for the item and unit, as the task rule editor allows.
	 */
	private static long getUpperBound(Enumerator item, Object unit) {
		if (unit == CountUnit.K) {
			// 4294967 is MAX_UNSIGNED_INT / 1000, rounded down.
			return 4294967L;
		}
		if (unit instanceof TimeUnit) {
			// S allows up to 86400 and M up to 86400000; any other time unit allows up to
			// MAX_UNSIGNED_INT.
			return unit == TimeUnit.S ? 86400L : unit == TimeUnit.M ? 86400000L : MAX_UNSIGNED_INT;
		}
		if (unit instanceof StorageUnit) {
			// The byte limit cut to whole units of the given size
			int shift = unit == StorageUnit.K ? 10 : unit == StorageUnit.M ? 20 : unit == StorageUnit.G ? 30 : 0;
			// Example: 16777215 >> 10 = 16383 for K, and 2147483647 >> 20 = 2047 for M. A storage
			// item not listed here falls through to MAX_UNSIGNED_INT.
			if (item instanceof TsqBytesConditionItemEnum) {
				return MAX_UNSIGNED_INT >> shift;
			} else if (item == StorageUsedConditionItemEnum.TASK24 || item == StorageUsedConditionItemEnum.SHARED24) {
				return 16777215L >> shift;
			} else if (item == StorageUsedConditionItemEnum.TASK31 || item == StorageUsedConditionItemEnum.SHARED31) {
				return 2147483647L >> shift;
			}
		}
		return MAX_UNSIGNED_INT;
	}

	/**
	 * Checks every filter of the rule (objects with a filterOperator and a filterValue), as the
	 * filter rows do: a filter that is not OFF needs a valid value.
	 */
	private static boolean areFiltersValid(Rule rule) {
		// Walks every descendant of the rule, not only its direct children.
		for (TreeIterator<EObject> contents = rule.eAllContents(); contents.hasNext();) {
			EObject filter = contents.next();
			EClass eClass = filter.eClass();
			EStructuralFeature operatorFeature = eClass.getEStructuralFeature("filterOperator"); //$NON-NLS-1$
			EStructuralFeature valueFeature = eClass.getEStructuralFeature("filterValue"); //$NON-NLS-1$
			// Only objects that have both an operator and an attribute value count as filters.
			if (operatorFeature == null || !(valueFeature instanceof EAttribute)) {
				continue;
			}
			Object operator = filter.eGet(operatorFeature);
			Object value = filter.eGet(valueFeature);
			// A number is range-checked whatever the operator is: 0 to 65535 for AIDLIMITType,
			// otherwise 0 to Integer.MAX_VALUE.
			if (value instanceof Long) {
				long limit = filter instanceof AIDLIMITType ? 65535 : Integer.MAX_VALUE;
				if ((Long) value < 0 || (Long) value > limit) {
					return false;
				}
			} else if (operator != null && !isOff(operator) && ((EAttribute) valueFeature).getEAttributeType().getInstanceClass() == String.class
					&& !isTextFilterValid(filter, operator, value == null ? "" : (String) value, ((EAttribute) valueFeature).getEAttributeType())) { //$NON-NLS-1$
				return false;
			}
		}
		return true;
	}

	private static boolean isTextFilterValid(EObject filter, Object operator, String value, EDataType type) {
		// Only the message insert classes have a keyword attribute.
		if (filter.eClass().getEStructuralFeature("keyword") != null) { //$NON-NLS-1$
			// A message insert: empty only with equals or not equals
			if (value.isEmpty()) {
				// An empty insert is rejected only with SW or NSW.
				return operator != SimpleTextFilterOperatorType.SW && operator != SimpleTextFilterOperatorType.NSW;
			}
			return VALIDATOR.validateChar255NameOrNullType(value, null, null) && !startsWithXml(value);
		}
		// Any other text filter that is not off needs a value with no spaces.
		if (value.isEmpty() || value.contains(" ")) { //$NON-NLS-1$
			return false;
		}
		// A message ID has at most 9 characters, and exactly 9 with EQ.
		if (filter instanceof MESSAGEIDType1 && (value.length() > 9 || (operator == MessageIdOperatorType.EQ && value.length() != 9)
				|| MESSAGE_ID_VALIDATOR.validate(value) != null)) {
			return false;
		}
		return isOfType(type, value);
	}

	private static boolean isActionValid(Action action) {
		if (action == null) {
			return false;
		}
		AbendAction abend = action.getAbend();
		// The abend code is required, has at most 4 characters, and is checked against its data
		// type.
		if (abend != null && (!isText(abend.getAbendCode(), 4, true) || startsWithXml(abend.getAbendCode())
				|| !isOfType(PACKAGE.getAbendCodeType(), abend.getAbendCode()))) {
			return false;
		}
		SetWlmHealthAction wlmHealth = action.getSetWlmHealth();
		// The 1 to 600 range applies only when an interval operator is set and not OFF.
		if (wlmHealth != null && hasInterval(wlmHealth) && (wlmHealth.getIntervalValue() < 1 || wlmHealth.getIntervalValue() > 600)) {
			return false;
		}
		return action.getEvent() == null || isEventValid(action.getEvent());
	}

	private static boolean isEventValid(EventAction event) {
		// The adapter set name is used whenever it is not null; otherwise the adapter name is
		// checked.
		String adapter = event.getEventAdapterSetName() != null ? event.getEventAdapterSetName() : event.getEventAdapterName();
		if (!isText(adapter, 32, true) || startsWithXml(adapter) || !isOfType(PACKAGE.getAdapterResourceName(), adapter)) {
			return false;
		}
		String eventName = event.getEventName();
		if (eventName != null && !eventName.isEmpty() && !isOfType(PACKAGE.getEventNameType(), eventName)) {
			return false;
		}
		List<StaticCaptureItemType> items = event.getStaticCaptureItem();
		Set<String> names = new HashSet<String>();
		for (StaticCaptureItemType item : items) {
			String name = item.getName();
			String value = item.getValue();
			// names.add returns false for a repeated name, so duplicates fail. The comparison is
			// case-sensitive.
			if (!isText(name, 32, true) || !names.add(name) || !VALIDATOR.validateStaticNameType(name, null, null)) {
				return false;
			}
			String lowerName = name.toLowerCase(Locale.ENGLISH);
			// These prefixes are refused in any case.
			if (lowerName.startsWith("xml") || lowerName.startsWith("epfe") || lowerName.startsWith("mpfe")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return false;
			}
			// isText with required set rejects an empty value first, so charAt is only reached
			// with at least one character.
			if (!isText(value, 255, true) || Character.isWhitespace(value.charAt(0)) || Character.isWhitespace(value.charAt(value.length() - 1))
					|| !VALIDATOR.validateStaticValueType(value, null, null)) {
				return false;
			}
		}
		// More than 479 items are refused even when every item is valid.
		return items.size() <= 479;
	}

	private static boolean hasInterval(SetWlmHealthAction wlmHealth) {
		// An operator that was never set counts as no interval, whatever its default value is.
		return wlmHealth.isSetIntervalOperator() && wlmHealth.getIntervalOperator() != null
				&& wlmHealth.getIntervalOperator() != WlmIntervalOperatorType.OFF;
	}

	private static TaskRuleCondition getTaskCondition(Rule rule) {
		Object feature = rule == null ? null : RuleSwitchHelper.CONDITION_FEATURE_FOR_RULE_TYPE.doSwitch(rule);
		Object condition = feature == null ? null : rule.eGet((EStructuralFeature) feature);
		// Gives null for a system rule, whose condition is not a TaskRuleCondition.
		return condition instanceof TaskRuleCondition ? (TaskRuleCondition) condition : null;
	}

	private static boolean isOn(SimpleTextFilterOperatorType operator, String value) {
		return operator != null && operator != SimpleTextFilterOperatorType.OFF && value != null && !value.isEmpty();
	}

	/**
	 * Operators of every filter enumeration call their "off" literal OFF.
	 */
	private static boolean isOff(Object operator) {
		// The check goes by name so it works across the filter enumerations; an operator that is
		// not an Enum is never off.
		return operator instanceof Enum<?> && "OFF".equals(((Enum<?>) operator).name()); //$NON-NLS-1$
	}

	/**
	 * A null or empty text passes only when it is not required.
	 */
	private static boolean isText(String text, int maxLength, boolean required) {
		// Length is counted in Java chars.
		return text == null || text.isEmpty() ? !required : text.length() <= maxLength;
	}

	private static boolean startsWithXml(String text) {
		// The text must not be null; callers run isText with required set first. Locale.ENGLISH
		// keeps the lowercasing independent of the default locale.
		return text.toLowerCase(Locale.ENGLISH).startsWith("xml"); //$NON-NLS-1$
	}

	/**
	 * An empty text is not checked against the type: empty optional fields are left out.
	 */
	private static boolean isOfType(EDataType type, String text) {
		// A null or empty text always passes here; whether it is required is checked elsewhere.
		return text == null || text.isEmpty() || VALIDATOR.validate(type, text, null, null);
	}
}
