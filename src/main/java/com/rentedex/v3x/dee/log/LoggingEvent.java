/*
 * Holds one log call's caller name, level, message, exception and extra values, and renders them
 * as one comma-separated line.
 */
package com.rentedex.v3x.dee.log;

/**
 * 日志简单记录事件
 * 
 *
 */
public class LoggingEvent {

	private String fqcn;

	private Level  level;

	private Object message;

	private Throwable t;
	
	private Object[] newObj;

	public LoggingEvent(String fqcn, Level level, Object message, Throwable t, Object... obj) {

		this.fqcn	= fqcn;
		this.level	= level;
		this.message= message;
		this.t		= t;
		this.newObj	= obj;
		
	}
	
	/**
	 * Builds the level name and a comma, then each non-empty value plus a comma, then drops the
	 * final comma; for example INFO with message a,b, extra value 5 and no exception gives
	 * INFO,"a,b",5.
	 */
	public String toString(){
	    StringBuffer sb = new StringBuffer(100);
	    sb.append(getLevel().name()+",").append(obj2CvsString(getMessage()));
	    for (Object obj : newObj) {
	    	sb.append(obj2CvsString(obj));
		}
	    sb.append(obj2CvsString(getT()==null?"":getT().getMessage()));
	    String csvTemp = sb.toString();
	    if(csvTemp.indexOf(",")>0)
	    	return csvTemp.substring(0, csvTemp.length()-1);
	    else
	    	return csvTemp;
	}

	

	public String getFqcn() {
		return fqcn;
	}

	public void setFqcn(String fqcn) {
		this.fqcn = fqcn;
	}

	public Level getLevel() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}

	public Throwable getT() {
		return t;
	}

	public void setT(Throwable t) {
		this.t = t;
	}

	public Object[] getNewObj() {
		return newObj;
	}

    /**
     * Null or empty values yield nothing, so no empty field appears; text with a comma after its
     * first character is wrapped in double quotes.
     */
    private String obj2CvsString(Object obj){
        if (obj == null || "".equals(obj))
            return "";
        String temp = obj.toString();
        if(temp.indexOf(",")>0)
            return "\""+temp+"\",";
        else
            return temp+",";
    }
}
