/*
 * Converts binary data to and from Base64 text.
 */
package com.garlevel.wfdesktop.util;

import com.garlevel.wfdesktop.exception.WFException;

import java.util.Base64;

/**
 * Base64 for binary data (form buffers, icons, stamps) carried in XML.
 */
public class EncodeImage
{
    public static byte[] decodeImageData(String sData) throws WFException
    {
        try
        {
            // The MIME decoder ignores line breaks and other characters outside the Base64
            // alphabet; trim removes surrounding whitespace.
            return Base64.getMimeDecoder().decode(sData.trim());
        }
        catch(RuntimeException e)
        {
            throw new WFException("4021", "0", "", "ERROR: binary data is not base64", "", "decodeImageData", "1");
        }
    }

    public static String encodeImageData(byte[] data)
    {
        // The basic encoder writes no line breaks.
        return Base64.getEncoder().encodeToString(data);
    }
}
