// Stand-in for the NIPLJ imaging library's GIF encoding options.
package com.garlevel.niplj.codec.gif;

import com.garlevel.niplj.codec.EncodeParam;

public class GifEncodeParam extends EncodeParam
{
	public GifEncodeParam()
	{
		super("gif");
	}
}
