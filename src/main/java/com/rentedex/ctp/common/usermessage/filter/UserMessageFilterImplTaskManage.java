/*
 * Decides whether a task-management message may go through a pipeline, from the user's configured
 * item set and a filter key passed as the first extra argument. A null set falls back to the
 * pipeline's own default, and "ALL" lets everything through. Otherwise start and end reminders
 * always pass, auditor and audit messages need item "4", and any other key must be in the set
 * itself.
 */
package com.rentedex.ctp.common.usermessage.filter;

import com.rentedex.apps.taskmanage.enums.TaskMessageFilterKey;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplTaskManage implements UserMessageFilter
{

  @Override
  public boolean doFilter(MessagePipeline pipeline, int messageCategory, Set<String> configItems, Object... args)
  {
    boolean doFilterMessage = true;
    if(configItems == null)
    { //未配置过消息管理，使用默认
      doFilterMessage =  pipeline.isDefaultSend();
    }
    else
    {
      if(configItems.contains("ALL"))
      { //全面发送消息
        doFilterMessage = true;
      }
      else
      { //未配置或者为空，则不发送
        if(args==null || args.length == 0)
        {
          doFilterMessage = false;
        }
        else
        {
          // String.valueOf turns a null first argument into the text "null", so that case reaches
          // the set lookup instead of throwing.
          String filterKey = String.valueOf(args[0]);
          if(TaskMessageFilterKey.RemindBeforeStart.getKeyString().equals(filterKey)
              || TaskMessageFilterKey.RemindBeforeEnd.getKeyString().equals(filterKey))
          { //只是提醒消息，直接发送
          doFilterMessage = true;
          }
          else if(TaskMessageFilterKey.CreateTask2Auditor.getKeyString().equals(filterKey)
                  || TaskMessageFilterKey.AuditMessage.getKeyString().equals(filterKey))
          { //审核类消息，按配置项 "4" 决定
            doFilterMessage = configItems.contains("4");
          }
          else
          { //在配置表中查找配置项
            doFilterMessage =  configItems.contains(filterKey);
          }
        }
      }
    }
    return doFilterMessage;
  }

  @Override
  public Integer getAppCategoryId()
  {
    return ModuleType.taskManage.getKey();
  }

}
