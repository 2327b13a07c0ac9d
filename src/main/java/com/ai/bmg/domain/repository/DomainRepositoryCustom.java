package com.ai.bmg.domain.repository;

import java.util.List;

import com.ai.bmg.domain.model.Domain;
import com.ai.bmg.domain.model.DomainService;
import com.ai.bmg.domain.model.Extension;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.Repository;

/**
 * 跨领域、领域服务、定制点的查询
 */
public interface DomainRepositoryCustom extends Repository<Domain, Long> {
    /** 领域名称 like domainName 且服务名称 like name 的领域服务 */
    @Query("select s from Domain d join d.domainServices s where d.name like ?1 and s.name like ?2")
    List<DomainService> findDomainServicesByDomainNameLikeAndNameLike(String domainName, String name);

    /** 领域下所有服务的定制点 */
    @Query("select e from DomainService s join s.extensions e where s.domainId = ?1")
    List<Extension> findExtensionsByDomainId(Long domainId);
}
