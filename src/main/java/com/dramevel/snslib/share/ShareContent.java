package com.dramevel.snslib.share;

import com.dramevel.snslib.util.ShareType;

/**
 * What is shared, by its kind; platform-specific contents extend it.
 */
public class ShareContent {

    private ShareType shareType;

    public ShareContent(ShareType shareType) {
        this.shareType = shareType;
    }
}
