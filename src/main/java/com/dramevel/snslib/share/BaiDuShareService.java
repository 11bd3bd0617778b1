/*
 * Implements ShareService but declares no members, so it adds no behavior.
 */
package com.dramevel.snslib.share;

public class BaiDuShareService implements ShareService {
}
