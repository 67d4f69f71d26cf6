/*
 * Prints each logging event to standard output as one comma-separated line: appender date, level
 * name, message.
 */
package com.rentedex.v3x.dee.log.appender;

import com.rentedex.v3x.dee.log.Appender;
import com.rentedex.v3x.dee.log.LoggingEvent;

public class ConsoleAppender extends Appender {

	public void doAppend(LoggingEvent event){
		System.out.print(super.getDate() + ","+ event.getLevel().name()+ ","+ event.getMessage() + "\n");
	}
}
