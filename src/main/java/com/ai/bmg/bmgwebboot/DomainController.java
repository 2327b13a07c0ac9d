/*
 * Serves HTTP endpoints that read and change domains, domain services and extensions, plus a
 * diagnostic endpoint that clears and reloads cached metadata. Each handler only converts request
 * input (path variables, query parameters, re-decoded strings, dates or JSON bodies) and passes it
 * to one of the injected query, command or repository beans; the controller keeps no state of its
 * own between calls. Read handlers catch any exception, log it and answer with null or an empty
 * list. Write handlers hand the failure to ReturnExceptionMsgUtil, whose result becomes the body.
 * Logged failures use the cause's message when there is a cause, otherwise the exception's own
 * message.
 */
package com.ai.bmg.bmgwebboot;

import com.ai.abc.util.ReturnExceptionMsgUtil;
import com.ai.bmg.biz_identifier.model.BizIdentifier;
import com.ai.bmg.biz_identifier.service.BizIdentifierQueryService;
import com.ai.bmg.bmgwebboot.service.SaveAndRefreshRedis;
import com.ai.bmg.common.extension.bean.SimpleExtensionImplementBean;
import com.ai.bmg.common.extension.bean.SimpleExtensionPointBean;
import com.ai.bmg.domain.model.Domain;
import com.ai.bmg.domain.model.Extension;
import com.ai.bmg.domain.repository.DomainRepositoryCustom;
import com.ai.bmg.domain.service.DomainQueryService;
import com.ai.bmg.domain.service.DomainService;
import com.ai.bmg.domain.service.DomainServiceQueryService;
import com.ai.bmg.domain.service.ExtensionQueryService;
import com.ai.bmg.domain.service.ExtensionService;
import com.ai.bmg.redis.service.LoadBmgMetaData;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Cross-origin requests are accepted from any origin with any header, and every mapping below is
 * relative to /bmgWebBoot/domain.
 */
@CrossOrigin(origins = "*",allowedHeaders = "*")
@RestController
@RequestMapping(value = "/bmgWebBoot/domain")
public class DomainController {
    /**
     * Shared by every handler; both the catch blocks and the progress messages in testCache write
     * at error level.
     */
    private static final Logger log = LoggerFactory.getLogger(DomainController.class);

    @Autowired
    private DomainQueryService domainQueryService;

    @Autowired
    private DomainServiceQueryService domainServiceQueryService;

    @Autowired
    private ExtensionQueryService extensionQueryService;

    @Autowired
    private ExtensionService extensionService;

    @Autowired
    private DomainService domainService;

    /**
     * Used for the two queries the query services here do not offer: domain services matched by
     * domain name and service code, and the extensions of one domain.
     */
    @Autowired
    DomainRepositoryCustom domainRepositoryCustom;
    
    /**
     * Only testCache uses this bean: to clear the cache, load it in full or in parts, and read
     * single entries back.
     */
    @Autowired
    private LoadBmgMetaData loadBmgMetaData;
    
    /**
     * Only saveDomain saves through this bean; every other write goes to domainService or
     * extensionService.
     */
    @Autowired
    private SaveAndRefreshRedis saveAndRefreshRedis;
    
    /**
     * Only testCache uses this, to turn a business identifier code into its numeric id.
     */
    @Autowired
    private BizIdentifierQueryService bizIdentifierQueryService;

    /**
     * 获取领域
     *
     * @param domainId
     * @param response
     * @return
     */
    @GetMapping(value = "/findDomain/{domainId}", produces = "application/json;charset=utf-8")
    @ResponseBody
    public Domain findDomain(@PathVariable("domainId") Long domainId, HttpServletResponse response) {
        // Status 200 is set before the lookup, so a lookup that throws still answers 200, with a
        // null body once the error is logged.
        try {
            response.setStatus(200);
            return domainQueryService.findDomain(domainId);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return null;
        }
    }

    /**
     * 获取领域
     *
     * @param code
     * @param response
     * @return
     */
    @GetMapping(value = "/findByCodeOfDomain", produces = "application/json;charset=utf-8")
    @ResponseBody
    public Domain findByCodeOfDomain(@RequestParam String code, HttpServletResponse response) {
        // Same pattern as findDomain, keyed by code. The code is used as Spring decoded it,
        // without the extra URL decoding done in findByCodeOfDomainService.
        try {
            response.setStatus(200);
            return domainQueryService.findByCode(code);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return null;
        }
    }

    /**
     * 获领域列表 ,<br/>
     *
     * @param ids
     * @param response
     * @return
     */
    @GetMapping(value = "/findDomainListByDomainIdIsIn", produces = "application/json;charset=utf-8")
    @ResponseBody
    public List<Domain> findDomainListByDomainIdIsIn(@RequestParam List<Long> ids, HttpServletResponse response) {
        // The ids may arrive as repeated ids parameters or as one comma-separated value, because
        // Spring converts either form into the list before the body runs. A non-numeric id
        // therefore fails during binding and never reaches this catch. The fixed "1" limits the
        // results to domains whose data status is "1".
        try {
            response.setStatus(200);
            return domainQueryService.findByDataStatusAndDomainIdIsIn("1",ids);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return null;
        }
    }

    /**
     * 领域服务
     *
     * @param domainServiceId
     * @param response
     * @return
     */
    @GetMapping(value = "/findDomainService/{domainServiceId}", produces = "application/json;charset=utf-8")
    @ResponseBody
    public com.ai.bmg.domain.model.DomainService findDomainService(@PathVariable("domainServiceId") Long domainServiceId, HttpServletResponse response) {
        // Returns the full DomainService model for one path id, or null after logging if the
        // lookup throws.
        try {
            response.setStatus(200);
            return domainServiceQueryService.findDomainService(domainServiceId);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return null;
        }
    }

    /**
     * 领域服务
     *
     * @param code
     * @param response
     * @return
     */
    @GetMapping(value = "/findByCodeOfDomainService", produces = "application/json;charset=utf-8")
    @ResponseBody
    public List<com.ai.bmg.domain.model.DomainService> findByCodeOfDomainService(@RequestParam String code, HttpServletResponse response) {
        // Spring has already decoded the query parameter once, so this is a second decoding. A
        // client that sends %2541 arrives here as %41 and is looked up as A, and a plus sign left
        // after the first pass becomes a space. A malformed escape, such as a trailing %, makes
        // decode throw, and the request ends with the empty list below.
        try {
            code = URLDecoder.decode(code,"utf-8");
            response.setStatus(200);
            return domainServiceQueryService.findByCode(code);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 领域服务
     *
     * @param name
     * @param response
     * @return
     */
    @GetMapping(value = "/findByNameOfDomainService", produces = "application/json;charset=utf-8")
    @ResponseBody
    public List<com.ai.bmg.domain.model.DomainService> findByNameOfDomainService(@RequestParam String name, HttpServletResponse response) {
        // Unlike the code lookup, the name is passed on without extra decoding. Any failure gives
        // an empty list, never null.
        try {
            response.setStatus(200);
            return domainServiceQueryService.findByName(name);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 领域服务
     *
     * @param dataStatus
     * @param response
     * @return
     */
    @GetMapping(value = "/findByDataStatusOfDomainService", produces = "application/json;charset=utf-8")
    @ResponseBody
    public List<com.ai.bmg.domain.model.DomainService> findByDataStatusOfDomainService(@RequestParam String dataStatus, HttpServletResponse response) {
        // dataStatus goes to the query service exactly as received; any string is accepted here.
        try {
            response.setStatus(200);
            return domainServiceQueryService.findByDataStatus(dataStatus);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 领域服务
     *
     * @param domainName
     * @param serviceCode
     * @param response
     * @return
     */
    @GetMapping(value = "/findDomainServicesByDomainNameAndServiceCode", produces = "application/json;charset=utf-8")
    @ResponseBody
    public List<com.ai.bmg.domain.model.DomainService> findDomainServicesByDomainNameAndServiceCode(@RequestParam String domainName, @RequestParam String serviceCode, HttpServletResponse response) {
        // Only serviceCode is wrapped in % signs, so a value of query becomes %query%, a
        // contains-style pattern for the repository call. domainName goes through unchanged, so
        // any wildcard in it must come from the caller.
        try {
            response.setStatus(200);
            return domainRepositoryCustom.findDomainServicesByDomainNameLikeAndNameLike(domainName, "%" + serviceCode + "%");
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 根据领域服务列表，获取所属领域列表
     * @param domainServiceIds 领域服务Id，默认逗号","拼接的字符串
     * @param response
     * @return
     */
    @GetMapping(value = "/findDomainCodesByServiceIdsIn", produces = "application/json;charset=utf-8")
    @ResponseBody
    public List<String> findDomainCodesByServiceIdsIn(@RequestParam String domainServiceIds, HttpServletResponse response) {
        try {
            // String.split drops trailing empty strings but keeps inner ones, so "3, ,7," gives
            // "3", " " and "7". The blank entry is skipped and the rest are trimmed, which leaves
            // ids 3 and 7. An empty parameter yields one empty string and thus an empty id list,
            // and that empty list is still passed to the query.
            String[] strIds = domainServiceIds.split(",");
            List<Long> idList = new ArrayList<>();
            for (String strId:strIds) {
                if(null != strId && !strId.trim().isEmpty()){
                    // A token that is not a whole number, such as 7a, throws NumberFormatException
                    // here. The whole request then returns an empty list; only that token is not
                    // skipped.
                    idList.add(Long.parseLong(strId.trim()));
                }
            }

            response.setStatus(200);
            return domainQueryService.findDomainCodesByServiceIdsIn(idList);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 获取领域下属定制点
     *
     * @param domainId
     * @param response
     * @return
     */
    @GetMapping(value = "/findExtensionsByDomainId", produces = "application/json;charset=utf-8")
    @ResponseBody
    public List<Extension> findExtensionsByDomainId(@RequestParam Long domainId, HttpServletResponse response) {
        // Here domainId is a required query parameter, not a path segment as in findDomain. A
        // failing query yields an empty list.
        try {
            response.setStatus(200);
            return domainRepositoryCustom.findExtensionsByDomainId(domainId);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 获取定制点
     *
     * @param extensionId
     * @param response
     * @return
     */
    @GetMapping(value = "/findExtension/{extensionId}", produces = "application/json;charset=utf-8")
    @ResponseBody
    public Extension findExtension(@PathVariable("extensionId") Long extensionId, HttpServletResponse response) {
        // Mirrors findDomain for extensions: status 200 is set first, and the body is null after a
        // logged failure.
        try {
            response.setStatus(200);
            return extensionQueryService.findExtension(extensionId);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return null;
        }
    }

    /**
     * 根据定制点code 获取定制点
     *
     * @param code
     * @param response
     * @return
     */
    @GetMapping(value = "/findByCodeOfExtension", produces = "application/json;charset=utf-8")
    @ResponseBody
    public Extension findByCodeOfExtension(@RequestParam String code, HttpServletResponse response) {
        try {
            // As in findByCodeOfDomainService, this decodes a value Spring has already decoded
            // once. Percent sequences that survive the first pass are decoded again, and a
            // malformed one leads to the null result below.
            code = URLDecoder.decode(code, "UTF-8");
            response.setStatus(200);
            return extensionQueryService.findByCode(code);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return null;
        }
    }

    /**
     * 获取定制点
     *
     * @param dataStatus
     * @param response
     * @return
     */
    @GetMapping(value = "/findByDataStatusOfExtension", produces = "application/json;charset=utf-8")
    @ResponseBody
    public List<Extension> findByDataStatusOfExtension(@RequestParam String dataStatus, HttpServletResponse response) {
        // Returns every extension the query service finds for the given data status. An exception
        // is logged and answered with an empty list.
        try {
            response.setStatus(200);
            return extensionQueryService.findByDataStatus(dataStatus);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 获取定制点
     *
     * @param dataStatus
     * @param response
     * @return
     */
    @GetMapping(value = "/findByDataStatusAndCreateDateBetweenOfExtension", produces = "application/json;charset=utf-8")
    @ResponseBody
    public List<Extension> findByDataStatusAndCreateDateBetweenOfExtension(@RequestParam String dataStatus, @RequestParam String startDate, @RequestParam String endDate, HttpServletResponse response) {
        try {
            // Both bounds are URL-decoded again before parsing. Any encoded characters still left
            // after Spring's decoding, including a plus sign standing for the space between date
            // and time, are resolved before the format is applied.
            String decodeStart = URLDecoder.decode(startDate, "utf-8");
            String decodeEnd = URLDecoder.decode(endDate, "utf-8");
            // A new SimpleDateFormat is created for each request because instances are not
            // thread-safe and this controller is one shared singleton. The pattern needs both a
            // date and a time down to seconds, so a date alone throws ParseException and yields an
            // empty list. Parsing is lenient by default, so a month of 13 rolls into the next year
            // instead of failing. Values are read in the JVM's default time zone.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date start = sf.parse(decodeStart);
            Date end = sf.parse(decodeEnd);
            response.setStatus(200);
            return extensionQueryService.findByDataStatusAndCreateDateBetween(dataStatus, start, end);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 根据keys获取领域服务
     *
     * @param ids
     * @param response
     * @return
     */
    @GetMapping(value = "/findByDomainServiceIdIsIn", produces = "application/json;charset=utf-8")
    @ResponseBody
    public List<com.ai.bmg.domain.model.DomainService> findByDomainServiceIdIsIn(@RequestParam List<Long> ids, HttpServletResponse response) {
        // Returns the plain domainServiceQueryService results.
        // findFullDomainServicesByDomainServiceIdIsIn answers the same kind of id list through
        // domainQueryService instead.
        try {
            response.setStatus(200);
            return domainServiceQueryService.findByDomainServiceIdIsIn(ids);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 保存领域
     *
     * @param commandParamJsonString
     * @param response
     * @return
     */
    @PostMapping(value = "/saveDomain", produces = "application/json;charset=utf-8")
    @ResponseBody
    public String saveDomain(@RequestBody String commandParamJsonString, HttpServletResponse response) {
        try {
            // A default ObjectMapper is built for each call. An unknown JSON property makes
            // readValue throw, and the request returns the error text instead of an id.
            ObjectMapper objectMapper = new ObjectMapper();
            Domain aDomain = objectMapper.readValue(commandParamJsonString, Domain.class);
            // The id is sent back as plain text through String.valueOf, so a null id comes back as
            // the string null.
            Long domainId = saveAndRefreshRedis.saveDomainAndRefresh(aDomain);
            response.setStatus(200);
            return String.valueOf(domainId);
        } catch (Exception e) {
            // Status 200 is set only after a successful save. On failure, the response and the
            // exception go to ReturnExceptionMsgUtil.getExceptionMsg, whose result becomes the
            // body.
            log.error(e.getCause() == null ? e.getMessage() : e.getCause().getMessage());
            return ReturnExceptionMsgUtil.getExceptionMsg(response, e);
        }
    }

    /**
     * 手工添加领域服务
     *
     * @param domainId
     * @param commandParamJsonString
     * @param response
     * @return
     */
    @PostMapping(value = "/addDomainService/{domainId}", produces = "application/json;charset=utf-8")
    @ResponseBody
    public String addDomainService(@PathVariable Long domainId, @RequestBody String commandParamJsonString, HttpServletResponse response) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // Default typing covers properties declared as Object or as abstract or interface
            // types. It expects each such value wrapped as a two-element array of class name and
            // value, for example ["java.util.ArrayList",[...]] for a List property. The validator
            // accepts only class names that start with java.util., so any other type id makes
            // readValue throw and the request returns the error text.
            objectMapper.activateDefaultTyping(BasicPolymorphicTypeValidator.builder().allowIfSubType("java.util.").build());
            com.ai.bmg.domain.model.DomainService domainService = objectMapper.readValue(commandParamJsonString, com.ai.bmg.domain.model.DomainService.class);
            // The domain id comes from the path and the body holds only the service, so the same
            // JSON can be attached to different domains.
            this.domainService.addDomainService(domainId, domainService);
            response.setStatus(200);
            return "ok";
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return ReturnExceptionMsgUtil.getExceptionMsg(response, e);
        }
    }

    /**
     * 通过 pojo的class 获取集合类型
     * @param collectionClass
     * @param elementClasses
     * @return
     */
    private JavaType getCollectionType(Class<?> collectionClass,Class<?>... elementClasses) {
        // A fresh mapper's type factory builds a type such as ArrayList with element type
        // DomainService. This supplies the element class that erasure hides; without it Jackson
        // would fill the list with maps.
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.getTypeFactory().constructParametricType(collectionClass,elementClasses);
    }

    /**
     * 通过领域批量保存领域服务
     *
     * @param commandParamJsonString
     * @param response
     * @return
     */
    @PostMapping(value = "/saveBatchDomainService", produces = "application/json;charset=utf-8")
    @ResponseBody
    public String saveBatchDomainService(@RequestBody String commandParamJsonString, HttpServletResponse response) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // The body must be a JSON array of domain service objects; a single object or
            // malformed JSON throws and the error text is returned. Unlike addDomainService, no
            // domain id is taken from the path and no default typing is enabled.
            JavaType javaType = getCollectionType(ArrayList.class, com.ai.bmg.domain.model.DomainService.class);
            List<com.ai.bmg.domain.model.DomainService> list = objectMapper.readValue(commandParamJsonString, javaType);
            domainService.saveBatchDomainService(list);
            response.setStatus(200);
            return "ok";
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return ReturnExceptionMsgUtil.getExceptionMsg(response, e);
        }
    }

    /**
     * 定制点修改，更新
     *
     * @param commandParamJsonString
     * @param response
     * @return
     */
    @PostMapping(value = "/modExtension", produces = "application/json;charset=utf-8")
    @ResponseBody
    public String modExtension(@RequestBody String commandParamJsonString, HttpServletResponse response) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // Extension is mapped with a default ObjectMapper, without the default typing used in
            // addDomainService. The id returned by saveExtension is sent back as text.
            Extension extension = objectMapper.readValue(commandParamJsonString, Extension.class);
            Long retId = extensionService.saveExtension(extension);
            response.setStatus(200);
            return String.valueOf(retId);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return ReturnExceptionMsgUtil.getExceptionMsg(response, e);
        }
    }

    /**
     * 新增领域
     *
     * @param commandParamJsonString
     * @param response
     * @return
     */
    @PostMapping(value = "/createDomain", produces = "application/json;charset=utf-8")
    @ResponseBody
    public String createDomain(@RequestBody String commandParamJsonString, HttpServletResponse response) {
        try {
            // Invalid JSON makes the JSONObject constructor throw, which reaches the catch and
            // returns the error text.
            JSONObject commandParamJson = new JSONObject(commandParamJsonString);
            // Each of the six fields is read the same way: a missing key or a JSON null leaves the
            // value null, and any other value is cast to String. For {"name":"a","version":null},
            // name is "a" and the other five stay null. A non-string value such as "version":1
            // fails the cast with ClassCastException, so the request returns the error text and no
            // domain is created.
            String name = null;
            if (commandParamJson.has("name")) {
                Object nameJ = commandParamJson.get("name");
                if (null != nameJ && !JSONObject.NULL.equals(nameJ)) {
                    name = (String) nameJ;
                }
            }
            String code = null;
            if (commandParamJson.has("code")) {
                Object codeJ = commandParamJson.get("code");
                if (null != codeJ && !JSONObject.NULL.equals(codeJ)) {
                    code = (String) codeJ;
                }
            }
            String version = null;
            if (commandParamJson.has("version")) {
                Object versionJ = commandParamJson.get("version");
                if (null != versionJ && !JSONObject.NULL.equals(versionJ)) {
                    version = (String) versionJ;
                }
            }
            String description = null;
            if (commandParamJson.has("description")) {
                Object descriptionJ = commandParamJson.get("description");
                if (null != descriptionJ && !JSONObject.NULL.equals(descriptionJ)) {
                    description = (String) descriptionJ;
                }
            }
            String dirName = null;
            if (commandParamJson.has("dirName")) {
                Object dirNameJ = commandParamJson.get("dirName");
                if (null != dirNameJ && !JSONObject.NULL.equals(dirNameJ)) {
                    dirName = (String) dirNameJ;
                }
            }
            String srcName = null;
            if (commandParamJson.has("srcName")) {
                Object srcNameJ = commandParamJson.get("srcName");
                if (null != srcNameJ && !JSONObject.NULL.equals(srcNameJ)) {
                    srcName = (String) srcNameJ;
                }
            }

            // All six arguments are Strings, so the compiler cannot catch a change in their order
            // against createDomain's parameters.
            Long retDomainId = domainService.createDomain(name, code, version, description, dirName, srcName);
            response.setStatus(200);
            return String.valueOf(retDomainId);
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return ReturnExceptionMsgUtil.getExceptionMsg(response, e);
        }
    }

    /**
     * 删除领域
     *
     * @param domainId
     * @param response
     * @return
     */
    @DeleteMapping(value = "/delete/{domainId}", produces = "text/html;charset=utf-8")
    @ResponseBody
    public String deleteDomain(@PathVariable Long domainId, HttpServletResponse response) {
        // Answers with text/html rather than JSON: "ok" on success, or the error text.
        try {
            domainService.deleteDomain(domainId);
            response.setStatus(200);
            return "ok";
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return ReturnExceptionMsgUtil.getExceptionMsg(response, e);
        }
    }

    /**
     * 删除领域服务
     *
     * @param domainId
     * @param domainServiceId
     * @param response
     * @return
     * @throws Exception
     */
    @DeleteMapping(value = "/delete/{domainId}/{domainServiceId}", produces = "text/html;charset=utf-8")
    @ResponseBody
    public String deleteDomainService(@PathVariable Long domainId, @PathVariable Long domainServiceId, HttpServletResponse response) throws Exception {
        try {
            // Uses the two-argument deleteDomainService, which also receives the owning domain's
            // id from the path.
            domainService.deleteDomainService(domainId, domainServiceId);
            response.setStatus(200);
            return "ok";
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return ReturnExceptionMsgUtil.getExceptionMsg(response, e);
        }
    }

    /**
     * 删除领域服务
     *
     * @param domainServiceId
     * @param response
     * @return
     * @throws Exception
     */
    @DeleteMapping(value = "/deleteDomainServiceByDomainServiceId/{domainServiceId}", produces = "text/html;charset=utf-8")
    @ResponseBody
    public String deleteDomainServiceByDomainServiceId(@PathVariable Long domainServiceId, HttpServletResponse response) throws Exception {
        try {
            // Calls the one-argument overload, which needs only the service id; otherwise this
            // handler matches deleteDomainService.
            domainService.deleteDomainService(domainServiceId);
            response.setStatus(200);
            return "ok";
        } catch (Exception e) {
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return ReturnExceptionMsgUtil.getExceptionMsg(response, e);
        }
    }

    /**
     * 根据服务ID获取领域服务信息
     *
     * @param ids
     * @param response
     * @return
     */
    @GetMapping(value = "/findFullDomainServicesByDomainServiceIdIsIn", produces = "application/json;charset=utf-8")
    @ResponseBody
    public List<com.ai.bmg.domain.model.DomainService> findFullDomainServicesByDomainServiceIdIsIn(@RequestParam List<Long> ids, HttpServletResponse response) {
        try {
            // Ids bind as in findDomainListByDomainIdIsIn. The lookup goes through
            // domainQueryService, not the domainServiceQueryService used by
            // findByDomainServiceIdIsIn.
            response.setStatus(200);
            return domainQueryService.findDomainServicesByServiceIdsIn(ids);
        } catch (Exception e){
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return new ArrayList<>();
        }
    }
    

    /**
     * 通过缓存测试类，测试缓存加载
     * @param key
     * @param response
     * @return
     */
    @GetMapping(value = "/testCache", produces = "application/json;charset=utf-8")
    @ResponseBody
    public String testCache(@RequestParam String key, HttpServletResponse response) {
        try {
        	// The key selects one of four scenarios by exact, case-sensitive match; any other key
        	// does nothing and still returns ok. Every scenario starts with cleanAll, so each run
        	// begins from an empty cache, and the lookups made before loading show what is found
        	// without a load.
        	if("clearAll".equals(key)) {
        		log.error("clearAll：清空所有缓存");
        		loadBmgMetaData.cleanAll();
        		log.error("clearAll：清理结束!");
        	}else if("loadAll".equals(key)) {
        		// Looks up one fixed extension code and one fixed identifier-and-extension pair,
        		// loads everything, then repeats both lookups to compare before and after.
        		log.error("loadAll加载测试：加载之前，先查询定制点和业务身份定制实现缓存数据...");
        		log.error("loadAll加载测试：首先清空数据...");
        		loadBmgMetaData.cleanAll();
        		log.error("loadAll加载测试：清理结束!");
        		
        		log.error("loadAll加载测试：查询定制点和业务实现数据...");
        		//查询定制点信息
        		SimpleExtensionPointBean extBean = loadBmgMetaData.findByExtensionCode("IProductQuerySV#getOfferType");
            	//查询实现类信息
            	SimpleExtensionImplementBean extImplBean = loadBmgMetaData.findByBizIdentifyCodeExtensionCode("xizang_gsm-subscribe-ability-1.0-SNAPSHOT", "IProductQuerySV#getOfferType");
            	
            	// A missing entry before loading is only logged; the scenario goes on to load
            	// either way.
            	if(null == extBean) {
            		log.error("loadAll加载测试：定制点数据为空");
            	}
            	
            	log.error("loadAll加载测试：开始加载缓存...");
            	// loadAll runs only after the cache was emptied above, so the second lookups show
            	// what a full load alone produces.
            	loadBmgMetaData.loadAll();
            	log.error("loadAll加载测试：加载缓存结束!");
            	
            	log.error("loadAll加载测试：再次查询相关数据....");
            	log.error("loadAll加载测试：再次查询定制点和业务实现数据...");
            	
            	//查询定制点信息
        		extBean = loadBmgMetaData.findByExtensionCode("IProductQuerySV#getOfferType");
            	//查询实现类信息
            	extImplBean = loadBmgMetaData.findByBizIdentifyCodeExtensionCode("xizang_gsm-subscribe-ability-1.0-SNAPSHOT", "IProductQuerySV#getOfferType");
            	
            	// Only the extension bean decides the early return. If it is still missing after
            	// loading, this message becomes the body instead of ok.
            	if(null == extBean) {
            		log.error("loadAll加载测试：加载之后，定制点数据依然为空!");
            		return "loadAll加载测试：加载之后，定制点数据依然为空!";
            	}
            	log.error("loadAll加载测试：定制点信息extBean<" + extBean.getExtensionCode() + ">,"
            			+ "定制点实现类信息extImplBean<"+extImplBean.getBusinessIdentityCode() + ">");
        		
        	}else if("loadExtensionByDomain".equals(key)) {
        		log.error("loadExtensionByDomain加载测试：首先清空数据...");
        		loadBmgMetaData.cleanAll();
        		log.error("loadExtensionByDomain加载测试：清理结束!");
        		
        		log.error("loadExtensionByDomain：缓存中查询领域下定制点信息...");
        		//查询定制点信息
        		SimpleExtensionPointBean extBean = loadBmgMetaData.findByExtensionCode("IProductQuerySV#getOfferType");
            	
            	if(null == extBean) {
            		log.error("loadExtensionByDomain加载测试：领域下定制点数据为空");
            	}
            	
            	log.error("loadExtensionByDomain加载测试：开始根据领域信息Domain加载缓存...");
            	log.error("loadExtensionByDomain：查询领域信息...");
            	// The domain is found by a fixed code. A null result ends the request with a
            	// message; otherwise only that domain's extensions are loaded before the lookup is
            	// repeated.
            	Domain domain = domainQueryService.findByCode("product-query-sdk-1.0-SNAPSHOT");
            	
            	if(null == domain){
            		log.error("loadExtensionByDomain：根据领域code-product-query-sdk-1.0-SNAPSHOT查询结果为空!");
            		return "loadExtensionByDomain：根据领域code-product-query-sdk-1.0-SNAPSHOT查询结果为空!";
            	}
            	
            	log.error("loadExtensionByDomain：根据领域code-product-query-sdk-1.0-SNAPSHOT查询结果为Domain-name<"
            			+ domain.getName() + ">..." );
            	
            	log.error("loadExtensionByDomain：准备加载领域信息...");
            	// Loads the cache from this one Domain object; the extension lookup below is then
            	// repeated with the same fixed code.
            	loadBmgMetaData.loadExtensionByDomain(domain);
            	log.error("loadExtensionByDomain：领域信息加载完毕!");
            	
        		
        		//查询定制点信息
            	extBean = loadBmgMetaData.findByExtensionCode("IProductQuerySV#getOfferType");
            	
            	// A still-missing extension after the domain load ends the request with this
            	// message instead of ok.
            	if(null == extBean) {
            		log.error("loadExtensionByDomain加载测试：加载之后，定制点数据依然为空!");
            		return "loadExtensionByDomain加载测试：加载之后，定制点数据依然为空!";
            	}
        		
        		log.error("loadExtensionByDomain：定制点信息extBean<" + extBean.getExtensionCode() + ">,");

        	}else if("loadByBizIdentifierId".equals(key)) {
        		
        		log.error("loadByBizIdentifierId：首先清空数据...");
        		loadBmgMetaData.cleanAll();
        		log.error("loadByBizIdentifierId：清理结束!");
        		
        		log.error("loadByBizIdentifierId：查询定制点实现类信息...");
        		//查询实现类信息
            	SimpleExtensionImplementBean extImplBean = loadBmgMetaData.findByBizIdentifyCodeExtensionCode("xizang_gsm-subscribe-ability-1.0-SNAPSHOT", "IProductQuerySV#getOfferType");
            	
            	if(null == extImplBean) {
            		log.error("loadByBizIdentifierId：业务身份定制点实现类信息为空!");
            	}
            	
            	// findByCode returns a list for the identifier code, and only the first element's
            	// id is used. An empty or null list skips loading entirely, so the request still
            	// answers ok.
            	List<BizIdentifier> bizIdentifiers =  bizIdentifierQueryService.findByCode("xizang_gsm-subscribe-ability-1.0-SNAPSHOT");
            	
            	if(!CollectionUtils.isEmpty(bizIdentifiers)) {
            		
            		BizIdentifier bizIdentifier = bizIdentifiers.get(0);
            		
            		Long id = bizIdentifier.getBizIdentifierId();
            		
            		log.error("loadByBizIdentifierId：开始根据业务身份ID-" + id +"加载缓存...");
                	// Loads by the numeric id of the first matching identifier, not by its code.
                	loadBmgMetaData.loadByBizIdentifierId(id);
                	log.error("loadByBizIdentifierId：根据业务身份ID-" + id +"加载缓存结束");
            		
            		//查询实现类信息
                	extImplBean = loadBmgMetaData.findByBizIdentifyCodeExtensionCode("xizang_gsm-subscribe-ability-1.0-SNAPSHOT", "IProductQuerySV#getOfferType");
                	
                	log.error("loadByBizIdentifierId：定制点实现类信息extImplBean<"+extImplBean.getBusinessIdentityCode()+"");
            	}
        		
        	}
            
            // Reached by every key that did not return early, including keys that match no
            // scenario.
            response.setStatus(200);
            return "ok";
        }catch (Exception e) {
            // Any exception thrown inside a scenario ends here, and ReturnExceptionMsgUtil's
            // result is returned instead of ok.
            log.error(null != e.getCause() ? e.getCause().getMessage() : e.getMessage());
            return ReturnExceptionMsgUtil.getExceptionMsg(response, e);
		}
    }
}
