/*
 * Derived queries over Extension; findFirstByCode gives null when no code matches.
 */
package com.ai.bmg.domain.repository;

import java.util.Date;
import java.util.List;

import com.ai.bmg.domain.model.Extension;
import org.springframework.data.jpa.repository.JpaRepository;

public interface ExtensionRepository extends JpaRepository<Extension, Long> {
    Extension findFirstByCode(String code);

    List<Extension> findByDataStatus(String dataStatus);

    /**
     * Between includes both ends of the createDate range.
     */
    List<Extension> findByDataStatusAndCreateDateBetween(String dataStatus, Date start, Date end);
}
