package com.obsania.report.management.repository;

import com.obsania.report.management.model.ReportGeneral;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * ReportGeneralRepository
 */
@Repository
public interface ReportGeneralRepository extends JpaRepository<ReportGeneral, Long> {

}
