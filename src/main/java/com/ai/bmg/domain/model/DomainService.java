/*
 * Middle level of the tree: a service belongs to a domain through its domainId column and owns its
 * extension points. The join column on extensions is read-only, so an extension is attached to
 * this service only when its own domainServiceId is set. The service class does that in
 * linkExtensions, after this service has an id.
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
 * 领域服务
 */
@Entity
public class DomainService {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long domainServiceId;
    /**
     * The only writable link to the owning Domain; the Domain's join column over the same column
     * is read-only, so a new service keeps a null domainId until saveDomain or addDomainService
     * sets it.
     */
    private Long domainId;
    private String code;
    private String name;
    private String dataStatus;

    /** 定制点：外键由 Extension.domainServiceId 写入 */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "domainServiceId", insertable = false, updatable = false)
    private List<Extension> extensions = new ArrayList<>();

    @PrePersist
    void defaultDataStatus() {
        if (null == dataStatus) {
            dataStatus = "1";
        }
    }

    public Long getDomainServiceId() { return domainServiceId; }
    public void setDomainServiceId(Long domainServiceId) { this.domainServiceId = domainServiceId; }
    public Long getDomainId() { return domainId; }
    public void setDomainId(Long domainId) { this.domainId = domainId; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDataStatus() { return dataStatus; }
    public void setDataStatus(String dataStatus) { this.dataStatus = dataStatus; }
    public List<Extension> getExtensions() { return extensions; }
    public void setExtensions(List<Extension> extensions) { this.extensions = extensions; }
}
