/*
 * STAND-IN for the maker's sign-in library, which can't be had: marks the methods whose caller must
 * show a ticket.
 */
package com.ralvalor.cssp.as.ticket.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CheckTicket {
}
