/*
 * Converts report-general records between entity and DTO field by field, building a new target on
 * each call and returning null for null input. Most fields are copied as they are. Two fields
 * change type: working time is a whole number on the entity and a decimal on the DTO, and status
 * is text on the entity but a boolean on the DTO. Both directions carry the audit fields.
 */
package com.obsania.report.management.mapper;

import com.obsania.report.management.dto.ReportGeneralDto;
import com.obsania.report.management.model.ReportGeneral;

import org.springframework.stereotype.Component;

@Component
public class ReportGeneralMapperImpl implements ReportGeneralMapper{

    @Override
    public ReportGeneralDto reportGeneralToReportGeneralDto(ReportGeneral reportGeneral) {
        if ( reportGeneral == null ) {
            return null;
        }

        ReportGeneralDto reportGeneralDto = new ReportGeneralDto();

        reportGeneralDto.setCreated( reportGeneral.getCreated() );
        reportGeneralDto.setCreatedBy( reportGeneral.getCreatedBy() );
        reportGeneralDto.setUpdated( reportGeneral.getUpdated() );
        reportGeneralDto.setUpdatedBy( reportGeneral.getUpdatedBy() );
        reportGeneralDto.setStaffId( reportGeneral.getStaffId() );
        reportGeneralDto.setStaffName( reportGeneral.getStaffName() );
        reportGeneralDto.setPosition( reportGeneral.getPosition() );
        reportGeneralDto.setGender( reportGeneral.getGender() );
        reportGeneralDto.setDepartmentId1( reportGeneral.getDepartmentId1() );
        reportGeneralDto.setDepartmentId2( reportGeneral.getDepartmentId2() );
        // A null working time is skipped, so the DTO keeps its own default; a value such as 8
        // becomes 8.0.
        if ( reportGeneral.getWorkingTime() != null ) {
            reportGeneralDto.setWorkingTime( reportGeneral.getWorkingTime().doubleValue() );
        }
        reportGeneralDto.setTrainingPoint1( reportGeneral.getTrainingPoint1() );
        reportGeneralDto.setTrainingPoint2( reportGeneral.getTrainingPoint2() );
        reportGeneralDto.setProfessionPoint1( reportGeneral.getProfessionPoint1() );
        reportGeneralDto.setProfessionPoint2( reportGeneral.getProfessionPoint2() );
        reportGeneralDto.setNSCLPointMinus( reportGeneral.getNSCLPointMinus() );
        reportGeneralDto.setNSCLPoint( reportGeneral.getNSCLPoint() );
        reportGeneralDto.setCurentRank( reportGeneral.getCurentRank() );
        reportGeneralDto.setExpectedRank( reportGeneral.getExpectedRank() );
        reportGeneralDto.setNote( reportGeneral.getNote() );
        // parseBoolean gives true only for "true" in any letter case, so "TRUE" maps to true while
        // "1" or "yes" map to false; a null status is skipped.
        if ( reportGeneral.getStatus() != null ) {
            reportGeneralDto.setStatus( Boolean.parseBoolean( reportGeneral.getStatus() ) );
        }
        reportGeneralDto.setCourseId( reportGeneral.getCourseId() );
        reportGeneralDto.setYear( reportGeneral.getYear() );

        return reportGeneralDto;
    }

    @Override
    public ReportGeneral reportGeneralDtoToReportGeneral(ReportGeneralDto reportGeneralDto) {
        if ( reportGeneralDto == null ) {
            return null;
        }

        ReportGeneral reportGeneral = new ReportGeneral();

        reportGeneral.setStaffId( reportGeneralDto.getStaffId() );
        reportGeneral.setStaffName( reportGeneralDto.getStaffName() );
        reportGeneral.setPosition( reportGeneralDto.getPosition() );
        reportGeneral.setGender( reportGeneralDto.getGender() );
        reportGeneral.setDepartmentId1( reportGeneralDto.getDepartmentId1() );
        reportGeneral.setDepartmentId2( reportGeneralDto.getDepartmentId2() );
        // intValue drops the fraction toward zero, so 7.9 becomes 7 and -1.5 becomes -1; a round
        // trip that starts from 7.9 therefore returns 7.0.
        if ( reportGeneralDto.getWorkingTime() != null ) {
            reportGeneral.setWorkingTime( reportGeneralDto.getWorkingTime().intValue() );
        }
        reportGeneral.setTrainingPoint1( reportGeneralDto.getTrainingPoint1() );
        reportGeneral.setTrainingPoint2( reportGeneralDto.getTrainingPoint2() );
        reportGeneral.setProfessionPoint1( reportGeneralDto.getProfessionPoint1() );
        reportGeneral.setProfessionPoint2( reportGeneralDto.getProfessionPoint2() );
        reportGeneral.setNSCLPointMinus( reportGeneralDto.getNSCLPointMinus() );
        reportGeneral.setNSCLPoint( reportGeneralDto.getNSCLPoint() );
        reportGeneral.setCurentRank( reportGeneralDto.getCurentRank() );
        reportGeneral.setExpectedRank( reportGeneralDto.getExpectedRank() );
        reportGeneral.setNote( reportGeneralDto.getNote() );
        // The flag is stored as its text form: true becomes "true" and false becomes "false". An
        // entity that held "TRUE" or "yes" therefore comes back as "true" or "false" after a round
        // trip.
        reportGeneral.setStatus( String.valueOf( reportGeneralDto.isStatus() ) );
        reportGeneral.setCourseId( reportGeneralDto.getCourseId() );
        reportGeneral.setYear( reportGeneralDto.getYear() );
        // The audit values are taken from the DTO, so any created, createdBy, updated and
        // updatedBy values a client sends land on the entity unless the caller overwrites them
        // afterward.
        reportGeneral.setCreated( reportGeneralDto.getCreated() );
        reportGeneral.setCreatedBy( reportGeneralDto.getCreatedBy() );
        reportGeneral.setUpdated( reportGeneralDto.getUpdated() );
        reportGeneral.setUpdatedBy( reportGeneralDto.getUpdatedBy() );

        return reportGeneral;
    }
}
