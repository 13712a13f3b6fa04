package com.garlevel.wfdesktop.util;

import com.garlevel.wfdesktop.exception.WFException;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 *	This <code>WFConfiguration</code> class contains static methods to get configuration information
 *	from the webdesktop.ini.
 */

public class WFConfiguration {

	/**
	 * Both files are loaded once when the class is loaded, from paths relative to the working
	 * directory.
	 */
	static Properties confProps=null;
    static Properties mimeProps=null;


	static{
			File confFile = new File("webdesktopconf/webdesktop.ini");
			confProps = new Properties();
			try{
				// A missing file leaves an empty Properties object, not null, so later lookups
				// fall back to their defaults or throw.
				if(confFile.isFile() && confFile.exists())
				{
					FileInputStream instrm = new FileInputStream(confFile);
					confProps.load(instrm);
					instrm.close();
				}
				else
					System.out.println("Error loading configuration file");
			}catch (Exception e){e.printStackTrace();}
            
            File mimeFile = new File("webdesktopconf/mimes.conf");
	        mimeProps = new Properties();
	        try {
	            if(mimeFile.isFile() && mimeFile.exists())
	            {
	            	FileInputStream fileinputstream = new FileInputStream(mimeFile);
	                mimeProps.load(fileinputstream);
	                fileinputstream.close();
	            } else
	                System.out.println("Error loading mimes file");
	        } catch(Exception exception) {
	            exception.printStackTrace();
	        }
        }

	/**
	 * retrieve the value for the key in confProps object initialized
	 * from the entries in webdesktop.ini
	 *
	 * This function receives the default value to be used as second argument
	 *
	 * @param key, defVal
	 * @return properties value
	 * @throws WFException
	 */
	public static String getConfValue(String key, String defVal) throws WFException
	{
		if(confProps==null)
			loadConfigurationFile();
		 // Unlike the one-argument form, this key is not trimmed and has no upper-case fallback.
		 return confProps.getProperty(key, defVal);
	}


	/**
	 * retrieve the value for the key in confProps object initialized
	 * from the entries in webdesktop.ini
	 *
	 * This function looks for the key given
	 *
	 * @param key
	 * @return properties value
	 * @throws WFException
	 */
	public static String getConfValue(String key) throws WFException
	{
		if(confProps==null)
			loadConfigurationFile();
		 // The trimmed key is tried first, then its upper-case form. For example " dbName" tries
		 // "dbName", then "DBNAME", and throws 4008 if neither exists.
		 String value = confProps.getProperty(key.trim());

		 if(value==null)
		 {
			 value = confProps.getProperty(key.trim().toUpperCase());
			 if(value ==null)
			 {
				 throw new WFException("4008","0","","ERROR: System config value for " + key + " not found.", "", "GetConfValue","1");
			 }
		 }
		 return value;
	}

    public static String getMimeType(String extension)
    {
        if(mimeProps == null)
        {
            System.out.println("ERROR in getMimeType : mimes.conf not Loaded");
            return "Application/unknown";
        }
        String s;
        String s1;
        int i;
        s = mimeProps.getProperty(extension);

        // An unknown extension, an empty value and the literal text null all give
        // Application/unknown.
        if(s == null || s.equalsIgnoreCase("") || s.equalsIgnoreCase("null"))
            return "Application/unknown";
        // Only the text before the first $ is the type, so "image/tiff$x" gives "image/tiff".
        if((i = s.indexOf("$")) != -1)
		{
			s1 = s.substring(0, i);
			return s1;
		}
		return s;
    }
	
	public static void loadConfigurationFile()
	{
		File confFile = new File("webdesktopconf/webdesktop.ini");
		// The properties are cleared before the load, so a failed reload leaves them empty rather
		// than keeping old values.
		confProps.clear();
		try{
			if(confFile.isFile() && confFile.exists())
			{
				FileInputStream instrm = new FileInputStream(confFile);
				confProps.load(instrm);
				instrm.close();
			}
			else
				System.out.println("Error loading configuration file");
		}catch (Exception e){e.printStackTrace();}
    }
}
