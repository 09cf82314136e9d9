package org.britenor.common.components.im.impl;

/**
 * 即时消息转义工具类 as MessageHelper names it without an import: the escape and unescape of
 * org.britenor.common.utils.IMEscapeUtil.
 */
public class IMEscapeUtil extends org.britenor.common.utils.IMEscapeUtil {
}
