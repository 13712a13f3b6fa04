/*
 * Holds one user's state for the web desktop: server address and engine, session ids, user
 * identity, volume and site, preferences and two resource bundles. Pages fetch it from session
 * scope under the name wfsession and create it with Beans.instantiate when it is absent. They read
 * the bundles back to render text, and when the bundles are null they rebuild them from the
 * request's Locale and store them here. Apart from the constant window and folder getters, every
 * value is only what a caller last set, so anything read before being set is null, 0 or false.
 */
package com.garlevel.wfdesktop.session;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * The per-user session bean, kept in the HTTP session as "wfsession".
 * Filled at login and registration; read by every page and servlet.
 */
public class WFSession implements Serializable
{
    /**
     * Beans.instantiate in the pages needs this public no-argument constructor; every field starts
     * null, 0 or false.
     */
    public WFSession()
    {
    }

    /**
     * The general text bundle; a page that finds it null loads the wdgen bundle for the request
     * locale and sets it here, so the lookup happens once per session.
     */
    public ResourceBundle getRSB() { return genRSB; }
    public void setRSB(ResourceBundle rsb) { genRSB = rsb; }
    /**
     * Same cycle for the wderrorCodes bundle, which is loaded and set alongside the general one.
     */
    public ResourceBundle getErrRSB() { return errRSB; }
    public void setErrRSB(ResourceBundle rsb) { errRSB = rsb; }

    public String getJtsIp() { return jtsIp; }
    public void setJtsIp(String ip) { jtsIp = ip; }
    public int getJtsPort() { return jtsPort; }
    public void setJtsPort(int port) { jtsPort = port; }
    public String getEngineName() { return engineName; }
    public void setEngineName(String name) { engineName = name; }
    public String getCabType() { return cabType; }
    public void setCabType(String type) { cabType = type; }
    public int getDebugValue() { return debugValue; }
    public void setDebugValue(int value) { debugValue = value; }

    public String getSessionId() { return sessionId; }
    public void setSessionId(String id) { sessionId = id; }
    public String getDMSSessionId() { return dmsSessionId; }
    public void setDMSSessionId(String id) { dmsSessionId = id; }

    public String getUserName() { return userName; }
    public void setUserName(String name) { userName = name; }
    /**
     * changepassword.jsp overwrites this only after the server accepts a new password.
     */
    public String getUserPassword() { return userPassword; }
    public void setUserPassword(String password) { userPassword = password; }
    /**
     * Passed to the change-password call as text through String.valueOf.
     */
    public int getUserIndex() { return userIndex; }
    public void setUserIndex(int index) { userIndex = index; }
    public String getUserFamilyName() { return userFamilyName; }
    public void setUserFamilyName(String name) { userFamilyName = name; }
    public String getPersonalName() { return personalName; }
    public void setPersonalName(String name) { personalName = name; }

    public String getVolumeId() { return volumeId; }
    public void setVolumeId(String id) { volumeId = id; }
    public void setVolumeName(String name) { volumeName = name; }
    public int getSiteId() { return siteId; }
    public void setSiteId(int id) { siteId = id; }
    public void setSiteName(String name) { siteName = name; }

    public WFPreferences getPrefObject() { return prefObject; }
    public void setPrefObject(WFPreferences pref) { prefObject = pref; }
    public String getQueryPref() { return queryPref; }
    public void setQueryPref(String pref) { queryPref = pref; }
    public String getFilterPref() { return filterPref; }
    public void setFilterPref(String pref) { filterPref = pref; }
    public String getNotifyByEmail() { return notifyByEmail; }
    public void setNotifyByEmail(String notify) { notifyByEmail = notify; }

    public boolean getcalleePage() { return calleePage; }
    public void setCalleePage(boolean callee) { calleePage = callee; }
    public boolean getLoggedIn() { return loggedIn; }
    public void setLoggedIn(boolean logged) { loggedIn = logged; }

    public Hashtable getdocPrefTable() { return docPrefTable; }
    public void setDocPrefTable(Hashtable table) { docPrefTable = table; }
    public Hashtable getWinPrefTable() { return winPrefTable; }
    public void setWinPrefTable(Hashtable table) { winPrefTable = table; }

    /** Root of the cabinet's folder tree. */
    public String getStartFolderId() { return "0"; }

    /** Default geometry of the workitem window. */
    public String getWinWidth() { return "800"; }
    /**
     * Fixed values returned as strings for direct printing into markup; nothing set on the session
     * changes them.
     */
    public String getWinHeight() { return "600"; }
    public String getWinLeft() { return "304"; }
    public String getWinRight() { return "456"; }

    /**
     * Transient, so a serialized session comes back with both bundles null and the next page
     * reloads them.
     */
    private transient ResourceBundle genRSB;
    private transient ResourceBundle errRSB;
    private String jtsIp;
    private int jtsPort;
    private String engineName;
    private String cabType;
    private int debugValue;
    private String sessionId;
    private String dmsSessionId;
    private String userName;
    private String userPassword;
    private int userIndex;
    private String userFamilyName;
    private String personalName;
    private String volumeId;
    private String volumeName;
    private int siteId;
    private String siteName;
    private WFPreferences prefObject;
    private String queryPref;
    private String filterPref;
    private String notifyByEmail;
    private boolean calleePage;
    private boolean loggedIn;
    private Hashtable docPrefTable;
    private Hashtable winPrefTable;
}
