/*
 * STAND-IN for the maker's sign-in service, which can't be had: for @CheckTicket methods, finds the
 * account of the "ticket" request header in the account stand-in's data file and builds the AsBean.
 * No ticket, or an unknown one, answers 401.
 */
package com.ralvalor.cssp.as.ticket;

import com.ralvalor.cssp.as.ticket.annotation.CheckTicket;
import com.ralvalor.cssp.ums.service.AccountServer;
import com.ralvalor.platform.common.lite.kit.prop.PropKit;

import java.util.UUID;

import org.springframework.core.MethodParameter;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.server.ResponseStatusException;

public class TicketArgumentResolver implements HandlerMethodArgumentResolver {

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		return parameter.getParameterType() == AsBean.class && parameter.hasMethodAnnotation(CheckTicket.class);
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
		String ticket = webRequest.getHeader("ticket");
		String account = ticket == null ? null : AccountServer.accountOfTicket(ticket);
		if (account == null) {
			throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "no valid ticket");
		}
		String hostId = PropKit.use("system.properties").get("hostId", "friend-api");
		return new AsBean(hostId, UUID.randomUUID().toString(), account);
	}
}
