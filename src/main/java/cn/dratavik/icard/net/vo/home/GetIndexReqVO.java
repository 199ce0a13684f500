/*
 * Request with no fields of its own; all it sends comes from the inherited request head.
 */
package cn.dratavik.icard.net.vo.home;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class GetIndexReqVO extends RequestHeadVO {
}
