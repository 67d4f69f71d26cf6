/*
 * Consumes queued redo requests: receive registers a listener on DEE_MSG_QUEUE in a transacted
 * session. Each MapMessage carries a serialized document, a flow ID and a writer name; the
 * listener deserializes the document, looks the flow up in the engine controller and calls redo
 * with the document's context parameters and the parsed engine configuration. A successful redo
 * commits, acknowledging the message.
 */
package com.rentedex.v3x.dee.mq;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.config.EngineConfig;
import com.rentedex.v3x.dee.context.EngineController;
import com.rentedex.v3x.dee.context.Flow;
import com.rentedex.v3x.dee.util.SerializationUtil;

import javax.jms.Connection;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageReceiver {
	
	private static Log log = LogFactory.getLog(MessageReceiver.class);
	
	/**
	 * Each call opens another pooled connection and consumer; they stay open because the listener
	 * only receives while the connection runs. Setup errors, including a null pooled factory, are
	 * only logged.
	 */
	public synchronized void receive() {
		
		Connection connection = null;
		Queue queue  = null;
		MessageConsumer consumer = null;
    	
    	try {
    		connection = MQConnectionManager.getPooledConnectionFactory().createConnection();
			// In a transacted session the acknowledge mode is ignored; commit or rollback in the
			// listener decides each message's fate.
			Session session = connection.createSession(true, 
					Session.AUTO_ACKNOWLEDGE);
			queue  = session.createQueue(MQConstants.DEE_MSG_QUEUE);
	       	consumer = session.createConsumer(queue);
	       	consumer.setMessageListener(new ExceptionMessageListener(session)); // 设置消息监听类
	       	// Delivery begins only here, after the listener is in place.
	       	connection.start();
    	} catch(Exception e) {
    		log.error("处理消息失败：" + e);
    	}
    }
	
	private class ExceptionMessageListener implements MessageListener {
		
	    private Session session;
		
		public ExceptionMessageListener(Session session) {
            this.session = session;
        }

		public void onMessage(Message message) {
			
			MapMessage msg = (MapMessage)message;
			
			try {
				// A message without a serialized document is skipped and its transaction rolled back.
				if (null == msg || null == msg.getBytes(MQConstants.MESSAGE_KEY_DOCUMENT)){
					session.rollback();
					return;
				}
				
				Document doc = SerializationUtil.byte2doc(msg.getBytes(MQConstants.MESSAGE_KEY_DOCUMENT));
				String flowId = msg.getString(MQConstants.MESSAGE_KEY_FLOWID);
            	String writerName = msg.getString(MQConstants.MESSAGE_KEY_WRITERNAME);
            	
            	Flow flow = (Flow) EngineController.getInstance(null).lookup(flowId);
            	try {
            		if (flow == null){
            			throw new TransformException("转换任务:"+flowId+"不存在！");
            		}
					flow.redo(doc,writerName, doc.getContext().getParameters(), EngineConfig.getInstance().parse(), null);
				} catch (Throwable e) {
					// Wrapping every Throwable from the lookup check and redo sends it to the
					// outer handler, which logs it and rolls back.
					throw new TransformException(e);
				}
				// Reached only when redo succeeds. On any failure the exception is logged and the
				// transaction is rolled back.
				session.commit();
				
              } catch (Exception e) {
            	  log.error("接收消息异常：" + e.getMessage());
            	  try {
            		  session.rollback();
            	  } catch (Exception re) {
            		  log.error("接收消息异常：" + re.getMessage());
            	  }
              }
		}
	}
}
