/*
 * Write side for the domain tree, with one transaction per public method. A parent's join column
 * is read-only, so the save methods persist the parent first and then copy its generated id into
 * the children's own foreign-key fields. The managed entities are dirty-checked, so those ids are
 * written when the transaction commits.
 */
package com.ai.bmg.domain.service;

import java.util.List;

import com.ai.bmg.domain.model.Domain;
import com.ai.bmg.domain.model.Extension;
import com.ai.bmg.domain.repository.DomainRepository;
import com.ai.bmg.domain.repository.DomainServiceRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 领域及领域服务维护
 */
@Service
@Transactional
public class DomainService {
    @Autowired
    private DomainRepository domainRepository;

    @Autowired
    private DomainServiceRepository domainServiceRepository;

    /**
     * Fields not passed stay null, and dataStatus gets "1" from the entity's pre-persist hook.
     */
    public Long createDomain(String name, String code, String version, String description, String dirName, String srcName) {
        Domain domain = new Domain();
        domain.setName(name);
        domain.setCode(code);
        domain.setVersion(version);
        domain.setDescription(description);
        domain.setDirName(dirName);
        domain.setSrcName(srcName);
        return domainRepository.save(domain).getDomainId();
    }

    /** 新增或修改领域，连同其领域服务和定制点 */
    public Long saveDomain(Domain domain) {
        // save persists a new domain or merges an existing one; the returned instance is the
        // managed one, so its services, not the argument's, must receive the ids.
        Domain saved = domainRepository.save(domain);
        for (com.ai.bmg.domain.model.DomainService domainService : saved.getDomainServices()) {
            domainService.setDomainId(saved.getDomainId());
            linkExtensions(domainService);
        }
        return saved.getDomainId();
    }

    public void addDomainService(Long domainId, com.ai.bmg.domain.model.DomainService domainService) {
        domainService.setDomainId(domainId);
        linkExtensions(domainServiceRepository.save(domainService));
    }

    /**
     * Each service must already carry its domainId, since only its extensions are linked here.
     */
    public void saveBatchDomainService(List<com.ai.bmg.domain.model.DomainService> domainServices) {
        for (com.ai.bmg.domain.model.DomainService domainService : domainServices) {
            linkExtensions(domainServiceRepository.save(domainService));
        }
    }

    public void deleteDomain(Long domainId) {
        domainRepository.deleteById(domainId);
    }

    /**
     * Both ids must match; deleting a service through the wrong domain removes nothing.
     */
    public void deleteDomainService(Long domainId, Long domainServiceId) {
        domainServiceRepository.deleteByDomainIdAndDomainServiceId(domainId, domainServiceId);
    }

    public void deleteDomainService(Long domainServiceId) {
        domainServiceRepository.deleteById(domainServiceId);
    }

    /** 已保存的领域服务的定制点挂到该服务下 */
    private void linkExtensions(com.ai.bmg.domain.model.DomainService domainService) {
        for (Extension extension : domainService.getExtensions()) {
            extension.setDomainServiceId(domainService.getDomainServiceId());
        }
    }
}
