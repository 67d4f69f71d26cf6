/*
 * Delivers notifications over JGroups. init loads a channel from a protocol-named XML resource,
 * attaches a receiver and joins the cluster group; sendCNotification then sends a CNotification to
 * every member. Messages from other nodes are dispatched by type through the inherited handler
 * registry. init must run before send, receive or getLocalAddress, since each of them uses the
 * channel it sets.
 */
package com.rentedex.v3x.cluster.adapter.jgroups;

import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgroups.ChannelClosedException;
import org.jgroups.ChannelException;
import org.jgroups.ChannelNotConnectedException;
import org.jgroups.ExtendedReceiverAdapter;
import org.jgroups.JChannel;
import org.jgroups.Message;

class CNotificationServiceImpl extends AbstractCNotificationService {
    private static final Log logger = LogFactory.getLog(CNotificationServiceImpl.class);

    public JChannel jgroupsChannel=null;
    
    public void init(String protocol) {
        // For protocol tcp this resolves META-INF/cluster/tcp2.xml on the class path.
        URL url=getClass().getClassLoader().getResource("META-INF/cluster/"+protocol+"2.xml");
        jgroupsChannel=JChannelLoader.getJChannel(url);
        ReceiveCallback recvCallback=new ReceiveCallback();
        if(jgroupsChannel==null)
        {
            logger.error("channel is null:"+url);
            return;
        }
        jgroupsChannel.setReceiver(recvCallback);
        try {
            jgroupsChannel.connect(JChannelLoader.getClusterName());
        } catch (ChannelException e) {
            logger.error(e);
        }
    }

    public void sendCNotification(CNotification notification) {
        try {
            // A null destination sends to all group members; not-connected and closed-channel
            // failures are logged, not thrown to the caller.
            this.jgroupsChannel.send(null, null, notification);
        } catch (ChannelNotConnectedException e) {
            logger.error("", e);
        } catch (ChannelClosedException e) {
            logger.error("", e);
        }
    }
    
    private class ReceiveCallback extends ExtendedReceiverAdapter{
        public void receive(Message msg) {
            // A group send is also delivered back to its sender, so the node skips its own
            // messages here.
            if(jgroupsChannel.getLocalAddress().equals(msg.getSrc()))
            {
                return;
            }
            logger.debug("receive message from remote "+msg.getSrc());
            if(logger.isDebugEnabled())
            {
                logger.debug("receive message "+msg.getObject());
            }

            CNotification notification=(CNotification)msg.getObject();
            ICNotificationHandler handler=getHandler(notification.getType());
            if(handler!=null)
            {
                if(logger.isDebugEnabled())
                {
                    logger.debug("handle notification:" + notification.getType() + " " + handler);
                }
                handler.handler(notification);
            }
            else
            {
                logger.warn("没有注册Handler:" + notification.getType());
            }
        }
    }

    public String getLocalAddress() {
        return jgroupsChannel.getAddressAsString();
    }
}
