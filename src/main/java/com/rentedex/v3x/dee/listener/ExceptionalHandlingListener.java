/*
 * On an ErrorEvent, packs the failing document, the flow name and the ERRORTASKNAME context
 * attribute into a map and sends it with a new MessageSender. Send failures are logged and not
 * rethrown, so error handling never raises a second exception to the event caller.
 */
package com.rentedex.v3x.dee.listener;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.context.Flow;
import com.rentedex.v3x.dee.event.ErrorEvent;
import com.rentedex.v3x.dee.event.ListenEvent;
import com.rentedex.v3x.dee.mq.MessageSender;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 出错时发送错误消息   <br>
 */

public class ExceptionalHandlingListener {

	private static Log log = LogFactory
			.getLog(ExceptionalHandlingListener.class);

	@ListenEvent(event = ErrorEvent.class)
	public void sendMessage(ErrorEvent event){
		//send message

		Document document =  event.getDocument();

		Map<String,Object> msgMap = new HashMap<String,Object>();
		msgMap.put("MESSAGE_KEY_DOCUMENT",document);
		// Requires the event source to be a Flow; any other source fails with a ClassCastException
		// before sending.
		msgMap.put("MESSAGE_KEY_FLOWID",((Flow)event.getSource()).getName());
		// Relies on the document being non-null, since its context supplies the name of the task
		// that failed.
		msgMap.put("MESSAGE_KEY_WRITERNAME",document.getContext().getAttribute("ERRORTASKNAME"));

		MessageSender sender = new MessageSender();

		try {
			sender.sendMessage(msgMap);
		} catch (Exception e) {
			log.error(e);
		}
	}

}
