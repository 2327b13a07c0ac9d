/*
 * Derived and JPQL queries over Domain; findFirstByCode gives null when no code matches.
 */
package com.ai.bmg.domain.repository;

import java.util.List;

import com.ai.bmg.domain.model.Domain;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface DomainRepository extends JpaRepository<Domain, Long> {
    Domain findFirstByCode(String code);

    List<Domain> findByDataStatusAndDomainIdIn(String dataStatus, List<Long> domainIds);

    /**
     * distinct collapses several service ids of the same domain into one code.
     */
    @Query("select distinct d.code from Domain d join d.domainServices s where s.domainServiceId in ?1")
    List<String> findDomainCodesByServiceIdsIn(List<Long> domainServiceIds);
}
