/*
 * Read side for domain services, each lookup delegated unchanged to DomainServiceRepository.
 * Results carry their extension points through eager loading, and list lookups return an empty
 * list when nothing matches.
 */
package com.ai.bmg.domain.service;

import java.util.List;

import com.ai.bmg.domain.model.DomainService;
import com.ai.bmg.domain.repository.DomainServiceRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 领域服务查询
 */
@Service
public class DomainServiceQueryService {
    @Autowired
    private DomainServiceRepository domainServiceRepository;

    public DomainService findDomainService(Long domainServiceId) {
        // An unknown id yields null instead of an exception.
        return domainServiceRepository.findById(domainServiceId).orElse(null);
    }

    public List<DomainService> findByCode(String code) {
        return domainServiceRepository.findByCode(code);
    }

    /**
     * Exact match on name with no wildcard; the like-based search is in DomainRepositoryCustom.
     */
    public List<DomainService> findByName(String name) {
        return domainServiceRepository.findByName(name);
    }

    public List<DomainService> findByDataStatus(String dataStatus) {
        return domainServiceRepository.findByDataStatus(dataStatus);
    }

    public List<DomainService> findByDomainServiceIdIsIn(List<Long> domainServiceIds) {
        return domainServiceRepository.findByDomainServiceIdIn(domainServiceIds);
    }
}
