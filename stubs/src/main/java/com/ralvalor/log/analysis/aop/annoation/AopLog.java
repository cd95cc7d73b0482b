/*
 * STAND-IN for the maker's log-analysis library, which can't be had: marks a logged method.
 */
package com.ralvalor.log.analysis.aop.annoation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AopLog {

	/** How many of the method's arguments the log hides. */
	int hideArgs() default 0;
}
