/*
 * Maps a business identity and, through the biz_identifier_extension join table, the extension
 * points it implements. The class has only getters, so code here only reads these rows;
 * LoadBmgMetaData turns each identity and extension pair into one cache entry.
 */
package com.ai.bmg.biz_identifier.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

import com.ai.bmg.domain.model.Extension;

/**
 * 业务身份：由系统的其他部分维护，这里只读取
 */
@Entity
public class BizIdentifier {
    /**
     * Assigned by the database identity column when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long bizIdentifierId;
    private String code;

    /** 业务身份实现的定制点 */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "biz_identifier_extension", joinColumns = @JoinColumn(name = "biz_identifier_id"),
            inverseJoinColumns = @JoinColumn(name = "extension_id"))
    private List<Extension> extensions = new ArrayList<>();

    public Long getBizIdentifierId() { return bizIdentifierId; }
    public String getCode() { return code; }
    /**
     * The join-table rows load eagerly with the identity, so this list is already filled when the
     * entity is returned.
     */
    public List<Extension> getExtensions() { return extensions; }
}
