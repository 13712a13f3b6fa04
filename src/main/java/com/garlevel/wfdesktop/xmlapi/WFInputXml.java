/*
 * Builds request XML by appending fragments to a StringBuffer in call order. Nothing checks
 * nesting, so a caller must open with appendStartCallName, match each appendTagStart with
 * appendTagEnd, and close with appendEndCallName. toString returns the text built so far, and
 * setXml replaces it. generateXmlList is a separate static helper that builds repeated elements
 * from delimited lists.
 */
package com.garlevel.wfdesktop.xmlapi;

import com.garlevel.wfdesktop.exception.WFException;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class WFInputXml {
    StringBuffer inputXml = new StringBuffer();

    /**
     * For ("WMConnect", "Input") this appends <?xml
     * version="1.0"?><WMConnect_Input><Option>WMConnect</Option>; the root element name is
     * optionName and iden joined by an underscore.
     */
    public void appendStartCallName(String optionName, String iden) {
        this.inputXml.append(new StringBuffer().append("<?xml version=\"1.0\"?>").append("<").append(optionName).append("_").append(iden).append(">").append("<Option>").append(optionName).append("</Option>").toString());
    }

    public void appendEndCallName(String optionName, String iden) {
        this.inputXml.append(new StringBuffer().append("</").append(optionName).append("_").append(iden).append(">").toString());
    }

    /**
     * A null value appends nothing, not even an empty element, while an empty string gives
     * <Tag></Tag>.
     */
    public void appendTagAndValue(String tagName, String tagValue) {
        if (tagValue != null) {
            this.inputXml.append(new StringBuffer().append("<").append(tagName).append(">").append(tagValue).append("</").append(tagName).append(">").toString());
        }
    }

    /**
     * Appends a prebuilt fragment as it stands; null is ignored.
     */
    public void appendTagAndValue(String xml) {
        if (xml != null) {
            this.inputXml.append(xml);
        }
    }

    public void appendTagStart(String tagName) {
        this.inputXml.append(new StringBuffer().append("<").append(tagName).append(">").toString());
    }

    public void appendTagEnd(String tagName) {
        this.inputXml.append(new StringBuffer().append("</").append(tagName).append(">").toString());
    }

    /**
     * Discards everything appended so far.
     */
    public void setXml(String xml) {
        this.inputXml = new StringBuffer(xml);
    }

    public String toString() {
        return this.inputXml.toString();
    }

    /**
     * Splits column names by SEPERATOR1, splits the value list into records by SEPERATOR1 and each
     * record into fields by SEPERATOR2, then pairs the i-th field with the i-th column. With ","
     * and ";", columns "A,B", values "1;2,3;4" and tag R give
     * <R><A>1</A><B>2</B></R><R><A>3</A><B>4</B></R>. StringTokenizer skips empty tokens, so a
     * blank field shifts later ones left, and more fields than columns throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String generateXmlList(String sTagName, String sColList, String sValList, ResourceBundle bundle) throws WFException {
        String xml = "";
        int j = 0;
        String SEPERATOR1 = bundle.getString("SEPERATOR1");
        String SEPERATOR2 = bundle.getString("SEPERATOR2");
        StringTokenizer columnNames = new StringTokenizer(sColList, SEPERATOR1);
        String[] cols = new String[columnNames.countTokens()];
        int i = 0;
        while (columnNames.hasMoreTokens()) {
            cols[i++] = columnNames.nextToken();
        }
        StringTokenizer values = new StringTokenizer(sValList, SEPERATOR1);
        while (values.hasMoreTokens()) {
            String valBuff = values.nextToken();
            StringTokenizer value = new StringTokenizer(valBuff, SEPERATOR2);
            j = 0;
            xml = new StringBuffer().append(xml).append("<").append(sTagName).append(">").toString();
            while (value.hasMoreTokens()) {
                xml = new StringBuffer().append(xml).append("<").append(cols[j]).append(">").append(value.nextToken()).append("</").append(cols[j]).append(">").toString();
                ++j;
            }
            xml = new StringBuffer().append(xml).append("</").append(sTagName).append(">").toString();
        } 
        return xml;
    } 
}
