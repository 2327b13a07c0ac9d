/*
 * Looks up identities by code for callers outside the repository layer, passing the call straight
 * through; an unknown code gives an empty list, not null.
 */
package com.ai.bmg.biz_identifier.service;

import java.util.List;

import com.ai.bmg.biz_identifier.model.BizIdentifier;
import com.ai.bmg.biz_identifier.repository.BizIdentifierRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 业务身份查询
 */
@Service
public class BizIdentifierQueryService {
    @Autowired
    private BizIdentifierRepository bizIdentifierRepository;

    public List<BizIdentifier> findByCode(String code) {
        return bizIdentifierRepository.findByCode(code);
    }
}
