/*
 * Exports event schemas through ExportController into a temporary directory and checks file names,
 * result severity and generated content. One case is a system rule at the 6.1 system rules
 * release; the other is a task rule left at its default release. Further checks show Variables
 * refusing templates that lack an event name or hold two static data markers. options builds the
 * settings as the rule action widget does, and chooseInDialog adds what the export dialog would,
 * so both must run before exportSchemas.
 */
package com.ibm.cics.policy.ui.internal.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions.ExportResourceType;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions.PolicyExportCICSVersion;
import com.ibm.cics.ep.model.eventbinding.exporters.StaticItemInfo;
import com.ibm.cics.policy.model.policy.PolicyFactory;
import com.ibm.cics.policy.model.policy.Rule;
import com.ibm.cics.policy.model.policy.RuleGroup;
import com.ibm.cics.policy.model.policy.RuleType;
import com.ibm.cics.policy.ui.internal.Messages;

public class ExportControllerTest {

	private Path directory;

	@Before
	public void createDirectory() throws Exception {
		directory = Files.createTempDirectory("export");
	}

	@After
	public void deleteDirectory() {
		// Only files directly inside the directory are removed, since File.delete cannot remove a
		// directory that still has contents.
		for (File file : directory.toFile().listFiles()) {
			file.delete();
		}
		directory.toFile().delete();
	}

	@Test
	public void systemRuleExportWritesEachFormatOnceWithTheEventAndStaticData() throws Exception {
		SchemaExportOptions options = options(rule(RuleType.TRANSACTION_DUMP, RuleGroup.SYSTEM), "PAYROLL", "dumpWatch", "region", "owner");
		options.setPolicyExportCICSVersion(PolicyExportCICSVersion.CTS_61_OR_ABOVE_SYSTEM_RULES);
		chooseInDialog(options, "CBE", "CBER", "CFE", "DSIE", "WBE");
		ExportController exporter = (ExportController) options.getExporter();
		// Nothing exists before the export, so no file would be overwritten.
		assertTrue(exporter.getFileNamesToBeOverwritten(options).isEmpty());

		MultiStatus result = exporter.exportSchemas(options);

		// The export result is expected at INFO severity.
		assertEquals(IStatus.INFO, result.getSeverity());
		// Five formats are requested but four files are expected, each named from the event name,
		// format and release suffix. After the export they are exactly the files that would be
		// overwritten.
		List<String> names = Arrays.asList("dumpWatch_payload_cbe_CICS_61.xsd", "dumpWatch_cfe_CICS_61.cpy", "dumpWatch_dsie_CICS_61.xsd",
				"dumpWatch_wbe_CICS_61.xsd");
		assertEquals(names, exporter.getFileNamesToBeOverwritten(options));
		String cbe = read(names.get(0));
		// The user tag and the rule type shape the namespace, and the event name becomes the root
		// element.
		assertTrue(cbe, cbe.contains("targetNamespace=\"http://www.example.org/events/PAYROLL/transactionDump_rule\""));
		assertTrue(cbe, cbe.contains("<element name=\"dumpWatch\">"));
		// Static data items keep their order, as string elements in the XSD and as PIC X(255)
		// fields in the copybook.
		assertTrue(cbe, cbe.contains("<element type=\"string\" name=\"region\"/>\n        <element type=\"string\" name=\"owner\"/>\n"));
		String cfe = read(names.get(1));
		assertTrue(cfe, cfe.contains("05 MPFE-RULE-SPECIFIC-DATA.\n             10 region PIC X(255).\n             10 owner PIC X(255).\n"));
	}

	@Test
	public void taskRuleExportBelowRelease54UsesThePolicyEventTemplates() throws Exception {
		// Releases before 5.4 leave the options' release as it is
		SchemaExportOptions options = options(rule(RuleType.FILEREQUEST, RuleGroup.TASK), "", null, "team");
		chooseInDialog(options, "CFE", "WBE");

		MultiStatus result = options.getExporter().exportSchemas(options);

		assertEquals(IStatus.INFO, result.getSeverity());
		String cfe = read("cics_policy_event_cfe_CICS_51-53.cpy");
		assertTrue(cfe, cfe.contains("01 POLICY-EVENT.") && cfe.contains("05 MPFE-RULE-SPECIFIC-DATA.\n             10 team PIC X(255).\n"));
		String wbe = read("cics_policy_event_wbe_CICS_51-53.xsd");
		assertTrue(wbe, wbe.contains("targetNamespace=\"http://www.example.org/events/policy_event\""));
		assertTrue(wbe, wbe.contains("<xsd:element name=\"Cics_Policy_Event\">"));
		assertTrue(wbe, wbe.contains("<xsd:element minOccurs=\"0\" maxOccurs=\"1\" name=\"team\" type=\"xsd:string\" />"));
	}

	@Test
	public void templateWithoutEventNameOrWithTwoStaticDataIsRefused() {
		SchemaExportOptions options = options(rule(RuleType.FILE_OPEN, RuleGroup.SYSTEM), "TAG", null, "region");
		// A template without {EVENTNAME} gives EventNameRequired, and one with two {STATICDATA}
		// markers gives OnlyOneStaticDataAllowed.
		assertRefused(options, Messages.Variables_EventNameRequired, "<schema targetNamespace=\"http://www.example.org/{USERTAG}/x\">",
				"<element name=\"fileOpen\">", "{STATICDATA}", "</element>");
		assertRefused(options, Messages.Variables_OnlyOneStaticDataAllowed, "<element name=\"{EVENTNAME}\">", "{STATICDATA}", "</sequence>",
				"<sequence>", "{STATICDATA}", "</element>");
	}

	private static void assertRefused(SchemaExportOptions options, String message, String... template) {
		try {
			// Resolution must throw VariableException; reaching fail means the template was
			// accepted.
			new Variables("DSIE", options).resolveForXSD("fileOpen_sys_rule_event", new CopyOnWriteArrayList<>(template));
			fail("resolved " + Arrays.toString(template));
		} catch (VariableException e) {
			assertEquals(message, e.getMessage());
		}
	}

	private static Rule rule(RuleType type, RuleGroup group) {
		// In these tests the file names come from the event name, not from this rule name.
		Rule rule = PolicyFactory.eINSTANCE.createRule();
		rule.setName("watch");
		rule.setType(type);
		rule.setGroup(group);
		return rule;
	}

	/** The options as ActionEventInputWidget.exportSchema fills them, but for the release. */
	private static SchemaExportOptions options(Rule rule, String userTag, String eventName, String... staticData) {
		SchemaExportOptions options = new SchemaExportOptions(new ExportController());
		options.getexportDialogTableItems().add(rule);
		options.setPolicyExport(true);
		options.setUserTag(userTag);
		// Without an event name the setter is skipped, so the options keep their own default.
		if (eventName != null) {
			options.setPolicyEventName(eventName);
		}
		options.setExportResourceType(ExportResourceType.EXPORT_FOR_EPADAPTER);
		options.setResourceName("ADAPTER1");
		List<StaticItemInfo> items = new ArrayList<>();
		for (String name : staticData) {
			items.add(new StaticItemInfo(name));
		}
		options.setPolicyStaticData(items);
		return options;
	}

	/** What the export dialog fills in when the user picks the directory and the formats. */
	private void chooseInDialog(SchemaExportOptions options, String... formats) {
		// Every table item becomes exportable, and the status messages carry {0} placeholders.
		options.getExportables().addAll(options.getexportDialogTableItems());
		options.getDataFormats().addAll(Arrays.asList(formats));
		options.setExportDirectory(directory.toString());
		options.setMultiStatusMessage("Results");
		options.setFailedFileMessage("Failed {0}");
		options.setExportedFileMessage("Exported {0}");
	}

	private String read(String name) throws Exception {
		return Files.readString(directory.resolve(name));
	}
}
