/*
 * Subclass that adds no fields; its header still comes from the RequestHeadVO constructor.
 */
package cn.dratavik.icard.net.vo;

public class RequestVO extends RequestHeadVO
{
	/**
	 * 所有发送给服务器的请求都需要包含一个头部信息
	 */
	private static final long serialVersionUID = 1405427158193494168L;
}
