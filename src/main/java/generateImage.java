/*
 * Serves a stamped TIF image for a document. For a logged-in session it finds the stamp's base
 * image through stamp.ini under the configured Tomcat path, has a native library burn approval
 * text onto it, and streams the result. service drives the whole flow: it checks the session and
 * parameters, resolves the source image with getTifFileName, writes the stamped copy into a
 * per-session directory under the working directory, then sends a length-prefixed file name and
 * the image bytes. intToByteArray encodes that prefix, and hasPathPart screens request values
 * before they go into file paths.
 */
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class generateImage extends HttpServlet{
	/**
	 * Implemented in the ImgTextBurn native library, which service loads; it draws the text at the
	 * given point of the source image and saves the result as the second path.
	 */
	public native int NGIMPH_BurnText(String sPathName, String sSaveAsFile, String sText, int CPoint_x, int CPoint_y);

	public void init(ServletConfig config) throws ServletException{

		super.init(config);
	}


	public void doPost(HttpServletRequest request,HttpServletResponse response)throws IOException, ServletException{

	}

	public void service(HttpServletRequest request,HttpServletResponse response)throws ServletException,IOException{

		try {
			 // This runs on every request. A load failure is only printed, so the request carries
			 // on to the native call below.
			 System.loadLibrary("ImgTextBurn");
        }
		catch (SecurityException e) {
			 System.out.println("SecurityException = " + e.getMessage());
        }
		catch (UnsatisfiedLinkError e) {
			 System.out.println("UnsatisfiedLinkError = " + e.getMessage());
        }

		// getSession(true) creates a session if there is none, but a new session has no wfsession
		// attribute, so it still gets 401.
		HttpSession session = request.getSession(true);
		WFSession wfsession = (WFSession)session.getAttribute("wfsession");
		DateFormat dtFrmt = new SimpleDateFormat("dd-MM-yyyy H:mm:ss");

		if (wfsession == null) {
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return;
		}
		String sUserName = wfsession.getUserName();
	    String sDocType = request.getParameter("DocType");
		String sStampName = request.getParameter("StampName");
		String sDocIndex = request.getParameter("DocIndex");
		// DocIndex and StampName both become parts of file paths below, so any value with a slash,
		// backslash or ".." is rejected; a null value passes this check.
		if (hasPathPart(sDocIndex) || hasPathPart(sStampName)) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		String sTifName  = "";
		String sStampFile = "";

		try
		{
			String sTomcatPath = WFConfiguration.getConfValue("TomcatPath", "");
			// Turns an escaped colon back into a plain one, as in a properties-style value such as
			// C\:/tomcat.
			if (sTomcatPath.indexOf("\\:") != -1)
                	sTomcatPath = WFUtility.Replace(sTomcatPath, "\\:", ":");
			sTifName = getTifFileName(sStampName, sTomcatPath);
			sStampFile =  sTomcatPath + File.separator + "webtop" + File.separator + "applet" + File.separator + "stamps" + File.separator + "AllImages" + File.separator + sTifName;

		}
		catch(WFException e)
		{

			System.out.println("PRONLEM Name is  = " + e.getMessage());

		}

		// For example, DocIndex 42 and StampName Approved give D42_DBSingleApproved.tif.
		String sTifFileName = "D"+sDocIndex+"_DBSingle" + sStampName + ".tif";
		String sStampPath = System.getProperty("user.dir");
		// The output directory is separate for each HTTP session and document, for example
		// <user.dir>/stamp/<sessionId>/42_database.
		sStampPath += "" + File.separator+ "stamp" + File.separator+ session.getId() + File.separator + sDocIndex + "_database";
		String sFamLogin = request.getParameter("FamilyName");

	     File fDir = null;
 		 fDir = new File(sStampPath);

	     if(!fDir.isDirectory())
	        fDir.mkdirs();

	     sStampPath += "" + File.separator + sTifFileName;
		 String sdoclongtext = "";

       	 // Any stamp name other than Approved (in any letter case) produces the Rejected text.
       	 if(sStampName.equalsIgnoreCase("Approved"))
			sdoclongtext = sDocType+"_"+ "Approved";
		else
			sdoclongtext = sDocType+"_"+ "Rejected";

		sdoclongtext += "/r/n"+sUserName+"_"+sFamLogin+"/r/n" + dtFrmt.format(new Date());

		try {
			    // The native call's int result is not read. If no file was written, opening it
			    // below fails and the client gets 404.
			    NGIMPH_BurnText(sStampFile, sStampPath, sdoclongtext, 10,10);
		 	}
		catch(Exception exp){
		       exp.printStackTrace();
			}

		File tifFile    = new File(sStampPath);
		FileInputStream  fileI = null;
		long lFileLength = 0;


      try {
     		 fileI = new FileInputStream(sStampPath);
     		 lFileLength = tifFile.length();
    	  }catch(Exception e){
    		 response.sendError(HttpServletResponse.SC_NOT_FOUND);
    		 return;
    	  }

		response.setContentType("image/tif");

		OutputStream outputStream = response.getOutputStream();

		byte name2[] = sTifFileName.getBytes();

		int tifNameLen = name2.length;
		byte[] len = new byte[4];

		// length-prefixed file name, followed by at most ten 1 KB chunks of the image
		outputStream.write(intToByteArray(tifNameLen));
		outputStream.write(name2, 0, tifNameLen);

		byte[] buf = new byte[1024];
		int read = 0;
		int cnt=0;

		// Reads to the end of the file but writes only the first ten reads, so the response holds
		// at most 10240 image bytes.
		while((read = fileI.read(buf)) > -1){

        	if (cnt++ < 10){
        		outputStream.write(buf, 0, read);
			}
        }

		fileI.close();
		outputStream.flush();
		outputStream.close();
	}

	/**
	 * Big-endian encoding: the shift for index i is (3 - i) * 8, so 300 becomes 00 00 01 2C.
	 */
	public static byte[] intToByteArray(int value) {
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            int offset = (b.length - 1 - i) * 8;
            b[i] = (byte) ((value >>> offset) & 0xFF);
        }
        return b;
    }

	private static boolean hasPathPart(String s) {
		return s != null && (s.indexOf('/') >= 0 || s.indexOf('\\') >= 0 || s.indexOf("..") >= 0);
	}

	/**
	 * Scans stamp.ini for a line starting with [BmpStamp. It compares the text after "=" on the
	 * next line with stampName, ignoring case, and on a match returns the text after the last "/"
	 * on the line after that. Returns null if no section matches. For example, Name=Approved
	 * followed by Path=images/appr.tif yields appr.tif.
	 */
	private String getTifFileName(String stampName, String sTomcatPath) throws IOException
    {
        File iniFile = new File(sTomcatPath, "webtop/applet/stamps/stamp.ini");
        FileReader fin = null;
        BufferedReader br = null;
        String tifFileName = null;
        try
        {
            fin = new FileReader(iniFile);
            br = new BufferedReader(fin);
            String sName = null;
            while ((sName = br.readLine()) != null)
            {
                if (sName.trim().startsWith("[BmpStamp"))
                {
                	String sTmp = br.readLine().trim();
                	sTmp = sTmp.substring(sTmp.indexOf("=")+1);

                	if(sTmp.equalsIgnoreCase(stampName.trim()))
                	{
                		sTmp = br.readLine().trim();
                    	sTmp = sTmp.substring(sTmp.lastIndexOf("/")+1);
                    	tifFileName = sTmp;
                		break;
                	}
                }
            }
        }
        catch (IOException ex)
        {
            throw ex;
        }
        finally
        {
        	try
        	{
             	if(br != null)
             		br.close();
             	if(fin != null)
             		fin.close();
        	}
        	catch(IOException e)
        	{
        		throw e;
        	}

        }
        return tifFileName;
    }
}
