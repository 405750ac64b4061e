package com.ibm.cics.policy.ui.internal.controllers;

import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions;
import com.ibm.cics.ep.model.eventbinding.exporters.StaticItemInfo;
import com.ibm.cics.policy.ui.internal.Messages;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Expands the {USERTAG}, {EVENTNAME} and {STATICDATA} placeholders in template lines in place. The
 * resolved flags are never reset, so each instance serves one resolve call.
 */
public class Variables implements EMConstants {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655-Y04 (c) Copyright Example Vendor 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	public static final String USERTAG_VARIABLE = "{USERTAG}";
	public static final String EVENTNAME_VARIABLE = "{EVENTNAME}";
	public static final String STATICDATA_VARIABLE = "{STATICDATA}";
	private static final String STATICDATA_NAME_VARIABLE = "{NAME}";
	private static final String CBE_STATIC_DATA_TEMPLATE = "        <element type=\"string\" name=\"{NAME}\"/>";
	private static final String CFE_STATIC_DATA_TEMPLATE = "             10 {NAME} PIC X(255).";
	private static final String DSIE_STATIC_DATA_TEMPLATE = "            <element name=\"{NAME}\" type=\"string\"/>";
	private static final String WBE_STATIC_DATA_TEMPLATE = "              <xsd:element minOccurs=\"0\" maxOccurs=\"1\" name=\"{NAME}\" type=\"xsd:string\" />";
	private static final String MPFE_RULE_SPECIFIC_DATA = "05 MPFE-RULE-SPECIFIC-DATA.";
	
	private final SchemaExportOptions exportOptions;
	private final String dataFormat;

	private boolean eventNameResolved = false;
	private boolean staticDataResolved = false;
	
	public Variables(String dataFormat, SchemaExportOptions exportOptions) {
		this.dataFormat=dataFormat;
		this.exportOptions=exportOptions;
	}

	/**
	 * COBOL templates carry only {STATICDATA}, and it must appear exactly once or a
	 * VariableException is thrown.
	 */
	public void resolveForCOBOL(CopyOnWriteArrayList<String> lines) throws VariableException{
		for(int index=0;index<lines.size();++index)	{
			String line = lines.get(index);
			checkStaticData(lines,index,line);
		}
		checkStaticDataResolved();
	}
	
	/**
	 * Each line is rewritten before its static data is checked, so a {STATICDATA} line is matched
	 * after the user tag and event name have been replaced.
	 */
	public void resolveForXSD(String eventName,CopyOnWriteArrayList<String> lines) throws VariableException{
		for(int index=0;index<lines.size();++index)	{
			String line = lines.get(index);
			if(line.contains(USERTAG_VARIABLE)){
				// An empty user tag drops "{USERTAG}/" together so no empty path segment is left
				// behind, e.g. "a/{USERTAG}/b" becomes "a/b".
				if(exportOptions.isUserTagEmpty()){
					//We remove the variable AND the following "/" 
					line=line.replace(USERTAG_VARIABLE+"/", "");
				} else {
					//replace variable with actual user tag
					line=line.replace(USERTAG_VARIABLE, exportOptions.getUserTag());
				}
			}
			if(line.contains(EVENTNAME_VARIABLE)){
				eventNameResolved=true;
				line=line.replace(EVENTNAME_VARIABLE, eventName);
			}
			// Written back only when changed, because checkStaticData may replace or remove the
			// line at this index afterwards.
			if(!line.equals(lines.get(index))){
				lines.set(index, line);
			}
			// Removing or inserting lines here changes lines.size(), which the loop rereads on
			// every pass. Inserted lines are then scanned again, and after a removal the index steps
			// back so the line that moves into this index is still scanned.
			int sizeBefore=lines.size();
			checkStaticData(lines,index,line);
			if(lines.size()<sizeBefore){
				index-=sizeBefore-lines.size();
			}
		}
		checkVariablesResolved();
	}

	/*
	 * Check that the required variables were resolved and throw exception if not
	 */
	private void checkVariablesResolved() throws VariableException{
		if(!eventNameResolved){
			throw new VariableException(Messages.Variables_EventNameRequired);
		}
		checkStaticDataResolved();
	}
	
	private void checkStaticDataResolved() throws VariableException{
		if(!staticDataResolved){
			throw new VariableException(Messages.Variables_StaticDataRequired);
		}
	}
	
	/**
	 * A second {STATICDATA} anywhere fails, even if the first produced no lines. Which removal
	 * happens depends on whether the policy has static data.
	 */
	private void checkStaticData(CopyOnWriteArrayList<String> lines,int index, String line) throws VariableException{
		if(line.contains(STATICDATA_VARIABLE)){
			if(staticDataResolved){
				throw new VariableException(Messages.Variables_OnlyOneStaticDataAllowed);
			}
			staticDataResolved=true;
			if(exportOptions.isPolicyStaticDataAvailable()){
				resolveStaticData(lines,index);
			} else {
				//remove the static data variable
				lines.remove(index);
				//delete the previous line as well if it is the "05 MPFE-RULE-SPECIFIC-DATA." line
				if(index>0 && lines.get(index-1).contains(MPFE_RULE_SPECIFIC_DATA)){
					lines.remove(index-1);
				}
			}
		}
	}
	
	private String getStaticDataTemplateForDataFormat() throws VariableException{
		final String result;
		// CBE and CBER share one XML element template. Any other format fails with the format
		// appended to the message.
		if(dataFormat.equals("CBE") || dataFormat.equals("CBER")){
			result = CBE_STATIC_DATA_TEMPLATE;
		} else if(dataFormat.equals("CFE")){
			result=CFE_STATIC_DATA_TEMPLATE;
		} else if(dataFormat.equals("DSIE")){
			result=DSIE_STATIC_DATA_TEMPLATE;
		} else if(dataFormat.equals("WBE")){
			result = WBE_STATIC_DATA_TEMPLATE;
		} else {
			throw new VariableException(Messages.Variables_UnexpectedDataFormat+ dataFormat);
		}
		return result;
	}

	//Resolve the static data variable for the selected static data items
	private void resolveStaticData(CopyOnWriteArrayList<String> lines,int index) throws VariableException{
		String staticDataTemplate=getStaticDataTemplateForDataFormat();
		boolean isFirstLine=true;
		List<StaticItemInfo> policyStaticData = exportOptions.getPolicyStaticData();
		for(StaticItemInfo item:policyStaticData){
			String line = staticDataTemplate.replace(STATICDATA_NAME_VARIABLE,item.getName());
			if(isFirstLine){
				//fix the line already in place
				//For COBOL just replace the {STATICDATA} line. The previous line with "05 MPFE-RULE-SPECIFIC-DATA." will be kept!
				lines.set(index++, line);
				isFirstLine=false;
			} else {
				//add another line (for every extra item)
				lines.add(index++,line);
			}
		}
	}
}
