/*
 * Chooses the IMMessage subclass for a TIMMessage from the type of its first element. Face
 * elements are shown as text, and any type not listed returns null, so callers must check the
 * result.
 */
package cn.dratavik.icard.module.live.model;

import com.tencent.TIMMessage;

public class MessageFactory {
	private MessageFactory() {
	}

	/**
	 * 由TIMMessage得到Message
	 * 
	 * @param message
	 *            TIMMessage
	 * @return Message
	 */
	public static IMMessage getMessage(TIMMessage message) {
		IMMessage imMessage = null;
		// Only element 0 decides the wrapper, so later elements of another type don't change it.
		switch (message.getElement(0).getType()) {
		case Text:
			imMessage = new TextIMMessage(message);
			break;
		case Image:
			imMessage = new ImageIMMessage(message);
			break;
		case Sound:
			imMessage = new VoiceIMMessage(message);
			break;
		case Custom:
			imMessage = new CustomIMMessage(message);
			break;
		case Face:
			imMessage = new TextIMMessage(message);
			break;
		case File:
			imMessage = new FileIMMessage(message);
			break;
		case Video:
			imMessage = new VideoIMMessage(message);
			break;

		default:
			break;
		}
		return imMessage;
	}

}
