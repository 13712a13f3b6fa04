/*
 * Builds a plain-text history report for one workitem and sends it to the browser as a downloaded
 * attachment. The request handler first obtains the shared session and application beans, builds
 * locale resource bundles when the session has none, and reads the paging parameters. It then asks
 * the workflow server for one batch of history entries for the given registration number. It walks
 * the returned list in the chosen direction and writes an activity heading each time the activity
 * id changes. Each entry becomes a localized sentence through ActionPrint, and the report is
 * written straight to the response writer after the page buffer is cleared.
 */
package jsp;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * A page servlet whose work is all done in _jspService; the static helpers and ActionPrint keep no
 * state between calls.
 */
public class savewihistoryreport extends HttpJspBase
{
	/**
	 * Swaps the order of the three dash-separated fields of a date string and zero-pads the field
	 * that was last. For example, "2020-03-05 10:00" becomes "05-03-2020". A last field that is
	 * not numeric throws NumberFormatException to the caller.
	 */
	public static String reverseDate(String tempDate)
	{
		
		// When there is no space, indexOf returns -1 and substring throws, so the catch keeps the
		// whole string as the date part.
		try
		{
			tempDate = tempDate.substring(0, tempDate.indexOf(" "));
		}
		catch(Exception e)
		{
			
		}
		// Reads the text after the last dash and parses it, so "2020-3-7" yields 7, which is
		// padded to "07". The middle field "3" is copied unpadded, giving "07-3-2020".
		int nMonth = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1, tempDate.length()));
        String strMonth = "";
        if(nMonth < 10)
            strMonth = "0"+nMonth;
		else
           	strMonth = Integer.toString(nMonth);            
    	return strMonth + "-" + tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-")) + "-" + tempDate.substring(0,tempDate.indexOf("-"));
	}

    
	/**
	 * Turns one history entry into a sentence. It starts from the resource-bundle text for the
	 * action id and appends or substitutes fields that getVal reads from the list's current entry.
	 * The caller's loop decides which entry that is. An id with no branch, such as 11 or 12,
	 * returns an empty string. A key missing from the bundle throws MissingResourceException.
	 */
	public String ActionPrint(int nActionID, WFXmlList workItemHistoryXmlResponse, ResourceBundle rsb) throws WFException
    {		
		String strActionDesc = "";
		if(nActionID == 1)
		{
			strActionDesc = rsb.getString("WI_ACTION_1");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 2)
		{
			strActionDesc = rsb.getString("WI_ACTION_2");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 3)
		{
			strActionDesc = rsb.getString("WI_ACTION_3");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 4)
		{
	        // For ids 4 and 6, the "assigned to" phrase and the user name are added only when
	        // Username is non-empty. FieldName is always appended.
	        String strUserName = workItemHistoryXmlResponse.getVal("Username");
			strActionDesc = rsb.getString("WI_ACTION_4");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("FieldName");					
			if(!strUserName.equalsIgnoreCase(""))
			{
    			strActionDesc = strActionDesc+" "+rsb.getString("WI_ACTION_ASSIGNTO");
    			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
			}
		}
		else if(nActionID == 5)
		{
			strActionDesc = rsb.getString("WI_ACTION_5");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 6)
		{
	        String strUserName = workItemHistoryXmlResponse.getVal("Username");
			strActionDesc = rsb.getString("WI_ACTION_6");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("FieldName");
			if(!strUserName.equalsIgnoreCase(""))
			{
    			strActionDesc = strActionDesc+" "+rsb.getString("WI_ACTION_ASSIGNTO");
    			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
			}
		}
		else if(nActionID == 7)
		{
			strActionDesc = rsb.getString("WI_ACTION_7");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 8)
		{
			strActionDesc = rsb.getString("WI_ACTION_8");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 9)// User exception raised
		{
			// Builds text such as: exception label 'ExceptionName' raised-text user. When
			// ExceptionComments is non-empty, it adds the comments label and the comments in
			// single quotes.
			strActionDesc = rsb.getString("WI_ACTION_USER_EXP");
			strActionDesc = strActionDesc+" '";
			strActionDesc = strActionDesc+workItemHistoryXmlResponse.getVal("ExceptionName");
			strActionDesc = strActionDesc+"'";
			strActionDesc = strActionDesc+" ";
			strActionDesc = strActionDesc+rsb.getString("WI_ACTION_9");
			strActionDesc = strActionDesc+" ";
			strActionDesc = strActionDesc+workItemHistoryXmlResponse.getVal("Username");
			String strExceptionCommemnts = workItemHistoryXmlResponse.getVal("ExceptionComments");
			if(!strExceptionCommemnts.equalsIgnoreCase(""))
			{
	    		strActionDesc = strActionDesc+" ";
				strActionDesc = strActionDesc+rsb.getString("WI_ACTION_COMMENTS");
				strActionDesc = strActionDesc+" ";
				strActionDesc = strActionDesc+ "'";
	    		strActionDesc = strActionDesc+workItemHistoryXmlResponse.getVal("ExceptionComments");
				strActionDesc = strActionDesc+"'";
			}
		}
		else if(nActionID == 10)// User exception cleared
		{
			// The cleared variant differs from the raised one in two ways. It always ends the user
			// part with a space, and it appends the comments without quotes.
			strActionDesc = rsb.getString("WI_ACTION_USER_EXP");
			strActionDesc = strActionDesc+" '";
			strActionDesc = strActionDesc+workItemHistoryXmlResponse.getVal("ExceptionName");
			strActionDesc = strActionDesc+"' ";
			strActionDesc = strActionDesc+rsb.getString("WI_ACTION_10");
			strActionDesc = strActionDesc+" ";
			strActionDesc = strActionDesc+workItemHistoryXmlResponse.getVal("Username");
			strActionDesc = strActionDesc+" ";
			String strExceptionCommemnts = workItemHistoryXmlResponse.getVal("ExceptionComments");
			if(!strExceptionCommemnts.equalsIgnoreCase(""))
			{
	    		strActionDesc = strActionDesc+rsb.getString("WI_ACTION_COMMENTS");
				strActionDesc = strActionDesc+" ";
				strActionDesc = strActionDesc+workItemHistoryXmlResponse.getVal("ExceptionComments");
			}
		}		
		else if(nActionID == 13)
		{
			strActionDesc = rsb.getString("WI_ACTION_13");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}		
		else if(nActionID == 14)
		{
			strActionDesc = rsb.getString("WI_ACTION_14");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 15)// Todo created
		{
     		// The bundle text carries placeholder tokens. Each token is replaced by the entry's
     		// Name or Value wrapped in single quotes, and then "by user" is appended.
     		String strTemp = rsb.getString("WI_ACTION_15");
     		strTemp = WFUtility.Replace(strTemp,"<TODOITEMNAME>","'" + workItemHistoryXmlResponse.getVal("Name") + "'");
     		strTemp = WFUtility.Replace(strTemp,"<TODOITEMVALUE>","'" + workItemHistoryXmlResponse.getVal("Value") + "'");
			strActionDesc = strTemp+" ";
			strActionDesc = strActionDesc+rsb.getString("WI_ACTION_BY");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}		
		else if(nActionID == 16)// variable Updated
		{
			// The name and value are each wrapped as "' x '", with spaces inside the quotes,
			// around the updated-text from the bundle.
			strActionDesc = rsb.getString("WI_ACTION_VAR");
			strActionDesc = strActionDesc+" ' ";
			strActionDesc = strActionDesc+workItemHistoryXmlResponse.getVal("Name");
			strActionDesc = strActionDesc+" ' ";
			strActionDesc = strActionDesc+rsb.getString("WI_ACTION_16");
			strActionDesc = strActionDesc+" ' ";
			strActionDesc = strActionDesc+workItemHistoryXmlResponse.getVal("Value");
			strActionDesc = strActionDesc+" ' ";
			strActionDesc = strActionDesc+rsb.getString("WI_ACTION_BY");
			strActionDesc = strActionDesc+" ";
			strActionDesc = strActionDesc+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 17)// Transfered In and Transfered out
		{		
			// The sentence comes only from the bundle template. The FROM token gets Username and
			// the TO token gets FieldName, and no trailing user name is added.
			strActionDesc = rsb.getString("WI_ACTION_17");
			strActionDesc = WFUtility.Replace(strActionDesc,"<FROM>",workItemHistoryXmlResponse.getVal("Username"));
			strActionDesc = WFUtility.Replace(strActionDesc,"<TO>",workItemHistoryXmlResponse.getVal("FieldName"));
		}
		else if(nActionID == 18)// Add doc
		{	
			strActionDesc = rsb.getString("LABEL_DOCUMENTTYPE");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc = strActionDesc+" "+rsb.getString("WI_ACTION_18")+" "+workItemHistoryXmlResponse.getVal("Username");			
		}
		else if(nActionID == 19)
		{
			strActionDesc = rsb.getString("WI_ACTION_19");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}		
		else if(nActionID == 20)
		{
			strActionDesc = rsb.getString("WI_ACTION_20");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}				
		else if(nActionID == 21)
		{
			strActionDesc = rsb.getString("WI_ACTION_21");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}
			
		else if(nActionID == 22)// Action to task
		{
			strActionDesc = rsb.getString("WI_ACTION_22");
			// The action-name token is replaced with the quoted FieldName only when FieldName is
			// non-blank. Otherwise the bundle text is used as it is, followed by the user name.
			if(workItemHistoryXmlResponse.getVal("FieldName")!=null && !workItemHistoryXmlResponse.getVal("FieldName").trim().equalsIgnoreCase(""))
			{
				strActionDesc = WFUtility.Replace(strActionDesc,"<ACTIONNAME>","'"+workItemHistoryXmlResponse.getVal("FieldName")+"' ");
			}
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 25)
		{		
			strActionDesc = rsb.getString("WI_ACTION_25");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");						
		}
		else if(nActionID == 26)
		{
			strActionDesc = rsb.getString("WI_ACTION_26");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}		
		else if(nActionID == 27)
		{
			strActionDesc = rsb.getString("WI_ACTION_27");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 200)
		{
			// Ids 200, 28 and 71 use the bundle text alone, with no user name or entry field.
			strActionDesc = rsb.getString("WI_ACTION_200");
		}
		else if(nActionID == 28)
		{
			strActionDesc = rsb.getString("WI_ACTION_28");
		}		
		else if(nActionID == 32)
		{
			strActionDesc = rsb.getString("WI_ACTION_32");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 33)
		{
			strActionDesc = rsb.getString("WI_ACTION_33");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 34)
		{
			strActionDesc = rsb.getString("WI_ACTION_34");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 36)
		{
			strActionDesc = rsb.getString("WI_ACTION_36");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc = strActionDesc+" "+rsb.getString("WI_ACTION_BY");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");				
		}
		else if(nActionID == 37)
		{
			strActionDesc = rsb.getString("WI_ACTION_37");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc = strActionDesc+" "+rsb.getString("WI_ACTION_BY");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");				
		}
		else if(nActionID == 38)
		{
			strActionDesc = rsb.getString("WI_ACTION_38");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc = strActionDesc+" "+rsb.getString("WI_ACTION_BY")+" "; 
			strActionDesc = strActionDesc+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 41)
		{
			strActionDesc = rsb.getString("WI_ACTION_41");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc = strActionDesc+" "+rsb.getString("WI_ACTION_BY");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 42)
		{
			strActionDesc = rsb.getString("WI_ACTION_42");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("FieldName");
		}
		else if(nActionID == 43)
		{
			strActionDesc = rsb.getString("WI_ACTION_43");
			strActionDesc = strActionDesc+" "+rsb.getString("WI_ACTION_BY");
			strActionDesc = strActionDesc+" "+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 47)
		{
			strActionDesc = rsb.getString("WI_ACTION_47_1");
			// Converts the entry's own ActionDateTime with the configured DateFormat and puts it
			// in quotes between the two bundle fragments.
			strActionDesc = strActionDesc+" '"+WFUtility.dateDBtoLocal(workItemHistoryXmlResponse.getVal("ActionDateTime"),WFConfiguration.getConfValue("DateFormat"),rsb);
			strActionDesc = strActionDesc+"' ";
			strActionDesc = strActionDesc+rsb.getString("WI_ACTION_47_2");
			strActionDesc = strActionDesc+" ";
			strActionDesc = strActionDesc+rsb.getString("WI_ACTION_BY");
			strActionDesc = strActionDesc+" ";
			strActionDesc = strActionDesc+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 45)
		{
			strActionDesc = rsb.getString("WI_ACTION_45");
			strActionDesc = strActionDesc+" ";
			strActionDesc = strActionDesc+workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc = strActionDesc+" ";
			strActionDesc = strActionDesc+rsb.getString("WI_ACTION_BY");
			strActionDesc = strActionDesc+" ";
			strActionDesc = strActionDesc+workItemHistoryXmlResponse.getVal("Username");
		}
		else if(nActionID == 70)// Recipients (To, CC) listed from FieldName
		{
			// FieldName holds an XML fragment that is parsed into its own response to read To and
			// CC. For example, To "a" and CC "b" build " a ,b,", and dropping the last character
			// gives " a ,b". With only To "a", the result is " a ". With only CC "b", it is "b",
			// with no leading space.
			strActionDesc = rsb.getString("WI_ACTION_70");
			WFXmlResponse xmlresponse = new WFXmlResponse(workItemHistoryXmlResponse.getVal("FieldName"));
			String tempValue = xmlresponse.getVal("To");
			String tempVal1 = "";
			if(tempValue!=null && !tempValue.trim().equalsIgnoreCase(""))
			{
				tempVal1 = tempVal1 + " " + tempValue + " ,";
			}
			tempValue = xmlresponse.getVal("CC");
			if(tempValue!=null && !tempValue.trim().equalsIgnoreCase(""))
			{
				tempVal1 = tempVal1 + tempValue + ",";
			}
			if(!tempVal1.equals(""))
			{
				tempVal1 = tempVal1.substring(0,tempVal1.length() - 1);
			}
			strActionDesc = strActionDesc + tempVal1;	
		}
		else if(nActionID == 71)
		{
			strActionDesc = rsb.getString("WI_ACTION_71");	
		}
		return(strActionDesc);                
    }
    
    	    			
/**
 * One-time hook with an empty body. _jspService calls it once, guarded by _jspx_inited.
 */
public final void _jspx_init()
    throws JspException
  {
  }

/**
 * Runs the whole report per request. Any Throwable raised along the way is caught at the end and
 * handed to the page context, which sends it to the configured error page.
 */
public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // Double-checked test of the static flag, so that under concurrent first requests only one
      // thread runs _jspx_init.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments set the error page, enable the session, use an 8192-byte output buffer and
      // turn on autoflush for this request's page context.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
 // Locking on the session makes concurrent requests from one user share a single WFSession. The
 // bean is created and stored in session scope only when none exists yet.
 com.garlevel.wfdesktop.session.WFSession wfsession = null; synchronized (session) {
        wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          try {
            wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
          }
          catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");
// The same lookup-or-create pattern at application scope, locked on the servlet context so all
// users share one instance.
com.garlevel.wfdesktop.application.WFApplication wfapplication = null; synchronized (application) {
        wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
          try {
            wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
          }
          catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
          }
          pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        }
      }
      out.write("\r\n");
 String strApplicationPath = pageContext.getServletContext().getRealPath("/"); 
if(!strApplicationPath.endsWith(File.separator))
strApplicationPath = strApplicationPath+File.separator;
 
	ResourceBundle genRSB     = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB();
			String strEncoding = "";   
			String strLocale = "";

			// Bundles are built only when the session has none. The Locale parameter's first
			// comma-separated token is used, and a dash splits it into language and country. For
			// example, "en-US,fr" becomes Locale("en","US"). A missing, empty or "null" value
			// falls back to the JVM default language.
			if (genRSB==null)
			{					
					strLocale = request.getParameter("Locale");
					if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
						strLocale =  Locale.getDefault().getLanguage()+"";
					Locale userLocale = null;
					StringTokenizer st = new StringTokenizer(strLocale, ",");

					if(st.hasMoreTokens())
						strLocale = st.nextToken();

					int i = strLocale.indexOf("-");
					if (i == -1)
					{
						userLocale = new Locale(strLocale, "");
					}
					else
					{
						userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
					}
					PropertyResourceBundle	genRSB1 = (PropertyResourceBundle) PropertyResourceBundle.getBundle("wdgen", userLocale);
					wfsession.setRSB(genRSB1);
					PropertyResourceBundle	errRSB1 = (PropertyResourceBundle) PropertyResourceBundle.getBundle("wderrorCodes", userLocale);
					wfsession.setErrRSB(errRSB1);				 
					// Reads the bundles back from the session, so the rest of the request uses
					// exactly what the session now holds.
					genRSB     = wfsession.getRSB();
					errRSB = wfsession.getErrRSB();
			}


			// The configured Encoding is looked up with the bundle's Encoding value passed as the
			// second argument. It is applied to the request and to the response charset, and the
			// headers that follow stop the browser from caching the result.
			strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));

			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset="+strEncoding);
			response.setHeader("Cache-Control","no-store");
			response.setHeader("Pragma","no-cache");
			response.setDateHeader ("Expires", 0);
			
      // This script goes into the page buffer, which is discarded by clearBuffer before the report
      // is written.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");

	
    // Empty values and the literal text "null" in these request parameters are normalized to Java
    // null before they reach the server call.
    String strRegistrationNumber = request.getParameter("RegistrationNumber");

	String strLastValueActionDateTime = request.getParameter("LastActionDateTime");
	String strLastValueLogId	=	request.getParameter("LastLogId");

	String strHistoryBatchOption	= request.getParameter("HistoryBatchOption");
	String	strBatchSize		= request.getParameter("HistoryBatchSize");
	// A missing batch size falls back to the size in the user's preference object.
	if(strBatchSize == null || strBatchSize.equalsIgnoreCase("null") || strBatchSize.equalsIgnoreCase(""))
		strBatchSize = wfsession.getPrefObject().getBatchSize();

	if(strLastValueActionDateTime == null || strLastValueActionDateTime.equalsIgnoreCase("null") ||strLastValueActionDateTime.equalsIgnoreCase(""))
		strLastValueActionDateTime = null;


	if(strLastValueLogId == null || strLastValueLogId.equalsIgnoreCase("null") ||strLastValueLogId.equalsIgnoreCase(""))
		strLastValueLogId = null;

	if(strRegistrationNumber == null || strRegistrationNumber.equalsIgnoreCase("null") ||strRegistrationNumber.equalsIgnoreCase(""))
		strRegistrationNumber = null;

	int nProcessInstanceMainCode = 0;
	String strHistoryPrevOrNext="A";

	// A missing, empty, "null" or "N" option asks for ascending order ("A"). Any other value, such
	// as "P", asks for descending order ("D").
	if(strHistoryBatchOption==null || strHistoryBatchOption.equals("") || strHistoryBatchOption.equals("null") || strHistoryBatchOption.equals("N"))
		strHistoryPrevOrNext = "A";//Ascending
	else
		strHistoryPrevOrNext = "D";//Descending

	// Fetches one batch of history entries. The batch is bounded by the batch size and continues
	// from the last action time and log id when those are given.
	WFXmlResponse workItemHistoryXmlResponse = new WFXmlResponse(WFWorkitem.WFGetWorkItemHistory(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strRegistrationNumber,strLastValueActionDateTime,strLastValueLogId,null,strBatchSize,strHistoryPrevOrNext));

	// A MainCode of 0 or below passes, and so does 18. Any other positive code is raised as a
	// WFException built from the response's error fields.
	nProcessInstanceMainCode = Integer.parseInt(workItemHistoryXmlResponse.getVal("MainCode"));

	if(nProcessInstanceMainCode > 0 && nProcessInstanceMainCode != 18)
		 throw new WFException(workItemHistoryXmlResponse.getVal("MainCode"), workItemHistoryXmlResponse.getVal("SubErrorCode"), workItemHistoryXmlResponse.getVal("TypeOfError"),workItemHistoryXmlResponse.getVal("Subject"), workItemHistoryXmlResponse.getVal("Description"), "");		  		

	// The totals stay strings and are compared by text equality when deciding whether more batches
	// exist.
	String strHistoryTotalCount = workItemHistoryXmlResponse.getVal("TotalCount");
	String strHistoryRetrievedCount = workItemHistoryXmlResponse.getVal("RetrievedCount");
		
	boolean boolNextHistoryBatch = false;
	boolean boolPrevHistoryBatch = false;

	if((strHistoryBatchOption != null) && (!strHistoryBatchOption.equals("")))
	{
		if(strHistoryBatchOption.equals("N"))
		{
			boolPrevHistoryBatch = true;
			if(!strHistoryRetrievedCount.equals(strHistoryTotalCount))
				boolNextHistoryBatch = true;
		}
		else if(strHistoryBatchOption.equals("P"))
		{
			boolNextHistoryBatch = true;
			if(!strHistoryRetrievedCount.equals(strHistoryTotalCount))
				boolPrevHistoryBatch = true;
		}
	}
	else
	{
	
		if(!strHistoryRetrievedCount.equals(strHistoryTotalCount))
			boolNextHistoryBatch = true;
	}

	
	// The list is walked in reverse only for option "P". This matches the descending fetch used
	// for that option.
	boolean isHistoryAscending = true;
	if(strHistoryBatchOption!=null && strHistoryBatchOption.equals("P"))
		isHistoryAscending = false;

	WFXmlList workItemList = null;
	// Each HistoryInfo element under HistoryList becomes one list entry, and the loop below steps
	// through them.
	workItemList = workItemHistoryXmlResponse.createList("HistoryList","HistoryInfo");
    out.write("\r\n\r\n");
    out.write("\r\n");
    out.write("\r\n\r\n\r\n");
    out.write("\r\n\r\n");
	
		
		StringBuffer sb=null;
		String space = "\t";
		// The raw parameter is used here, so a missing registration number prints as "null" in the
		// header.
		sb=new StringBuffer("Workitem History: "+ request.getParameter("RegistrationNumber") + "\r\n");		
		sb.append("\r\n\r\nCreated On\r\n");
		// The creation line has the converted created date, a tab, then the localized "by" label
		// with a colon and the creator's name.
		sb.append(WFUtility.dateDBtoLocal(workItemHistoryXmlResponse.getVal("CreatedDateTime"), WFConfiguration.getConfValue("DateFormat"),genRSB) + space +  genRSB.getString("BY") + genRSB.getString("COLON") + " " + workItemHistoryXmlResponse.getVal("CreatedBy") + "\r\n\r\n");
		int nLastActivityId = 0;
		int nLoopIndex = 0;
		String strLastActionDateTime = "";
		String strStartActionDateTime = "";
		String strActionDateTime = "";
		// reInitialize, hasMoreElements and skip must all get the same direction flag, or the
		// cursor would start and move in opposite directions.
		workItemList.reInitialize(isHistoryAscending);
		while(workItemList.hasMoreElements(isHistoryAscending))
		{
			strActionDateTime = workItemList.getVal("ActionDateTime");
			if (nLoopIndex == 0)
			{
				strStartActionDateTime = strActionDateTime;//to print time also
			}
			
			// A heading "At <ActivityName>" is written before the first entry and whenever
			// ActivityId differs from the previous entry's. Consecutive entries of one activity
			// therefore share a heading.
			if(nLoopIndex == 0 || nLastActivityId != Integer.parseInt((workItemList.getVal("ActivityId"))))
			{	
				if(nLoopIndex != 0)
				{
					sb.append("\r\nAt " +workItemList.getVal("ActivityName") + "\r\n");
				}
				else 
				{
					sb.append("\r\nAt " +workItemList.getVal("ActivityName") + "\r\n");
				}

			}
			// Each entry line is the converted action time, a space, a tab, and the sentence
			// ActionPrint builds from the list's current entry. Non-numeric ActionId or ActivityId
			// values throw, and the error page handles them.
			String strTextToPrint = ActionPrint(Integer.parseInt(workItemList.getVal("ActionId")), workItemList,wfsession.getRSB());
			sb.append(WFUtility.dateDBtoLocal(strActionDateTime, WFConfiguration.getConfValue("DateFormat"),genRSB) + " " + space + strTextToPrint + "\r\n");
			// Remembered for the next iteration's heading check. This must happen before skip
			// moves the cursor.
			nLastActivityId = Integer.parseInt((workItemList.getVal("ActivityId")));
			nLoopIndex++;
			strLastActionDateTime = strActionDateTime;
			workItemList.skip(isHistoryAscending);
			
		}		
	
	// Drops everything the page has buffered so far, so the download holds only the report text.
	out.clearBuffer();
	
	
	// Marks the response as an attachment, which makes the browser save it under the given
	// spreadsheet file name.
	response.addHeader("Content-Disposition","attachment; filename=WorkitemHistoryReport.xls");
	
	// With the JVM's user.language set to "zh", the content type carries a BIG5 charset. In either
	// case, a User-Agent containing "MSIE" gets Application/unknown and other browsers get
	// Application/octet-stream.
	if (System.getProperty("user.language").equals("zh"))
	{
		if (request.getHeader("User-Agent").indexOf("MSIE ")!=-1 )
		  response.setContentType ("Application/unknown; charset=BIG5");
		else
		  response.setContentType ("Application/octet-stream; charset=BIG5");
	}
	else
	{
		if (request.getHeader("User-Agent").indexOf("MSIE")!=-1 ) 
		    response.setContentType ("Application/unknown");	  
		else
		    response.setContentType ("Application/octet-stream");
	}

    PrintWriter oStream = response.getWriter();

	oStream.print(sb.toString());

	
	oStream.flush();
	// Closing the writer ends the response. The page context is still released in the finally
	// block.
	oStream.close();
      
    } catch (Throwable t) {
      // On any failure, unflushed page output is discarded so the error page does not follow
      // partial content.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs whether or not an exception occurred, returning the page context to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Shared by every instance of this class; once set to true, it stops _jspx_init from running
   * again.
   */
  private static boolean _jspx_inited = false;

}
