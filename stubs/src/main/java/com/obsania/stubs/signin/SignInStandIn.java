/*
 * Stand-in for the sign-in service of the wider system, which is not rebuilt here: it issues a token
 * for a user name, signed with the secret that the report service's security.jwt.secret setting holds
 * (environment JWT_SECRET, else that setting's default). Not part of the report service.
 *
 * Use: java -cp stubs/target/classes:<jjwt jars> com.obsania.stubs.signin.SignInStandIn USER
 */
package com.obsania.stubs.signin;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

public class SignInStandIn {
	static final String DEFAULT_SECRET = "change-me-this-secret-must-be-at-least-32-bytes-long";

	public static String token(String userName, String secret) {
		return Jwts.builder().setSubject(userName).setIssuedAt(new Date())
				.setExpiration(new Date(System.currentTimeMillis() + 8 * 3600 * 1000L))
				.signWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8))).compact();
	}

	public static void main(String[] args) {
		String secret = System.getenv().getOrDefault("JWT_SECRET", DEFAULT_SECRET);
		System.out.println(token(args[0], secret));
	}
}
