/*
 * Read side for domains: each method passes its arguments unchanged to DomainRepository or
 * DomainServiceRepository. Because the entities load their children eagerly, every returned domain
 * or service already carries its services and extension points.
 */
package com.ai.bmg.domain.service;

import java.util.List;

import com.ai.bmg.domain.model.Domain;
import com.ai.bmg.domain.repository.DomainRepository;
import com.ai.bmg.domain.repository.DomainServiceRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 领域查询
 */
@Service
public class DomainQueryService {
    @Autowired
    private DomainRepository domainRepository;

    @Autowired
    private DomainServiceRepository domainServiceRepository;

    public Domain findDomain(Long domainId) {
        // An unknown id yields null instead of an exception.
        return domainRepository.findById(domainId).orElse(null);
    }

    public Domain findByCode(String code) {
        return domainRepository.findFirstByCode(code);
    }

    public List<Domain> findByDataStatusAndDomainIdIsIn(String dataStatus, List<Long> domainIds) {
        return domainRepository.findByDataStatusAndDomainIdIn(dataStatus, domainIds);
    }

    public List<String> findDomainCodesByServiceIdsIn(List<Long> domainServiceIds) {
        return domainRepository.findDomainCodesByServiceIdsIn(domainServiceIds);
    }

    /** 领域服务及其定制点 */
    public List<com.ai.bmg.domain.model.DomainService> findDomainServicesByServiceIdsIn(List<Long> domainServiceIds) {
        // Same repository call as DomainServiceQueryService.findByDomainServiceIdIsIn; the
        // extensions come from eager loading, not from this query.
        return domainServiceRepository.findByDomainServiceIdIn(domainServiceIds);
    }
}
