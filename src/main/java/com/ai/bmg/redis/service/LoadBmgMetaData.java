/*
 * Writes extension points and identity implementations into Redis and reads them back. Writers
 * turn each bean into a map with Jackson and store it as a hash. Readers turn a hash back into the
 * bean, so a key's fields must match the bean's property names. Extension points are keyed by
 * their code, and implementations by identity code plus extension code. Every key sits under one
 * prefix, so cleanAll can find them all.
 */
package com.ai.bmg.redis.service;

import java.util.Map;
import java.util.Set;

import com.ai.bmg.biz_identifier.model.BizIdentifier;
import com.ai.bmg.biz_identifier.repository.BizIdentifierRepository;
import com.ai.bmg.common.extension.bean.SimpleExtensionImplementBean;
import com.ai.bmg.common.extension.bean.SimpleExtensionPointBean;
import com.ai.bmg.domain.model.Domain;
import com.ai.bmg.domain.model.DomainService;
import com.ai.bmg.domain.model.Extension;
import com.ai.bmg.domain.repository.ExtensionRepository;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 定制点及业务身份定制实现的 Redis 缓存：每项一个 hash，键都在 bmg: 前缀下
 */
@Service
public class LoadBmgMetaData {
    private static final Logger log = LoggerFactory.getLogger(LoadBmgMetaData.class);

    private static final String PREFIX = "bmg:";
    private static final String EXTENSION_PREFIX = PREFIX + "extension:";
    private static final String IMPLEMENT_PREFIX = PREFIX + "implement:";

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private ExtensionRepository extensionRepository;

    @Autowired
    private BizIdentifierRepository bizIdentifierRepository;

    public SimpleExtensionPointBean findByExtensionCode(String extensionCode) {
        return read(EXTENSION_PREFIX + extensionCode, SimpleExtensionPointBean.class);
    }

    /**
     * Key example: identity "A" and extension "E#m" read the hash at bmg:implement:A:E#m.
     */
    public SimpleExtensionImplementBean findByBizIdentifyCodeExtensionCode(String bizIdentifyCode, String extensionCode) {
        return read(IMPLEMENT_PREFIX + bizIdentifyCode + ":" + extensionCode, SimpleExtensionImplementBean.class);
    }

    /** 加载所有定制点和所有业务身份的定制实现 */
    public void loadAll() {
        // Every extension is cached, whatever its dataStatus.
        extensionRepository.findAll().forEach(this::cacheExtension);
        bizIdentifierRepository.findAll().forEach(this::cacheImplements);
    }

    /** 加载领域下各服务的定制点 */
    public void loadExtensionByDomain(Domain domain) {
        // Uses the services and extensions already loaded on the passed domain, with no repository
        // read; it adds or overwrites keys and deletes none.
        for (DomainService domainService : domain.getDomainServices()) {
            domainService.getExtensions().forEach(this::cacheExtension);
        }
    }

    public void loadByBizIdentifierId(Long bizIdentifierId) {
        // An unknown id caches nothing.
        bizIdentifierRepository.findById(bizIdentifierId).ifPresent(this::cacheImplements);
    }

    /** 只清理本类写入的键 */
    public void cleanAll() {
        // The pattern bmg:* matches both the extension and the implement keys and no key with any
        // other prefix.
        Set<String> keys = redisTemplate.keys(PREFIX + "*");
        log.info("cleanAll: {} keys", keys.size());
        redisTemplate.delete(keys);
    }

    private void cacheExtension(Extension extension) {
        SimpleExtensionPointBean bean = new SimpleExtensionPointBean();
        bean.setExtensionCode(extension.getCode());
        write(EXTENSION_PREFIX + extension.getCode(), bean);
    }

    private void cacheImplements(BizIdentifier bizIdentifier) {
        for (Extension extension : bizIdentifier.getExtensions()) {
            SimpleExtensionImplementBean bean = new SimpleExtensionImplementBean();
            bean.setBusinessIdentityCode(bizIdentifier.getCode());
            bean.setExtensionCode(extension.getCode());
            write(IMPLEMENT_PREFIX + bizIdentifier.getCode() + ":" + extension.getCode(), bean);
        }
    }

    private void write(String key, Object bean) {
        // convertValue gives a map of property name to value, and putAll sets those fields on the
        // hash, overwriting fields of the same name.
        redisTemplate.opsForHash().putAll(key, objectMapper.convertValue(bean, Map.class));
    }

    private <T> T read(String key, Class<T> type) {
        Map<Object, Object> fields = redisTemplate.opsForHash().entries(key);
        // A missing key reads as an empty map, which is returned as null rather than as an empty
        // bean.
        return fields.isEmpty() ? null : objectMapper.convertValue(fields, type);
    }
}
