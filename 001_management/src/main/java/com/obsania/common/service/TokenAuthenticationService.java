package com.obsania.common.service;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;

import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

/**
 * Reads the request's bearer token, checks its signature against the secret setting and gives the
 * Authentication of the token's user, or null for a missing or bad token.
 */
public class TokenAuthenticationService {
	private static final String PREFIX = "Bearer ";

	@Value("${security.jwt.secret}")
	private String secret;

	public Authentication getAuthentication(HttpServletRequest request) {
		String header = request.getHeader("Authorization");
		if (header == null || !header.startsWith(PREFIX)) {
			return null;
		}
		try {
			String user = Jwts.parserBuilder().setSigningKey(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8)))
					.build().parseClaimsJws(header.substring(PREFIX.length())).getBody().getSubject();
			return user == null ? null : new UsernamePasswordAuthenticationToken(user, null, Collections.emptyList());
		} catch (JwtException | IllegalArgumentException e) {
			return null;
		}
	}
}
