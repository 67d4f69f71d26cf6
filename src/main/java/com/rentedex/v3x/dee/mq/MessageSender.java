/*
 * Sends one JMS map message per call to the queue named by MQConstants.DEE_MSG_QUEUE, using a
 * connection from MQConnectionManager's pooled factory. Each call opens its own connection and
 * session and closes both before returning. The entry under the document key is serialized to
 * bytes; every other entry is copied as an object. Calls on one instance are serialized by
 * synchronized.
 */
package com.rentedex.v3x.dee.mq;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.util.SerializationUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 实现简单MQ消息自定义的发送功能
 *
 */
public class MessageSender {

    private static Log log = LogFactory.getLog(MessageSender.class);

    /**
     * 发送MQ消息
     * 
     * @param map MQ map消息集合
     * @throws JMSException
     * @throws IOException
     */
    public synchronized void sendMessage(Map<String, Object> map) throws JMSException, IOException{
        Connection connection = null;
        Session session = null;
        Queue queue = null;
        MessageProducer producer = null;
        MapMessage messagep = null;

        // Created before the try so the finally can close it; the nested finally closes it even if
        // session.close throws.
        connection = MQConnectionManager.getPooledConnectionFactory().createConnection();
        try {

        // Not transacted, so the send takes effect at once without a commit.
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);

        queue = session.createQueue(MQConstants.DEE_MSG_QUEUE);

        producer = session.createProducer(queue);

        connection.start();
        messagep = session.createMapMessage();
        String key = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
        	key = entry.getKey();
        	// The value here is cast to Document and stored as bytes, so a value of another type
        	// under this key throws ClassCastException.
        	if (key.equals(MQConstants.MESSAGE_KEY_DOCUMENT)){
        		messagep.setBytes(key, SerializationUtil.doc2bytes((Document)entry.getValue()));
        		continue;
        	}
        	// Under JMS, setObject accepts only primitive wrappers, String and byte arrays; other
        	// values throw.
        	messagep.setObject(key, entry.getValue());
        }

        producer.send(messagep); // 发送消息
        // The message has already been sent, so clearing it only empties this local object.
        messagep.clearBody();
        messagep.clearProperties();
        messagep = null;
        } finally {
            // 关闭连接
            try {
                if (session != null) {
                    session.close();
                }
            } finally {
                connection.close();
            }
        }
    }

    /**
     * 测试
     * 
     * @param args
     */
    public static void main(String[] args) throws Exception {
        // Sends two sample messages without a document, which the receiver skips.
        for (int i = 0; i < 2; i++) {
            // Each iteration uses a new sender, and each send opens a new connection.
            MessageSender sender = new MessageSender();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("MESS_NUM", "112110119");
            map.put("MESS_DEPT", "本部");
            sender.sendMessage(map);
            System.out.println("数据已经发送完毕！");
        }
    }
}
