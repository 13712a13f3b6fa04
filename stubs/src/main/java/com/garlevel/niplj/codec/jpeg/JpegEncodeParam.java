// Stand-in for the NIPLJ imaging library's JPEG encoding options.
package com.garlevel.niplj.codec.jpeg;

import com.garlevel.niplj.codec.EncodeParam;

public class JpegEncodeParam extends EncodeParam
{
	public JpegEncodeParam()
	{
		super("jpeg");
	}
}
