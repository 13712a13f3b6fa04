/*
 * Turns a single character into its percent-encoded bytes in a chosen charset, passing ASCII
 * letters and digits through.
 */
package com.garlevel.wfdesktop.util;

import java.io.UnsupportedEncodingException;

/**
 * Percent-encodes one character in the given charset; letters and digits stay as they are.
 */
public class CustomEncoder
{
    public static String encode(String sChar, String sEncoding) throws UnsupportedEncodingException
    {
        char c = sChar.charAt(0);
        if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
            return sChar;
        StringBuffer sb = new StringBuffer();
        byte[] bytes = sChar.getBytes(sEncoding);
        for(int i = 0; i < bytes.length; i++)
        {
            sb.append('%');
            // Masking after the shift strips the byte's sign: 0xC3 is -61, shifting gives -4,
            // masking gives 12, so 'C'.
            sb.append(HEX.charAt((bytes[i] >> 4) & 0xF));
            sb.append(HEX.charAt(bytes[i] & 0xF));
        }
        return sb.toString();
    }

    private static final String HEX = "0123456789ABCDEF";
}
