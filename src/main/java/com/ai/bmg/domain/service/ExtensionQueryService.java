/*
 * Read side for extension points, each lookup delegated unchanged to ExtensionRepository; single
 * lookups return null when nothing matches.
 */
package com.ai.bmg.domain.service;

import java.util.Date;
import java.util.List;

import com.ai.bmg.domain.model.Extension;
import com.ai.bmg.domain.repository.ExtensionRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 定制点查询
 */
@Service
public class ExtensionQueryService {
    @Autowired
    private ExtensionRepository extensionRepository;

    public Extension findExtension(Long extensionId) {
        return extensionRepository.findById(extensionId).orElse(null);
    }

    public Extension findByCode(String code) {
        // With duplicate codes only the first row found is returned.
        return extensionRepository.findFirstByCode(code);
    }

    public List<Extension> findByDataStatus(String dataStatus) {
        return extensionRepository.findByDataStatus(dataStatus);
    }

    public List<Extension> findByDataStatusAndCreateDateBetween(String dataStatus, Date start, Date end) {
        // Both bounds are included; the test counts the status "1" rows created inside a wide
        // window.
        return extensionRepository.findByDataStatusAndCreateDateBetween(dataStatus, start, end);
    }
}
