/*
 * Implements ShareService but declares nothing, so it carries no behavior.
 */
package com.dramevel.snslib.share;

public class SinaWeiBoShareService implements ShareService {
}
