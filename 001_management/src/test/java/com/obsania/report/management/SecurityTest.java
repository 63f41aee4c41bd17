/*
 * Checks that a role is needed for each action and that a request needs a valid token. A signed
 * user without a role is refused inside an HTTP 200 body, while a missing, foreign-signed or
 * malformed token gets HTTP 403.
 */
package com.obsania.report.management;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.obsania.stubs.signin.SignInStandIn;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class SecurityTest extends ApiTestBase {
	static final String COURSE_REPORT = "/report-management/report-course/C1?filter=%7B%7D";

	@Test
	void userWithoutTheRoleGetsInvalidPermission() throws Exception {
		// With no arguments, only the role rows are left: reader holds 5, saver holds 6 and nobody
		// holds none.
		rows();
		// A missing role is answered with HTTP 200 and the refusal in the body: data
		// INVALID_PERMISSION and status 403.
		mvc.perform(signed(get(COURSE_REPORT), "nobody")).andExpect(status().isOk())
				.andExpect(jsonPath("$.data").value("INVALID_PERMISSION")).andExpect(jsonPath("$.status").value(403));
		// reader passes the same course report and gets a content list, even with no course rows.
		mvc.perform(signed(COURSE_REPORT)).andExpect(jsonPath("$.status").value(200))
				.andExpect(jsonPath("$.data.content").isArray());
		// reader may read but not save; the save is refused and nothing is written.
		mvc.perform(signed(post("/report-management/report-general"), "reader").contentType(MediaType.APPLICATION_JSON)
				.content("{\"staffId\":\"N1\",\"curentRank\":\"A2\"}"))
				.andExpect(jsonPath("$.data").value("INVALID_PERMISSION")).andExpect(jsonPath("$.status").value(403));
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM ApprovedReportGeneral", Integer.class));
	}

	@Test
	void requestWithNoTokenOrABadOneIsRefused() throws Exception {
		// Without an Authorization header the context stays empty, and the authenticated() rule
		// answers with a real 403.
		mvc.perform(get("/report-management/ranks")).andExpect(status().isForbidden());
		// Signed with a different secret, so the signature check fails and getAuthentication
		// returns null.
		String forged = SignInStandIn.token("reader", "another-secret-that-is-at-least-32-bytes-long!");
		mvc.perform(get("/report-management/ranks").header("Authorization", "Bearer " + forged))
				.andExpect(status().isForbidden());
		// Not a JWT at all: parsing fails inside getAuthentication, which returns null.
		mvc.perform(get("/report-management/ranks").header("Authorization", "Bearer not-a-token"))
				.andExpect(status().isForbidden());
	}
}
