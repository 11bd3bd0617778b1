package com.dramevel.snslib.share;

/**
 * Where a WeChat share goes: a chat (SESSION) or the moments timeline (TIMELINE).
 */
public enum WeiXinShareType {
    SESSION,
    TIMELINE
}
