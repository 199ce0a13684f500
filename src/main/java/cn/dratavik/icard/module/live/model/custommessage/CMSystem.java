package cn.dratavik.icard.module.live.model.custommessage;

/**
 * 系统消息
 */
public class CMSystem extends CMMessage {
}
