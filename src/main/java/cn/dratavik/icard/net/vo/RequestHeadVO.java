/*
 * Base of the request bodies, holding the HeaderVO that each request carries.
 */
package cn.dratavik.icard.net.vo;

import cn.dratavik.icard.util.AppContextHolder;

import java.io.Serializable;

public class RequestHeadVO implements Serializable
{
	/**
	 * 所有发送给服务器的请求都需要包含一个头部信息
	 */
	private static final long serialVersionUID = 124591867622197016L;

	HeaderVO header;
	
	/**
	 * Each new instance, including every subclass built through super(), gets a fresh header from
	 * AppContextHolder.createHeader().
	 */
	public RequestHeadVO(){
		header = AppContextHolder.createHeader();
	}

	public HeaderVO getHeader()
	{
		return header;
	}

	public void setHeader(HeaderVO header)
	{
		this.header = header;
	}
	
	

}
