/*
 * Saves a domain through DomainService, reads it back by the returned id and caches its extension
 * points. The cache is therefore built from the stored entity with its generated ids, not from the
 * object passed in. The save must come first, because the read needs the id it returns.
 */
package com.ai.bmg.bmgwebboot.service;

import com.ai.bmg.domain.model.Domain;
import com.ai.bmg.domain.service.DomainQueryService;
import com.ai.bmg.domain.service.DomainService;
import com.ai.bmg.redis.service.LoadBmgMetaData;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 保存领域后刷新其定制点缓存
 */
@Service
public class SaveAndRefreshRedis {
    @Autowired
    private DomainService domainService;

    @Autowired
    private DomainQueryService domainQueryService;

    @Autowired
    private LoadBmgMetaData loadBmgMetaData;

    public Long saveDomainAndRefresh(Domain domain) {
        Long domainId = domainService.saveDomain(domain);
        loadBmgMetaData.loadExtensionByDomain(domainQueryService.findDomain(domainId));
        return domainId;
    }
}
