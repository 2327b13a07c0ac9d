/*
 * Derived queries over DomainService; each list method returns an empty list when nothing matches.
 */
package com.ai.bmg.domain.repository;

import java.util.List;

import com.ai.bmg.domain.model.DomainService;
import org.springframework.data.jpa.repository.JpaRepository;

public interface DomainServiceRepository extends JpaRepository<DomainService, Long> {
    List<DomainService> findByCode(String code);

    List<DomainService> findByName(String name);

    List<DomainService> findByDataStatus(String dataStatus);

    List<DomainService> findByDomainServiceIdIn(List<Long> domainServiceIds);

    /**
     * Removes a service only if it belongs to the given domain; with a mismatched pair nothing is
     * deleted.
     */
    void deleteByDomainIdAndDomainServiceId(Long domainId, Long domainServiceId);
}
