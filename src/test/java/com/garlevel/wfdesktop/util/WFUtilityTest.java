/*
 * Checks that WFUtility.encode percent-encodes UTF-8 bytes, writes a space as %20 rather than +,
 * and escapes commas, angle brackets and apostrophes.
 */
package com.garlevel.wfdesktop.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WFUtilityTest
{
    @Test
    public void encodesSpacesAndNonAsciiCharactersInTheConfiguredCharset()
    {
        assertEquals("Ann%20M%C3%BCller%2CA1", WFUtility.encode("Ann M\u00fcller,A1"));
        assertEquals("%E2%82%AC%3C%3E%27", WFUtility.encode("\u20ac<>'"));
    }
}
