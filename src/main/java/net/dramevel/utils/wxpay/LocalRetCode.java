/*
 * Declares four result constants, one success value and three named failure kinds.
 */
package net.dramevel.utils.wxpay;

public enum LocalRetCode {
    ERR_OK, ERR_HTTP, ERR_JSON, ERR_OTHER
}
