/*
 * Walks the repeated elements of one list inside an XML string by plain text search, without
 * parsing. The constructor fixes the search window and moves to the first item. skip moves the
 * cursor, and hasMoreElements reports whether it stands on an item. getVal, getCurrentXml and
 * createList read only inside the current item.
 */
package com.garlevel.wfdesktop.xmlapi;

/**
 * A cursor over the repeated items of a list inside an XML reply: the items are the
 * successive <tag>...</tag> elements between start and end. A new list stands on its
 * first item; the cursor walks forward or, with false, backward from the last item.
 */
public class WFXmlList
{
    public WFXmlList()
    {
        this("", "", 0, 0);
    }

    public WFXmlList(String sXml, String sTagName, int iStart, int iEnd)
    {
        xmlString = sXml == null ? "" : sXml;
        startTag = "<" + sTagName + ">";
        endTag = "</" + sTagName + ">";
        listStart = iStart;
        // An end before the start collapses the window to empty; createList relies on this when
        // the closing list tag is missing and indexOf returns -1.
        listEnd = (iEnd < iStart) ? iStart : iEnd;
        reInitialize(true);
    }

    public void reInitialize()
    {
        reInitialize(true);
    }

    public void reInitialize(boolean bForward)
    {
        if(bForward)
            moveTo(xmlString.indexOf(startTag, listStart));
        else
            moveTo(xmlString.lastIndexOf(startTag, listEnd - 1));
    }

    public boolean hasMoreElements()
    {
        return itemStart != -1;
    }

    public boolean hasMoreElements(boolean bForward)
    {
        // The direction is not used; the answer depends only on the current item.
        return hasMoreElements();
    }

    public void skip()
    {
        skip(true);
    }

    public void skip(boolean bForward)
    {
        if(itemStart == -1)
            return;
        if(bForward)
            moveTo(xmlString.indexOf(startTag, itemEnd));
        else
            moveTo(itemStart == 0 ? -1 : xmlString.lastIndexOf(startTag, itemStart - 1));
    }

    public String getVal(String sTag)
    {
        if(itemStart == -1)
            return "";
        int iStart = xmlString.indexOf("<" + sTag + ">", itemStart);
        // The opening tag must start inside the current item, but the closing tag is searched from
        // there without that limit. For the item <i><n>ab</n></i>, getVal("n") returns ab.
        if(iStart == -1 || iStart >= itemEnd)
            return "";
        iStart += sTag.length() + 2;
        int iEnd = xmlString.indexOf("</" + sTag + ">", iStart);
        return iEnd == -1 ? "" : xmlString.substring(iStart, iEnd);
    }

    public String getCurrentXml()
    {
        return itemStart == -1 ? "" : xmlString.substring(itemStart, itemEnd);
    }

    public WFXmlList createList(String sListName, String sTagName)
    {
        int iStart = itemStart == -1 ? -1 : xmlString.indexOf("<" + sListName + ">", itemStart);
        if(iStart == -1 || iStart >= itemEnd)
            return new WFXmlList("", sTagName, 0, 0);
        iStart += sListName.length() + 2;
        return new WFXmlList(xmlString, sTagName, iStart, xmlString.indexOf("</" + sListName + ">", iStart));
    }

    private void moveTo(int iStart)
    {
        itemStart = -1;
        itemEnd = -1;
        // Only starts inside [listStart, listEnd) count; the item runs to the first closing tag
        // after its start, which may lie past listEnd.
        if(iStart < listStart || iStart >= listEnd)
            return;
        int iEnd = xmlString.indexOf(endTag, iStart);
        if(iEnd == -1)
            return;
        itemStart = iStart;
        itemEnd = iEnd + endTag.length();
    }

    private String xmlString;
    private String startTag;
    private String endTag;
    private int listStart;
    private int listEnd;
    private int itemStart;
    private int itemEnd;
}
