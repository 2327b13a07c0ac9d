/*
 * Root of the domain, service and extension tree. Saving or deleting a Domain cascades to its
 * DomainService rows, and their own cascade reaches their Extension rows. Both collections load
 * eagerly, so one findById returns the whole tree. DomainQueryService hands that tree out, and
 * LoadBmgMetaData walks it to cache extension points. Each level fills dataStatus with "1" when it
 * is first inserted without one.
 */
package com.ai.bmg.domain.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * 领域
 */
@Entity
public class Domain {
    /**
     * Generated on insert; saveDomain reads it back to stamp each child service's domainId.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long domainId;
    private String name;
    private String code;
    private String version;
    private String description;
    private String dirName;
    private String srcName;
    private String dataStatus;

    /** 领域服务：外键由 DomainService.domainId 写入 */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "domainId", insertable = false, updatable = false)
    private List<DomainService> domainServices = new ArrayList<>();

    /**
     * Runs only before the row's first insert and only when dataStatus is null, so an explicit "0"
     * is stored as sent.
     */
    @PrePersist
    void defaultDataStatus() {
        if (null == dataStatus) {
            dataStatus = "1";
        }
    }

    public Long getDomainId() { return domainId; }
    public void setDomainId(Long domainId) { this.domainId = domainId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDirName() { return dirName; }
    public void setDirName(String dirName) { this.dirName = dirName; }
    public String getSrcName() { return srcName; }
    public void setSrcName(String srcName) { this.srcName = srcName; }
    public String getDataStatus() { return dataStatus; }
    public void setDataStatus(String dataStatus) { this.dataStatus = dataStatus; }
    public List<DomainService> getDomainServices() { return domainServices; }
    public void setDomainServices(List<DomainService> domainServices) { this.domainServices = domainServices; }
}
