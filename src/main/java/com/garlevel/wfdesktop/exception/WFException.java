package com.garlevel.wfdesktop.exception;

/**
	Private member data:<BR>
<DD> <B>strMainCode</B><I>(String)</I> Main error code that uniquely identifies the application resulting in the exception.  <BR>
<DD> <B>strSubErrorCode</B><I>(String)</I> Error code that uniquely identifies at which module of the application did the error occur.
<DD> <B>strTypeOfError</B><I>(String)</I> Type of error. 
<DD> <B>strSubject</B><I>(String)</I> Subject of the exception. 
<DD> <B>strDescription</B><I>(String)</I> Description of the exception.
<DD> <B>strSource</B><I>(String)</I> Source of the exception.
<DD> <B>logFlag</B><I>(String)</I> Log flag of the exception.
  
	Methods:<BR>
<DD> <B>WFException</B><I>(void)</I>  Paremterized Constructor.
<DD> <B>getSource</B><I>(String)</I>  Returns source of the exception.  
<DD> <B>getDescription</B><I>(String)</I>  Returns description of the exception.  
<DD> <B>getSubject</B><I>(String)</I>  Returns subject of the exception.  
<DD> <B>getTypeOfError</B><I>(String)</I>  Returns type of the exception.  
<DD> <B>getSubErrorCode</B><I>(String)</I>  Returns sub error code of the exception.  
<DD> <B>getMainCode</B><I>(String)</I>  Returns main code of the exception.  
<DD> <B>getLogFlag</B><I>(String)</I>  Returns log flag of the exception.  
  
*/
public class WFException extends java.lang.Exception
{
	/**
	 * No setters exist, so every field is fixed once the constructor has run.
	 */
	private String strMainCode; 
	private String strSubErrorCode; 
	private String strTypeOfError; 
	private String strSubject; 
	private String strDescription; 
	private String strSource;
	/**
	 * A String, not a boolean. The six-argument constructor sets it to "0".
	 */
	private String logFlag;
	
	/**
	<B>Description</B><BR>
	Paremterized Constructor.

	<B>Parameters:</B><BR>
	<DD> strMainCode, strSubErrorCode, strTypeOfError, strSubject, strDescription, strSource, logFlag <I>(String)</I>	Values for the data members of the class.  

	<B>Returns:</B><BR>
	<DD> Void <I>(Void)</I>
	*/
	public	WFException	(String strMainCode, String strSubErrorCode, String strTypeOfError, String strSubject, String strDescription, String strSource,String logFlag)
	{
		// Calls super() with no message, so getMessage() returns null. Details are available only
		// through the getters below.
		super();
		this.strMainCode = strMainCode;
		this.strSubErrorCode = strSubErrorCode;
		this.strTypeOfError = strTypeOfError;
		this.strSubject = strSubject;
		this.strDescription = strDescription;
		this.strSource = strSource;
		this. logFlag = logFlag;
	}
	/**
	 * Same as the full constructor, with logFlag set to "0".
	 */
	public	WFException	(String strMainCode, String strSubErrorCode, String strTypeOfError, String strSubject, String strDescription, String strSource)
	{
			this(strMainCode, strSubErrorCode, strTypeOfError, strSubject, strDescription, strSource,"0");
	}

	/**
	<B>Description</B><BR>
	Returns source of the exception.

	<B>Returns:</B><BR>
	<DD> strSource <I>(String)</I>
	*/
	public String	getSource()
	{
		return strSource;
	}

	/**
	<B>Description</B><BR>
	Returns main code of the exception.

	<B>Returns:</B><BR>
	<DD> strMainCode <I>(String)</I>
	*/
	public String	getMainCode()
	{
		return strMainCode;
	}

	/**
	<B>Description</B><BR>
	Returns sub error code of the exception.

	<B>Returns:</B><BR>
	<DD> strSubErrorCode <I>(String)</I>
	*/
	public String	getSubErrorCode()
	{
		return strSubErrorCode;
	}

	/**
	<B>Description</B><BR>
	Returns type of the exception.

	<B>Returns:</B><BR>
	<DD> strTypeOfError <I>(String)</I>
	*/
	public String	getTypeOfError()
	{
		return strTypeOfError;
	}

	/**
	<B>Description</B><BR>
	Returns subject of the exception.

	<B>Returns:</B><BR>
	<DD> strSubject <I>(String)</I>
	*/
	public String	getSubject()
	{
		return strSubject;
	}

	/**
	<B>Description</B><BR>
	Returns description of the exception.

	<B>Returns:</B><BR>
	<DD> strDescription <I>(String)</I>
	*/
	public String	getDescription()
	{
		return strDescription;
	}	
	/**
	<B>Description</B><BR>
	Returns Log Flag.

	<B>Returns:</B><BR>
	<DD> logFlag <I>(String)</I>
	*/
	public String	getLogFlag()
	{
		return logFlag;
	}	
}
