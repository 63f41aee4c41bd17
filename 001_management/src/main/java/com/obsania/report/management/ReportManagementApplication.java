/*
 * Boots the report service as a Spring Boot application. Component, entity and repository scanning
 * also covers the shared com.obsania.common package, and Feign clients are enabled from the
 * resource-management and log-management interface packages.
 */
package com.obsania.report.management;

import com.obsania.common.service.TokenAuthenticationService;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@SpringBootApplication
@EnableFeignClients(basePackages = {"com.obsania.resource.management.interfaces", "com.obsania.log.management.interfaces"})
@ComponentScan(basePackages = {"com.obsania.report.management", "com.obsania.common"})
@EntityScan(basePackages = {"com.obsania.report.management", "com.obsania.common"})
@EnableJpaRepositories(basePackages = {"com.obsania.report.management", "com.obsania.common"})
public class ReportManagementApplication {
	
	// Registers a TokenAuthenticationService built with its no-argument constructor, so other
	// beans can have it injected.
	@Bean 
	public TokenAuthenticationService tokenAuthService() { 
		return new TokenAuthenticationService(); 
	}
	
	public static void main(String[] args) {
		SpringApplication.run(ReportManagementApplication.class, args);
	}
}
