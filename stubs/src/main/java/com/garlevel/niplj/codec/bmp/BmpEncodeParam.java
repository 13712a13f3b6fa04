// Stand-in for the NIPLJ imaging library's BMP encoding options.
package com.garlevel.niplj.codec.bmp;

import com.garlevel.niplj.codec.EncodeParam;

public class BmpEncodeParam extends EncodeParam
{
	public BmpEncodeParam()
	{
		super("bmp");
	}
}
