/*
 * Builds the one security filter chain. A per-request filter asks TokenAuthenticationService for
 * an Authentication and, when one comes back, stores it in the security context before the chain
 * goes on. No session is kept, so each request stands on its own token. A request whose token
 * yields null reaches the authorization rule unauthenticated and is refused there.
 */
package com.obsania.common.config;

import com.obsania.common.service.TokenAuthenticationService;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Stateless security: every request is handed to TokenAuthenticationService, and one with no valid
 * token is refused.
 */
@Configuration
public class SecurityConfig {

	@Bean
	public SecurityFilterChain securityFilterChain(HttpSecurity http, TokenAuthenticationService tokenAuthService) throws Exception {
		OncePerRequestFilter tokenFilter = new OncePerRequestFilter() {
			@Override
			protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
					throws ServletException, IOException {
				// Null covers a missing header, a wrong prefix, a bad signature and a token with
				// no subject. The filter does not reject here; it only leaves the context empty.
				Authentication authentication = tokenAuthService.getAuthentication(request);
				if (authentication != null) {
					SecurityContextHolder.getContext().setAuthentication(authentication);
				}
				// The chain continues in both cases. Refusal comes from the
				// anyRequest().authenticated() rule, which SecurityTest sees as HTTP 403.
				chain.doFilter(request, response);
			}
		};
		// CSRF protection is off and sessions are STATELESS. The filter sits before
		// UsernamePasswordAuthenticationFilter, so the context is filled before authorization is
		// checked.
		return http.csrf().disable()
				.sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
				.authorizeRequests().anyRequest().authenticated().and()
				.addFilterBefore(tokenFilter, UsernamePasswordAuthenticationFilter.class)
				.build();
	}
}
