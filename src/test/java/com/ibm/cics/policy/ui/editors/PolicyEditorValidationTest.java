/*
 * Tests how the policy editor reports validation problems: error overlays on rule images in the
 * overview tree, the message shown in the rules page header, the status provider that picks the
 * most severe status, and navigation from a problem marker to its page, rule and field. Most tests
 * open a policy file through PolicyEditorFixture and close editors after each test. Header and
 * provider tests drive validation through MultiValidators built by status, so setting a
 * WritableValue changes a provider's status directly.
 */
package com.ibm.cics.policy.ui.editors;

import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.RULES;
import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.item;
import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.overviewTree;
import static com.ibm.cics.policy.ui.editors.PolicyEditorFixture.rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.MultiValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Test;

import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.ui.internal.MaxSeverityValidationStatusProvider;
import com.ibm.cics.policy.ui.internal.PolicyEditorDatabindingValidationSupport;
import com.ibm.cics.policy.ui.internal.RuleImages;
import com.ibm.cics.policy.ui.tests.TestWorkspace;
import com.ibm.cics.policy.ui.tests.Widgets;

public class PolicyEditorValidationTest {

	@After
	public void closeEditors() {
		TestWorkspace.closeEditors();
	}

	@Test
	public void anInvalidFieldPutsAnErrorOverlayOnItsRule() throws Exception {
		// Appends a copy of the first RULES line with its "reads" value changed to "xmlreads", so
		// the file holds a second rule that the next assertion expects not to show the plain
		// FILEREQUEST image.
		PolicyEditor editor = PolicyEditorFixture.open("Overlay.policy", RULES + RULES.split("\n")[0].replace("\"reads\"", "\"xmlreads\""));
		Tree tree = overviewTree(editor);
		assertNotSame(RuleImages.getRuleImage(RuleType.FILEREQUEST), item(tree, rule(editor, "xmlreads")).getImage(0));
		assertSame(RuleImages.getRuleImage(RuleType.FILE_ENABLE), item(tree, rule(editor, "Auto")).getImage(0));
		editor.setRulesPageActive();
		PolicyEditorFixture.select(PolicyEditorFixture.rulesTree(editor), rule(editor, "Auto"));
		// Changing the field showing FILEA to a value with a "!" makes the Auto rule invalid, and
		// the check after the wait expects its overview image to change.
		Widgets.find(PolicyEditorFixture.rules(editor), Text.class, t -> "FILEA".equals(t.getText())).setText("FI!LE");
		// Gives the edit's validation time to reach the overview tree before the image is checked.
		Widgets.waitFor(600);
		assertNotSame(RuleImages.getRuleImage(RuleType.FILE_ENABLE), item(tree, rule(editor, "Auto")).getImage(0));
	}

	@Test
	public void theHeaderShowsTheFirstMessageOfTheHighestSeverity() throws Exception {
		PolicyEditor editor = PolicyEditorFixture.open("Header.policy", "");
		PolicyEditorRulesPage page = PolicyEditorFixture.rulesPage(editor);
		DataBindingContext context = new DataBindingContext();
		WritableValue<IStatus> first = status(context, ValidationStatus.info("info"));
		WritableValue<IStatus> second = status(context, ValidationStatus.warning("warning"));
		status(context, ValidationStatus.warning("later warning"));
		// Attaching the support to a context whose providers already report statuses sets the
		// header at once, so no status change is needed before the first check.
		new PolicyEditorDatabindingValidationSupport(editor, context);
		// Warning outranks info, and of the two warnings the one added first is shown.
		assertEquals("warning", page.getMessageText());
		first.setValue(ValidationStatus.error("a & b"));
		// The test expects the ampersand in the status message to be doubled in the header text.
		assertEquals("a && b", page.getMessageText());
		assertEquals(IMessageProvider.ERROR, page.getManagedForm().getForm().getMessageType());
		first.setValue(ValidationStatus.ok());
		second.setValue(ValidationStatus.ok());
		// Once the earlier statuses are OK, the remaining warning becomes the highest and is
		// shown.
		assertEquals("later warning", page.getMessageText());
		context.dispose();
	}

	@Test
	public void theMaxSeverityProviderFollowsTheContextItIsMovedTo() {
		DataBindingContext first = new DataBindingContext(), second = new DataBindingContext();
		status(first, ValidationStatus.ok());
		WritableValue<IStatus> warning = status(second, ValidationStatus.warning("warning"));
		MaxSeverityValidationStatusProvider max = new MaxSeverityValidationStatusProvider(first);
		// Every provider in the first context is OK, so the maximum is null.
		assertNull(max.getValue());
		max.update(second);
		// After moving to the second context, the value is the provider itself, not its status.
		assertSame(second.getValidationStatusProviders().get(0), max.getValue());
		warning.setValue(ValidationStatus.ok());
		assertNull(max.getValue());
		first.dispose();
		second.dispose();
	}

	@Test
	public void goingToAMarkerSelectsItsPageRuleAndField() throws Exception {
		PolicyEditor editor = PolicyEditorFixture.open("Marker.policy", RULES);
		Rule auto = rule(editor, "Auto");
		// The marker names the FILE filter object and its filterValue feature, so opening it
		// should switch to the rules page, select Auto and focus the field holding FILEA.
		IDE.openEditor(TestWorkspace.page(), marker(editor, auto.getFileEnableCondition().getFileEnableFilter().getFILE(), "filterValue"));
		// Processes pending UI events so the editor has acted on the marker before the assertions.
		TestWorkspace.processEvents();
		assertEquals(PolicyEditorRulesPage.ID, editor.getActivePageInstance().getId());
		assertSame(auto, PolicyEditorFixture.selected(PolicyEditorFixture.rulesTree(editor)));
		assertEquals("FILEA", ((Text) editor.getSite().getShell().getDisplay().getFocusControl()).getText());

		// A marker on the policy itself with userTag should go back to the overview page and focus
		// its tag field.
		IDE.openEditor(TestWorkspace.page(), marker(editor, editor.getPolicy(), "userTag"));
		TestWorkspace.processEvents();
		assertEquals(PolicyEditorOverviewPage.ID, editor.getActivePageInstance().getId());
		assertEquals("TAG1", ((Text) editor.getSite().getShell().getDisplay().getFocusControl()).getText());
	}

	private static IMarker marker(PolicyEditor editor, EObject object, String feature) throws Exception {
		IMarker marker = ((org.eclipse.ui.IFileEditorInput) editor.getEditorInput()).getFile().createMarker(IMarker.PROBLEM);
		// The object is recorded by its EMF URI string, and the feature by name in the next
		// attribute.
		marker.setAttribute("E_OBJECT", EcoreUtil.getURI(object).toString());
		marker.setAttribute("E_STRUCTURAL_FEATURE", feature);
		return marker;
	}

	/** A status provider whose status the test sets. */
	private static WritableValue<IStatus> status(DataBindingContext context, IStatus initial) {
		// MultiValidator tracks observables read in validate, so setting this value revalidates
		// and changes the provider's status.
		WritableValue<IStatus> value = new WritableValue<>(initial, IStatus.class);
		context.addValidationStatusProvider(new MultiValidator() {
			@Override
			protected IStatus validate() {
				return value.getValue();
			}
		});
		return value;
	}
}
