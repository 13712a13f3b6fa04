package com.garlevel.wfdesktop.session;

import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.Vector;

/**
	
	Methods:
	<DD> <B>WFPreferences</B><I>(String prefXml)</I>  Constructor.
	<DD> <B>setObjectId</B><I>(String strObjectId)</I>  Method to set ObjectId.
	<DD> <B>getObjectId</B><I>(String)</I>  Method to get ObjectId.
	<DD> <B>setPrefAlready</B><I>(boolean isPrefAlready)</I>  Method to set PrefAlready.
	<DD> <B>getPrefAlready</B><I>(boolean)</I>  Method to get PrefAlready.
	<DD> <B>setBatchSize</B><I>(String strBatchSize)</I>  Method to set BatchSize.
	<DD> <B>setDocOrder</B><I>( String strDocOrder)</I>  Method to set DocOrder.
	<DD> <B>setDocOrderBy</B><I>(String strDocOrderBy)</I>  Method to set DocOrderBy.
	<DD> <B>getBatchSize</B><I>(String)</I>  Method to get BatchSize.
	<DD> <B>getDocOrder</B><I>(String)</I>  Method to get DocOrder.
	<DD> <B>getDocOrderBy</B><I>(String)</I>  Method to get DocOrderBy.
	<DD> <B>getWorklistSettings</B><I>(String[])</I>  Method to get WorklistSettings.
	<DD> <B>setWorklistSettings</B><I>(String[] displaySettings, String[] hideSettings)</I>  Method to set WorklistSettings.
	<DD> <B>getFoldSearchSettings</B><I>(String[])</I>  Method to get FoldSearchSettings.
	<DD> <B>setFoldSearchSettings</B><I>(String[] displaySettings, String[] hideSettings)</I>  Method to set FoldSearchSettings.
	<DD> <B>getDocSearchSettings</B><I>(String[])</I>  Method to get DocSearchSettings.
	<DD> <B>setDocSearchSettings</B><I>(String[] displaySettings, String[] hideSettings)</I>  Method to set  DocSearchSettings.
	<DD> <B>getWorkdeskSettings</B><I>(String[])</I>  Method to get WorkdeskSettings.
	<DD> <B>setWorkdeskSettings</B><I>(String[] displaySettings, String[] hideSettings) </I>  Method to set  WorkdeskSettings.
	<DD> <B>getPreferenceXml</B><I>(String) </I>  Method to get PrefernceXml.
	<DD> <B>getReminderPopup</B><I>(String)</I>  Method to get ReminderPopup.
	<DD> <B>setReminderPopup</B><I>(String strReminderPopup)</I>  Method to set ReminderPopup.
	<DD> <B>getReminderTime</B><I>(String)</I>  Method to get ReminderTime.
	<DD> <B>setReminderTime</B><I>(String strReminderTime)</I>  Method to set ReminderTime.
*/


public class WFPreferences
{
	/**
	 * Selects the array returned by the get...Settings methods. Any value other than DISPLAY
	 * returns the hidden list.
	 */
	public static final int DISPLAY = 0;
	public static final int HIDDEN = 1;
	/**
	 * Dirty bits recorded by the setters and consumed by getPreferenceXml. DocOrder and DocOrderBy
	 * share bit 128 because both are written back together as one "order@direction" value.
	 */
	final private int D_BATCH_SIZE = 1;
	final private int D_DOC_ORDER = 128;
	final private int D_DOC_ORDER_BY = 128;
	final private int D_WORKLIST = 2;
	final private int D_FOLD_SEARCH = 4;
	final private int D_DOC_SEARCH = 8;
	final private int D_WORKDESK = 16;
	final private int D_REMINDER_POPUP = 32;
	final private int D_REMINDER_TIME = 64;
	
	private String strObjectId_ = "";
	private boolean	isPrefAlready_ ;
	private String strPrefXml_ = "";
	private int dirtyFlag_ = 0;
	/**
	 * Shared empty array. Settings arrays start as this array, and the setters store it for null
	 * or empty input, so the settings getters never return null.
	 */
	String[] dummy = {};
	private String strBatchSize_, strDocOrder_, strDocOrderBy_,Doctemp;
	private String strReminderPopup_, strReminderTime_;
	private String[] worklistSettings_ = dummy;
	private String[] worklistSettingsHide_ = dummy;
	private String[] foldSearchSettings_ = dummy;
	private String[] foldSearchSettingsHide_ = dummy;
	private String[] docSearchSettings_ = dummy;
	private String[] docSearchSettingsHide_ = dummy;
	private String[] workdeskSettings_ = dummy;
	private String[] workdeskSettingsHide_ = dummy;

	/**
	<B>Description</B><BR>
	Parameterized Constructor.

	<B>Parameters:</B><BR>
	<DD> PrefXml <I>(String)</I>	Preference xml.

	<B>Returns:</B><BR>
	<DD> Void <I>(void)</I>
	*/
	public	WFPreferences(String prefXml)
	{
		this(prefXml, "");
		isPrefAlready_ = false;
	}

	/**
	<B>Description</B><BR>
	Parameterized Constructor. Gets the strPrefXml_, strObjectId_, strBatchSize_, Doctemp, strDocOrder_, 
	strDocOrderBy_, strReminderPopup_, strReminderTime_ from the Preference Xml

	<B>Parameters:</B><BR>
	<DD> PrefXml <I>(String)</I>	Preference xml.
	<DD> strObjectId <I>(String)</I>

	<B>Returns:</B><BR>
	<DD> Void <I>(void)</I>
	*/
			
	public	WFPreferences(String strPrefXml, String strObjectId)
	{		
		// Strip the NotifyByEmail section from the preference xml
		int indexOfStartTag = strPrefXml.indexOf("<NotifyByEmail>"); 
		// Only the first NotifyByEmail section is removed, and only when its start tag comes
		// before its end tag.
		int indexOfEndTag = strPrefXml.indexOf("</NotifyByEmail>"); 
		
		if(indexOfStartTag !=-1 && indexOfEndTag != -1 && (indexOfStartTag< indexOfEndTag)){
			String str1 = strPrefXml.substring(0, indexOfStartTag); 
			String str2 = strPrefXml.substring((indexOfEndTag + "</NotifyByEmail>".length()));			
			strPrefXml = str1 + str2;
		}
		
		WFXmlResponse xmlPrefStoreResp = new WFXmlResponse(strPrefXml);

		String	str="";

		// The stripped xml is the one stored. getPreferenceXml returns it without the
		// NotifyByEmail section even when nothing has changed.
		strPrefXml_ = strPrefXml;
		strObjectId_ = strObjectId;
		strBatchSize_ = xmlPrefStoreResp.getVal("BatchSize");

		// DocumentOrder is stored as "order@direction"
		Doctemp=xmlPrefStoreResp.getVal("DocumentOrder");
		// A null, literal "null" or empty value leaves both order fields null.
		if(Doctemp!=null && !Doctemp.equalsIgnoreCase("null") && !Doctemp.equalsIgnoreCase("")){
		// The value must contain '@', otherwise substring throws. The split is at the first '@',
		// so "a@b@c" gives order "a" and direction "b@c".
		strDocOrder_ = Doctemp.substring(0, Doctemp.indexOf("@"));
		strDocOrderBy_ = Doctemp.substring(Doctemp.indexOf("@")+1, Doctemp.length());
		}
		else
		{
			strDocOrder_ =null;
			strDocOrderBy_=null;
		}

		strReminderPopup_ = xmlPrefStoreResp.getVal("ReminderPopup");
		strReminderTime_ = xmlPrefStoreResp.getVal("ReminderTime");

		// The same two vectors are reused for all four sections. This works because
		// parsePreferences clears them first and toArray copies their contents into the new
		// arrays.
		Vector vctDisplay = new Vector();
		Vector vctHide = new Vector();
		int iCount = 0;

		str =  xmlPrefStoreResp.getVal("Worklist");

		parsePreferences(str, vctDisplay, vctHide);
		int iSize = vctDisplay.size();
		// An empty section keeps the shared empty array.
		if(iSize > 0)
		{
			worklistSettings_ = new String[iSize];
			vctDisplay.toArray(worklistSettings_);
		}
		iSize = vctHide.size();
		if(iSize>0)
		{
			worklistSettingsHide_ = new String[iSize];
			vctHide.toArray(worklistSettingsHide_);
		}

		str = xmlPrefStoreResp.getVal("SearchFolder");
		parsePreferences(str, vctDisplay, vctHide);
		iSize = vctDisplay.size();
		if(iSize > 0)
		{
			foldSearchSettings_ = new String[iSize];
			vctDisplay.toArray(foldSearchSettings_);
		}
		iSize = vctHide.size();
		if(iSize>0)
		{
			foldSearchSettingsHide_ = new String[iSize];
			vctHide.toArray(foldSearchSettingsHide_);
		}

		str = xmlPrefStoreResp.getVal("SearchDocument"); 
		parsePreferences(str, vctDisplay, vctHide);
		iSize = vctDisplay.size();
		if(iSize > 0)
		{
			docSearchSettings_ = new String[iSize];
			vctDisplay.toArray(docSearchSettings_);
		}
		iSize = vctHide.size();
		if(iSize>0)
		{
			docSearchSettingsHide_ = new String[iSize];
			vctHide.toArray(docSearchSettingsHide_);
		}

		str =xmlPrefStoreResp.getVal("Workdesk");
		parsePreferences(str ,vctDisplay, vctHide);
		iSize = vctDisplay.size();
		if(iSize > 0)
		{
			workdeskSettings_ = new String[iSize];
			vctDisplay.toArray(workdeskSettings_);
		}
		iSize = vctHide.size();
		if(iSize>0)
		{
			workdeskSettingsHide_ = new String[iSize];
			vctHide.toArray(workdeskSettingsHide_);
		}

		isPrefAlready_ = false;
	}
				 
	// Splits the Field entries into displayed and hidden names
	private void parsePreferences(String str, Vector vctDisplay, Vector vctHide)
	{
		int	indxStrt = 0;
		// str must be non-null, since its length is taken here.
		int indxEnd = str.length();
		// Parsing starts 8 characters in, the length of "<Fields>".
		int indxStr = "<Fields>".length();
		WFXmlList	objXmlList = new WFXmlList(str, "Field", indxStr, indxEnd);

		vctDisplay.removeAllElements();
		vctHide.removeAllElements();

		objXmlList.reInitialize();
		while(objXmlList.hasMoreElements())
		{
			// Any Display value other than "Y" (case-insensitive), including an empty one, puts
			// the field in the hidden list.
			if(objXmlList.getVal("Display").equalsIgnoreCase("Y"))
				vctDisplay.add(objXmlList.getVal("Name"));
			else
				vctHide.add(objXmlList.getVal("Name"));
			objXmlList.skip();
		}
		
	}
	/**
	<B>Description</B><BR>
	Method to set ObjectId.

	<B>Parameters:</B><BR>
	<DD> strObjectId <I>(String)</I>

	<B>Returns:</B><BR>
	<DD> Void <I>(Void)</I>
	*/
	public void setObjectId(String strObjectId)
	{
		strObjectId_ = strObjectId;		
	}

	/**
	<B>Description</B><BR>
	Method to get ObjectId.

	<B>Returns:</B><BR>
	<DD> ObjectId <I>(String)</I>
	*/
	public String getObjectId()
	{
		return strObjectId_;		
	}

	/* methods to get & set flags for the preference values */
	/**
	<B>Description</B><BR>
	Method to set PrefAlready.

	<B>Parameters:</B><BR>
	<DD> isPrefAlready <I>(boolean)</I>

	<B>Returns:</B><BR>
	<DD> Void <I>(Void)</I>
	*/
	public void	setPrefAlready (boolean	isPrefAlready)
	{
		isPrefAlready_ = isPrefAlready;
	}

	/**
	<B>Description</B><BR>
	Method to get PrefAlready.

	<B>Returns:</B><BR>
	<DD> isPrefAlready <I>(boolean)</I>
	*/
	public boolean getPrefAlready()
	{
		return isPrefAlready_;
	}
	
   
	/**
	<B>Description</B><BR>
	Method to set BatchSize.

	<B>Parameters:</B><BR>
	<DD> strBatchSize <I>(String)</I>

	<B>Returns:</B><BR>
	<DD> Void <I>(Void)</I>
	*/
	public void setBatchSize(String strBatchSize)
	{
		dirtyFlag_ |= D_BATCH_SIZE;
		strBatchSize_ = strBatchSize;
	}

	/**
	<B>Description</B><BR>
	Method to set DocOrder.

	<B>Parameters:</B><BR>
	<DD> strDocOrder <I>(String)</I>

	<B>Returns:</B><BR>
	<DD> Void <I>(Void)</I>
	*/
	public void setDocOrder(String strDocOrder)
	{
		dirtyFlag_ |= D_DOC_ORDER;
		strDocOrder_ = strDocOrder;
	}

	/**
	<B>Description</B><BR>
	Method to set DocOrderBy.

	<B>Parameters:</B><BR>
	<DD> strDocOrderBy <I>(String)</I>

	<B>Returns:</B><BR>
	<DD> Void <I>(Void)</I>
	*/
	public void setDocOrderBy(String strDocOrderBy)
	{
		dirtyFlag_ |= D_DOC_ORDER_BY;
		strDocOrderBy_ = strDocOrderBy;
	}

	/**
	<B>Description</B><BR>
	Method to get BatchSize.

	<B>Returns:</B><BR>
	<DD> strBatchSize_  <I>(String)</I>
	*/
	public String getBatchSize()
	{
		String condiSize = "0";
		try{
			 // A configuration failure leaves "0", which means no cap.
			 condiSize = WFConfiguration.getConfValue("BatchSize","0");
		}catch(Exception e){
		
		}
		// The configured batch size, when set, caps the preference value
		if (!condiSize.equalsIgnoreCase("0") && Integer.parseInt(strBatchSize_)>Integer.parseInt(condiSize)) {
			  return condiSize;
		}
		else
		return strBatchSize_;
	}

	/**
	<B>Description</B><BR>
	Method to get DocOrder.

	<B>Returns:</B><BR>
	<DD> strDocOrder_  <I>(String)</I>
	*/
	public String getDocOrder()
	{
		return strDocOrder_;		
	}

	/**
	<B>Description</B><BR>
	Method to get DocOrderBy

	<B>Returns:</B><BR>
	<DD> strDocOrderBy_  <I>(String)</I>
	*/
	public String getDocOrderBy()
	{
		return strDocOrderBy_;		
	}

	/**
	<B>Description</B><BR>
	Method to get WorklistSettings.

	<B>Returns:</B><BR>
	<DD> worklistSettings_  <I>(String[])</I>
	*/
	public String[] getWorklistSettings(int iIndex)
	{
		return  ((iIndex == DISPLAY)? worklistSettings_ : worklistSettingsHide_);
	}
	
	/**
	<B>Description</B><BR>
	Method to set WorklistSettings.

	<B>Parameters:</B><BR>
	<DD> displaySettings <I>(String[])</I>
	<DD> hideSettings <I>(String[])</I>

	<B>Returns:</B><BR>
	<DD> Void  <I>(Void)</I>
	*/
	public void setWorklistSettings(String[] displaySettings, String[] hideSettings)
	{
		dirtyFlag_ |= D_WORKLIST;
		// The caller's array is stored as given, not copied, and the getters return that same
		// array.
		worklistSettings_ = ((displaySettings!=null && displaySettings.length!=0) ? displaySettings : dummy);
		worklistSettingsHide_ = ((hideSettings!=null && hideSettings.length!=0) ? hideSettings : dummy);
	}

	/**
	<B>Description</B><BR>
	Method to get FoldSearchSettings.

	<B>Returns:</B><BR>
	<DD> foldSearchSettings_  <I>(String[])</I>
	*/
	public String[] getFoldSearchSettings(int iIndex)
	{
		return ((iIndex == DISPLAY)? foldSearchSettings_ : foldSearchSettingsHide_);
	}

	/**
	<B>Description</B><BR>
	Method to set FoldSearchSettings.

	<B>Parameters:</B><BR>
	<DD> displaySettings <I>(String[])</I>
	<DD> hideSettings <I>(String[])</I>

	<B>Returns:</B><BR>
	<DD> Void  <I>(Void)</I>
	*/
	public void setFoldSearchSettings(String[] displaySettings, String[] hideSettings)
	{
		dirtyFlag_ |= D_FOLD_SEARCH;
		foldSearchSettings_ = (displaySettings!=null && displaySettings.length!=0) ? displaySettings : dummy;
		foldSearchSettingsHide_ = ((hideSettings!=null && hideSettings.length!=0) ? hideSettings : dummy);
	}

	/**
	<B>Description</B><BR>
	Method to get DocSearchSettings.

	<B>Returns:</B><BR>
	<DD> docSearchSettings_  <I>(String[])</I>
	*/
	public String[] getDocSearchSettings(int iIndex)
	{
		return ((iIndex == DISPLAY)? docSearchSettings_ : docSearchSettingsHide_);
	}

	/**
	<B>Description</B><BR>
	Method to set DocSearchSettings.

	<B>Parameters:</B><BR>
	<DD> displaySettings <I>(String[])</I>
	<DD> hideSettings <I>(String[])</I>

	<B>Returns:</B><BR>
	<DD> Void  <I>(Void)</I>
	*/
	public void setDocSearchSettings(String[] displaySettings, String[] hideSettings)
	{
		dirtyFlag_ |= D_DOC_SEARCH;
		docSearchSettings_ = (displaySettings!=null && displaySettings.length!=0) ? displaySettings : dummy;
		docSearchSettingsHide_ = ((hideSettings!=null && hideSettings.length!=0) ? hideSettings : dummy);
	}

	/**
	<B>Description</B><BR>
	Method to get WorkdeskSettings.

	<B>Returns:</B><BR>
	<DD> workdeskSettings_  <I>(String[])</I>
	*/
	public String[] getWorkdeskSettings(int iIndex)
	{
		return ((iIndex == DISPLAY)? workdeskSettings_ : workdeskSettingsHide_);
	}

	/**
	<B>Description</B><BR>
	Method to set WorkdeskSettings.

	<B>Parameters:</B><BR>
	<DD> displaySettings <I>(String[])</I>
	<DD> hideSettings <I>(String[])</I>

	<B>Returns:</B><BR>
	<DD> Void  <I>(Void)</I>
	*/
	public void setWorkdeskSettings(String[] displaySettings, String[] hideSettings)
	{
		dirtyFlag_ |= D_WORKDESK;
		workdeskSettings_ = (displaySettings!=null && displaySettings.length!=0) ? displaySettings : dummy;
		workdeskSettingsHide_ = ((hideSettings!=null && hideSettings.length!=0) ? hideSettings : dummy);
	}

	/**
	<B>Description</B><BR>
	Method to get PrefernceXml.

	<B>Returns:</B><BR>
	<DD> strPrefXml_  <I>(String)</I>
	*/
	public String getPreferenceXml()
	{
		// No setter has been called since construction or since the last call, so the stored xml
		// is returned unchanged.
		if(dirtyFlag_ ==0)
			return strPrefXml_;
		StringBuffer prefXml = new StringBuffer();
		
		// set BatchSize
		if((dirtyFlag_ & D_BATCH_SIZE) >0) {
			// One buffer is reused for each section. Every step searches strPrefXml_ again after
			// the previous replacement, so earlier edits never invalidate later offsets.
			prefXml.setLength(0);
			// Each added offset equals the length of the opening tag: 11 for "<BatchSize>", 15 for
			// "<DocumentOrder>" and "<ReminderPopup>", 14 for "<ReminderTime>", and so on. The
			// text between the opening and closing tags is replaced, so both tags must already be
			// present.
			prefXml.append(strPrefXml_.substring(0, strPrefXml_.indexOf("<BatchSize>")+11));
			prefXml.append(strBatchSize_);
			prefXml.append(strPrefXml_.substring(strPrefXml_.indexOf("</BatchSize>")));
			strPrefXml_ = prefXml.toString();
		}

		// set Document Order
		if((dirtyFlag_ & D_DOC_ORDER) >0) {
			prefXml.setLength(0);
			if(strPrefXml_.indexOf("<DocumentOrder>")!=-1)
			{
				prefXml.append(strPrefXml_.substring(0, strPrefXml_.indexOf("<DocumentOrder>")+15));
				prefXml.append(strDocOrder_+"@"+strDocOrderBy_);
				prefXml.append(strPrefXml_.substring(strPrefXml_.indexOf("</DocumentOrder>")));
			}
			else
			{
				// With no DocumentOrder element, a new one is inserted right after
				// "</ReminderTime>" (15 characters), so that tag must exist.
				prefXml.append(strPrefXml_.substring(0, strPrefXml_.indexOf("</ReminderTime>") +15));
				prefXml.append("<DocumentOrder>" + strDocOrder_+"@"+strDocOrderBy_ + "</DocumentOrder>");
				prefXml.append(strPrefXml_.substring(strPrefXml_.indexOf("</ReminderTime>") +15));
			}
			strPrefXml_ = prefXml.toString();
		}

		// set ReminderPopup
		if((dirtyFlag_ & D_REMINDER_POPUP) >0) {
			prefXml.setLength(0);
			prefXml.append(strPrefXml_.substring(0, strPrefXml_.indexOf("<ReminderPopup>")+15));
			prefXml.append(strReminderPopup_);
			prefXml.append(strPrefXml_.substring(strPrefXml_.indexOf("</ReminderPopup>")));
			strPrefXml_ = prefXml.toString();
		}

		// set ReminderTime
		if((dirtyFlag_ & D_REMINDER_TIME) >0) {
			prefXml.setLength(0);
			prefXml.append(strPrefXml_.substring(0, strPrefXml_.indexOf("<ReminderTime>")+14));
			prefXml.append(strReminderTime_);
			prefXml.append(strPrefXml_.substring(strPrefXml_.indexOf("</ReminderTime>")));
			strPrefXml_ = prefXml.toString();
		}

		// set Worklist
		if((dirtyFlag_ & D_WORKLIST) >0) {
			prefXml.setLength(0);
			prefXml.append(strPrefXml_.substring(0, strPrefXml_.indexOf("<Worklist>")+10));
			prefXml.append(getFieldList(worklistSettings_, worklistSettingsHide_));
			prefXml.append(strPrefXml_.substring(strPrefXml_.indexOf("</Worklist>")));
			strPrefXml_ = prefXml.toString();
		}

		// set Search Folder settings
		if((dirtyFlag_ & D_FOLD_SEARCH) >0) {
			prefXml.setLength(0);
			prefXml.append(strPrefXml_.substring(0, strPrefXml_.indexOf("<SearchFolder>")+14));
			prefXml.append(getFieldList(foldSearchSettings_, foldSearchSettingsHide_));
			prefXml.append(strPrefXml_.substring(strPrefXml_.indexOf("</SearchFolder>")));
			strPrefXml_ = prefXml.toString();
		}

		// set Document Search settings
		if((dirtyFlag_ & D_DOC_SEARCH) >0) {
			prefXml.setLength(0);
			prefXml.append(strPrefXml_.substring(0, strPrefXml_.indexOf("<SearchDocument>")+16));
			prefXml.append(getFieldList(docSearchSettings_, docSearchSettingsHide_));
			prefXml.append(strPrefXml_.substring(strPrefXml_.indexOf("</SearchDocument>")));
			strPrefXml_ = prefXml.toString();
		}

		// set Workdesk settings
		if((dirtyFlag_ & D_WORKDESK) >0) {
			prefXml.setLength(0);
			prefXml.append(strPrefXml_.substring(0, strPrefXml_.indexOf("<Workdesk>")+10));
			prefXml.append(getFieldList(workdeskSettings_, workdeskSettingsHide_));
			prefXml.append(strPrefXml_.substring(strPrefXml_.indexOf("</Workdesk>")));
			strPrefXml_ = prefXml.toString();
		}

		// The rewritten xml becomes the new base, so a later call with no new changes returns it
		// as is.
		dirtyFlag_ = 0;
		return strPrefXml_;
	}
	
	// Builds the <Fields> xml from the displayed and hidden names
	private String getFieldList(String[] displaySettings, String[] hideSettings)
	{
		WFInputXml inputXml = new WFInputXml();
		int iIndex = 0;
	
		// Displayed fields are written before hidden ones, whatever their original order. Each
		// field gets Display "Y" or "N", matching what parsePreferences reads back.
		for(iIndex=0; iIndex<displaySettings.length; iIndex++) {
			inputXml.appendTagStart("Field");
			inputXml.appendTagAndValue("Name", displaySettings[iIndex]);
			inputXml.appendTagAndValue("Display", "Y");
			inputXml.appendTagEnd("Field");
		}
		for(iIndex=0; iIndex<hideSettings.length; iIndex++) {
			inputXml.appendTagStart("Field");
			inputXml.appendTagAndValue("Name", hideSettings[iIndex]);
			inputXml.appendTagAndValue("Display", "N");
			inputXml.appendTagEnd("Field");
		}
		
			// Wrapped in <Fields> to match the 8-character skip in parsePreferences.
			return "<Fields>" + inputXml.toString() + "</Fields>";
	}	
	/**
	<B>Description</B><BR>
	Method to get ReminderPopup.

	<B>Returns:</B><BR>
	<DD> strReminderPopup_  <I>(String)</I>
	*/
	public String getReminderPopup()
	{
		return strReminderPopup_;
	}

	/**
	<B>Description</B><BR>
	Method to set ReminderPopup.

	<B>Parameters:</B><BR>
	<DD> strReminderPopup <I>(String)</I>	

	<B>Returns:</B><BR>
	<DD> Void <I>(Void)</I>
	*/
	public void setReminderPopup(String strReminderPopup)
	{
		dirtyFlag_ |= D_REMINDER_POPUP;
		strReminderPopup_ = strReminderPopup;
	}

	/**
	<B>Description</B><BR>
	Method to get ReminderTime.

	<B>Returns:</B><BR>
	<DD> strReminderTime_  <I>(String)</I>
	*/
	public String getReminderTime()
	{
		return strReminderTime_;
	}

	/**
	<B>Description</B><BR>
	Method to set ReminderTime.

	<B>Parameters:</B><BR>
	<DD> strReminderTime <I>(String)</I>

	<B>Returns:</B><BR>
	<DD> Void <I>(Void)</I>
	*/
	public void setReminderTime(String strReminderTime)
	{
		dirtyFlag_ |= D_REMINDER_TIME;
		strReminderTime_ = strReminderTime;
	}
}
