/*
 * Cache value for one extension point, stored as a single-field hash.
 */
package com.ai.bmg.common.extension.bean;

/**
 * 缓存中的定制点
 */
public class SimpleExtensionPointBean {
    private String extensionCode;

    public String getExtensionCode() { return extensionCode; }
    public void setExtensionCode(String extensionCode) { this.extensionCode = extensionCode; }
}
