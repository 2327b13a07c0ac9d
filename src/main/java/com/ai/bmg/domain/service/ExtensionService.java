/*
 * Saves one extension point and returns the stored row's id. An extension with an existing id
 * updates that row; one without an id is inserted, and its status and creation time are filled
 * when absent.
 */
package com.ai.bmg.domain.service;

import com.ai.bmg.domain.model.Extension;
import com.ai.bmg.domain.repository.ExtensionRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 定制点维护
 */
@Service
public class ExtensionService {
    @Autowired
    private ExtensionRepository extensionRepository;

    /** 新增或修改定制点，返回其 id */
    public Long saveExtension(Extension extension) {
        return extensionRepository.save(extension).getExtensionId();
    }
}
