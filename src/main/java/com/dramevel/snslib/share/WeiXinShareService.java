/*
 * Implements ShareService with an empty body and adds no behavior.
 */
package com.dramevel.snslib.share;

public class WeiXinShareService implements ShareService {
}
