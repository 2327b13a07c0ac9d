/*
 * Starts the Spring Boot application. The three annotations widen component, entity and repository
 * scanning from this package to all of com.ai.bmg, so beans in sibling packages such as domain and
 * redis are found.
 */
package com.ai.bmg.bmgwebboot;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@SpringBootApplication(scanBasePackages = "com.ai.bmg")
@EntityScan("com.ai.bmg")
@EnableJpaRepositories("com.ai.bmg")
public class BmgWebBootApplication {
    public static void main(String[] args) {
        SpringApplication.run(BmgWebBootApplication.class, args);
    }
}
