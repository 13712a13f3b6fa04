/*
 * Wraps a reply XML string and pulls values out of it by plain text search for the opening and
 * closing tags, without parsing. getVal, createList and insertValue search strSearchXmlString. The
 * constructor, setXmlString and insertValue keep it equal to xmlString whenever that is non-null.
 */
package com.garlevel.wfdesktop.xmlapi;

public class WFXmlResponse
{

    public WFXmlResponse(String sXml)
    {
        xmlString = null;
        xmlString = sXml;
        if(xmlString != null)
            strSearchXmlString = xmlString;
    }

    public String getXmlString()
    {
        return xmlString;
    }

    public void setXmlString(String sXml)
    {
        xmlString = sXml;
        if(xmlString != null)
            strSearchXmlString = xmlString;
    }

    public WFXmlResponse()
    {
        xmlString = null;
    }

    /**
     * Uses the first opening tag and the first closing tag. For example, "<A>x</A>" with "A" gives
     * start 0+1+2=3, end 4, result "x". A missing tag gives "". The no-argument constructor leaves
     * strSearchXmlString null, so a string must be set first.
     */
    public String getVal(String sVariable)
    {
        int iStart = 0;
        iStart = strSearchXmlString.indexOf("<" +sVariable+ ">", iStart);
        if(iStart == -1)
            return "";
        else
            return xmlString.substring(iStart + sVariable.length() + 2, strSearchXmlString.indexOf("</" +sVariable+ ">", 0));
    }

    public WFXmlList createList(String sListName, String sTagName)
    {
        int iStartIndex = 0;
        int iEndIndex = 0;
        iStartIndex = strSearchXmlString.indexOf("<" + sListName + ">");
        if(iStartIndex == -1)
            return new WFXmlList("", sTagName, 0, 0);
        // Skips past the opening tag so the list bounds cover only the text between the list's
        // opening and closing tags.
        iStartIndex += sListName.length() + 2;
        iEndIndex = strSearchXmlString.indexOf("</" + sListName + ">", iStartIndex);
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

        // Inserts before the last closing tag. For example, "<R><A>1</A></R>" with ("B","2")
        // splits at 11 into "<R><A>1</A>" and "</R>", giving "<R><A>1</A><B>2</B></R>".
        iStart = strSearchXmlString.lastIndexOf("</");
        sStartPart = xmlString.substring(0,iStart);
        sEndPart = xmlString.substring(iStart,strSearchXmlString.length());
        sInsertPart = "<" +sKey+ ">" +sVal+ "</" +sKey+ ">";
        xmlString = sStartPart+sInsertPart+sEndPart;
        strSearchXmlString = xmlString;
    }

    public String xmlString;
    private String strSearchXmlString;
}
