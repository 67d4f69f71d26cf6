/*
 * Sends organization-change notifications to a list of registered OrganizationEventListener
 * handlers, starting a new thread for each notification. Callers get the one shared instance from
 * getInstance, register handlers with addHandler, and then call the listener methods on the
 * composite itself. Each public method wraps its arguments in the matching
 * AbstractEventHandleThread subclass and starts it. That thread's run method goes through the
 * shared handler list and calls the same listener method on every handler, in registration order.
 * The work happens after the public method has returned, so a handler failure never reaches the
 * caller and is only written to the log.
 */
package com.rentedex.v3x.organization.event;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Composite模式
 */
public class OrganizationEventComposite implements OrganizationEventListener  {

    private static final Log logger = LogFactory.getLog(OrganizationEventComposite.class);
    
    /**
     * Handlers in registration order, shared by every event thread. The list is read when a thread
     * runs, not when the event is fired.
     */
    private final List<OrganizationEventListener> factoryList;

    /**
     * Private, so INSTANCE is the only composite. The list is created here, so it is never null.
     */
    private OrganizationEventComposite() {
        factoryList = new ArrayList<OrganizationEventListener>();
    }
    
    /**
     * Appends without checking for duplicates, so a handler added twice is called twice for each
     * event. A null entry makes each event log a NullPointerException for that slot while the
     * other handlers still run.
     */
    public void addHandler(OrganizationEventListener factory) {
        factoryList.add(factory);
    }

    /**
     * Appends the whole given list in its order. A null list makes addAll throw a
     * NullPointerException here, on the caller's thread.
     */
    public void addHandler(List<OrganizationEventListener> factorys) {
        factoryList.addAll(factorys);
    }
    
    /**
     * Created when the class is initialized, so getInstance always returns this same object and
     * every caller shares one handler list.
     */
    private static final OrganizationEventComposite INSTANCE = new OrganizationEventComposite();
    
    public static final OrganizationEventComposite getInstance() {
        return INSTANCE;
    }
    
    /**
     * 增加部门
     */
    public void addDepartment(Object dept) throws OrganizationEventException {
    	// Returns as soon as the thread has started. The declared OrganizationEventException is
    	// never thrown from here, because the handlers run later on the new thread. Two calls made
    	// one after the other start two threads, so handlers may see the events in either order or
    	// at the same time.
    	new AddDepartmentThread(dept).start();
    }

    /**
     * 增加单位
     * @param level 单位对象
     */
    public void addLevel(Object level) throws OrganizationEventException {
    	new AddLevelThread(level).start();
    }
    
    /**
     * 增加职务级别
     * @param dutyLevel 职务级别对象
     */
    public void addDutyLevel(Object dutyLevel) throws OrganizationEventException {
    	// Single-argument event: the object goes into parameters[0] of the new thread.
    	new AddDutyLevelThread(dutyLevel).start();
    }

    /**
     * 增加人员
     * @param member 人员
     */
    public void addMember(Object member) throws OrganizationEventException {
    	new AddMemberThread(member).start();
    }
    
    /**
     * 增加职位
     * @param post 职位
     */
    public void addPost(Object post) throws OrganizationEventException {
    	new AddPostThread(post).start();
    }
    
    /**
     * 增加部门兼职
     * @param account 兼职对象
     */
    public void addAccount(Object account) throws OrganizationEventException {
    	new AddAccountThread(account).start();
    }
    /**
     * 修改密码
     * @param oldMember 修改前的人员对象
     * @param newMember 修改后的人员对象
     */
    public void changePassword(Object oldMember, Object newMember)
            throws OrganizationEventException {
    	// Object overload. ChangePasswordThread tells this apart from the String overload only by
    	// the runtime type of newMember. A String passed here as newMember therefore reaches the
    	// handlers' changePassword(Object, String).
    	new ChangePasswordThread(oldMember, newMember).start();
    }
    
    
    
    /**
     * 更新兼职
     * @param account 兼职对象
     */
    public void updateAccount(Object account) throws OrganizationEventException {
    	// The one-argument form always reaches the handlers' one-argument updateAccount through
    	// UpdateAccountThread. The two-argument form below uses its own thread class.
    	new UpdateAccountThread(account).start();
    }
    
    
    /**
     * 更新兼职
     * @param oldAccount 修改前的兼职对象
     * @param newAccount 修改后的兼职对象
     */
    public void updateAccount(Object oldAccount,Object newAccount ) throws OrganizationEventException {
    	// Both account objects are stored in order, old at index 0 and new at index 1.
    	new UpdateAccount2Thread(oldAccount,newAccount).start();
    }
    
    /**
     * 更新部门
     * @param oldDept 修改前的部门对象
     * @param newDept 修改后的部门对象
     */
    public void updateDepartment(Object oldDept, Object newDept)
            throws OrganizationEventException {
    	new UpdateDepartmentThread(oldDept, newDept).start();
    }
    
    /**
     * 更新单位
     * @param oldLevel 修改前的单位对象
     * @param newLevel 修改后的单位对象
     */
    public void updateLevel(Object oldLevel, Object newLevel)
            throws OrganizationEventException {
    	new UpdateLevelThread(oldLevel, newLevel).start();
    }
    
    /**
     * 更新职务级别
     * @param oldLevel 修改前的职务级别对象
     * @param newLevel 修改后的职务级别对象
     */
    public void updateDutyLevel(Object oldLevel, Object newLevel)
            throws OrganizationEventException {
    	new UpdateDutyLevelThread(oldLevel, newLevel).start();
    }
    
    /**
     * 更新人员
     * @param oldMember 修改前的人员对象
     * @param newMember 修改后的人员对象
     */
    public void updateMember(Object oldMember, Object newMember)
            throws OrganizationEventException {
    	new UpdateMemberThread(oldMember, newMember).start();
    }
    
    /**
     * 更新职位
     * @param oldPost 修改前的职位对象
     * @param newPost 修改后的职位对象
     */
    public void updatePost(Object oldPost, Object newPost)
            throws OrganizationEventException {
    	new UpdatePostThread(oldPost, newPost).start();
    }
    
    /**
     * 删除部门
     * @param dept 部门
     */
    public void deleteDepartment(Object dept) throws OrganizationEventException {
    	new DeleteDepartmentThread(dept).start();
    }    
    
    /**
     * 删除单位
     * @param level 单位对象
     */
    public void deleteLevel(Object level) throws OrganizationEventException {
    	new DeleteLevelThread(level).start();
    }

    /**
     * 删除人员
     * @param memeber 人员对象
     */
    public void deleteMember(Object memeber) throws OrganizationEventException {
    	new DeleteMemberThread(memeber).start();
    }
    
    /**
     * 删除职位
     * @param post 职位
     */
    public void deletePost(Object post) throws OrganizationEventException {
    	new DeletePostThread(post).start();
    }    
    
    /**
     * 删除兼职
     * @param account 兼职对象
     */
    public void deleteAccount(Object account) throws OrganizationEventException {
    	new DeleteAccountThread(account).start();
    }    
    
    /**
     * 使部门失效/生效
     * @param oldDept 失效前部门
     * @param newDept 失效后部门
     */
    public void enableDepartment(Object oldDept, Object newDept)
            throws OrganizationEventException {
    	// Two arguments give the thread a two-element array, so handlers receive
    	// enableDepartment(oldDept, newDept).
    	new EnableDepartmentThread(oldDept, newDept).start();
    }
    
    /**
     * 使单位失效/生效
     * @param oldLevel 失效前单位
     * @param newLevel 失效后单位
     */
    public void enableLevel(Object oldLevel, Object newLevel)
            throws OrganizationEventException {
    	new EnableLevelThread(oldLevel, newLevel).start();
    }
    
    /**
     * 使人员失效/生效
     * @param oldMember 失效前人员
     * @param newMember 失效后人员
     */
    public void enableMember(Object oldMember, Object newMember)
            throws OrganizationEventException {
    	new EnableMemberThread(oldMember, newMember).start();
    }
    
    /**
     * 使职务失效/生效
     * @param oldPost 失效前职务
     * @param newPost 失效后职务
     */
    public void enablePost(Object oldPost, Object newPost)
            throws OrganizationEventException {
    	new EnablePostThread(oldPost, newPost).start();
    }    
    
    /**
     * 使部门生效
     * @param newDept 生效后部门
     */
    public void enableDepartment(Object newDept)
            throws OrganizationEventException {
    	// The single argument is wrapped into a one-element array, so handlers receive the
    	// one-argument enableDepartment, even when newDept is null.
    	new EnableDepartmentThread(newDept).start();
    }
    
    /**
     * 使单位生效
     * @param newLevel 生效后单位
     */
    public void enableLevel(Object newLevel)
            throws OrganizationEventException {
    	new EnableLevelThread(newLevel).start();
    }
    
    /**
     * 使人员生效
     * @param newMember 生效后人员
     */
    public void enableMember(Object newMember)
            throws OrganizationEventException {
    	new EnableMemberThread(newMember).start();
    }
    
    /**
     * 使职务生效
     * @param newPost 生效后职务
     */
    public void enablePost(Object newPost)
            throws OrganizationEventException {
    	new EnablePostThread(newPost).start();
    }
    
    /**
     * 修改密码
     * @param newMember  被设置密码的人员对象
     * @param oldPassword  原来的密码
     */
    public void changePassword(Object newMember, String oldPassword)
            throws OrganizationEventException {
    	// oldPassword becomes parameters[1]. A non-null value picks the String overload on the
    	// handlers. A null oldPassword fails the instanceof check, and handlers receive
    	// changePassword(Object, Object) instead.
    	new ChangePasswordThread(newMember, oldPassword).start();
    }
    
    /**
     * 移动部门
     * @param oldDept 移动前部门
     * @param newDept 移动后部门
     */
    public void moveDepartment(Object oldDept, Object newDept)
            throws OrganizationEventException {
    	new MoveDepartmentThread(oldDept, newDept).start();
    }
    
    /**
     * 新增单位时自动修复left、right、ordinal值
     * 
     * @param level 新增的单位对象
     */
    public void insertLevel(Object level) throws OrganizationEventException {
    	// Same single-argument pattern as addLevel, but it calls insertLevel on each handler.
    	new InsertLevelThread(level).start();
    }
    
    
    /**
     * 排序Member
     * @param oldMember 排序前的人员对象
     * @param newMember 排序后的人员对象
     */
    public void setMemberOrder(Object oldMember, Object newMember)
    		throws OrganizationEventException {
    	// Object overload. The thread chooses the overload by the runtime type of newMember, so a
    	// Long passed here is delivered to the handlers' long overload.
    	new SetMemberOrderThread(oldMember, newMember).start();
    }
    
    /**
     * 排序Member
     * @param newMember 排序后的人员对象
     * @param oldOrder 原来的排序号
     */
    public void setMemberOrder(Object newMember, long oldOrder)
    		throws OrganizationEventException {
    	// oldOrder is autoboxed to a Long in the parameter array, and that is how
    	// SetMemberOrderThread recognises this overload. For example, oldOrder 5 becomes Long 5,
    	// and handlers get setMemberOrder(newMember, 5L).
    	new SetMemberOrderThread(newMember, oldOrder).start();
    }
    
    /**
     * 排序Department
     * @param oldDept 排序前的部门对象
     * @param newDept 排序后的部门对象
     */
    public void setDepartmentOrder(Object oldDept, Object newDept)
    		throws OrganizationEventException {
    	new SetDepartmentOrderThread(oldDept, newDept).start();
    }	
    
    /**
     * 排序Department
     * @param newDept 排序后的部门对象
     * @param oldOrder 原来的排序号
     */
    public void setDepartmentOrder(Object newDept, long oldOrder)
    		throws OrganizationEventException {
    	// Boxed to Long in the same way as setMemberOrder, so SetDepartmentOrderThread calls the
    	// handlers' long overload.
    	new SetDepartmentOrderThread(newDept, oldOrder).start();
    }
	

	/**
	 * 在独立线程中把事件依次分发给所有监听器，单个监听器的异常只记录日志
	 */
	abstract class AbstractEventHandleThread extends Thread {
		
		/**
		 * Arguments in the order the public method received them. Subclasses read them by index,
		 * so indexes 0 and 1 must match the listener method's parameter order.
		 */
		protected Object[] parameters;
		
		/**
		 * Varargs: each public method passes its arguments one by one, so the array length equals
		 * the argument count of the overload used. The Enable threads rely on that length.
		 */
		AbstractEventHandleThread(Object ...parameters) {
			this.parameters = parameters;
		}
		
		/**
		 * Calls one listener method on one handler. run supplies each handler in turn.
		 */
		protected abstract void execute(OrganizationEventListener factory) throws OrganizationEventException;
		
		/**
		 * Runs on the new thread and visits the handlers in list order. It catches any Throwable
		 * separately for each handler, so one failure does not stop the later handlers. For
		 * example, with handlers A, B and C where B throws, A and C are still called and B's
		 * exception is logged.
		 */
		public void run() {
	        for (OrganizationEventListener factory : factoryList) {
	            try {
	                execute(factory);
	            } catch(Throwable e) {
	            	// This log entry is the only trace of a handler failure. Nothing is passed
	            	// back to the code that fired the event.
	            	logger.error(e);
	            }
	        }
	    }
	}
	
	
	/**
	 * parameters[0] is the object given to addDepartment.
	 */
	class AddDepartmentThread extends AbstractEventHandleThread {
		
		AddDepartmentThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.addDepartment(parameters[0]);
		}
	}
	
	class AddLevelThread extends AbstractEventHandleThread {
		
		AddLevelThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.addLevel(parameters[0]);
		}
	}
	
	class AddDutyLevelThread extends AbstractEventHandleThread {
		
		AddDutyLevelThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.addDutyLevel(parameters[0]);
		}
		
	}
	
	class AddMemberThread extends AbstractEventHandleThread {
		
		AddMemberThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.addMember(parameters[0]);
		}
		
	}
	
	
	class AddPostThread extends AbstractEventHandleThread {
		
		AddPostThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.addPost(parameters[0]);
		}
	}
	
	class AddAccountThread extends AbstractEventHandleThread {
		
		AddAccountThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.addAccount(parameters[0]);
		}
		
		
	}
	
	/**
	 * Old value first, new value second, matching the listener's parameter order.
	 */
	class UpdateDepartmentThread extends AbstractEventHandleThread {
		
		UpdateDepartmentThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.updateDepartment(parameters[0], parameters[1]);
		}
	}
	
	class UpdateLevelThread extends AbstractEventHandleThread {
		
		UpdateLevelThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.updateLevel(parameters[0], parameters[1]);
		}
	}
	
	class UpdateDutyLevelThread extends AbstractEventHandleThread {
		
		UpdateDutyLevelThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.updateDutyLevel(parameters[0], parameters[1]);
		}
	}
	
	
	
	class UpdateMemberThread extends AbstractEventHandleThread {
		
		UpdateMemberThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.updateMember(parameters[0], parameters[1]);
		}
	}
	
	class UpdatePostThread extends AbstractEventHandleThread {
		
		UpdatePostThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.updatePost(parameters[0], parameters[1]);
		}
	}
	
	/**
	 * Reads only parameters[0], the single account given to updateAccount(Object).
	 */
	class UpdateAccountThread extends AbstractEventHandleThread {
		
		UpdateAccountThread(Object ...parameters) {
			super(parameters);
		}
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.updateAccount(parameters[0]);
		}
		
	}
	
	
	/**
	 * Kept separate from UpdateAccountThread so the two-argument updateAccount reaches the
	 * handlers' two-argument overload.
	 */
	class UpdateAccount2Thread extends AbstractEventHandleThread {
		
		UpdateAccount2Thread(Object ...parameters) {
			super(parameters);
		}
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.updateAccount(parameters[0],parameters[1]);
		}
		
	}
	
	
	/**
	 * Delete events carry one object, read from parameters[0].
	 */
	class DeleteDepartmentThread extends AbstractEventHandleThread {
		
		DeleteDepartmentThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.deleteDepartment(parameters[0]);
		}
	}
	
	class DeleteLevelThread extends AbstractEventHandleThread {
		
		DeleteLevelThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.deleteLevel(parameters[0]);
		}
	}
	
	class DeleteMemberThread extends AbstractEventHandleThread {
		
		DeleteMemberThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.deleteMember(parameters[0]);
		}
	}
	
	class DeletePostThread extends AbstractEventHandleThread {
		
		DeletePostThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.deletePost(parameters[0]);
		}
	}
	
	class DeleteAccountThread extends AbstractEventHandleThread {
		
		DeleteAccountThread(Object ...parameters) {
			super(parameters);
		}
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			factory.deleteAccount(parameters[0]);
		}
		
	}
	
	class EnableDepartmentThread extends AbstractEventHandleThread {
		
		EnableDepartmentThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			// The array length picks the overload. One parameter comes only from
			// enableDepartment(newDept), and two come from enableDepartment(oldDept, newDept).
			if (parameters.length == 1) {
				factory.enableDepartment(parameters[0]);
			} else {
				factory.enableDepartment(parameters[0], parameters[1]);
			}
		}
		
	}
	
	class EnableLevelThread extends AbstractEventHandleThread {
		
		EnableLevelThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			// Same length rule as EnableDepartmentThread, applied to levels.
			if (parameters.length == 1) {
				factory.enableLevel(parameters[0]);
			} else {
				factory.enableLevel(parameters[0], parameters[1]);
			}
		}		
	}
	
	
	class EnableMemberThread extends AbstractEventHandleThread {
		
		EnableMemberThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			// One parameter calls enableMember(newMember). Two parameters call
			// enableMember(oldMember, newMember).
			if (parameters.length == 1) {
				factory.enableMember(parameters[0]);
			} else {
				factory.enableMember(parameters[0], parameters[1]);
			}
		}		
	}
	
	
	class EnablePostThread extends AbstractEventHandleThread {
		
		EnablePostThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			// Same length rule for posts.
			if (parameters.length == 1) {
				factory.enablePost(parameters[0]);
			} else {
				factory.enablePost(parameters[0], parameters[1]);
			}
		}
	}
	
	class ChangePasswordThread extends AbstractEventHandleThread {
		
		ChangePasswordThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			// The runtime type of the second value picks the overload. A String calls
			// changePassword(member, oldPassword). Anything else, including null, calls
			// changePassword(oldMember, newMember).
			if (parameters[1] instanceof String) {
				factory.changePassword(parameters[0], (String)parameters[1]);
			} else {
				factory.changePassword(parameters[0], parameters[1]);
			}
		}		
	}
	
	class MoveDepartmentThread extends AbstractEventHandleThread {
		
		MoveDepartmentThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			// Old department first and new department second, exactly as moveDepartment received
			// them.
			factory.moveDepartment(parameters[0], parameters[1]);
		}		
	}
	
	class InsertLevelThread extends AbstractEventHandleThread {
		
		InsertLevelThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
			// Passes the single level object to each handler's insertLevel.
			factory.insertLevel(parameters[0]);
		}		
	}
	
	class SetMemberOrderThread extends AbstractEventHandleThread {
		 
		SetMemberOrderThread(Object ...parameters) {
			super(parameters);
		}
		
		protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
		    // A Long here comes from setMemberOrder(Object, long) and is unboxed before the call.
		    // Any other second value, including null, takes the object overload.
		    if (parameters[1] instanceof Long) {
		        factory.setMemberOrder(parameters[0], ((Long)parameters[1]).longValue());
		    } else {
		        factory.setMemberOrder(parameters[0], parameters[1]);
		    }
		}		
	}
	
	class SetDepartmentOrderThread extends AbstractEventHandleThread {
         
        SetDepartmentOrderThread(Object ...parameters) {
            super(parameters);
        }
        
        protected void execute(OrganizationEventListener factory) throws OrganizationEventException {
            // Same dispatch rule as SetMemberOrderThread. For example, setDepartmentOrder(dept, 3)
            // stores Long 3, and handlers get setDepartmentOrder(dept, 3L).
            if (parameters[1] instanceof Long) {
                factory.setDepartmentOrder(parameters[0], ((Long)parameters[1]).longValue());
            } else {
                factory.setDepartmentOrder(parameters[0], parameters[1]);
            }
        }       
    }
	
}
