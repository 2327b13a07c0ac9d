/*
 * Spring Data derives the query from the method name: every identity whose code equals the
 * argument, or an empty list.
 */
package com.ai.bmg.biz_identifier.repository;

import java.util.List;

import com.ai.bmg.biz_identifier.model.BizIdentifier;
import org.springframework.data.jpa.repository.JpaRepository;

public interface BizIdentifierRepository extends JpaRepository<BizIdentifier, Long> {
    List<BizIdentifier> findByCode(String code);
}
