/*
 * Replacement for ReturnExceptionMsgUtil of the com.ai.abc utility library, which is not published
 * to any registry reachable here: written from DomainController's calls, it does the real work.
 */
package com.ai.abc.util;

import javax.servlet.http.HttpServletResponse;

public class ReturnExceptionMsgUtil {
    /** Marks the response as failed (500) and returns the failure's message, the cause's where there is one. */
    public static String getExceptionMsg(HttpServletResponse response, Exception e) {
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        return null != e.getCause() ? e.getCause().getMessage() : e.getMessage();
    }
}
