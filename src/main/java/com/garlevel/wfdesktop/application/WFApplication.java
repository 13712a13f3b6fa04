/*
 * Holds one Hashtable that callers read, or replace as a whole, through the getter and setter.
 */
package com.garlevel.wfdesktop.application;

import java.util.Hashtable;

	public class WFApplication 
	{
	
		Hashtable appObject=new Hashtable();
		
		public void setAppObject(Hashtable appObject)
		{
			this.appObject=appObject;
		}
		
		public Hashtable getAppObject()
		{
		return (appObject);
		}
	}
