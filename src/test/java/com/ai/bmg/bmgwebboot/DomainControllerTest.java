/*
 * Integration tests that drive the domain endpoints through MockMvc and check results in the
 * database with JdbcTemplate and in Redis through LoadBmgMetaData. Every test starts from empty
 * tables and no bmg: keys, then builds its data by posting PRODUCT_DOMAIN and BILL_DOMAIN. Ids are
 * generated by the database, so tests look them up by code. The cache tests add business
 * identities with plain SQL, because that entity has no setters.
 */
package com.ai.bmg.bmgwebboot;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ai.bmg.redis.service.LoadBmgMetaData;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/** The controller's jobs against the real MariaDB (database bmg_test) and Redis (database 1) of .ci/services. */
@SpringBootTest(properties = {"spring.datasource.url=jdbc:mariadb://localhost:3306/bmg_test", "spring.redis.database=1"})
@AutoConfigureMockMvc
class DomainControllerTest {
    private static final String URL = "/bmgWebBoot/domain/";
    // The only extension point that insertBizIdentifiers links to identities.
    private static final String OFFER_TYPE = "IProductQuerySV#getOfferType";
    private static final String XIZANG = "xizang_gsm-subscribe-ability-1.0-SNAPSHOT";
    private static final String HAINAN = "hainan_gsm-subscribe-ability-1.0-SNAPSHOT";
    // Two services with two and one extension points; IOrderSV is sent with dataStatus "0" and the
    // rest get "1" on insert, so this domain yields three extension rows.
    private static final String PRODUCT_DOMAIN = "{\"name\":\"商品查询\",\"code\":\"product-query-sdk-1.0-SNAPSHOT\",\"domainServices\":["
            + "{\"code\":\"IProductQuerySV\",\"name\":\"product query\",\"extensions\":[{\"code\":\"" + OFFER_TYPE + "\"},{\"code\":\"IProductQuerySV#getOfferName\"}]},"
            + "{\"code\":\"IOrderSV\",\"name\":\"order query\",\"dataStatus\":\"0\",\"extensions\":[{\"code\":\"IOrderSV#query\"}]}]}";
    // One service with one extension point, in a domain whose name does not match the product
    // domain's name pattern used below.
    private static final String BILL_DOMAIN = "{\"name\":\"账务\",\"code\":\"bill-sdk\",\"domainServices\":["
            + "{\"code\":\"IBillSV\",\"name\":\"bill query\",\"extensions\":[{\"code\":\"IBillSV#calc\"}]}]}";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private LoadBmgMetaData loadBmgMetaData;

    @BeforeEach
    void clean() {
        // Link rows go first, then each table before the table its rows point to.
        for (String table : new String[] {"biz_identifier_extension", "biz_identifier", "extension", "domain_service", "domain"}) {
            jdbc.update("delete from " + table);
        }
        // Removes bmg: keys left by an earlier test, so cache assertions see only this test's
        // writes.
        loadBmgMetaData.cleanAll();
    }

    private ResultActions postJson(String path, String json) throws Exception {
        return mvc.perform(post(URL + path).contentType("application/json").content(json));
    }

    // The response body is the saved domain's id as plain text.
    private Long saveDomain(String json) throws Exception {
        return Long.valueOf(postJson("saveDomain", json).andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
    }

    private Long id(String table, String code) {
        // The id column is the table name plus _id, so id("extension", "IBillSV#calc") reads
        // extension_id; the code must match exactly one row.
        return jdbc.queryForObject("select " + table + "_id from " + table + " where code = ?", Long.class, code);
    }

    private int count(String table) {
        return jdbc.queryForObject("select count(*) from " + table, Integer.class);
    }

    private ResultActions find(String pathAndQuery) throws Exception {
        return mvc.perform(get(URL + pathAndQuery)).andExpect(status().isOk());
    }

    private void insertBizIdentifiers() {
        jdbc.update("insert into biz_identifier(code) values (?), (?)", XIZANG, HAINAN);
        // Cross join of every identity with the extension whose code is OFFER_TYPE: two identities
        // and one match give two link rows.
        jdbc.update("insert into biz_identifier_extension(biz_identifier_id, extension_id) select b.biz_identifier_id, e.extension_id"
                + " from biz_identifier b, extension e where e.code = ?", OFFER_TYPE);
    }

    // 领域查询

    @Test
    void findsDomainsByIdCodeAndActiveIds() throws Exception {
        // The third domain has dataStatus "0", so it is missing from the id-list lookup below.
        Long product = saveDomain(PRODUCT_DOMAIN);
        Long bill = saveDomain(BILL_DOMAIN);
        Long retired = saveDomain("{\"code\":\"retired\",\"dataStatus\":\"0\"}");
        find("findDomain/" + product).andExpect(jsonPath("$.code").value("product-query-sdk-1.0-SNAPSHOT"))
                .andExpect(jsonPath("$.domainServices", hasSize(2)));
        // An id past the last saved one matches no row, and the empty body stands for null.
        find("findDomain/" + (retired + 1)).andExpect(content().string(""));
        find("findByCodeOfDomain?code=bill-sdk").andExpect(jsonPath("$.domainId").value(bill));
        // All three ids are sent, but only the two domains with status "1" come back.
        find("findDomainListByDomainIdIsIn?ids=" + product + "," + bill + "," + retired)
                .andExpect(jsonPath("$[*].code", containsInAnyOrder("product-query-sdk-1.0-SNAPSHOT", "bill-sdk")));
    }

    // 领域服务查询

    @Test
    void findsDomainServices() throws Exception {
        Long product = saveDomain(PRODUCT_DOMAIN);
        saveDomain(BILL_DOMAIN);
        // Ids are read from the table, since they are generated on insert.
        Long order = id("domain_service", "IOrderSV");
        Long bill = id("domain_service", "IBillSV");
        find("findDomainService/" + order).andExpect(jsonPath("$.domainId").value(product))
                .andExpect(jsonPath("$.extensions[0].code").value("IOrderSV#query"));
        find("findByCodeOfDomainService?code=IBillSV").andExpect(jsonPath("$[*].domainServiceId", containsInAnyOrder(bill.intValue())));
        find("findByNameOfDomainService?name=order query").andExpect(jsonPath("$[*].code", containsInAnyOrder("IOrderSV")));
        // IOrderSV kept the "0" it was posted with; the pre-persist default only fills a null.
        find("findByDataStatusOfDomainService?dataStatus=0").andExpect(jsonPath("$[*].code", containsInAnyOrder("IOrderSV")));
        find("findByDomainServiceIdIsIn?ids=" + order + "," + bill).andExpect(jsonPath("$[*].code", containsInAnyOrder("IOrderSV", "IBillSV")));
        find("findFullDomainServicesByDomainServiceIdIsIn?ids=" + bill).andExpect(jsonPath("$[0].extensions[0].code").value("IBillSV#calc"));
        // The product domain's name matches 商品%, and both its service names contain "query";
        // IBillSV's name contains "query" too, but its domain's name does not match.
        find("findDomainServicesByDomainNameAndServiceCode?domainName=商品%&serviceCode=query")
                .andExpect(jsonPath("$[*].code", containsInAnyOrder("IProductQuerySV", "IOrderSV")));
    }

    @Test
    void findsDomainCodesOfServicesSkippingBlankIds() throws Exception {
        saveDomain(PRODUCT_DOMAIN);
        saveDomain(BILL_DOMAIN);
        // The list has an empty entry between commas, which the test expects to be skipped;
        // IOrderSV and IProductQuerySV share a domain, so three ids give two codes.
        find("findDomainCodesByServiceIdsIn?domainServiceIds=" + id("domain_service", "IOrderSV") + ", ," + id("domain_service", "IProductQuerySV")
                + "," + id("domain_service", "IBillSV")).andExpect(jsonPath("$", containsInAnyOrder("product-query-sdk-1.0-SNAPSHOT", "bill-sdk")));
    }

    // 定制点查询

    @Test
    void findsExtensions() throws Exception {
        Long product = saveDomain(PRODUCT_DOMAIN);
        saveDomain(BILL_DOMAIN);
        // Moves one extension to status "0" directly in SQL, so the status lookups below see one
        // "0" row and three "1" rows.
        jdbc.update("update extension set data_status = '0' where code = 'IOrderSV#query'");
        // All three product extensions come back whatever their status; IBillSV#calc belongs to
        // the other domain.
        find("findExtensionsByDomainId?domainId=" + product)
                .andExpect(jsonPath("$[*].code", containsInAnyOrder(OFFER_TYPE, "IProductQuerySV#getOfferName", "IOrderSV#query")));
        find("findExtension/" + id("extension", "IBillSV#calc")).andExpect(jsonPath("$.domainServiceId").value(id("domain_service", "IBillSV")));
        // %23 is the URL encoding of #, which would otherwise start a fragment.
        find("findByCodeOfExtension?code=IBillSV%23calc").andExpect(jsonPath("$.extensionId").value(id("extension", "IBillSV#calc")));
        find("findByDataStatusOfExtension?dataStatus=0").andExpect(jsonPath("$[*].code", containsInAnyOrder("IOrderSV#query")));
        String between = "findByDataStatusAndCreateDateBetweenOfExtension?dataStatus=1&startDate=";
        // Four extensions exist and one is now "0", so the wide window returns three.
        find(between + "2000-01-01 00:00:00&endDate=2999-01-01 00:00:00").andExpect(jsonPath("$", hasSize(3)));
        // This window closes before any row was created, so it returns none.
        find(between + "2000-01-01 00:00:00&endDate=2001-01-01 00:00:00").andExpect(jsonPath("$", hasSize(0)));
        // An unparseable start date is expected to give an empty list, not an error.
        find(between + "yesterday&endDate=2999-01-01 00:00:00").andExpect(jsonPath("$", hasSize(0)));
    }

    // 领域维护

    @Test
    void createDomainStoresFieldsLeftNullAsNull() throws Exception {
        // version is sent as null and description not at all; both are stored as null.
        String id = postJson("createDomain", "{\"name\":\"订单\",\"code\":\"order-sdk\",\"version\":null,\"dirName\":\"order\"}")
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        // dataStatus was never sent, so "1" comes from the entity's pre-persist default.
        find("findDomain/" + id).andExpect(jsonPath("$.name").value("订单")).andExpect(jsonPath("$.dirName").value("order"))
                .andExpect(jsonPath("$.version").isEmpty()).andExpect(jsonPath("$.dataStatus").value("1"));
    }

    @Test
    void saveDomainInsertsThenUpdatesWhatWasReadBack() throws Exception {
        Long product = saveDomain(PRODUCT_DOMAIN);
        // Reads the domain back, so the update carries the generated ids of the domain, its
        // services and its extensions.
        ObjectNode domain = (ObjectNode) new ObjectMapper().readTree(mvc.perform(get(URL + "findDomain/" + product)).andReturn().getResponse().getContentAsString());
        domain.put("description", "changed");
        // The added extension has no id, so saving inserts it while the existing rows are updated.
        for (JsonNode service : domain.get("domainServices")) {
            if ("IOrderSV".equals(service.get("code").asText())) {
                ((ObjectNode) service).put("name", "order query v2");
                ((ArrayNode) service.get("extensions")).addObject().put("code", "IOrderSV#cancel");
            }
        }
        String changed = domain.toString();
        // Getting the same id back means the domain was updated, not inserted again.
        assertEquals(product, saveDomain(changed));
        assertEquals(1, count("domain"));
        assertEquals(2, count("domain_service"));
        // Counts extensions not reachable from this domain through their service; zero means the
        // new extension was linked to IOrderSV.
        assertEquals(0, jdbc.queryForObject("select count(*) from extension e left join domain_service s on e.domain_service_id = s.domain_service_id"
                + " where s.domain_id is null or s.domain_id <> ?", Integer.class, product));
        find("findDomain/" + product).andExpect(jsonPath("$.description").value("changed"));
        find("findByNameOfDomainService?name=order query v2").andExpect(jsonPath("$[0].extensions[*].code", containsInAnyOrder("IOrderSV#query", "IOrderSV#cancel")));
    }

    @Test
    void addDomainServiceTakesPlainJsonAndTypedExtensionList() throws Exception {
        Long bill = saveDomain(BILL_DOMAIN);
        // A service with no extensions field is accepted as plain JSON.
        postJson("addDomainService/" + bill, "{\"code\":\"IPaySV\",\"name\":\"pay\"}").andExpect(content().string("ok"));
        // Here the list is sent as a two-element array of a class name and the items; the test
        // expects java.util.ArrayList to be accepted.
        postJson("addDomainService/" + bill, "{\"code\":\"IRefundSV\",\"extensions\":[\"java.util.ArrayList\",[{\"code\":\"IRefundSV#apply\"},"
                + "{\"code\":\"IRefundSV#cancel\"}]]}").andExpect(content().string("ok"));
        // A list tagged with another class name is expected to fail with 500 and store nothing, so
        // IAttrSV is absent below.
        postJson("addDomainService/" + bill, "{\"code\":\"IAttrSV\",\"extensions\":[\"javax.management.AttributeList\",[]]}")
                .andExpect(status().isInternalServerError());
        find("findDomain/" + bill).andExpect(jsonPath("$.domainServices[*].code", containsInAnyOrder("IBillSV", "IPaySV", "IRefundSV")));
        find("findByCodeOfDomainService?code=IRefundSV").andExpect(jsonPath("$[0].extensions", hasSize(2)));
    }

    @Test
    void saveBatchDomainServiceStoresEachUnderItsDomain() throws Exception {
        Long product = saveDomain(PRODUCT_DOMAIN);
        Long bill = saveDomain(BILL_DOMAIN);
        // Each service names its own domainId, so one request can add services to two domains.
        postJson("saveBatchDomainService", "[{\"domainId\":" + product + ",\"code\":\"IOfferSV\",\"extensions\":[{\"code\":\"IOfferSV#price\"}]},"
                + "{\"domainId\":" + bill + ",\"code\":\"IPaySV\"}]").andExpect(content().string("ok"));
        find("findByCodeOfDomainService?code=IOfferSV").andExpect(jsonPath("$[0].domainId").value(product))
                .andExpect(jsonPath("$[0].extensions[0].code").value("IOfferSV#price"));
        find("findByCodeOfDomainService?code=IPaySV").andExpect(jsonPath("$[0].domainId").value(bill));
    }

    @Test
    void modExtensionUpdatesAndKeepsItsDomainService() throws Exception {
        saveDomain(PRODUCT_DOMAIN);
        Long calc = id("extension", "IOrderSV#query");
        // Sends back the JSON read from the service, changing only dataStatus, so the id and
        // domainServiceId travel with it.
        String read = mvc.perform(get(URL + "findExtension/" + calc)).andReturn().getResponse().getContentAsString();
        // The endpoint answers with the updated extension's id.
        postJson("modExtension", read.replace("\"dataStatus\":\"1\"", "\"dataStatus\":\"0\"")).andExpect(content().string(calc.toString()));
        find("findByDataStatusOfExtension?dataStatus=0").andExpect(jsonPath("$[*].code", containsInAnyOrder("IOrderSV#query")));
        // domainServiceId survives the update because the read value was sent back with it.
        find("findExtension/" + calc).andExpect(jsonPath("$.domainServiceId").value(id("domain_service", "IOrderSV")));
    }

    @Test
    void deleteDomainRemovesItsServicesAndExtensions() throws Exception {
        Long product = saveDomain(PRODUCT_DOMAIN);
        saveDomain(BILL_DOMAIN);
        mvc.perform(delete(URL + "delete/" + product)).andExpect(content().string("ok"));
        // Only the bill domain remains, with its one service and one extension; cascade removed
        // the product domain's two services and three extensions.
        assertEquals(1, count("domain"));
        assertEquals(1, count("domain_service"));
        assertEquals(1, count("extension"));
    }

    @Test
    void deleteDomainServiceOnlyOfThatDomain() throws Exception {
        Long product = saveDomain(PRODUCT_DOMAIN);
        Long bill = saveDomain(BILL_DOMAIN);
        Long order = id("domain_service", "IOrderSV");
        // IOrderSV belongs to the product domain, so this pair matches nothing and all three
        // services remain.
        mvc.perform(delete(URL + "delete/" + bill + "/" + order)).andExpect(content().string("ok"));
        assertEquals(3, count("domain_service"));
        mvc.perform(delete(URL + "delete/" + product + "/" + order)).andExpect(content().string("ok"));
        assertEquals(2, count("domain_service"));
        // Four extensions minus IOrderSV's one leaves three.
        assertEquals(3, count("extension"));
    }

    @Test
    void deleteDomainServiceById() throws Exception {
        saveDomain(PRODUCT_DOMAIN);
        mvc.perform(delete(URL + "deleteDomainServiceByDomainServiceId/" + id("domain_service", "IProductQuerySV"))).andExpect(content().string("ok"));
        find("findByCodeOfDomainService?code=IProductQuerySV").andExpect(jsonPath("$", hasSize(0)));
        // IProductQuerySV's two extensions go with it, leaving only IOrderSV#query.
        assertEquals(1, count("extension"));
    }

    @Test
    void failedWriteAnswers500WithTheMessage() throws Exception {
        // A JSON array cannot be read as a Domain; the test expects the error text, which names
        // the target class, in the 500 response.
        postJson("saveDomain", "[1,2]").andExpect(status().isInternalServerError())
                .andExpect(content().string(containsString("com.ai.bmg.domain.model.Domain")));
        // The failed request wrote no row.
        assertEquals(0, count("domain"));
    }

    // 缓存

    @Test
    void clearAllRemovesOnlyTheCachesKeysAndUnknownKeyChangesNothing(@Autowired StringRedisTemplate redis) throws Exception {
        saveDomain(PRODUCT_DOMAIN);
        // A key outside the bmg: prefix, to show that clearAll leaves it.
        redis.opsForValue().set("other:key", "kept");
        // An unknown key is expected to answer ok and leave the point cached by saveDomain in
        // place.
        find("testCache?key=nonsense").andExpect(content().string("ok"));
        assertNotNull(loadBmgMetaData.findByExtensionCode(OFFER_TYPE));
        find("testCache?key=clearAll").andExpect(content().string("ok"));
        assertNull(loadBmgMetaData.findByExtensionCode(OFFER_TYPE));
        assertEquals("kept", redis.opsForValue().get("other:key"));
        // Removes the test's own key, since clean() clears only bmg: keys.
        redis.delete("other:key");
    }

    @Test
    void loadAllCachesExtensionPointsAndImplementsAndFailsWithoutBizIdentifiers() throws Exception {
        saveDomain(PRODUCT_DOMAIN);
        // With no identities stored, the call is expected to fail with a message naming
        // extImplBean.
        mvc.perform(get(URL + "testCache?key=loadAll")).andExpect(status().isInternalServerError())
                .andExpect(content().string(containsString("extImplBean")));
        insertBizIdentifiers();
        // Once the two identities exist, the call is expected to cache the extension points and
        // both identity pairs.
        find("testCache?key=loadAll").andExpect(content().string("ok"));
        assertEquals("IOrderSV#query", loadBmgMetaData.findByExtensionCode("IOrderSV#query").getExtensionCode());
        assertEquals(XIZANG, loadBmgMetaData.findByBizIdentifyCodeExtensionCode(XIZANG, OFFER_TYPE).getBusinessIdentityCode());
        assertEquals(OFFER_TYPE, loadBmgMetaData.findByBizIdentifyCodeExtensionCode(HAINAN, OFFER_TYPE).getExtensionCode());
    }

    @Test
    void loadExtensionByDomainCachesOnlyThatDomainsExtensionPoints() throws Exception {
        saveDomain(PRODUCT_DOMAIN);
        saveDomain(BILL_DOMAIN);
        find("testCache?key=loadExtensionByDomain").andExpect(content().string("ok"));
        assertNotNull(loadBmgMetaData.findByExtensionCode("IOrderSV#query"));
        // The test expects the bill domain's point not to be cached after this call.
        assertNull(loadBmgMetaData.findByExtensionCode("IBillSV#calc"));
    }

    @Test
    void loadByBizIdentifierIdCachesOnlyThatIdentifiersImplements() throws Exception {
        saveDomain(PRODUCT_DOMAIN);
        insertBizIdentifiers();
        find("testCache?key=loadByBizIdentifierId").andExpect(content().string("ok"));
        // Only XIZANG's pair is expected in the cache; HAINAN's pair and the extension point
        // itself are not.
        assertNotNull(loadBmgMetaData.findByBizIdentifyCodeExtensionCode(XIZANG, OFFER_TYPE));
        assertNull(loadBmgMetaData.findByBizIdentifyCodeExtensionCode(HAINAN, OFFER_TYPE));
        assertNull(loadBmgMetaData.findByExtensionCode(OFFER_TYPE));
    }

    @Test
    void saveDomainRefreshesTheCacheOfItsExtensionPoints() throws Exception {
        saveDomain(BILL_DOMAIN);
        // No cache endpoint was called, so the entry must come from saving the domain.
        assertEquals("IBillSV#calc", loadBmgMetaData.findByExtensionCode("IBillSV#calc").getExtensionCode());
    }
}
