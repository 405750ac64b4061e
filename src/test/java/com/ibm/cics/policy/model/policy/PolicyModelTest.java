/*
 * Tests the policy model in three ways. A policy holding one task rule and one system rule is
 * saved as XML into a workspace project, loaded back through an editing domain, and compared with
 * a copy taken before saving. The generated validator is checked against data type limits. The
 * rule switch helpers are checked to give a condition reference and class for every rule type,
 * plus an item for task conditions.
 */
package com.ibm.cics.policy.model.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.junit.Test;

import com.ibm.cics.policy.model.policy.util.PolicyAdapterFactory;
import com.ibm.cics.policy.model.policy.util.PolicyResourceFactoryImpl;
import com.ibm.cics.policy.model.policy.util.PolicyValidator;
import com.ibm.cics.policy.model.policy.util.RuleSwitchHelper;

public class PolicyModelTest {

	private static final PolicyFactory FACTORY = PolicyFactory.eINSTANCE;

	@Test
	public void taskAndSystemRulesSaveAsXmlAndLoadBack() throws Exception {
		Policy policy = FACTORY.createPolicy();
		policy.setDescription("Sample");
		policy.setUserTag("TAG1");
		Rule task = FACTORY.createRule();
		task.setName("reads");
		task.setType(RuleType.FILEREQUEST);
		task.setGroup(RuleGroup.TASK);
		// The task rule carries a transaction-id context inside its condition, so the round trip
		// covers nested elements as well as the condition's plain attributes.
		FileRequestCondition condition = FACTORY.createFileRequestCondition();
		condition.setItem(FileRequestConditionItemEnum.READ);
		condition.setValue(1000L);
		ContextType context = FACTORY.createContextType();
		TranidContextOptionType tranid = FACTORY.createTranidContextOptionType();
		tranid.setFilterOperator(SimpleTextFilterOperatorType.EQ);
		tranid.setFilterValue("PAY1");
		context.setTRANSACTIONIDTask(tranid);
		condition.setContext(context);
		task.setFileRequestCondition(condition);
		policy.getRule().add(task);
		Rule system = FACTORY.createRule();
		system.setName("open");
		system.setType(RuleType.FILE_OPEN);
		system.setGroup(RuleGroup.SYSTEM);
		FileOpenFilterType filter = FACTORY.createFileOpenFilterType();
		FILEType file = FACTORY.createFILEType();
		file.setFilterOperator(SimpleTextFilterOperatorType.EQ);
		file.setFilterValue("FILEA");
		filter.setFILE(file);
		FileOpenCondition openCondition = FACTORY.createFileOpenCondition();
		openCondition.setFileOpenFilter(filter);
		system.setFileOpenCondition(openCondition);
		// The system rule gets an action holding a message, while the task rule gets none, so the
		// round trip covers both shapes.
		Action action = FACTORY.createAction();
		action.setMessage(FACTORY.createMessage());
		system.setAction(action);
		policy.getRule().add(system);
		// The deep copy is taken before saving because root.setPolicy moves the policy into the
		// document root and the resource. The copy stays outside both and is what the loaded
		// policy must equal.
		Policy expected = EcoreUtil.copy(policy);

		// The project is created only when it is absent and is opened either way, so the test can
		// run again in a workspace where an earlier run left it behind.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("model");
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		IFile iFile = project.getFile("sample.policy");
		// Saved as PolicyEditor.savePolicy does
		Resource resource = new PolicyResourceFactoryImpl().createResource(URI.createPlatformResourceURI(iFile.getFullPath().toString(), true));
		DocumentRoot root = FACTORY.createDocumentRoot();
		root.setPolicy(policy);
		resource.getContents().add(root);
		Map<Object, Object> options = new HashMap<>();
		options.put(XMLResource.OPTION_KEEP_DEFAULT_CONTENT, true);
		options.put(XMLResource.OPTION_ENCODING, "UTF-8");
		options.put(XMLResource.OPTION_SCHEMA_LOCATION, Boolean.FALSE);
		// Extended metadata makes the written element and attribute names follow the schema, which
		// the FILE assertion below relies on. The disabled schema location matches the check that
		// no schemaLocation appears.
		options.put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		resource.save(options);
		// The file was written through its platform URI, so the workspace is refreshed before
		// getContents reads it.
		project.refreshLocal(IProject.DEPTH_INFINITE, null);
		String xml = new String(iFile.getContents().readAllBytes(), "UTF-8");
		assertTrue(xml, xml.contains("<FILE filterOperator=\"EQ\" filterValue=\"FILEA\""));
		assertFalse(xml, xml.contains("xmi:") || xml.contains("schemaLocation"));

		// Loaded as PolicyEditor.loadPolicy does: through an editing domain, by the registered parser for *.policy
		AdapterFactoryEditingDomain domain = new AdapterFactoryEditingDomain(new PolicyAdapterFactory(), new BasicCommandStack());
		Resource loaded = domain.loadResource(URI.createPlatformResourceURI(iFile.getFullPath().toString(), true).toString());
		// The document root was the only top-level object saved, so it is the first object of
		// getAllContents.
		Policy back = ((DocumentRoot) loaded.getAllContents().next()).getPolicy();
		// EcoreUtil.equals compares the two trees by structure and values, not by identity, so a
		// freshly loaded policy can equal the copy.
		assertTrue(EcoreUtil.equals(expected, back));
	}

	@Test
	public void validatorReportsValuesPastTheirFacets() {
		BasicDiagnostic diagnostics = new BasicDiagnostic();
		// The seven-character PAYROLL is refused with exactly one diagnostic, while the
		// four-character PAY1 passes, so the tranid type's limit lies between them.
		assertFalse(PolicyValidator.INSTANCE.validate(PolicyPackage.eINSTANCE.getTranidType(), "PAYROLL", diagnostics, null));
		assertEquals(1, diagnostics.getChildren().size());
		assertTrue(PolicyValidator.INSTANCE.validate(PolicyPackage.eINSTANCE.getTranidType(), "PAY1", new BasicDiagnostic(), null));
		// The value here is the integer -1 itself, not its text, checked against the non-negative
		// int type.
		assertFalse(PolicyValidator.INSTANCE.validate(PolicyPackage.eINSTANCE.getNonNegInt(), -1, new BasicDiagnostic(), null));
	}

	@Test
	public void ruleSwitchHelperGivesTheConditionOfEveryRuleType() {
		for (RuleType type : RuleType.VALUES) {
			Rule rule = FACTORY.createRule();
			rule.setType(type);
			// The type's name is the assertion message, so a failure names the rule type that has
			// no condition reference.
			EReference feature = (EReference) RuleSwitchHelper.CONDITION_FEATURE_FOR_RULE_TYPE.doSwitch(rule);
			assertNotNull(type.getName(), feature);
			EClass eClass = (EClass) RuleSwitchHelper.CONDITION_ECLASS_FOR_RULE_TYPE.doSwitch(rule);
			// The rule is given a fresh condition of that class through the reference, so the item
			// lookup below sees a rule that holds its condition.
			rule.eSet(feature, FACTORY.create(eClass));
			// Only conditions whose class descends from TASK_RULE_CONDITION must have an item;
			// system conditions are not checked.
			if (PolicyPackage.Literals.TASK_RULE_CONDITION.isSuperTypeOf(eClass)) {
				assertNotNull(type.getName(), RuleSwitchHelper.CONDITION_ITEM_FOR_RULE_TYPE.doSwitch(rule));
			}
		}
	}
}
