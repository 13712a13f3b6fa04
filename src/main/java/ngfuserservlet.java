/*
 * Relays a text command: the whole request body is read in the configured encoding (UTF-8 if none
 * is set), passed as one String to executeCommand on an ngfUser instance loaded by reflection, and
 * the String it returns is written back in the same encoding. Every failure path leaves nResult
 * unequal to 1, so the finally block answers with an error reply carrying Status -1 and whatever
 * message was recorded. The output stream is then closed on both paths.
 */
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ngfuserservlet extends HttpServlet
{
	/**
	 * Prefix and suffix that the finally block wraps around szErrLogStr to build the error reply.
	 */
	private static String errXml1 = "<Command><Status>-1</Status><Error>"; 
    private static String errXml2 = "</Error></Command>"; 
	public void service(HttpServletRequest httpservletrequest,HttpServletResponse httpservletresponse)throws ServletException, IOException
	{
		OutputStream os = null;
		// 1 = command executed and written, 2 = I/O failure
		int nResult = 0;
		String szErrLogStr = ""; 
		HttpSession session = httpservletrequest.getSession(true);
		WFSession wfsession=(WFSession)session.getAttribute("wfsession");
		String szEncoding = "";
		try
		{
			szEncoding = WFConfiguration.getConfValue("Encoding", "UTF-8");
		}catch (WFException e) {}
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(httpservletrequest.getInputStream(),szEncoding));
			StringBuffer sb = new StringBuffer();
			String line = null;
			// readLine drops line terminators, so a body of two lines a and b reaches
			// executeCommand as ab.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			String command = sb.toString();
			os = httpservletresponse.getOutputStream();
			StringBuffer outputXML = new StringBuffer();
			// A fresh ngfUser is created for every request through its no-argument constructor, so
			// this servlet keeps no command state between calls.
			Class c1 = Class.forName("ngfUser");
			Object ngfUser = c1.newInstance();
			Class paramTypes[] = new Class[1];
			paramTypes[0] = Class.forName("java.lang.String");
			Method executeCommand = c1.getMethod("executeCommand", paramTypes);
			Object args[] = new Object[1];
			args[0] = command;
			// An exception thrown inside executeCommand arrives wrapped in
			// InvocationTargetException and is handled by the generic catch below.
			outputXML.append(((String) executeCommand.invoke(ngfUser, args)).toString());
			os.write(outputXML.toString().getBytes(szEncoding));
			os.flush();
			// Set only after the write and flush succeed, so a failure at any earlier step still
			// leads to the error reply.
			nResult = 1;
		} catch (IOException e) {
			// After an I/O failure szErrLogStr is still empty, so the error reply carries an empty
			// Error element, if it can be written at all.
			nResult = 2;
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			szErrLogStr = "Unable to find class ngfUser";
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			szErrLogStr = "Method \"executeCommand\" dows not exist in ngfUser";
			e.printStackTrace();
		} catch (SecurityException e) {
			szErrLogStr = "Insufficient rights for invoking the method on ngfUser";
			e.printStackTrace();
		} catch(Exception e) {
			szErrLogStr = e.getMessage();
			e.printStackTrace();
		}
		finally {
			if (nResult != 1) {
				try {
					// Needed when the failure came before the stream was first obtained, for
					// example when reading the request body throws.
					if (os == null) os = httpservletresponse.getOutputStream();
					os.write((errXml1+szErrLogStr+errXml2).getBytes(szEncoding));
					os.flush();
				} catch (IOException e) {
				}
			}
			// Close errors are ignored here, just as a failed error write is ignored above.
			if( os != null ) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
