/*
 * Implements ShareService with an empty body and no members of its own.
 */
package com.dramevel.snslib.share;

public class QQShareService implements ShareService {
}
