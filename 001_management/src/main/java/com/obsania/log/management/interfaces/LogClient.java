/*
 * Declares a Feign client whose saveLog posts a CreateLogDto as the JSON body to
 * /log-management/logs, under the base URL in services.log-management.url. The call returns no
 * value.
 */
package com.obsania.log.management.interfaces;

import com.obsania.log.management.dto.CreateLogDto;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "log-management", url = "${services.log-management.url}")
public interface LogClient {
	@PostMapping("/log-management/logs")
	void saveLog(@RequestBody CreateLogDto createLogDto);
}
