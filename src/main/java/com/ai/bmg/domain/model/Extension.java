/*
 * Leaf of the tree: an extension point with a code, the id of its owning service and a creation
 * time. Status and creation time are filled on first insert when absent, which makes every new row
 * findable by ExtensionRepository's status-and-date query.
 */
package com.ai.bmg.domain.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 定制点
 */
@Entity
public class Extension {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long extensionId;
    /**
     * Written by linkExtensions; DomainService's join column over it is read-only.
     */
    private Long domainServiceId;
    private String code;
    private String dataStatus;
    @Temporal(TemporalType.TIMESTAMP)
    private Date createDate;

    @PrePersist
    void defaults() {
        if (null == dataStatus) {
            dataStatus = "1";
        }
        // Set only on first insert and only when absent; an update keeps whatever value the entity
        // carries.
        if (null == createDate) {
            createDate = new Date();
        }
    }

    public Long getExtensionId() { return extensionId; }
    public void setExtensionId(Long extensionId) { this.extensionId = extensionId; }
    public Long getDomainServiceId() { return domainServiceId; }
    public void setDomainServiceId(Long domainServiceId) { this.domainServiceId = domainServiceId; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getDataStatus() { return dataStatus; }
    public void setDataStatus(String dataStatus) { this.dataStatus = dataStatus; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
}
