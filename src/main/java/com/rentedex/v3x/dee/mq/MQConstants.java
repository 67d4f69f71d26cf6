/*
 * Shared MQ settings: package-private credentials and an in-VM broker URL for MQConnectionManager,
 * plus public destination names and the MapMessage keys that MessageReceiver reads to rebuild a
 * document and redo a flow.
 */
package com.rentedex.v3x.dee.mq;

public class MQConstants {
    /**
     * 连接MQ通行用户名
     */
    final static String MQ_USERNAME = "EXAMPLE_DEE_MQ_USER";
    
    /**
     * 连接MQ通行密码
     */
    final static String MQ_PASSWORD = "MQ_PASSWORD_PLACEHOLDER";
    
    /**
     * 点对点消息队列
     */
    public final static String DEE_MSG_QUEUE = "DEE_MSG_QUEUE";
    
    /**
     * Topic destination name; MessageReceiver consumes from the queue above, not from this topic.
     */
    public final static String DEE_MSG_TOPIC = "DEE_MSG_TOPIC";
    
    /**
     * MQ启动地址
     */
    final static String MQ_URL = "vm://DEEBroker?marshal=false&broker.persistent=true";
    
    /**
     * 消息属性
     */
    /**消息key:序列化的文档**/
    public static final String MESSAGE_KEY_DOCUMENT = "MESSAGE_KEY_DOCUMENT";
    /**消息key:写入器名称**/
    public static final String MESSAGE_KEY_WRITERNAME = "MESSAGE_KEY_WRITERNAME";
    /**消息key:参数**/
    public static final String MESSAGE_KEY_PARAMETERS = "MESSAGE_KEY_PARAMETERS";
    /**消息key:转换任务ID**/
    public static final String MESSAGE_KEY_FLOWID = "MESSAGE_KEY_FLOWID";

}
