package com.dramevel.snslib.share;

/**
 * Sharing to one platform; ShareServiceFactory picks the implementation by AuthPlatFrom.
 */
public interface ShareService {
}
