/*
 * Holder for a single share code string.
 */
package cn.dratavik.icard.module.share.model;

public final class ShareCodeInfo {
    public String code;
}
