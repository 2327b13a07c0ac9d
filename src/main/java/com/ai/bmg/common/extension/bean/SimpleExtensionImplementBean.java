/*
 * Cache value for one identity and extension pair; LoadBmgMetaData converts its two properties to
 * the hash fields businessIdentityCode and extensionCode, and back.
 */
package com.ai.bmg.common.extension.bean;

/**
 * 缓存中业务身份对定制点的实现
 */
public class SimpleExtensionImplementBean {
    private String businessIdentityCode;
    private String extensionCode;

    public String getBusinessIdentityCode() { return businessIdentityCode; }
    public void setBusinessIdentityCode(String businessIdentityCode) { this.businessIdentityCode = businessIdentityCode; }
    public String getExtensionCode() { return extensionCode; }
    public void setExtensionCode(String extensionCode) { this.extensionCode = extensionCode; }
}
