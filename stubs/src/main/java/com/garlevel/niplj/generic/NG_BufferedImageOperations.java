// Stand-in for the NIPLJ imaging library's pixel buffer with operations; the project only
// uses what it inherits from NG_BufferedImage.
package com.garlevel.niplj.generic;

public class NG_BufferedImageOperations extends NG_BufferedImage
{
}
