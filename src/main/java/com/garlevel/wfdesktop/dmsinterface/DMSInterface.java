/*
 * Declares the document-server operations an implementation must provide. Every method takes only
 * a server address string and the caller's HTTP session, so any further input an operation needs
 * has to travel in that session. Each result comes back as a String except from getDocument, which
 * returns raw bytes and is the only member declaring a checked exception.
 */
package com.garlevel.wfdesktop.dmsinterface;

import com.garlevel.wfdesktop.exception.WFException;

import javax.servlet.http.HttpSession;

/**
 * Each method here is abstract, so adding or renaming one breaks every implementing class until
 * that class is updated to match.
 */
public interface DMSInterface
{
	/**
	 * Names mix leading capitals and lowercase as they stand; implementations must match each
	 * spelling exactly, since Java names are case sensitive.
	 */
	public String SearchDocument(String serverIP,HttpSession session);
	public String AddGlobalIndex(String serverIP,HttpSession session);
	public String Login(String serverIP,HttpSession session);
	public String DeleteFolder(String serverIP,HttpSession session);
	public String MoveFolder(String serverIP,HttpSession session);
	/**
	 * Callers must catch or declare WFException here; every other method can report failure only
	 * through its returned String or an unchecked exception.
	 */
	public byte[] getDocument(String serverIP,HttpSession session) throws WFException;
	public String getAnnotations(String serverIP,HttpSession session);
	public String setAnnotations(String serverIP,HttpSession session);
	public String addDocument(String serverIP,HttpSession session);
	public String AssociateDocumentWithIndex(String serverIP,HttpSession session);
	public String getFolderList(String serverIP,HttpSession session);
	public String getAncestorList(String serverIP,HttpSession session);
	public String getDocumentList(String serverIP,HttpSession session);
	public String getDocumentProperty(String serverIP,HttpSession session);
	public String copyDocument(String serverIP,HttpSession session);
	public String changeDocumentProperty(String serverIP,HttpSession session);
	public String getFolderProperty(String serverIP,HttpSession session);
	public String getDataDefIdForName(String serverIP,HttpSession session);
	public String AddFolder(String serverIP,HttpSession session);
	public String getDataDefProperty(String serverIP,HttpSession session);
	public String changeFolderProperty(String serverIP,HttpSession session);
	public String addDocumentToImageServer(String serverIP,HttpSession session);
	public String getDataDefList(String serverIP,HttpSession session);
	public String getGlobalIndexList(String serverIP,HttpSession session);
	public String getPickList(String serverIP,HttpSession session);
	public String getKeywordList(String serverIP,HttpSession session);
	public String getUserList(String serverIP,HttpSession session);
	public String getGroupList(String serverIP,HttpSession session);
	public String SearchFolder(String serverIP,HttpSession session);
	public String CheckInCheckOutExt(String serverIP,HttpSession session);
	public String checkInNewVersion(String serverIP,HttpSession session);
	public String GetVersionList(String serverIP,HttpSession session);
	public String ProcessLocks(String serverIP,HttpSession session);
	public String SetAsLatestVersion(String serverIP,HttpSession session);
	public String CreateDocumentVersion(String serverIP,HttpSession session);
	public String ModifyDocumentVersion(String serverIP,HttpSession session);
	public String DeleteDocumentVersion(String serverIP,HttpSession session);
	public String GetServerDateTime(String serverIP,HttpSession session);
	public String ChangeUserProperty(String serverIP,HttpSession session);
	public String GetUserProperty(String serverIP,HttpSession session);
	public String DeleteDocumentFromImageServer(String serverIP,HttpSession session);
	public String getSetDocPageBinData(String serverIP,HttpSession session);
	/**
	 * Declared apart from getDocumentProperty above with the same parameters and return type, so
	 * an implementation must supply both, and only the name tells them apart.
	 */
	public String getGetDocumentProperty(String serverIP,HttpSession session);
	public String getGetDocPageBinData(String serverIP,HttpSession session);
	public String getGetAnnotationGroupProperty(String serverIP,HttpSession session);
}
