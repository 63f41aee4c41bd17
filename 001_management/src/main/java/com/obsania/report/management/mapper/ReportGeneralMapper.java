package com.obsania.report.management.mapper;

import com.obsania.report.management.dto.ReportGeneralDto;
import com.obsania.report.management.model.ReportGeneral;

import org.mapstruct.Mapper;

/**
 * The ReportGeneral Mapper
 */
@Mapper(componentModel = "spring")
public interface ReportGeneralMapper {

	/**
	 * Convert entity to dto.
	 *
	 * @param reportGeneral the reportGeneral
	 * @return the reportGeneralDto
	 */
	public ReportGeneralDto reportGeneralToReportGeneralDto(ReportGeneral reportGeneral);
	
	/**
	 * Convert dto to entity.
	 *
	 * @param reportGeneralDto the reportGeneralDto
	 * @return the reportGeneral
	 */
	public ReportGeneral reportGeneralDtoToReportGeneral(ReportGeneralDto reportGeneralDto);
}
