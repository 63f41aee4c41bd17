/*
 * Runs one query that returns a user's role_id values as Integers. A user with no UserRole row
 * gets an empty list, and a user with several rows gets each of them.
 */
package com.obsania.common.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Reads the role codes of a user from the UserRole table.
 */
@Service
public class CheckRoleService {
	@Autowired
	private NamedParameterJdbcTemplate namedJdbcTemplate;

	public List<Integer> getRoleOfUser(String userName) {
		// The name is bound as :userName rather than joined into the SQL. ApiTestBase.rows seeds
		// reader with role 5 and saver with role 6.
		String sql = "SELECT role_id FROM UserRole WHERE user_name = :userName";
		return namedJdbcTemplate.queryForList(sql, new MapSqlParameterSource("userName", userName), Integer.class);
	}
}
