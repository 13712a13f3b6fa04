// Stand-in for the NIPLJ imaging library's decoding options: which page to decode.
package com.garlevel.niplj.codec;

public class DecodeParam
{
	private int page;

	// page: 1-based; 0 means the first page.
	public DecodeParam(int page)
	{
		this.page = page;
	}

	// The second option is accepted and not used.
	public DecodeParam(int page, int option)
	{
		this(page);
	}

	// 0-based image index for javax.imageio.
	public int getImageIndex()
	{
		return Math.max(page, 1) - 1;
	}
}
