package com.garlevel.wfdesktop.xmlapi;

public class WFXmlResponse
{

    public WFXmlResponse(String sXml)
    {
        xmlString = null;
        xmlString = sXml;
        if(xmlString != null)
            strUpperCaseXmlString = xmlString;
    }

    public String getXmlString()
    {
        return xmlString;
    }

    public void setXmlString(String sXml)
    {
        xmlString = sXml;
        if(xmlString != null)
            strUpperCaseXmlString = xmlString;
    }

    public WFXmlResponse()
    {
        xmlString = null;
    }

    public String getVal(String sVariable)
    {
        int iStart = 0;
        iStart = strUpperCaseXmlString.indexOf("<" +sVariable+ ">", iStart);
        if(iStart == -1)
            return "";
        else
            return xmlString.substring(iStart + sVariable.length() + 2, strUpperCaseXmlString.indexOf("</" +sVariable+ ">", 0));
    }

    public WFXmlList createList(String sListName, String sTagName)
    {
        int iStartIndex = 0;
        int iEndIndex = 0;
        iStartIndex = strUpperCaseXmlString.indexOf("<" + sListName + ">");
        if(iStartIndex == -1)
            return new WFXmlList("", sTagName, 0, 0);
        iStartIndex += sListName.length() + 2;
        iEndIndex = strUpperCaseXmlString.indexOf("</" + sListName + ">", iStartIndex);
        return new WFXmlList(xmlString, sTagName, iStartIndex, iEndIndex);
    }

    public String toString()
    {
        return xmlString;
    }

    public void insertValue(String sKey,String sVal)
    {
        String sStartPart = null;
        String sEndPart = null;
        String sInsertPart = null;
        int iStart=0;

        iStart = strUpperCaseXmlString.lastIndexOf("</");
        sStartPart = xmlString.substring(0,iStart);
        sEndPart = xmlString.substring(iStart,strUpperCaseXmlString.length());
        sInsertPart = "<" +sKey+ ">" +sVal+ "</" +sKey+ ">";
        xmlString = sStartPart+sInsertPart+sEndPart;
        strUpperCaseXmlString = xmlString;
    }

    public String xmlString;
    private String strUpperCaseXmlString;
}
