package com.dramevel.snslib.util;

/**
 * What a share carries.
 */
public enum ShareType {
    TEXT,
    IMAGE,
    WEBPAGE
}
